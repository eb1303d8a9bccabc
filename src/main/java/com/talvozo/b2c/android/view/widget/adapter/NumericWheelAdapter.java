/*
 * An adapter that presents the integers from minValue to maxValue inclusive, formatting each one
 * on demand instead of storing a list. getView reuses getItem for its text.
 */
package com.talvozo.b2c.android.view.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvozo.b2c.android.R;

/**
 * 数字滚轮适配器：minValue 到 maxValue（含两端），每个数按 format 显示，如 "%s年"
 */
public class NumericWheelAdapter extends BaseAdapter {

    private Context context;
    private int minValue;
    private int maxValue;
    private String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getCount() {
        // The range is inclusive, so 2000 to 2010 gives 11 items, and getItem maps a position back
        // by adding minValue.
        return maxValue - minValue + 1;
    }

    @Override
    public Object getItem(int position) {
        // The format receives one int argument. For example, "%02d" with minValue 1 turns position
        // 0 into "01".
        return String.format(format, minValue + position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wheel_item, parent, false);
        }
        ((TextView) convertView).setText((String) getItem(position));
        return convertView;
    }
}
