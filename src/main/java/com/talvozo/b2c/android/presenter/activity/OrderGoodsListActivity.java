/*
 * Lists the products of an order, received as a serialized list extra, and opens a product's
 * details page by its id when its row is tapped. onCreate sets productList before it attaches the
 * inner adapter, which reads that same field on every call. Each row shows either the regular
 * product layout or the freebie layout, chosen by product type. A view holder kept in each row's
 * tag spares repeated view lookups when the list recycles rows.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.ProductObject;
import com.talvozo.b2c.android.model.PictureModel;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.imageload.ImageLoaderUtil;
import com.talvozo.b2c.android.utils.imageload.bean.ImageViewBean;
import com.talvozo.b2c.android.utils.imageload.config.TalvozoImagConfig;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsListActivity extends BaseActivity {
	private ListView goodsListView;
	private Intent intent;
	private List<ProductObject> productList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(true);
		setTitleResId(R.string.product_info);
		intent = getIntent();
		if (intent != null) {
			// The cast is unchecked, so the extra must really hold a serializable List of
			// ProductObject or a later element access fails.
			productList = (List<ProductObject>) intent
					.getSerializableExtra("productList");
		} else {
			// With no intent the list is empty, so getCount returns 0 and the list shows no rows.
			productList = new ArrayList<ProductObject>();
		}

		goodsListView = (ListView) findViewById(R.id.order_goods_list);
		OrderGoodsAdapter adapter = new OrderGoodsAdapter();
		goodsListView.setAdapter(adapter);
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OrderGoodsListActivity.this,
						ProductDetailsActivity.class);
				// The clicked position indexes productList directly, matching the adapter's
				// getItem, since no header rows are added to this list.
				intent.putExtra("extra_product_id",
						productList.get(position).getPid());
				startActivity(intent);
			}
		});
	}

	public class OrderGoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return productList.size();
		}

		@Override
		public Object getItem(int position) {
			return productList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, so the id passed to onItemClick equals the
			// position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductViewHolder holder;
			// Only a freshly inflated row needs its child views looked up; a recycled row already
			// carries the holder stored by setTag.
			if (convertView == null) {
				convertView = View.inflate(OrderGoodsListActivity.this,
						R.layout.orderdetail_product_single_layout, null);
				holder = new ProductViewHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.order_single_name);
				holder.amountText = (TextView) convertView
						.findViewById(R.id.order_single_amount);
				holder.numberText = (TextView) convertView
						.findViewById(R.id.order_single_number);
				holder.productImage = (ImageViewBean) convertView
						.findViewById(R.id.image);
				holder.skuValueText = (TextView) convertView
						.findViewById(R.id.order_single_value);
				holder.productLayout = (LinearLayout) convertView
						.findViewById(R.id.product_ll);
				holder.freebieLayout = (RelativeLayout) convertView
						.findViewById(R.id.freebie_rl);
				holder.freebieContentText = (TextView) convertView
						.findViewById(R.id.freebie_content);
				holder.freebieCountText = (TextView) convertView
						.findViewById(R.id.number_free_count);
				convertView.setTag(holder);
			} else {
				holder = (ProductViewHolder) convertView.getTag();
			}

			ProductObject product = productList.get(position);
			// Product type "1" is shown with the freebie layout
			if ("1".equals(product.getProductType())) {
				holder.productLayout.setVisibility(View.GONE);
				holder.freebieLayout.setVisibility(View.VISIBLE);
			} else {
				holder.productLayout.setVisibility(View.VISIBLE);
				holder.freebieLayout.setVisibility(View.GONE);
			}
			// Both layouts' texts are filled whatever the type, so a recycled row shows this
			// product's data whichever layout is made visible.
			holder.freebieContentText.setText(product.getpName());
			holder.freebieCountText.setText("X"
					+ String.valueOf(product.getSkuQty()));
			holder.nameText.setText(product.getpName());
			holder.skuValueText.setText(product.getSkuNameCn());
			holder.amountText.setVisibility(View.VISIBLE);
			// The price is rounded to two decimals by Misc.scale and placed into the renminbi
			// format string; a null price would throw here.
			holder.amountText
					.setText(String.format(
							getResources().getString(R.string.renminbi),
							Misc.scale(product.getPrice().doubleValue(), 2)));
			Misc.setPrice(OrderGoodsListActivity.this, holder.amountText, false);
			// The quantity is shown with an X prefix, so a quantity of 3 displays as X3, as in the
			// freebie count above.
			holder.numberText.setText("X" + product.getSkuQty());

			ImageLoaderUtil.loadImage(
					PictureModel.DisplayModule.OrderDetailProduct.urlWithHost(
							product.getImgUrl(), null), holder.productImage,
					TalvozoImagConfig.getInstance(OrderGoodsListActivity.this));
			return convertView;
		}
	}

	/**
	 * Holds one row's child views, found once when the row is inflated and read back from the
	 * row's tag in getView.
	 */
	static class ProductViewHolder {
		private ImageViewBean productImage;
		private TextView nameText;
		private TextView amountText;
		private TextView numberText;
		private TextView skuValueText;
		private LinearLayout productLayout;
		private RelativeLayout freebieLayout;
		private TextView freebieContentText;
		private TextView freebieCountText;
	}
}
