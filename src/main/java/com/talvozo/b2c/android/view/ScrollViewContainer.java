/*
 * Stacks two children, a ScrollView on top and a product detail view below, and slides both by one
 * offset. This lets the user pull from the end of the top content into the bottom panel and back.
 * dispatchTouchEvent moves offsetY while dragging, then on release picks a direction from speed
 * and distance. A Timer ticking every 2 ms posts to a Handler that steps offsetY by 6.5 px until
 * an end is reached. onLayout places both children from offsetY, so each change is followed by
 * requestLayout.
 */
package com.talvozo.b2c.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.talvozo.b2c.android.view.product.ProductDetailsSecondView;

import java.util.Timer;
import java.util.TimerTask;

public class ScrollViewContainer extends RelativeLayout {

    /**
     * Animation direction read by the handler: 0 slides up to show the bottom, 1 and 3 slide down
     * to the top, and 2 stops the timer.
     */
    private int state = 2; // 0 means open, 1 means close, 2 stands for stop
    // 3
    // for bottom close

    private int panelState = 0; // current state of the whole panel(close or
    // open), 0
    // means top is shown

    private View topView, bottomView;

    private int containerWidth;

    private int containerHeight;

    private VelocityTracker velocityTracker;

    /**
     * Vertical shift of both children in px. It is kept between -containerHeight (bottom fully
     * shown) and 0 (top fully shown).
     */
    private float offsetY;

    private float lastTouchY;

    /**
     * Set by the top ScrollView's touch listener when that view is at its last pixel and the top
     * panel is showing. Only then may a drag pull the bottom panel up.
     */
    private boolean scrolledToBottom;

    private ScrollTimer scrollTimer;

    private StateChangedListener stateChangedListener;

    /**
     * Stays 0 while a one-finger drag may move the panel. A second pointer sets it to -1, and a
     * move that does not move the panel counts it up. Either case blocks panel drags until the
     * next ACTION_DOWN resets it.
     */
    private int gestureCount;

    public ScrollViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ScrollViewContainer(Context context) {
        this(context, null);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        scrollTimer = new ScrollTimer(handler);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = getChildAt(0);
        bottomView = getChildAt(1);
        // Only the top child gets the listener, so it must be a ScrollView whose first child holds
        // the content. The bottom child must be a ProductDetailsSecondView, because the casts
        // depend on both.
        topView.setOnTouchListener(scrollTouchListener);
    }

