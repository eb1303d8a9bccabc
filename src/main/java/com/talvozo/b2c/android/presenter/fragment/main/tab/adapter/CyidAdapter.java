/*
 * ListView adapter over a list of CyidInfo that the caller owns; rows are recycled through
 * CyidViewHolder. A checkbox click changes the item in that same list, redraws every row and
 * passes the same list to the listener, so the caller sees the change without a copy.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.CyidInfo;

import java.util.List;

/**
 * Shows origins with one checkbox each. A tick writes "1" or "0" into that CyidInfo in the
 * caller's own list, then the listener gets the whole list.
 */
public class CyidAdapter extends BaseAdapter {

    static final class CyidViewHolder {
        TextView nameText;
        CheckBox checkBox;
    }

    /**
     * Held by reference, not copied; a null list counts as empty.
     */
    private List<CyidInfo> cyidList;
    private Context mContext;
    private CyidSelectionListener selectionListener;

    public interface CyidSelectionListener {
        void updateSelection(List<CyidInfo> cyidList);
    }

    public void setSelectionListener(CyidSelectionListener listener) {
        selectionListener = listener;
    }

    public CyidAdapter(Context context, List<CyidInfo> cyidList) {
        mContext = context;
        this.cyidList = cyidList;
    }

    public void setCyidList(List<CyidInfo> cyidList) {
        this.cyidList = cyidList;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return cyidList == null ? 0 : cyidList.size();
    }

    public Object getItem(int position) {
        return cyidList.get(position);
    }

    public long getItemId(int position) {
        // The position serves as the id, so ids don't follow items when the list changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final CyidInfo item = cyidList.get(position);
        final CyidViewHolder holder;

        if (convertView == null) {
            holder = new CyidViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cyid_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.cyid_text);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cyid_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (CyidViewHolder) convertView.getTag();
        }

        // Only the string "0" means unselected, as in the select-all box of OriginFragment.
        holder.checkBox.setChecked(!"0".equals(item.getIsSelect()));
        // Set again on every bind, because a recycled holder may have shown another row; the new
        // listener captures this position's item.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the checkbox has already toggled, so clicking an
                // unticked box writes "1".
                item.setIsSelect(holder.checkBox.isChecked() ? "1" : "0");
                // Goes through notifyDataSetChanged, so all visible rows rebind from the list.
                setCyidList(cyidList);
                if (selectionListener != null) {
                    selectionListener.updateSelection(cyidList);
                }
            }
        });

        holder.nameText.setText(item.getName());

        return convertView;
    }
}
