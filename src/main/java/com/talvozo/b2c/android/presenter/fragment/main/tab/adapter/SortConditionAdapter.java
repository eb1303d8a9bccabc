/*
 * Renders sort options as list rows, each with a label and an optional arrow icon. The arrow is
 * chosen by the option's sort parameter. A row is highlighted when its position has an entry in
 * the caller's selection map, which the adapter only reads.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.SortInfo;

import java.util.List;
import java.util.Map;

public class SortConditionAdapter extends BaseAdapter{

	private Context context;
	
	private List<SortInfo> items;
	
	/**
	 * Keyed by row position, and any non-null value marks that row selected. The map must not be
	 * null while rows are drawn.
	 */
	private Map<Integer, SortInfo> selectedMap = null;
	
	public SortConditionAdapter(Context context, List<SortInfo> items, Map<Integer, SortInfo> selectedMap) {
		
		this.context = context;
		this.items = items;
		this.selectedMap = selectedMap;
	}

	public int getCount() {
		
		return items != null && items.size() > 0 ? items.size() : 0;
	}

	public Object getItem(int position) {
		
		return null;
	}

	public long getItemId(int position) {
		
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(R.layout.talvozo_search_condition_lv_item, null);
		}
		
		TextView scTV = (TextView)convertView.findViewById(R.id.search_lv_pw_item_tv);
		scTV.setText(items.get(position).getSort_condition_content());
		ImageView arrow = (ImageView)convertView.findViewById(R.id.search_lv_pw_item_arrow);
		// Parameter "4" shows the up arrow, while "3" and "7" show the down arrow. Any other value
		// hides the arrow with GONE, giving its space to the label. The parameter must be non-null
		// because equals is called on it.
		if(items.get(position).getSort_inter_param().equals("4")) {
			
			arrow.setVisibility(View.VISIBLE);
			arrow.setImageResource(R.drawable.icon_product_sort_up);
		} else if(items.get(position).getSort_inter_param().equals("3")){
			
			arrow.setVisibility(View.VISIBLE);
			arrow.setImageResource(R.drawable.icon_product_sort_down);
		} else if(items.get(position).getSort_inter_param().equals("7")) {
			
			arrow.setVisibility(View.VISIBLE);
			arrow.setImageResource(R.drawable.icon_product_sort_down);
		} else {
			
			arrow.setVisibility(View.GONE);
		}
		
		// The color is reset on both branches so that a recycled row never keeps an old highlight.
		if(selectedMap.get(position) != null) {
			
			scTV.setTextColor(context.getResources().getColor(R.color.main_text_color));
		}else {
			
			scTV.setTextColor(context.getResources().getColor(R.color.main_black_text));
		}
		return convertView;
	}

}
