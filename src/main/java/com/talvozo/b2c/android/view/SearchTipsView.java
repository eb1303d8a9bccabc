/*
 * Builds wrapped rows of hot-search labels: horizontal rows inside this vertical LinearLayout,
 * each filled until the running width passes the screen width. Labels whose index has a non-null
 * entry in underTab get main_text_color, and the rest get main_black_text. Clicks report the
 * label's list index to the listener.
 */
package com.talvozo.b2c.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talvozo.b2c.android.R;

import java.util.List;
import java.util.Map;

/**
 * Hot自定义视图，是一个LinearLayout 动态显示热门搜索标签
 */
public class SearchTipsView extends LinearLayout {

	private Context context = null;

	/**
	 * Both margins are raw pixels, not dp, so the spacing looks smaller on denser screens.
	 */
	private int itemTopMargin = 10;

	private int itemLeftMargin = 8;

	/**
	 * item点击事件
	 */
	private ItemClickListener itemClickListener;

	public SearchTipsView(Context context) {
		super(context);
		// 设置热门搜索竖直显示
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
	}

	public SearchTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setTips(List<String> tipsArray, Map<Integer, String> underTab) {
		this.removeAllViews();
		boolean isNew = true;
		int totalWidth = 0;
		final int tipsWidth = getScreenWidth();
		LinearLayout ll = null;
		LayoutParams itemLP = null;
		if (tipsArray != null && tipsArray.size() > 0) {
			for (int i = 0; i < tipsArray.size(); i++) {
				if (isNew) {
					ll = new LinearLayout(context);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					itemLP = new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					itemLP.topMargin = itemTopMargin;
				}
				// 设置item 布局
				View mView = LayoutInflater.from(context).inflate(
						R.layout.hot_item_layout, null);
				// 设置搜索字样
				MyTextViewFont searchContent = (MyTextViewFont) mView
						.findViewById(R.id.hot_item_search_content);
				searchContent.setText(tipsArray.get(i));
				// 设置热门搜索字体的颜色
				if (underTab != null && underTab.get(i) != null) {
					searchContent.setTextColor(context.getResources().getColor(
							R.color.main_text_color));
				} else {
					searchContent.setTextColor(context.getResources().getColor(
							R.color.main_black_text));
				}
				final int pos = i;
				mView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.onItemClick(v, pos);
						}
					}
				});

				LayoutParams itemLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				itemLp.leftMargin = itemLeftMargin;

				// Each label adds its left margin plus its measured width. When the sum passes the
				// screen width, the filled row is added, the total resets, and i-- retries the
				// same label on a fresh row.
				totalWidth = totalWidth + itemLeftMargin
						+ measureViewWidth(searchContent);
				if (totalWidth > tipsWidth) {
					if (isNew) {
						this.addView(searchContent, itemLP);
						totalWidth = 0;
					} else {
						this.addView(ll, itemLP);
						isNew = true;
						totalWidth = 0;
						i--;
					}

				} else {
					ll.addView(mView, itemLp);
					isNew = false;
				}

			}

			// Adds the final row, which the loop always leaves pending.
			this.addView(ll, itemLP);
		}

	}

	/**
	 * 获取屏幕的宽度
	 * 
	 * @return
	 */
	private int getScreenWidth() {
		// The context must be an Activity for this cast to reach the window manager.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}

	/**
	 * @param child
	 * @return 获取当前item项的宽度
	 */
	private int measureViewWidth(View child) {
		int widthSpec = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		int heightSpec = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
		return child.getMeasuredWidth();
	}

	/**
	 * @param listener
	 * 
	 *            设置热门标签item的单击事件
	 */
	public void setTipsOnItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public interface ItemClickListener {
		public void onItemClick(View view, int pos);
	}

}
