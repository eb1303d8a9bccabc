/*
 * A BaseAdapter over an array for WheelView. Each element becomes a row from the wheel_item layout
 * through String.valueOf, so a null element shows as "null".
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
 * 数组滚轮适配器，每项显示 item 的 toString()
 */
public class ArrayWheelAdapter<T> extends BaseAdapter {

    private Context context;
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so WheelView builds only blank rows and never calls
        // getView.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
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
        ((TextView) convertView).setText(String.valueOf(items[position]));
        return convertView;
    }
}
