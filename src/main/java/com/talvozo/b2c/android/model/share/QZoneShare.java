/*
 * Shares to QQ Zone through the Tencent SDK, either a given item or the app itself, after checking
 * that the QQ app is installed; if it is not, a toast is shown instead. One lazily created
 * instance holds the SDK handle, which is created on the first share with that call's activity and
 * reused afterwards. Both share methods fill a Bundle with title, target URL, summary, image list
 * and request type, then pass it to doShare. doShare reports the outcome through one shared
 * listener.
 */
package com.talvozo.b2c.android.model.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.presenter.AgentApplication;
import com.talvozo.b2c.android.utils.ImageUtil;
import com.talvozo.b2c.android.utils.ToastUtil;

import java.util.ArrayList;

public class QZoneShare {
    private static QZoneShare instance = null;
    private com.tencent.tauth.Tencent tencentApi;
    /**
     * Always 1 in this class and sent as req_type with every share.
     */
    private int reqType = 1;
    private QZoneShare(){}

    /**
     * 获取QQ空间分享对象
     * @return
     */
    public static QZoneShare getInstance(){
        // Created on the first call and kept in a static field, so every caller gets the same
        // object.
        if(instance == null){
            instance = new QZoneShare();
        }
        return instance;
    }

    /**
     * 分享到QQ空间
     * @param activity
     */
    public void shareToQZone(final Activity activity, String mShareTitle, String mLogoImgUrl, String mShareUrl, String mShareName){

        // 判断是否安装了qq
        if (QqShare.isAppInstalled(activity, "com.tencent.mobileqq")) {
            // The handle is created only once, with the first activity seen, and later shares
            // reuse it; doShare depends on this because it calls tencentApi directly.
            if(tencentApi == null){
                // QQ分享组件初始化
                tencentApi = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", activity);
            }

            Bundle params = new Bundle();
            // The title is the prefix string, then mShareName, then the suffix string, then
            // mShareTitle, joined with no separators.
            String title = activity.getResources().getString(R.string.share_title_before) + mShareName + activity.getResources().getString(R.string.share_title_after)+mShareTitle;
            ArrayList<String> images = new ArrayList<String>();
            // A null or empty logo URL leaves the image list empty instead of sending an empty
            // entry.
            if (!TextUtils.isEmpty(mLogoImgUrl)) {
                images.add(mLogoImgUrl);
            }

            params.putString("title", title);
            params.putString("targetUrl", mShareUrl);
            params.putString("summary", activity.getResources().getString(R.string.share_content_desc));
            params.putStringArrayList("imageUrl", images);

            params.putInt("req_type", reqType);
            doShare(activity, params);
        } else {
            ToastUtil.showToastShort(activity, R.string.qq_not_installed);
        }
    }

    /**
     * 分享APP
     * @param activity
     * @param mShareUrl
     */
    public void shareAppToQZone(final Activity activity,String mShareUrl){
        // 判断是否安装了qq
        if (QqShare.isAppInstalled(activity, "com.tencent.mobileqq")) {
            if(tencentApi == null){
                // QQ分享组件初始化
                tencentApi = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", activity);
            }
            Bundle params = new Bundle();
            String title = activity.getResources().getString(R.string.act_share_title);

            // Decodes the launcher icon and writes it into the image cache, so a local file path
            // can be sent as the share image.
            Bitmap bitMapLogo = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.ic_launcher);
            ImageUtil.generatorFileFromBitmap(activity,ImageUtil.getCacheImgPath() +"share_ic_launcher.png",bitMapLogo);

            String logoUrl = ImageUtil.getCacheImgPath() +"share_ic_launcher.png";
            ArrayList<String> images = new ArrayList<String>();
            // The path is built from a fixed file name, so it is never empty and the image is
            // always added.
            if (!TextUtils.isEmpty(logoUrl)) {
                images.add(logoUrl);
            }

            params.putString("title", title);
            params.putString("targetUrl", mShareUrl);
            params.putString("summary", activity.getResources().getString(R.string.act_share_context));
            params.putStringArrayList("imageUrl", images);

            params.putInt("req_type", reqType);
            doShare(activity, params);
        } else {
            ToastUtil.showToastShort(activity, R.string.qq_not_installed);
        }
    }

    /**
     * 空间分享回调
     */
    com.tencent.tauth.IUiListener qZoneListener = new com.tencent.tauth.IUiListener() {

        // Toasts use the application instance, not the activity, so they do not depend on which
        // activity started the share.
        @Override
        public void onCancel() {
            ToastUtil.showToastShort(AgentApplication.getInstance(), R.string.share_cancel);
        }

        @Override
        public void onError(com.tencent.tauth.UiError arg0) {
            ToastUtil.showToastShort(AgentApplication.getInstance(), R.string.share_error);

        }

        @Override
        public void onComplete(Object arg0) {
            ToastUtil.showToastShort(AgentApplication.getInstance(), R.string.share_success);
        }

    };

    /**
     * Only called after one of the share methods has set tencentApi; the same listener instance
     * receives every result.
     */
    private void doShare(final Activity activity, final Bundle params) {
        tencentApi.shareToQzone(activity, params, qZoneListener);
    }
}
