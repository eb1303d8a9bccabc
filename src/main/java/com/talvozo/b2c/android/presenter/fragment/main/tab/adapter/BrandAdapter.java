/*
 * Shows a list of PriceInfo rows, each a name beside a check box, and stores the selection inside
 * the PriceInfo objects through their isSelect string. A click writes "1" or "0" back to that item
 * and redraws the list. It then hands the whole list to the optional OnSelectChangedListener, so
 * the owner reads the choices from the same list it passed in.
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
import com.talvozo.b2c.android.entity.PriceInfo;

import java.util.List;

/**
 * 品牌
 */
public class BrandAdapter extends BaseAdapter {
    /**
     * The caller's list is held by reference, not copied. Clicks change its elements in place, and
     * updateList swaps the reference.
     */
    private List<PriceInfo> priceInfos;
    private Context context;
    private OnSelectChangedListener listener;

    public BrandAdapter(Context context, List<PriceInfo> priceInfos) {
        this.priceInfos = priceInfos;
        this.context = context;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    public void updateList(List<PriceInfo> priceInfos) {
        this.priceInfos = priceInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null here. The null check in getItem does not cover this path.
        return priceInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return priceInfos == null ? null : priceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PriceInfo priceInfo = priceInfos.get(position);
        BrandViewHolder holder;
        if (convertView == null) {
            holder = new BrandViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.brand_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.brand_text);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_item);
            convertView.setTag(holder);
        } else {
            holder = (BrandViewHolder) convertView.getTag();
        }

        // Only the exact string "0" means unchecked. "1", any other value and null all show the
        // box as checked.
        if ("0".equals(priceInfo.getIsSelect())) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }

        final BrandViewHolder viewHolder = holder;
        // The listener is set again on every bind, so a recycled row writes to the PriceInfo now
        // at this position, not the one it showed before.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A CheckBox flips its own checked state before onClick runs, so this reads the
                // state the user just chose.
                if (viewHolder.checkBox.isChecked() == true) {
                    priceInfo.setIsSelect("1");
                } else {
                    priceInfo.setIsSelect("0");
                }

                // Rebinds every row from the same list, so all boxes match the stored flags before
                // the listener is told.
                updateList(priceInfos);

                if (listener != null) {
                    listener.onSelectChanged(priceInfos);
                }
            }
        });

        holder.titleText.setText(priceInfo.getName());

        return convertView;
    }

    public interface OnSelectChangedListener {
        void onSelectChanged(List<PriceInfo> prices);
    }

    static final class BrandViewHolder {
        TextView titleText;
        CheckBox checkBox;
    }
}
