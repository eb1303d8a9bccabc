/*
 * Renders price options as grid cells. Each label is the rmb string followed by the option's name.
 * A cell is highlighted when its position has an entry in the caller's selection map. The adapter
 * only reads that map, so a change shows on the next redraw.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.PriceInfo;

import java.util.List;
import java.util.Map;

public class PriceConditionAdapter extends BaseAdapter{

	private Context context;
	
	private List<PriceInfo> items;
	
	/**
	 * Keyed by row position, and any non-null value marks that row selected. The map must not be
	 * null while rows are drawn.
	 */
	private Map<Integer, PriceInfo> selectedMap = null;
	
	public PriceConditionAdapter(Context context, List<PriceInfo> items, Map<Integer, PriceInfo> selectedMap) {
		
		this.context = context;
		this.items = items;
		this.selectedMap = selectedMap;
	}

	public int getCount() {
		
		// A null or empty list gives zero rows.
		return items != null && items.size() > 0 ? items.size() : 0;
	}

	public Object getItem(int position) {
		
		// No item object is returned and every row id is 0, so callers work with positions into
		// items.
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
		scTV.setText(context.getResources().getString(R.string.rmb) + items.get(position).getName());
		// The color is set on both branches so that a recycled cell never keeps an old highlight.
		if(selectedMap.get(position) != null) {
			
			scTV.setTextColor(context.getResources().getColor(R.color.main_text_color));
		}else {
			
			scTV.setTextColor(context.getResources().getColor(R.color.main_black_text));
		}
		return convertView;
	}
}
