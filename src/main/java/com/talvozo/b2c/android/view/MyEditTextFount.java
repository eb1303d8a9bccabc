/*
 * An EditText whose two constructors both apply the Typeface from MyTextViewFont.getAppFont, so
 * edit fields share the single font instance that the text views use.
 */
package com.talvozo.b2c.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 使用应用字体的 EditText，字体与 MyTextViewFont 相同
 */
public class MyEditTextFount extends EditText {

    public MyEditTextFount(Context context) {
        super(context);
        setTypeface(MyTextViewFont.getAppFont(context));
    }

    public MyEditTextFount(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MyTextViewFont.getAppFont(context));
    }
}
