/*
 * Lists prize records with title, creation date, prize image and a state area that shows either an
 * action button or a status line. The record type decides which one shows first, then the status
 * string. The button opens ReceivePrizeActivity for the record now at that position, passing its
 * record id, whatever label it carries.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.PrizeRecordDto;
import com.talvozo.b2c.android.model.PictureModel;
import com.talvozo.b2c.android.presenter.activity.ReceivePrizeActivity;
import com.talvozo.b2c.android.utils.imageload.ImageLoaderUtil;
import com.talvozo.b2c.android.utils.imageload.bean.ImageViewBean;
import com.talvozo.b2c.android.utils.imageload.config.TalvozoImagConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrizeRecordAdapter extends BaseAdapter {

    /**
     * The caller's list is read directly, not copied, and must be non-null for getCount.
     */
    private List<PrizeRecordDto> list;
    private Context context;

    public PrizeRecordAdapter(Context context, List<PrizeRecordDto> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PrizeViewHolder holder;
        if (convertView == null) {
            holder = new PrizeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lottery_list, null);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.item_lottery_list_name);
            holder.dateText = (TextView) convertView.findViewById(R.id.item_lottery_list_date);
            holder.icon = (ImageViewBean) convertView
                    .findViewById(R.id.item_lottery_list_icon);
            holder.actionButton = (Button) convertView.findViewById(R.id.item_lottery_list_btn);
            holder.statusText = (TextView) convertView.findViewById(R.id.item_lottery_list_txt);
            convertView.setTag(holder);
        } else {
            holder = (PrizeViewHolder) convertView.getTag();
        }

        PrizeRecordDto dto = list.get(position);
        // A null entry skips all binding. The row's views keep whatever they already held.
        if (dto != null) {

            holder.nameText.setText(dto.getPrizeTitle());
            // With no create date the date view is INVISIBLE, not GONE, so it still takes up its
            // space in the row.
            if (dto.getCreateDate() == null) {
                holder.dateText.setVisibility(View.INVISIBLE);
            } else {
                long createTime = dto.getCreateDate().getTime();
                Date date = new Date(createTime);
                holder.dateText.setVisibility(View.VISIBLE);
                // The pattern puts spaces around the dashes: four-digit year, then month and day,
                // separated by " - ".
                SimpleDateFormat format = new SimpleDateFormat("yyyy - MM - dd");
                holder.dateText.setText(format.format(date));
            }

            // The image URL is resolved through the OrderList display module with no supply type.
            ImageLoaderUtil.loadImage(PictureModel.DisplayModule.OrderList.urlWithHost(dto.getPrizeImg(), null), holder.icon, TalvozoImagConfig.getInstance(context));

            // Type "2" takes precedence over any status: a fixed status line shows and the button
            // is hidden.
            if ("2".equals(dto.getType())) {
                holder.statusText.setText("已发放到您的账户");
                holder.actionButton.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
            } else {
                // Status "0" and "1" show the button with different labels. "2" and "3" show a
                // fixed status line instead. Any other value only relabels the button and leaves
                // both visibilities as they were.
                switch (dto.getStatus()) {
                    case "0":
                        holder.actionButton.setVisibility(View.VISIBLE);
                        holder.statusText.setVisibility(View.GONE);
                        holder.actionButton.setText("领奖");
                        break;
                    case "1":
                        holder.actionButton.setVisibility(View.VISIBLE);
                        holder.statusText.setVisibility(View.GONE);
                        holder.actionButton.setText("查看");
                        break;
                    case "2":
                        holder.statusText.setText("实物奖品已发放");
                        holder.actionButton.setVisibility(View.GONE);
                        holder.statusText.setVisibility(View.VISIBLE);
                        break;
                    case "3":// 已过期
                        holder.statusText.setText("已过期");
                        holder.actionButton.setVisibility(View.GONE);
                        holder.statusText.setVisibility(View.VISIBLE);
                        break;
                    default:
                        holder.actionButton.setText("领奖");
                        break;
                }
            }
        }

        // Set again on each bind. At click time it looks the record up with getItem(position), so
        // it uses whatever the list holds at that index when tapped.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ReceivePrizeActivity.class);
                PrizeRecordDto dto = (PrizeRecordDto) getItem(position);
                intent.putExtra("prizeRecordId", dto.getRecordId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class PrizeViewHolder {

        private ImageViewBean icon;
        private TextView nameText;
        private TextView dateText;
        private Button actionButton;
        private TextView statusText;
    }

}
