/*
 * Binds CouponModel entries to coupon rows showing price, stock number, validity dates, minimum
 * order and usable range, with a background picked by the tab type. Unless a non-null UserAction
 * puts the list in view-only mode, each row offers a use or cancel control. Those clicks go to
 * CouponActivity.CouponActivityListener and change no adapter state. Whether a row shows as chosen
 * depends on selectedCoupons and selectedPosition. Both are given at construction and never
 * replaced here, and the map is the caller's own object.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.CouponModel;
import com.talvozo.b2c.android.model.UserActionModel;
import com.talvozo.b2c.android.presenter.activity.CouponActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private List<CouponModel> coupons;
    private LayoutInflater inflater;
    /**
     * Chooses the row background in getView. Values other than 0, 1 and 2 set no background.
     */
    private int type;
    /**
     * Selections are keyed by an integer. isSelected treats a coupon as chosen only when its stock
     * id is stored under the key equal to selectedPosition.
     */
    private HashMap<Integer, CouponModel> selectedCoupons;
    private int selectedPosition;
    /**
     * When non-null, getView hides both the use button and the selection image on every row.
     */
    private UserActionModel.UserAction userAction;
    private CouponActivity.CouponActivityListener listener;
    private Context context;

    public CouponAdapter(List<CouponModel> coupons, HashMap<Integer, CouponModel> selectedCoupons, int selectedPosition, LayoutInflater inflater, int type, UserActionModel.UserAction userAction, CouponActivity.CouponActivityListener listener, Context context) {
        this.coupons = coupons;
        this.inflater = inflater;
        this.type = type;
        this.selectedCoupons = selectedCoupons;
        this.selectedPosition = selectedPosition;
        this.userAction = userAction;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CouponViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.coupon_lv_item, null);
            viewHolder = new CouponViewHolder();
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.coupon_lv_item_coupon_price);
            viewHolder.numText = (TextView) convertView.findViewById(R.id.coupon_item_num);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.coupon_lv_item_type);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.coupon_lv_item_date);
            viewHolder.useRangeText = (TextView) convertView.findViewById(R.id.coupon_lv_item_use_range);
            viewHolder.useLimitText = (TextView) convertView.findViewById(R.id.coupon_lv_item_use_limit);

            viewHolder.useLayout = (LinearLayout) convertView.findViewById(R.id.coupon_lv_item_use_layout);
            viewHolder.useImage = (ImageView) convertView.findViewById(R.id.coupon_item_img_use);
            viewHolder.useButton = (Button) convertView.findViewById(R.id.coupon_item_btn_use);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CouponViewHolder) convertView.getTag();
        }

        final CouponModel couponModel = coupons.get(position);
        // Only coupon type 1 sets a title. For other types the text view keeps what it already
        // showed.
        switch (couponModel.getCouponType()) {
            case 1:
                viewHolder.typeText.setText(R.string.coupon_title_hint);
                break;
        }
        viewHolder.typeText.getPaint().setFakeBoldText(true);
        switch (type) {
            //可使用
            case 0:
                viewHolder.useLayout.setBackgroundResource(R.drawable.bg_coupon_unuse_red);
                break;
            //已使用
            case 1:
                viewHolder.useLayout.setBackgroundResource(R.drawable.bg_coupon_used_gray);
                break;
            //已过期
            case 2:
                viewHolder.useLayout.setBackgroundResource(R.drawable.bg_coupon_outdate_gray);
                break;
        }

        // Both times are read as milliseconds since the epoch and shown as year.month.day, joined
        // by "~", in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        viewHolder.numText.setText(context.getString(R.string.coupon_num) + couponModel.getCouponstockid());
        viewHolder.dateText.setText(simpleDateFormat.format(new Date(couponModel.getStartTime())) + "~" + simpleDateFormat.format(new Date(couponModel.getEndTime())));
        // Minimum-order text: a limit of 100 gives "≥100" followed by the localized suffix string.
        viewHolder.useLimitText.setText("≥" + couponModel.getOrderLimitPrice() + context.getString(R.string.over_yuan));
        // Limit names are joined with no separator. When the array is null, the range text is
        // cleared on this call.
        String[] useType = couponModel.getLimitName();
        if (useType != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < useType.length; i++) {
                sb.append(useType[i]);
            }
            viewHolder.useRangeText.setText(sb);
        } else {
            viewHolder.useRangeText.setText("");
        }

        viewHolder.priceText.setText(context.getResources().getString(R.string.rmb) + couponModel.getPrice());

        // The view-only check comes first, so even a selected coupon shows no controls in that
        // mode.
        if (userAction != null) {
            viewHolder.useButton.setVisibility(View.GONE);
            viewHolder.useImage.setVisibility(View.GONE);
        } else if (isSelected(couponModel)) {
            viewHolder.useButton.setText(R.string.cancel);
            viewHolder.useImage.setImageResource(R.drawable.icon_coupons_select);
            viewHolder.useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.cancelCoupon(selectedPosition);
                }
            });
            viewHolder.useImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.cancelCoupon(selectedPosition);
                }
            });
        } else {
            // For an unselected row, both controls hand this coupon to useCoupon. The adapter
            // records nothing, so the row stays unselected until the owner supplies new selection
            // data and rebinds.
            viewHolder.useButton.setText(R.string.coupon_item_use);
            viewHolder.useImage.setImageResource(R.drawable.icon_coupons_unselect);
            viewHolder.useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.useCoupon(couponModel);
                }
            });
            viewHolder.useImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.useCoupon(couponModel);
                }
            });
        }
        return convertView;
    }

    /**
     * Walks every map entry and returns true only when an entry has the same stock id and its key
     * equals selectedPosition. For example, with map {2: A}, coupon A is selected when
     * selectedPosition is 2 but not when it is 3. A null map gives false.
     */
    private boolean isSelected(CouponModel couponModel) {
        if (selectedCoupons == null) {
            return false;
        }
        for (int key : selectedCoupons.keySet()) {
            CouponModel selectedCoupon = selectedCoupons.get(key);
            if (selectedCoupon.getCouponstockid() == couponModel.getCouponstockid()){
                if (key == selectedPosition){
                    return true;
                }
            }
        }
        return false;
    }

    class CouponViewHolder {
        TextView priceText;
        TextView numText;
        TextView typeText;
        TextView dateText;
        TextView useRangeText;
        TextView useLimitText;

        LinearLayout useLayout;
        ImageView useImage;
        Button useButton;
    }
}
