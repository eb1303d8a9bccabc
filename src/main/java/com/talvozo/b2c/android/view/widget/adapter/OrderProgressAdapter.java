/*
 * Adapts a list of OrderLogisticsMsg records to list rows. getCount sizes the list; getView fills
 * a recycled or newly inflated order_progress_item row with the record's message and creation
 * time, and marks only position 0 as selected.
 */
package com.talvozo.b2c.android.view.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.OrderLogisticsMsg;

import java.util.List;

/**
 * 订单进度列表，每行一条记录的内容和时间。第一行（最新的一条）处于选中状态以突出显示。
 * A null list gives zero rows.
 */
public class OrderProgressAdapter extends BaseAdapter {

    private Context context;
    private List<OrderLogisticsMsg> msgList;

    public OrderProgressAdapter(Context context, List<OrderLogisticsMsg> msgList) {
        this.context = context;
        this.msgList = msgList;
    }

    @Override
    public int getCount() {
        return msgList == null ? 0 : msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow row positions, not records, so a record's id changes if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent with attachToRoot false gives the row the list's layout
            // params without adding it, because the list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.order_progress_item, parent, false);
        }
        OrderLogisticsMsg msg = msgList.get(position);
        TextView msgText = (TextView) convertView.findViewById(R.id.order_progress_msg);
        TextView timeText = (TextView) convertView.findViewById(R.id.order_progress_time);
        msgText.setText(msg.getMsg());
        timeText.setText(msg.getCreateTime());
        // Other rows must be set to false explicitly, because a recycled first row would otherwise
        // stay highlighted.
        convertView.setSelected(position == 0);
        return convertView;
    }
}
