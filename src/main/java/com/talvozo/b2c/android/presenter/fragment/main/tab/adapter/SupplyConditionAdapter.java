/*
 * Renders supply options as grid cells showing each option's name. A cell is highlighted when its
 * position has an entry in the caller's selection map. It uses the same cell layout as the price
 * options but has no currency prefix.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.SupplyInfo;

import java.util.List;
import java.util.Map;

public class SupplyConditionAdapter extends BaseAdapter{

	private Context context;
	
	private List<SupplyInfo> listB2csupplyValue;
	
	/**
	 * Keyed by row position, and any non-null value marks that cell selected. The map must not be
	 * null while cells are drawn.
	 */
	private Map<Integer, SupplyInfo> selectedMap = null;
	
	public SupplyConditionAdapter(Context context, List<SupplyInfo> listB2csupplyValue, Map<Integer, SupplyInfo> selectedMap) {
		
		this.context = context;
		this.listB2csupplyValue = listB2csupplyValue;
		this.selectedMap = selectedMap;
	}

	public int getCount() {
		
		// A null or empty list gives zero cells.
		return listB2csupplyValue != null && listB2csupplyValue.size() > 0 ? listB2csupplyValue.size() : 0;
	}

	public Object getItem(int position) {
		
		// No item object is returned and every id is 0, so callers work with positions into the
		// list.
		return null;
	}

	public long getItemId(int position) {
		
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(R.layout.talvozo_search_condition_gr_item, null);
		}
		
		TextView scTV = (TextView)convertView.findViewById(R.id.search_price_gr_item_tv);
		scTV.setText(listB2csupplyValue.get(position).getName());
		// The color is set on both branches so that a recycled cell never keeps an old highlight.
		if(selectedMap.get(position) != null) {
			
			scTV.setTextColor(context.getResources().getColor(R.color.main_text_color));
		}else {
			
			scTV.setTextColor(context.getResources().getColor(R.color.main_black_text));
		}
		return convertView;
	}
}
