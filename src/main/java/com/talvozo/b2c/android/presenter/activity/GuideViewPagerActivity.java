/*
 * Runs the launch sequence: a welcome image, then an optional splash image from the server, then
 * either three guide pages or the main screen. Steps are driven by messages to GuideHandler: 3
 * fetches the splash info 1500 ms after onCreate, 1 runs the version check once the splash has
 * shown for its duration or at once when it cannot be shown, and 2 opens MainActivity 3000 ms
 * after the last guide page is selected. Guide pages appear only when the saved version name is
 * missing or differs from the installed one, and the new name is saved then. The destroyed flag
 * and the removals in onDestroy stop queued messages from acting on a finished screen.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.SplashScreenInfoData;
import com.talvozo.b2c.android.model.SymeToModel;
import com.talvozo.b2c.android.model.SplashScreenApi;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;
import com.talvozo.b2c.android.utils.imageload.ImageLoaderUtil;
import com.talvozo.b2c.android.utils.imageload.bean.ImageInfo;
import com.talvozo.b2c.android.utils.imageload.bean.ImageViewBean;
import com.talvozo.b2c.android.utils.imageload.config.TalvozoImagConfig;
import com.talvozo.b2c.android.utils.imageload.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 引导页Activity
 */
public class GuideViewPagerActivity extends BaseActivity {
    private ViewPager guideViewPager;
    /**
     * guideViews and guideImages stay null until showGuidePages fills them; the adapter reads both
     * and is attached only after they are set.
     */
    ArrayList<ImageView> guideViews = null;
    int[] guideImages = null;
    GuidePagerAdapter guidePagerAdapter;
    private ImageView welcomeView;
    /**
     * Receives the server splash image through ImageLoaderUtil.
     */
    private ImageViewBean splashView;
    private FrameLayout imageLayout;

    private GuideHandler guideHandler; // 引导页面的Handler

    private SymeToModel startupModel;
    /**
     * Filled by checkVersion from the installed package info and written to the "settings"
     * preferences.
     */
    private String versionName;
    private boolean destroyed; // set in onDestroy; GuideHandler ignores messages after it

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("init", "channel:" + Misc.getChannelName(this));

