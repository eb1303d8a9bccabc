/*
 * Shows a single-choice list of RepetoryInfo rows, each with a name and a radio button. Check
 * states live in checkedStates, keyed by position as a string. A click clears every stored state,
 * records the clicked row's state and position, and redraws, so getView resets each button from
 * the map.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.RepetoryInfo;

import java.util.HashMap;
import java.util.List;

public class RepertoryAdapter extends BaseAdapter {
	private Context context ;
	private List<RepetoryInfo> repertoryList ;
	/**
	 * Last clicked position; it is 0 until the first click.
	 */
	private int selectedPosition ;
	/**
	 * Keys are positions as strings, such as "3". getView adds a false entry for each bound row
	 * that has none, so the map covers every row shown.
	 */
	HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>() ;
	
	public RepertoryAdapter(Context context ,List<RepetoryInfo> repertoryList){
		this.context=context ;
		this.repertoryList=repertoryList ;
	}
	@Override
	public int getCount() {
		
		return repertoryList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return repertoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RepertoryViewHolder holder ;
		RepetoryInfo repertoryInfo = repertoryList.get(position) ;
		LayoutInflater inflater;
		inflater = LayoutInflater.from(context);
		if (convertView == null ) {
			convertView = inflater.inflate(R.layout.repertory_item,null);
			holder =  new RepertoryViewHolder() ;
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_device_name);
			convertView.setTag(holder);
		} else {
			// Get holder
			holder = (RepertoryViewHolder) convertView.getTag();
		}
		
		// A null name shows the all_goods string instead.
		if (repertoryInfo.getName()==null) {
			holder.nameText.setText(R.string.all_goods);
		} else {
			holder.nameText.setText(repertoryInfo.getName());
		}
		// The button is looked up again and given a fresh click listener on every bind, so the
		// captured position always matches the current row.
		holder.radioButton=(RadioButton) convertView.findViewById(R.id.rb_light);
		holder.radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Only keys already present are cleared. A row never bound has no key and reads as
				// unchecked anyway.
				for (String key: checkedStates.keySet()) {
			        checkedStates.put(key, false);
			    }
				// By the time onClick runs, the button has already toggled, so isChecked gives its
				// new state.
				checkedStates.put(String.valueOf(position), holder.radioButton.isChecked());
				
				setSelectedPosition(position);
				notifyDataSetChanged();
			}
		});
		boolean res=false;
		 
	    // A missing entry and false both mean unchecked. Storing false lets the next click's
	    // clearing loop cover this row too.
	    if (checkedStates.get(String.valueOf(position)) == null || checkedStates.get(String.valueOf(position))==false){
	        res =false;
	        checkedStates.put(String.valueOf(position), false);
	    } else {
	    	res = true;
	    }
		holder.radioButton.setChecked(res);
		return convertView;
	}

	class RepertoryViewHolder{
		TextView nameText ;
		RadioButton radioButton ;
	}
	public int getSelectedPosition() {
		return selectedPosition;
	}
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

}
