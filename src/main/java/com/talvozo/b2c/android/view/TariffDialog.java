/*
 * A bottom popup that only shows a tariff explanation layout with a close button. show reveals
 * parentLayout before showing the popup at the bottom of the Activity's decor view. The overridden
 * dismiss, reached from the close button, an outside tap or the back key, hides parentLayout again
 * after the popup closes.
 */
package com.talvozo.b2c.android.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talvozo.b2c.android.R;

/**
 * 关税说明，从底部弹出；parentLayout 是随弹窗显示和隐藏的全屏半透明背景
 */
public class TariffDialog extends PopupWindow {
    private Activity activity;
    private LinearLayout parentLayout;
    private View popupView;

    public TariffDialog(Activity activity, LinearLayout parentLayout) {
        super();
        this.activity = activity;
        this.parentLayout = parentLayout;
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // A background, even a fully transparent one, is what lets the focusable and
        // outside-touchable settings close the popup on outside taps and the back key.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.win_ani_top_bottom);
        popupView = LayoutInflater.from(activity).inflate(R.layout.tariff_pw, null);
        this.setContentView(popupView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupView.findViewById(R.id.tariff_pw_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        parentLayout.setVisibility(View.VISIBLE);
        this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        parentLayout.setVisibility(View.GONE);
    }
}
