/*
 * A TextView that draws with a font read from the app's assets. Both constructors set it through
 * getAppFont, which creates the Typeface on its first call and gives every later view the same
 * instance.
 */
package com.talvozo.b2c.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使用应用字体（assets/fonts/DejaVuSans.ttf）的 TextView
 */
public class MyTextViewFont extends TextView {

    static final String FONT_PATH = "fonts/DejaVuSans.ttf";

    private static Typeface appFont;

    public MyTextViewFont(Context context) {
        super(context);
        setTypeface(getAppFont(context));
    }

    public MyTextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getAppFont(context));
    }

    /**
     * Loaded once and shared, so each view does not read the font file again.
     */
    public static synchronized Typeface getAppFont(Context context) {
        // This field is null only until the first call. After that it lives for the process and is
        // shared by MyTextViewFont and MyEditTextFount.
        if (appFont == null) {
            appFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
        }
        return appFont;
    }
}
