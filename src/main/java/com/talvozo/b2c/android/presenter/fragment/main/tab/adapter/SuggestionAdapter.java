/*
 * Lists search suggestions as history rows showing each keyword. The text view is found through
 * ViewCache, so repeated binds of a row skip findViewById.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.SuggestionInfo;

import java.util.ArrayList;

public class SuggestionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<SuggestionInfo> suggestions;
	private Context context;
    /**
     * Holds only the keyword of the row bound most recently, and every getView overwrites it.
     */
    private String keyword;
	
	public SuggestionAdapter(Context context,ArrayList<SuggestionInfo> suggestions){
		this.context=context;
		this.inflater = LayoutInflater.from(this.context);
		this.suggestions=suggestions;
	}
	@Override
	public int getCount() {
		return suggestions.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the SuggestionInfo.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	  
        if (convertView == null)convertView = inflater.inflate(R.layout.history_item, null);
        // ViewCache keeps its lookups in the row's tag, so nothing else may set that tag.
        TextView historyTextView = ViewCache.findViewCached(convertView, R.id.history_text);
        keyword = suggestions.get(position).getKeyword();
        // A null or empty keyword leaves the text view untouched, so a recycled row keeps the text
        // it showed before.
        if(!TextUtils.isEmpty(keyword)){
        	
        	 historyTextView.setText(suggestions.get(position).getKeyword());
        }
       
        
        return convertView;
	}
	
}
