/*
 * Binds promotion rows with an icon, a name and one detail area chosen by promotion type. "buy"
 * and "withIncreasing" get a bulleted list of gift names, "priceDown" gets a live countdown, and
 * other types get neither. Countdowns run on TalvozoCountDownTimer objects kept in a map by row
 * position. getView starts them, and the owner has to call cancelAllTimers to stop them. The
 * remaining time comes from the currentTime string and timeOffset given at construction.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.FullOrBuyGiftsInfo;
import com.talvozo.b2c.android.entity.GiftsInfo;
import com.talvozo.b2c.android.presenter.AgentApplication;
import com.talvozo.b2c.android.utils.TalvozoCountDownTimer;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.view.LLayoutToListView;
import com.talvozo.b2c.android.view.MyTextViewFont;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionAdapter extends BaseAdapter {

    private List<FullOrBuyGiftsInfo> promotions;
    private Context context;

    /**
     * Promotion end times and currentTime are parsed with this pattern. Text that does not match
     * hides the countdown.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Fixed at construction, so every countdown is measured against this same instant, adjusted by
     * timeOffset.
     */
    private String currentTime;
    private RelativeLayout layout;
    private LLayoutToListView listView;

    /**
     * Holds at most one timer per position. Rebinding a position cancels that position's old timer
     * before the new one is stored.
     */
    private Map<Integer, TalvozoCountDownTimer> countDownTimers = new HashMap<>();
    /**
     * Subtracted from each remaining time, so a positive offset shortens every countdown by that
     * many milliseconds.
     */
    private long timeOffset = 0;

    public PromotionAdapter(RelativeLayout layout, LLayoutToListView listView,  Context context, List<FullOrBuyGiftsInfo> promotions, String currentTime, long timeOffset) {
        this.context = context;
        this.promotions = promotions;
        this.currentTime = currentTime;
        this.layout = layout;
        this.listView = listView;
        this.timeOffset = timeOffset;
    }

    @Override
    public int getCount() {
        return promotions != null && promotions.size() > 0 ? promotions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row, so rows must be matched by
        // position against the owner's list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PromotionViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new PromotionViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.promotion_lv_item, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.promotion_lv_item_pro_icon);
            viewHolder.reasonText = (TextView) convertView.findViewById(R.id.promotion_lv_item_pro_reason);
            viewHolder.countDownLayout = (LinearLayout) convertView.findViewById(R.id.promotion_lv_item_count_down_layout);
            viewHolder.expandLayout = (LinearLayout) convertView.findViewById(R.id.promotion_lv_item_expand_layout);
            viewHolder.countDownText = (TextView) convertView.findViewById(R.id.promotion_lv_item_count_down);
            viewHolder.giftsLayout = (LinearLayout) convertView.findViewById(R.id.promotion_lv_item_gifts);
            viewHolder.divider = convertView.findViewById(R.id.promotion_lv_item_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PromotionViewHolder) convertView.getTag();
        }

        viewHolder.icon.setImageResource(Misc.switchPromotionIcon(promotions.get(position).getPromotionType()));
        // The expand area is hidden on every bind.
        viewHolder.expandLayout.setVisibility(View.GONE);
        viewHolder.reasonText.setText(promotions.get(position).getPromotionName());
        if (promotions.get(position).getPromotionType().equals("buy")
                || promotions.get(position).getPromotionType().equals("withIncreasing")){

            viewHolder.giftsLayout.setVisibility(View.VISIBLE);
            viewHolder.countDownLayout.setVisibility(View.GONE);
            // A recycled row may still hold another row's gift views, so they are cleared before
            // this row's gifts are added. There is one MyTextViewFont per gift, and bottom padding
            // of 8 only when at least one gift exists.
            viewHolder.giftsLayout.removeAllViews();
            if (promotions.get(position).getGifts() != null && promotions.get(position).getGifts().size() > 0){
                for (GiftsInfo gift : promotions.get(position).getGifts()){
                    MyTextViewFont giftText = new MyTextViewFont(context);
                    giftText.setText("●" + gift.getProductName());
                    giftText.setTypeface(AgentApplication.getInstance().getTypeface());
                    giftText.setTextColor(context.getResources().getColor(R.color.main_text_color));
                    viewHolder.giftsLayout.addView(giftText);
                }
                viewHolder.giftsLayout.setPadding(0, 0, 0, 8);
            } else {
                viewHolder.giftsLayout.setPadding(0, 0, 0, 0);
            }
        } else if (promotions.get(position).getPromotionType().equals("priceDown")){
            viewHolder.giftsLayout.setVisibility(View.GONE);
            viewHolder.countDownLayout.setVisibility(View.VISIBLE);
            // A missing reference time or a missing end time means no countdown.
            if (currentTime == null || TextUtils.isEmpty(promotions.get(position).getEndTime())){
                viewHolder.countDownLayout.setVisibility(View.GONE);
            } else {
                Long pFinalTime = null;
                Long pCurrentTime = null;
                try {
                    // If either parse throws, its value stays null, and the check below then hides
                    // the countdown.
                    pFinalTime = dateFormat.parse(promotions.get(position).getEndTime()).getTime();
                    pCurrentTime = dateFormat.parse(currentTime).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Remaining time is end minus current minus offset. For example, end 10:05:00,
                // current 10:00:00 and offset 2000 give 300000 − 2000 = 298000 ms, ticking every
                // 1000 ms. Zero or a negative result hides the countdown.
                if (pFinalTime != null && pCurrentTime != null && pFinalTime - pCurrentTime - timeOffset > 0){
                    viewHolder.countDownLayout.setVisibility(View.VISIBLE);
                    // The new timer is started before any earlier timer for this position is
                    // cancelled. The "act" argument is passed through unchanged.
                    TalvozoCountDownTimer countDown = new TalvozoCountDownTimer(viewHolder.countDownText , pFinalTime - pCurrentTime - timeOffset, 1000, "act");
                    countDown.start();
                    TalvozoCountDownTimer countDownTimer = countDownTimers.get(position);
                    if (countDownTimer != null){
                        countDownTimer.cancel();
                        countDownTimers.remove(position);
                    }
                    countDownTimers.put(position, countDown);
                }
                else{
                    viewHolder.countDownLayout.setVisibility(View.GONE);
                }
            }
        } else {
            viewHolder.giftsLayout.setVisibility(View.GONE);
            viewHolder.countDownLayout.setVisibility(View.GONE);
        }
        // The last row hides its divider, and every other row shows one.
        if (position == promotions.size() - 1){
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Cancels every stored timer and empties the map. getView fills it again on later binds.
     */
    public void cancelAllTimers(){
        for (Map.Entry<Integer, TalvozoCountDownTimer> entry : countDownTimers.entrySet()){
            TalvozoCountDownTimer timer = entry.getValue();
            if (timer != null) {
                timer.cancel();
            }
        }
        countDownTimers.clear();
    }

    class PromotionViewHolder {
        ImageView icon;
        TextView reasonText;
        LinearLayout countDownLayout;
        LinearLayout expandLayout;
        TextView countDownText;
        LinearLayout giftsLayout;
        View divider;
    }
}