    /**
     * 通过嵌套的ScrollView跟踪滑动状态，判断ScrollViewContainer的状态
     */
    private OnTouchListener scrollTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ScrollView scrollView = (ScrollView) v;
            // The bottom is reached when the scroll position equals content height minus viewport
            // height, e.g. 2400 px of content in a 1000 px view gives 1400. Returning false lets
            // the ScrollView still handle the event.
            if (scrollView.getScrollY() == scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight()
                    && panelState == 0) {
                // 滑动到底部
                scrolledToBottom = true;
            } else {
                scrolledToBottom = false;
            }
            return false;

        }
    };

    @SuppressLint("NewApi")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                lastTouchY = ev.getY();
                velocityTracker.addMovement(ev);
                gestureCount = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                gestureCount = -1;
                break;
            case MotionEvent.ACTION_UP:
                lastTouchY = ev.getY();
                velocityTracker.addMovement(ev);

                // Units are px per 700 ms, so the 500 threshold below is about 714 px per second.
                velocityTracker.computeCurrentVelocity(700);
                // 0 means open, 1 means close, 2 stands for stop
                float yVel = velocityTracker.getYVelocity();
                // Only a release between the two ends starts an animation. A slow release goes to
                // the nearer end: with containerHeight 1000, offsetY -600 opens the bottom and
                // -300 returns to the top. A fast release follows the fling, and an upward
                // (negative) one opens the bottom.
                if (offsetY != 0 && offsetY != -containerHeight) {
                    if (Math.abs(yVel) < 500) {
                        if (offsetY <= -containerHeight / 2) {
                            state = 0;
                        } else if (offsetY > -containerHeight / 2) {
                            state = 1;
                        }
                    } else {
                        if (yVel < 0) {
                            state = 0;
                        } else {
                            state = 1;
                        }
                    }
                    scrollTimer.schedule(2);

                    try {
                        velocityTracker.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 需要跟踪ACTION_UP才能获得正确的滚动状态，因此不能return;
                break;

            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(ev);
                if (scrolledToBottom && panelState == 0 && gestureCount == 0) {
                    // 滑动ScrollView部分触发的move事件
                    offsetY += ev.getY() - lastTouchY;

                    // The offset is clamped to its range, and reaching either end records which
                    // panel now fills the container.
                    if (offsetY > 0) {
                        offsetY = 0;
                        panelState = 0;
                    } else if (offsetY < -containerHeight) {
                        offsetY = -containerHeight;
                        panelState = 1;
                    }
                    // After more than 8 px of pull the event becomes a cancel for the children, so
                    // the ScrollView stops scrolling while the panel moves.
                    if (offsetY < -8) {
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                } else if (((ProductDetailsSecondView) bottomView).canPullDown() && panelState == 1
                        && gestureCount == 0) {
                    offsetY += ev.getY() - lastTouchY;

                    if (offsetY < -containerHeight) {
                        offsetY = -containerHeight;
                        panelState = 1;
                    } else if (offsetY > 0) {
                        offsetY = 0;
                        panelState = 0;
                    }

                    // This mirrors the upward case: once the bottom panel has been pulled more
                    // than 8 px down from fully shown, the children get a cancel.
                    if (offsetY > 8 - containerHeight) {
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                } else {
                    gestureCount++;
                }

                lastTouchY = ev.getY();
                // The new offsetY only takes effect when onLayout runs.
                requestLayout();
                break;

            default:
                break;
        }
        boolean a = false;
        try {
            // Exceptions from the children's dispatch are printed, and the event is then reported
            // as not handled.
            a = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return a;
    }

    public void peekBottomPanel() {
        // Starting 8 px into the slide with state 0 lets the handler carry on to the fully shown
        // bottom. With offsetY left at 0, the handler would stop at once.
        state = 0;
        offsetY = -8;
        scrollTimer.schedule(2);
        try {
            // The tracker is released here, and the next ACTION_DOWN obtains a new one.
            velocityTracker.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        velocityTracker = null;
    }

    public void hideTopPanel() {
        // Jumps the offset to minus the measured height so the bottom shows, then state 3 slides
        // back down to the top. When a listener is set, it also resets the top ScrollView to its
        // start.
        state = 3;
        offsetY = -getMeasuredHeight();
        scrollTimer.schedule(2);
        try {
            velocityTracker.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        velocityTracker = null;
    }

    class ScrollTimer {
        private Timer timer;

        private ScrollTimerTask scrollTask;

        private Handler handler;

        public ScrollTimer(Handler handler) {
            this.handler = handler;
            timer = new Timer();
        }

        /**
         * Any running task is cancelled first, so only one ticker runs. The Timer thread only
         * posts messages, and all offset changes happen on the handler's thread.
         */
        public void schedule(long period) { // ms
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }

            scrollTask = new ScrollTimerTask(handler);
            timer.schedule(scrollTask, 0L, period);
        }

        public void cancel() {
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
        }

        class ScrollTimerTask extends TimerTask {

            private Handler handler;

            public ScrollTimerTask(Handler handler) {
                this.handler = handler;
            }

            @Override
            public void run() {
                handler.obtainMessage().sendToTarget();
            }

        }
    }

    /**
     * Each message moves offsetY 6.5 px toward its target, so a 1000 px container takes about 154
     * ticks of 2 ms. Reaching the end sets state 2, updates panelState and fires the listener. The
     * next message then finds state 2, or an offset of 0, and cancels the timer.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (offsetY != 0) {
                if (state == 0) { // opening
                    offsetY -= 6.5F;
                    if (offsetY <= -containerHeight) {
                        offsetY = -containerHeight;
                        state = 2;
                        panelState = 1;

                        // callback
                        if (stateChangedListener != null) {
                            stateChangedListener.onBottomShown();
                        }
                    }
                } else if (state == 1) { // closing
                    offsetY += 6.5F;
                    if (offsetY >= 0) {
                        offsetY = 0;
                        state = 2;
                        panelState = 0;

                        // callback
                        if (stateChangedListener != null) {
                            stateChangedListener.onTopShown();
                        }
                    }
                } else if (state == 3) {
                    offsetY += 6.5F;
                    if (offsetY >= 0) {
                        offsetY = 0;
                        state = 2;
                        panelState = 0;

                        // callback
                        if (stateChangedListener != null) {
                            stateChangedListener.onTopShown();
                            topView.scrollTo(0, 0);
                        }
                    }
                } else {
                    scrollTimer.cancel();
                }
            } else {
                scrollTimer.cancel();
            }
            requestLayout();
        }
    };

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The top child is shifted by offsetY and the bottom child starts right at its lower edge.
        // With offsetY at -containerHeight and a top child as tall as the container, the bottom
        // fills the view.
        topView.layout(0, (int) offsetY, containerWidth, topView.getMeasuredHeight() + (int) offsetY);
        bottomView.layout(0, topView.getMeasuredHeight() + (int) offsetY, containerWidth, topView.getMeasuredHeight()
                + (int) offsetY + bottomView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are the container's own size and serve as the drag and animation limits.
        containerHeight = getMeasuredHeight();
        containerWidth = getMeasuredWidth();
    }

    public StateChangedListener getOnStateChangedListener() {
        return stateChangedListener;
    }

    public void setOnStateChangedListener(StateChangedListener onStateChangedListener) {
        this.stateChangedListener = onStateChangedListener;
    }

    public interface StateChangedListener {
        void onTopShown();

        void onBottomShown();
    }

}
