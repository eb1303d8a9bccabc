/*
 * A GridView that reports a height covering every row and drops move events, so it never scrolls
 * by itself.
 */
package com.talvozo.b2c.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 重写GridView 继承父类GirdView
 * 
 *
 */
public class SortGridView extends GridView {

	public SortGridView(Context context) {
		super(context);
	}

	public SortGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * 设置MeasureSpec.AT_MOST使GridView适应内容
	 * (non-Javadoc)
	 * @see android.widget.GridView#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets the grid take as much height as its rows need. The value
		// is shifted right by two because the top two bits of a measure spec hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(
		        Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/*
	 * 处理GridView中的触摸事件，屏蔽滑动事件
	 * (non-Javadoc)
	 * @see android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final boolean consumedBySelfHandler;
		// Move events are reported as handled without reaching the grid, so it cannot scroll. Down
		// and up events still pass through, so taps keep working.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			consumedBySelfHandler = true;
		} else {
			consumedBySelfHandler = super.dispatchTouchEvent(ev);
		}
		return consumedBySelfHandler;
	}

}
