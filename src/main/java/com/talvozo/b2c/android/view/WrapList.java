/*
 * A ListView whose measured height covers all of its rows, because onMeasure replaces the height
 * limit with a very large AT_MOST spec.
 */
package com.talvozo.b2c.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义ListView
 * 
 */
public class WrapList extends ListView {

    public WrapList(Context context) {
        super(context);
    }

    public WrapList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapList(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec changes; the parent's width spec is passed through unchanged.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