        startupModel = new SymeToModel(this);
        try {
            // Reads "appurl" from the manifest meta-data. Stats start only when this value matches
            // the app URL of the configured symeTo environment. Any exception, such as missing
            // meta-data, skips stats and startup goes on. Under the talvozo.server setting both
            // sides point at the local server.
            String appUrl = ServiceUrlConstants.local(getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("appurl"));
            if (ServiceUrlConstants.symeTo == ServiceUrlConstants.SYMETO.TEST && !TextUtils.isEmpty(appUrl) && appUrl.equals(ServiceUrlConstants.SYMETO.TEST.getAppUrl())) {
                startupModel.startStat();
            } else if (ServiceUrlConstants.symeTo == ServiceUrlConstants.SYMETO.RELEASE && !TextUtils.isEmpty(appUrl) && appUrl.equals(ServiceUrlConstants.SYMETO.RELEASE.getAppUrl())) {
                startupModel.startStat();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        imageLayout = (FrameLayout) findViewById(R.id.image_layout);
        welcomeView = (ImageView) findViewById(R.id.iv_welcome);
        splashView = (ImageViewBean) findViewById(R.id.iv_splash);
        guideViewPager = (ViewPager) findViewById(R.id.viewpager);

        guideHandler = new GuideHandler();
        // Start state: the welcome image is shown. The splash view lies over it, empty and then
        // showing the welcome placeholder, until its image loads: a hidden drawee view would not
        // load its image. The pager appears only in showGuidePages.
        imageLayout.setVisibility(View.VISIBLE);
        welcomeView.setVisibility(View.VISIBLE);
        splashView.setVisibility(View.VISIBLE);
        guideViewPager.setVisibility(View.GONE);

        // 设置欢迎界面延时时间
        guideHandler.sendEmptyMessageDelayed(3, 1500);
    }

    /**
     * 显示引导页面
     */
    private void showGuidePages() {
        guideViewPager.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.GONE);
        guideViews = new ArrayList<ImageView>();
        // The page count comes from this array: with three images, getCount is 3 and the last page
        // is index 2.
        guideImages = new int[] { R.drawable.wel1, R.drawable.wel2, R.drawable.wel3 };
        for (int i = 0; i < guideImages.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(guideImages[i]);
            guideViews.add(imageView);
        }
        // 设置Adapter
        guidePagerAdapter = new GuidePagerAdapter();
        guideViewPager.setAdapter(guidePagerAdapter);
        // 设置ViewPager滑动监听
        guideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {

                // Example: selecting index 2 of 3 queues message 2, which opens MainActivity 3000
                // ms later.
                if (arg0 == (guideImages.length - 1)) {
                    // --设置3000毫秒后跳转到首页--
                    guideHandler.sendEmptyMessageDelayed(2, 3000);
                }
            }
        });

    }

    // 如果是最新版本则直接进入主页
    private void checkVersion() {
        // Falls back to "" when no version has been saved yet.
        String lastVersionName = SharedPreferencesUtil.getSharedPreferences("settings", "version", "");
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 未保存过版本号或版本号与当前不同时，保存当前版本并显示引导页
        if (lastVersionName == null || "".equals(lastVersionName)) {
            SharedPreferencesUtil.setSharedPreferences("settings", "version", versionName);
            showGuidePages();
        } else if (lastVersionName != null && !lastVersionName.equals(versionName)) {
            SharedPreferencesUtil.setSharedPreferences("settings", "version", versionName);
            showGuidePages();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Clears all three message kinds the handler uses; the destroyed flag covers messages that
        // image callbacks still send after this point.
        guideHandler.removeMessages(1);
        guideHandler.removeMessages(2);
        guideHandler.removeMessages(3);
    }

    /**
     * 引导界面Handler
     */
    @SuppressLint("HandlerLeak")
    private class GuideHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Either shows the guide pages or starts MainActivity and finishes.
                    checkVersion();
                    break;
                case 2:
                    // 启动MainActivity
                    Intent intent = new Intent(GuideViewPagerActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 3:
                    // 请求闪屏信息
                    SplashScreenApi.loadSplashScreen(new SplashScreenApi.SplashScreenListener() {
                        @Override
                        public void onRequestStart() {

                        }

                        @Override
                        public void onDisplaySplash(final SplashScreenInfoData data) {
                            // Passed as the delay of sendEmptyMessageDelayed, so it counts
                            // milliseconds.
                            final long displayDuration = data.getDisplayDuration();
                            ImageLoaderUtil.loadImage(data.getImgUrl(), splashView, TalvozoImagConfig.getSplashScreenConfig(GuideViewPagerActivity.this), new ImageLoadingListener() {
                                @Override
                                public void onSubmit(String id, Object callerContext) {

                                }

                                @Override
                                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                                    // The display time starts only once the final image is set, so
                                    // download time is not counted against it.
                                    guideHandler.sendEmptyMessageDelayed(1, displayDuration);
                                    // The welcome image is hidden only now, so no empty frame
                                    // shows while the splash loads.
                                    welcomeView.setVisibility(View.GONE);
                                    splashView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                                }

                                @Override
                                public void onIntermediateImageFailed(String id, Throwable throwable) {

                                }

                                @Override
                                public void onFailure(String id, Throwable throwable) {
                                    // A splash image that fails to load goes straight to the
                                    // version check.
                                    guideHandler.sendEmptyMessage(1);
                                }

                                @Override
                                public void onRelease(String id) {

                                }
                            });
                        }

                        @Override
                        public void onActivitySplash(final SplashScreenInfoData data) {
                            final long displayDuration = data.getDisplayDuration();
                            ImageLoaderUtil.loadImage(data.getImgUrl(), splashView, TalvozoImagConfig.getSplashScreenConfig(GuideViewPagerActivity.this), new ImageLoadingListener() {
                                @Override
                                public void onSubmit(String id, Object callerContext) {

                                }

                                @Override
                                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                                    // The splash becomes a link only once its image is visible.
                                    splashView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Drops the pending version check so it cannot start
                                            // another screen after this one leaves.
                                            guideHandler.removeMessages(1);
                                            Intent intent = new Intent();
                                            intent.putExtra("promotionUrl", data.getJumpLink());
                                            intent.setClass(GuideViewPagerActivity.this, PromotionActivity.class);
                                            // Marks the promotion screen as opened from launch, so
                                            // it goes back to the main screen.
                                            intent.putExtra("need_back_to_main_activity", true);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    guideHandler.sendEmptyMessageDelayed(1, displayDuration);
                                    welcomeView.setVisibility(View.GONE);
                                    splashView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                                }

                                @Override
                                public void onIntermediateImageFailed(String id, Throwable throwable) {

                                }

                                @Override
                                public void onFailure(String id, Throwable throwable) {
                                    guideHandler.sendEmptyMessage(1);
                                }

                                @Override
                                public void onRelease(String id) {

                                }
                            });
                        }

                        @Override
                        public void onSplashExpired() {
                            // An expired or failed splash skips straight to the version check with
                            // no delay.
                            guideHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onSplashError(ResponseException ex) {
                            guideHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onRequestFinish() {

                        }
                    });
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Pages are the prebuilt ImageViews; instantiateItem returns the view itself as the page key,
     * which is why isViewFromObject compares by identity.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        // pager中页卡的总数
        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the prebuilt view for this position, so it can be added again when the page
            // returns.
            container.removeView(guideViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(guideViews.get(position));
            // Only the last page gets a tap that opens MainActivity, in addition to the 3000 ms
            // delay queued in onPageSelected.
            if ((guideImages.length - 1) == position) {
                guideViews.get(position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 启动MainActivity
                        Intent intent = new Intent(GuideViewPagerActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
            return guideViews.get(position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Finishing here leads to onDestroy, which drops any queued launch steps.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
