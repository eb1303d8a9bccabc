/*
 * Shows shipment tracking for one order as an expandable list, with one group per shipment showing
 * its carrier and waybill number, and one child per tracking entry. onCreate reads the order id,
 * shows a loading dialog and asks OrderModel to load the data, with this activity as callback.
 * Either callback dismisses the dialog, and only a non-empty result installs the adapter. The
 * adapter reads the list it was given and renders a placeholder row for any shipment that has no
 * tracking entries.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.LogisticsInfo;
import com.talvozo.b2c.android.entity.LogisticsInfoItem;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.view.LoadingDialog;
import com.talvozo.b2c.android.view.MyTextViewFont;

import java.util.List;

public class LogisticsActivity extends BaseActivity implements
	OrderModel.LogisticsCallback {
	private ExpandableListView lv_logis;
	private Intent intent;
	private TextView tv_order_id;
	private LoadingDialog loadingDialog;
	
	private OrderModel orderModel = new OrderModel();
	/**
	 * Replaced in onCreate by the extra_order_id extra, which is shown in the header and passed to
	 * loadLogistics.
	 */
	private String orderId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(true);
		setTitleResId(R.string.activity_title_logistics);
		loadingDialog = new LoadingDialog(this);
		
		tv_order_id = (MyTextViewFont) findViewById(R.id.logistic_order_id);
		
		lv_logis = (ExpandableListView) findViewById(R.id.logistics_expandable_lv);
		
		intent = getIntent();
		// 获取订单id
		orderId = intent.getStringExtra("extra_order_id");
		// A missing or empty order id clears the header text.
		if(!TextUtils.isEmpty(orderId))
			tv_order_id.setText(orderId);
		else
			tv_order_id.setText("");
		loadingDialog.show();
		orderModel.loadLogistics(orderId , this);	
	}

	@Override
	public void onLogisticsLoaded(List<LogisticsInfo> logisticsInfos) {
		loadingDialog.dismiss();
		// A null or empty result leaves the list without an adapter, so nothing is shown; a single
		// shipment is expanded at once so its entries appear without a tap.
		if (logisticsInfos != null && logisticsInfos.size() > 0) {
			LogisticsAdapter logistAdatper = new LogisticsAdapter(this, logisticsInfos);
			lv_logis.setAdapter(logistAdatper);
			if(logisticsInfos.size() == 1){
				lv_logis.expandGroup(0);
			}
		}
	}

	@Override
	public void onLogisticsError(ResponseException e) {
		// Errors only close the dialog; the list stays empty and no message is shown.
		loadingDialog.dismiss();
	}
	
	/**
	 * 物流状态展示
	 *
	 */
	class LogisticsAdapter extends BaseExpandableListAdapter{
		
		private List<LogisticsInfo> data;
		private LayoutInflater inflater;
		
		public LogisticsAdapter(Context context, List<LogisticsInfo> data) {
			inflater = LayoutInflater.from(context);
			this.data = data;
		}
		
		public int getGroupCount() {
			// Null and empty lists both give zero groups.
			return data != null && data.size() > 0 ? data.size() : 0;
		}

		/**
		 * A shipment with no entries still reports one child, which getChildView fills with the
		 * placeholder; items of size 3 give 3 rows, while null or empty items give 1.
		 */
		public int getChildrenCount(int groupPosition) {
			return data.get(groupPosition).getItems() != null
					&& data.get(groupPosition).getItems().size() > 0 ? data
					.get(groupPosition).getItems().size() : 1;
		}

		public Object getGroup(int groupPosition) {
			return data.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return data.get(groupPosition).getItems().get(childPosition);
		}

		/**
		 * All ids are 0 and hasStableIds is false, so the list does not rely on ids to track rows.
		 */
		public long getGroupId(int groupPosition) {
			return 0;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder gvh;
			// Views are looked up only when a row is first inflated and are reused through the tag
			// afterwards.
			if (convertView == null) {
				gvh = new GroupViewHolder();
				convertView = inflater.inflate(
						R.layout.logistics_expandable_lv_group_item, null);
				gvh.companyText = (MyTextViewFont) convertView
						.findViewById(R.id.logistics_company);
				gvh.numberText = (MyTextViewFont) convertView
						.findViewById(R.id.logistics_number);
				gvh.toggleIcon = (ImageView) convertView
						.findViewById(R.id.group_open_or_close_iv);
				convertView.setTag(gvh);
			} else {
				gvh = (GroupViewHolder) convertView.getTag();
			}
			
			if (!TextUtils.isEmpty(data.get(groupPosition).getExpress()))
				gvh.companyText.setText(data.get(groupPosition).getExpress());
			else
				gvh.companyText.setText("");
			
			if(!TextUtils.isEmpty(data.get(groupPosition).getWaybillno()))
				gvh.numberText.setText(data.get(groupPosition).getWaybillno());
			else
				gvh.numberText.setText("");
			
			// The arrow icon follows the expanded state passed in on each bind.
			if (isExpanded) {
				gvh.toggleIcon.setImageResource(R.drawable.icon_logistic_open);
			} else {
				gvh.toggleIcon.setImageResource(R.drawable.icon_logistic_close);
			}
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.logistics_item_layout, null);
			}
			// Unlike group rows, child rows look up their views on every bind.
			ImageView img_top_line = (ImageView) convertView
					.findViewById(R.id.log_item_left_top_line);
			ImageView img_progress = (ImageView) convertView
					.findViewById(R.id.img_progress_status);
			TextView tv_status = (TextView) convertView
					.findViewById(R.id.logistics_status_info);
			TextView tv_time = (TextView) convertView
					.findViewById(R.id.logistics_time_info);
			LinearLayout def_pic = (LinearLayout) convertView
					.findViewById(R.id.def_pic);
			LinearLayout lyt_content = (LinearLayout) convertView
					.findViewById(R.id.logistics_item_content_layout);

			// Uses the same test as getChildrenCount, since the placeholder row has no entry to
			// read.
			if (data.get(groupPosition).getItems() != null
					&& data.get(groupPosition).getItems().size() > 0) {
				def_pic.setVisibility(View.GONE);
				lyt_content.setVisibility(View.VISIBLE);

				// The first entry is drawn with a purple point and red text, and its upper
				// connector is hidden so the timeline starts at that point; later entries are gray
				// and keep the connector.
				if (childPosition == 0) {// 第一个状态
					img_progress
							.setBackgroundResource(R.drawable.time_point_purple);
					tv_status.setTextColor(getResources().getColor(
							R.color.main_red));
					tv_time.setTextColor(getResources().getColor(
							R.color.main_red));
					img_top_line.setVisibility(View.INVISIBLE);
				} else {
					img_progress
							.setBackgroundResource(R.drawable.time_point_gray);
					tv_status.setTextColor(getResources().getColor(
							R.color.main_black_text));
					tv_time.setTextColor(getResources().getColor(
							R.color.main_black_text));
					img_top_line.setVisibility(View.VISIBLE);
				}

				// Status and description are joined by a space, so status "Shipped" with
				// description "Left hub" gives "Shipped Left hub"; with no description only the
				// status shows.
				if (!TextUtils.isEmpty(((LogisticsInfoItem) data.get(groupPosition).getItems()
						.get(childPosition)).getStatusdec()))
					tv_status.setText(((LogisticsInfoItem) data.get(groupPosition).getItems()
							.get(childPosition)).getStatus()
							+ " "
							+ ((LogisticsInfoItem) data.get(groupPosition).getItems()
									.get(childPosition)).getStatusdec());
				else
					tv_status.setText(((LogisticsInfoItem) data.get(groupPosition).getItems()
							.get(childPosition)).getStatus());

				// A missing operation time clears the field so a recycled row does not keep an
				// older time.
				if (!TextUtils.isEmpty(((LogisticsInfoItem) data.get(groupPosition).getItems()
						.get(childPosition)).getOpertime()))
					tv_time.setText(((LogisticsInfoItem) data.get(groupPosition).getItems()
							.get(childPosition)).getOpertime());
				else
					tv_time.setText("");
			} else {
				def_pic.setVisibility(View.VISIBLE);
				lyt_content.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Entries are display-only and cannot be selected.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}
	
	/**
	 * Caches the views of a group row so getGroupView does not search for them again when the row
	 * is recycled.
	 */
	class GroupViewHolder {
		// group_open_or_close_iv
		ImageView toggleIcon;
		// 物流公司
		MyTextViewFont companyText;
		// 运单号
		MyTextViewFont numberText;
	}

	
}
