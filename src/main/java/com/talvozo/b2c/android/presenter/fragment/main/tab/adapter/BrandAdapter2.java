/*
 * Shows supply entries as rows with a checkbox and a name. Each box's state is read from the
 * entry's isSelect string and written back to it. A toggle changes that entry, redraws every row,
 * and passes the whole list to the optional selection listener.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.SupplyInfo;

import java.util.List;

/**
 * Brand Data Adapter
 */
public class BrandAdapter2 extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Held by reference, so toggles change the caller's own entries in place.
	 */
	private List<SupplyInfo> list = null;
	
	
	public BrandAdapter2(Context mContext, List<SupplyInfo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	static final class BrandViewHolder {
		CheckBox checkBox;
		TextView brandText;
	}

	/**
	 * Replaces the list and redraws. The checkbox listener passes the same list back, only to
	 * trigger the redraw.
	 */
	public void setItems(List<SupplyInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public interface OnSelectionChangedListener
	{
		/**
		 * Gets the complete list after every toggle, not just the changed entry, so a listener
		 * must scan it to find the selected ones.
		 */
		void onSelectionChanged(List<SupplyInfo> items);
	}
	private OnSelectionChangedListener selectionListener;
	
	public void setSelectionListener(OnSelectionChangedListener listener)
	{
		this.selectionListener = listener;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SupplyInfo supplyInfo = (SupplyInfo) list.get(position);
		BrandViewHolder holder;
		if (convertView == null) {
			holder = new BrandViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.brand_item, null);
			holder.brandText = (TextView) convertView.findViewById(R.id.brand_text);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_item);
			convertView.setTag(holder);
		} else {
			holder = (BrandViewHolder) convertView.getTag();
		}
		// Detach first because a recycled row still holds the previous row's listener. Without
		// this, setChecked would fire that listener and write isSelect on a different entry.
		holder.checkBox.setOnCheckedChangeListener(null);
		// Only "0" shows the box unchecked; "1", null or any other value shows it checked.
		if("0".equals(supplyInfo.getIsSelect())){
			holder.checkBox.setChecked(false);
		}else {
			holder.checkBox.setChecked(true);
		}
		final BrandViewHolder checkedHolder = holder;
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Writing "1" or "0" back keeps the state when views are recycled, and setItems
				// then redraws every row.
				if (checkedHolder.checkBox.isChecked()) {
					supplyInfo.setIsSelect("1");
					setItems(list);
				} else {
					supplyInfo.setIsSelect("0");
					setItems(list);
				}
				
				if(selectionListener != null)
				{
					selectionListener.onSelectionChanged(list);
				}
			}
		});
		holder.brandText.setText(supplyInfo.getName());
		return convertView;
	}
	
}
