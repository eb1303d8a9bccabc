/*
 * Counts down to a deadline and, on each tick, writes the remaining days, hours, minutes and
 * seconds into the given TextView through one of two format strings picked by mode. On finish it
 * writes the finished text instead.
 */
package com.talvozo.b2c.android.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.talvozo.b2c.android.R;

/**
 * 倒计时，每次计时把剩余时间写进 textView。
 * mode "flash"（抢购/特卖）显示 "X天 HH:mm:ss"，其他（"act" 活动）显示 "X天X时X分X秒"；
 * 结束时显示"已结束"。
 */
public class TalvozoCountDownTimer extends CountDownTimer {

    private TextView textView;
    private String mode;

    public TalvozoCountDownTimer(TextView textView, long millisInFuture, long countDownInterval, String mode) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.mode = mode;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks arrive a few ms short of whole seconds, so the seconds are rounded up.
        long seconds = (millisUntilFinished + 999) / 1000;
        // Any mode other than exactly "flash", including null, uses the act format; 3,599,996 ms
        // left rounds up to 3600 seconds.
        int format = "flash".equals(mode) ? R.string.count_down_flash : R.string.count_down_act;
        // Splits the total seconds into four format arguments: 90061 seconds gives 1 day, 1 hour,
        // 1 minute and 1 second.
        textView.setText(textView.getContext().getString(format, seconds / 86400,
                seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        textView.setText(R.string.count_down_finish);
    }
}
