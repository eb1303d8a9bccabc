/*
 * Draws the letters A to Z in equal vertical slots and turns touches into letter picks.
 * dispatchTouchEvent maps the finger's y to a slot. When the slot changes, it calls the listener,
 * shows the letter in the optional hint TextView and redraws with that letter highlighted. Lifting
 * the finger clears the highlight and hides the hint. Every event returns true, so touches here
 * are consumed by this view.
 */
package com.talvozo.b2c.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {

	// 触摸事件
	private TouchingLetterListener touchListener;
	// 显示的字母
	public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };

	// 触摸字母时要显示的字符
	private TextView hintTextView;
	private int selectedIndex = -1;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView hintTextView) {
		this.hintTextView = hintTextView;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight(); // 高度
		int width = getWidth(); // 宽度

		// This is integer division: with a height of 530 each of the 26 letters gets 20 px, and 10
		// px stay empty at the bottom.
		int singleHeight = height / letters.length;// 高度按照字母个数平分

		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.rgb(128, 0, 128)); // 文字颜色
			paint.setTypeface(Typeface.DEFAULT_BOLD); // 文字加粗
			paint.setAntiAlias(true); // 平滑文字
			paint.setTextSize(24);
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true); // 加粗字体
			}
			// 宽度在这里有作用，平均分成两份，取中间
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			// y上面所有字母坐标的和再加一个字母的位置，就是当前字母的坐标
			float yPos = singleHeight * i + singleHeight;
			// Letter i has its baseline at the bottom of its slot, singleHeight * (i + 1); with 20
			// px slots B sits at 40.
			canvas.drawText(letters[i], xPos, yPos, paint);
			// reset clears the highlight color and fake bold, so the next letter starts from the
			// plain style set at the top of the loop.
			paint.reset();
		}

	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldSelect = selectedIndex;
		final TouchingLetterListener listener = touchListener;
		// 此处的计算方式，取当前值除以高度，和总数相乘后向下取整；这样每次都是由0开始，只要不滑出去都是不变值
		final int currentIndex = (int) (y / getHeight() * letters.length); 
		// Example: y = 130 in a 520 px bar gives 130 / 520 * 26 = 6.5, which truncates to 6, the
		// letter G.
		switch (action) {
		case MotionEvent.ACTION_UP:
			selectedIndex = -1;
			invalidate();
			if (hintTextView != null) {
				hintTextView.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			if (oldSelect != currentIndex) {
				// Slots outside 0 to 25, from touches beyond the ends, are ignored and the last
				// pick stays selected.
				if (currentIndex >= 0 && currentIndex < letters.length) {
					if (listener != null) {
						listener.onTouchingLetterChanged(letters[currentIndex]);
					}
					if (hintTextView != null) {
						hintTextView.setText(letters[currentIndex]);
						hintTextView.setVisibility(View.VISIBLE);
					}

					selectedIndex = currentIndex;
					invalidate();
				}
			}
			break;
		}
		return true;
	}

	public void setOnTouchingLetterChangedListener(TouchingLetterListener listener) {
		this.touchListener = listener;
	}

	public interface TouchingLetterListener {

		public void onTouchingLetterChanged(String s);

	}

}
