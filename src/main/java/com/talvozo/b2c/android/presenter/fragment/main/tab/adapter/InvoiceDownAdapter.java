/*
 * Shows a string array as list rows, each entry's text set on the row's MyTextViewFont.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.view.MyTextViewFont;

public class InvoiceDownAdapter extends BaseAdapter {

    private Context context;
    private String[] items;

    public InvoiceDownAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {

        // A null or empty array gives 0 rows, so the list asks for none.
        return items != null && items.length > 0 ? items.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the chosen string has to be found by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.invoice_down_item, null);
        }
        // There is no view holder. The text view is looked up on each bind, recycled or not.
        MyTextViewFont myTextViewFont = (MyTextViewFont) convertView.findViewById(R.id.invoice_down_item_tv);
        myTextViewFont.setText(items[position]);
        return convertView;
    }
}
