/*
 * A banner widget: a RelativeLayout holding a ViewPager filled from a caller-supplied list of
 * views, with an optional row of dot indicators and timed auto-advance. The constructor reads the
 * styled attributes and then builds the pager and, when showIndicator is set, the indicator row.
 * setViewPagerViews must be called afterwards to install the adapter, page listener and dots. When
 * autoPlay is set and there are more than three views, the adapter reports Integer.MAX_VALUE pages
 * and maps each position onto the list with modulo. A Handler reposts autoPlayTask every
 * autoPlayInterval, and both the page listener and the task move the focused dot through
 * selectIndicator.
 */
package com.talvozo.b2c.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.utils.LoggerDebug;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends RelativeLayout{

	private ViewPager viewPager = null;
	private List<View> views = null;//转换成view集合
	
	private LinearLayout indicatorLayout = null;//指示布局
	private List<ImageView> indicatorImages = null;//指示图片集合
	
	private Drawable indicatorBackground;//指示器背景
	private Drawable unfocusedDrawable;//指示器图片，未选中
	private Drawable focusedDrawable;//指示器图片，选中

	private boolean showIndicator = false;//是否有指示器
	private boolean autoPlay = false;//是否自动轮播
	private boolean isPlaying = false;//是否正在轮播
	/**
	 * Passed to Handler.postDelayed, so the value is in milliseconds.
	 */
	private int autoPlayInterval = 2000;//自动轮播时间间隔
	private int indicatorGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;//指示器位置
	/**
	 * Margin and padding defaults are used unconverted as pixels unless the attribute supplies a
	 * dimension.
	 */
	private int indicatorMargin = 15;//间隔
	private int indicatorPadding = 15;//指示器内边距
	private int indicatorWidth = ViewGroup.LayoutParams.MATCH_PARENT;//指示器宽度
	private int indicatorHeight = ViewGroup.LayoutParams.WRAP_CONTENT;//指示器高度
	private int selectedPosition = 0;//选中的条目
	
	private Handler handler;//handler
	
	public BGABanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes must be read first, because initViewPager uses showIndicator, the drawables,
		// gravity and sizes to build the indicator row.
		readAttributes(context,attrs);
		initViewPager(context);
	}

	public BGABanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
     * 获取自定义属性
     */
	private void readAttributes(Context context,AttributeSet attrs){
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BGABanner);
		final int type = a.getIndexCount();
		// getIndex returns positions within R.styleable.BGABanner, so each numeric branch is tied
		// to the order of attributes in that styleable; reordering them changes which field each
		// value lands in.
		for(int i=0;i<type;i++){
			int attr = a.getIndex(i);
			if(attr == 3){
				focusedDrawable = a.getDrawable(attr);
			}else if(attr == 4){
				unfocusedDrawable = a.getDrawable(attr);
			}else if(attr == 2){
				indicatorBackground = a.getDrawable(attr);
			}else if(attr == 5){
				indicatorMargin = a.getDimensionPixelSize(attr, indicatorMargin);
			}else if(attr == 6){
				indicatorPadding = a.getDimensionPixelSize(attr, indicatorPadding);
			}else if(attr == 10){
				indicatorGravity = a.getInt(attr, indicatorGravity);
			}else if(attr == 0){
				try {
					// getDimensionPixelSize throws UnsupportedOperationException when the value is
					// not a dimension, so the fallback reads it as an int, such as the
					// MATCH_PARENT or WRAP_CONTENT constant.
					indicatorWidth = a.getDimensionPixelSize(attr, indicatorWidth);
				}catch (UnsupportedOperationException e){
					indicatorWidth = a.getInt(attr, indicatorWidth);
				}
			}else if(attr == 1){
				try {
					indicatorHeight = a.getDimensionPixelSize(attr, indicatorHeight);
				}catch (UnsupportedOperationException e){
					indicatorHeight = a.getInt(attr, indicatorHeight);
				}
			}else if(attr == 7){
				showIndicator = a.getBoolean(attr, showIndicator);
			}else if(attr == 8){
				autoPlay = a.getBoolean(attr, autoPlay);
			}else if(attr == 9){
				autoPlayInterval = a.getInteger(attr, autoPlayInterval);
			}
		}
		// Returns the TypedArray to the framework; no attribute may be read after this call.
		a.recycle();
	}
	
	/**
     * 初始化pager
     */
	private void initViewPager(Context context){
		viewPager = new ViewPager(context);
		LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(viewPager, pagerParams);
		// Fails at construction when dots are requested without both drawables, because
		// selectIndicator later assigns them unconditionally.
		if(showIndicator){
			if(focusedDrawable == null){
				throw new RuntimeException("pointFocusedImg is not allowed to be NULL");
			}
			if(unfocusedDrawable == null){
				throw new RuntimeException("pointUnfocusedImg is not allowed to be NULL");
			}
			indicatorLayout = new LinearLayout(context);
			indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
			indicatorLayout.setPadding(indicatorPadding, 0, indicatorPadding, 0);
			if(indicatorBackground != null){
				indicatorLayout.setBackgroundDrawable(indicatorBackground);
			}
			
			LayoutParams params = new LayoutParams(indicatorWidth, indicatorHeight);
			// Only TOP vertical gravity pins the row to the top; every other value, including
			// CENTER_VERTICAL, pins it to the bottom.
			if ((indicatorGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
				params.addRule(ALIGN_PARENT_TOP);
			} else {
				params.addRule(ALIGN_PARENT_BOTTOM);
			}
			
			// LEFT and RIGHT align the dots to that side, and any other horizontal value centres
			// them.
			int horizontalGravity = indicatorGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
			if (horizontalGravity == Gravity.LEFT) {
				indicatorLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			} else if (horizontalGravity == Gravity.RIGHT) {
				indicatorLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			} else {
				indicatorLayout.setGravity(Gravity.CENTER);
			}
			this.addView(indicatorLayout, params);
		}
	}
	
	public ViewPager getmViewPager() {
		return viewPager;
	}

	/**
	 * This only replaces the reference; the new pager is not added to the layout, and later
	 * adapter and timer calls use it.
	 */
	public void setmViewPager(ViewPager mViewPager) {
		this.viewPager = mViewPager;
	}
	
	/**
     * 使用view集合设置
     */
	public void setViewPagerViews(List<View> views){
		// The list is kept by reference, and the adapter reads it on every call, so later changes
		// to it affect paging.
		this.views = views;
		viewPager.setAdapter(new ViewPagerAdapter());
		viewPager.setOnPageChangeListener(new PageChangeListener());
		// initPlayer runs only here, so the Handler and touch listener exist only when
		// showIndicator is true; without them startAutoPlay does nothing.
		if(showIndicator){
			setupIndicators();
			initPlayer();
		}
	}
	
	/**
     * 设置指示器
     */
	private void setupIndicators(){
		indicatorLayout.removeAllViews();
		viewPager.removeAllViews();
		if(indicatorImages != null){
			indicatorImages.clear();
		}else{
			indicatorImages = new ArrayList<ImageView>();
		}
		// Resetting to 0 keeps selectIndicator from indexing a dot left over from a previous,
		// longer list.
		selectedPosition = 0;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Each dot gets half the margin on both sides, so neighbours sit one full margin apart;
		// for example, 15 becomes 7 per side, giving 14 because of integer division.
		params.setMargins(indicatorMargin/2, 0, indicatorMargin/2, 0);
		for(int i=0;i<views.size();i++){
			ImageView imageView = new ImageView(getContext());
			imageView.setLayoutParams(params);
			imageView.setImageDrawable(unfocusedDrawable);
			indicatorImages.add(imageView);
			indicatorLayout.addView(imageView);
		}
		
	}
	
	/**
     * pager的适配器
     */
	private final class ViewPagerAdapter extends PagerAdapter{

		public int getCount() {
			int viewNumber;
			// For example, 3 views always give 3 pages, 5 views give Integer.MAX_VALUE with
			// autoPlay or 5 without, and an empty list gives 0.
			if (3 >= views.size()) {
				viewNumber = views.size();
			} else {
				viewNumber = autoPlay ? Integer.MAX_VALUE : views.size();
			}
			return viewNumber;
		}
		
		public Object instantiateItem(ViewGroup container, int position) {
			LoggerDebug.e("instantiateItem", "position : "+position+" , size : "+views.size()+" , "+(position%views.size()));
			View view;
			// With autoPlay the position is reduced modulo the list size, so position 1073741821
			// with 5 views shows index 1.
			if (autoPlay) {
				view = views.get(position%views.size());
			} else {
				view = views.get(position);
			}
			// A View that is already attached is not added again, since adding a child that has a
			// parent throws IllegalStateException.
			if (view.getParent() == null) {
				container.addView(view);
			}
			return view;
		}
		
		/**
		 * Removes the same list entry that instantiateItem mapped this position to.
		 */
		public void destroyItem(ViewGroup container, int position, Object view) {
			if (autoPlay) {
				container.removeView(views.get(position%views.size()));
			} else {
				container.removeView(views.get(position));
			}
		}
		
		/**
		 * instantiateItem returns the View itself, so page ownership is plain identity.
		 */
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	
	private final class PageChangeListener implements ViewPager.OnPageChangeListener{

		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				break;
			case ViewPager.SCROLL_STATE_IDLE:
				break;
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		public void onPageSelected(int position) {
			if(showIndicator){
				if (autoPlay) {
					// Reduces the pager position to a list index so it matches the dot list.
					selectIndicator(position%views.size());
				} else {
					selectIndicator(position);
				}
			}
		}
	}
	
	private void initPlayer(){
		if(autoPlay){
			handler = new Handler();
			viewPager.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					switch (arg1.getAction()) {
					case MotionEvent.ACTION_DOWN://停止
						stopAutoPlay();
						break;
					case MotionEvent.ACTION_UP://开始
						startAutoPlay();
						break;
					}
					// Returning false leaves the touch event to the ViewPager, so swiping still
					// works while the timer is paused.
					return false;
				}
			});
			if(views.size() > 0){
				// Starts near the middle of the virtual range on a multiple of the list size, so
				// it shows the first view and allows swiping both ways; with 5 views, 1073741823 −
				// 3 = 1073741820.
				viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % views.size());
			}
		}else{
			// Without autoPlay, the first dot is focused straight away to match the pager's first
			// page.
			selectIndicator(0);
		}
	}

	/**
     * 下面5个方法是循环的关键
     */
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// GONE matches neither branch, so hiding with GONE leaves the timer in its current state.
		if (visibility == View.VISIBLE) {
			startAutoPlay();
		} else if (visibility == View.INVISIBLE) {
			stopAutoPlay();
		}
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the pending task so the self-reposting chain stops once the view leaves the
		// window.
		if (handler != null) {
			handler.removeCallbacks(autoPlayTask);
		}
	}

	public void startAutoPlay() {
		// The isPlaying guard keeps a second call from posting a parallel chain, which would
		// double the advance rate.
		if (autoPlay && !isPlaying && handler != null) {
			isPlaying = true;
			handler.postDelayed(autoPlayTask, autoPlayInterval);
		}
	}
	
	public void stopAutoPlay() {
		if (autoPlay && isPlaying) {
			isPlaying = false;
			handler.removeCallbacks(autoPlayTask);
		}
	}

	private Runnable autoPlayTask = new Runnable() {
		@Override
		public void run() {
			// Advances one page and then reposts itself, so the chain runs until removeCallbacks
			// is called.
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			handler.postDelayed(autoPlayTask, autoPlayInterval);
		}
	};
	
	/**
     * 选择指示器，自动轮播和手动滑动pager都会调用此方法
     */
	private void selectIndicator(int position) {
		// Unfocuses the previous dot before focusing the new one; position must be a valid index
		// into indicatorImages.
		indicatorImages.get(selectedPosition).setImageDrawable(unfocusedDrawable);
		indicatorImages.get(position).setImageDrawable(focusedDrawable);
		selectedPosition = position;
	}
}
