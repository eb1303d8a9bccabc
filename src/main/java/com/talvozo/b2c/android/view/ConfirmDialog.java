/*
 * Base for confirmation dialogs built on one fixed layout: the constructor looks up the title,
 * message, content area and buttons, and setters fill in text, colour and click handling.
 * Subclasses supply an optional middle view through getContentView, which is added once, on the
 * first prepare or show, so any subclass fields it uses are ready by then. Button clicks call the
 * given listener with this dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE, and they never dismiss
 * the dialog themselves.
 */
package com.talvozo.b2c.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;

/**
 * 确认对话框：标题、提示文字、子类 getContentView() 给出的内容，以及一个或两个按钮。
 * 颜色参数都是颜色资源 id，0 表示保留默认颜色。
 * getContentView() 在 prepare() 中调用，show() 之前未调用过 prepare() 时由 show() 调用。
 */
public abstract class ConfirmDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private LinearLayout contentLayout;
    private TextView leftButton;
    private TextView rightButton;
    private View buttonDivider;
    private boolean prepared = false;

    public ConfirmDialog(Context context) {
        super(context, R.style.confirm_dialog);
        // The layout must be set before the findViewById calls below can find anything.
        setContentView(R.layout.confirm_dialog);
        titleView = (TextView) findViewById(R.id.confirm_dialog_title);
        messageView = (TextView) findViewById(R.id.confirm_dialog_message);
        contentLayout = (LinearLayout) findViewById(R.id.confirm_dialog_content);
        leftButton = (TextView) findViewById(R.id.confirm_dialog_left_button);
        rightButton = (TextView) findViewById(R.id.confirm_dialog_right_button);
        buttonDivider = findViewById(R.id.confirm_dialog_button_divider);
        // Fixes the window at four fifths of the screen width, e.g. 864 px on a 1080 px screen,
        // with the height following the content.
        getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 对话框中间的内容，没有时返回 null
     */
    public abstract View getContentView();

    /**
     * Adds the content view below the message; later calls do nothing.
     */
    public void prepare() {
        if (prepared) {
            return;
        }
        // Set before getContentView runs, so the content is attached at most once even if show is
        // called repeatedly; adding the same view a second time would fail because it already has
        // a parent.
        prepared = true;
        View contentView = getContentView();
        if (contentView != null) {
            contentLayout.addView(contentView);
        }
    }

    @Override
    public void show() {
        // Puts the content in place before the first show when prepare was not called.
        prepare();
        super.show();
    }

    public void setTitleText(String title, int colorResId) {
        setText(titleView, title, colorResId);
    }

    public void setTitleText(int titleResId, int colorResId) {
        setTitleText(getContext().getString(titleResId), colorResId);
    }

    public void hideTitle() {
        // GONE also frees the space the title took.
        titleView.setVisibility(View.GONE);
    }

    public void setMessageText(String message, int colorResId) {
        setText(messageView, message, colorResId);
        // Shown explicitly so the message appears even if it was hidden before.
        messageView.setVisibility(View.VISIBLE);
    }

    public void setMessageText(int messageResId, int colorResId) {
        setMessageText(getContext().getString(messageResId), colorResId);
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    /**
     * 只有一个按钮
     */
    public void setButtons(String text, int colorResId, OnClickListener listener) {
        // One-button mode: the left button and its divider leave the layout, and the right button
        // reports BUTTON_POSITIVE.
        leftButton.setVisibility(View.GONE);
        buttonDivider.setVisibility(View.GONE);
        setButton(rightButton, text, colorResId, listener, BUTTON_POSITIVE);
    }

    public void setButtons(int textResId, int colorResId, OnClickListener listener) {
        setButtons(getContext().getString(textResId), colorResId, listener);
    }

    /**
     * 左右两个按钮，左边的按 BUTTON_NEGATIVE、右边的按 BUTTON_POSITIVE 回调
     */
    public void setButtons(String leftText, int leftColorResId, OnClickListener leftListener,
                           String rightText, int rightColorResId, OnClickListener rightListener) {
        // Makes both visible again, which undoes an earlier one-button call.
        leftButton.setVisibility(View.VISIBLE);
        buttonDivider.setVisibility(View.VISIBLE);
        setButton(leftButton, leftText, leftColorResId, leftListener, BUTTON_NEGATIVE);
        setButton(rightButton, rightText, rightColorResId, rightListener, BUTTON_POSITIVE);
    }

    public void setButtons(int leftTextResId, int leftColorResId, OnClickListener leftListener,
                           int rightTextResId, int rightColorResId, OnClickListener rightListener) {
        setButtons(getContext().getString(leftTextResId), leftColorResId, leftListener,
                getContext().getString(rightTextResId), rightColorResId, rightListener);
    }

    private void setButton(TextView button, String text, int colorResId,
                           final OnClickListener listener, final int which) {
        setText(button, text, colorResId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the button does nothing.
                if (listener != null) {
                    listener.onClick(ConfirmDialog.this, which);
                }
            }
        });
    }

    private void setText(TextView view, String text, int colorResId) {
        view.setText(text);
        // 0 keeps the current colour; any other value is read as a colour resource.
        if (colorResId != 0) {
            view.setTextColor(getContext().getResources().getColor(colorResId));
        }
    }
}
