/*
 * Compound view that inflates a fixed image-and-text layout into itself and lets callers swap the
 * picture and the message by resource id.
 */
package com.talvozo.b2c.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;

/**
 * 列表为空时显示的图片和提示文字
 */
public class EmptyContentView extends LinearLayout {

    private ImageView imageView;
    private TextView textView;

    public EmptyContentView(Context context) {
        this(context, null);
    }

    public EmptyContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true makes the layout's views children of this view, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.empty_content_view, this, true);
        imageView = (ImageView) findViewById(R.id.empty_content_image);
        textView = (TextView) findViewById(R.id.empty_content_text);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setTextContent(int resId) {
        textView.setText(resId);
    }
}
