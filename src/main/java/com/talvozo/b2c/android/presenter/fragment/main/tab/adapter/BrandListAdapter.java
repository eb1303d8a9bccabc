/*
 * Shows a list of BrandItem rows, each with a name and a check box, and keeps each row's selection
 * as a "0"/"1" string on the item itself. getView reuses rows through a BrandViewHolder kept in
 * the view's tag and sets the box from the item's flag. On a click it writes the box's new state
 * back into the item, redraws through setData, then passes the whole list to the SelectListener if
 * one was set. The list is held by reference, so the caller's list sees the flag changes.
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
import com.talvozo.b2c.android.view.BrandItem;

import java.util.List;

public class BrandListAdapter extends BaseAdapter {

    /**
     * Cached in each row's tag so the findViewById lookups run only when a row is first inflated.
     */
    static final class BrandViewHolder {
        TextView nameText;
        CheckBox checkBox;
    }

    private List<BrandItem> list;
    private Context mContext;
    /**
     * Optional; while it is null, clicks only update the items' flags.
     */
    private SelectListener selectListener;
    public interface SelectListener {
        void onItemSelected(List<BrandItem> list);
    }
    public void setSelectListener(SelectListener listener) {
        selectListener = listener;
    }

    public BrandListAdapter(Context context, List<BrandItem> list) {
        mContext = context;
        this.list = list;
    }

    /**
     * The click handler in getView also calls this with the same list, just to redraw every row.
     */
    public void setData(List<BrandItem> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        // The list must be non-null; the constructor does not check it.
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final BrandItem item = list.get(position);
        final BrandViewHolder holder;

        if (convertView == null) {
            holder = new BrandViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.brand_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.brand_text);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_item);
            convertView.setTag(holder);
        }else{
            holder = (BrandViewHolder) convertView.getTag();
        }

        // Any value other than "0" shows as checked: "1" gives a checked box, and so does null,
        // since "0".equals(null) is false.
        if("0".equals(item.getIsSelect())){
            holder.checkBox.setChecked(false);
        }else{
            holder.checkBox.setChecked(true);
        }

        // A fresh listener is set on every bind, replacing the one left on a recycled box, so a
        // click always updates this row's current item.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The CheckBox has already toggled when onClick runs, so isChecked gives the new
                // state.
                if(holder.checkBox.isChecked()){
                    item.setIsSelect("1");
                    setData(list);
                }else{
                    item.setIsSelect("0");
                    setData(list);
                }
                // Called after the flag changes so the listener sees the updated list.
                if (selectListener != null) {
                    selectListener.onItemSelected(list);
                }
            }
        });

        holder.nameText.setText(item.getName());

        return convertView;
    }

}
