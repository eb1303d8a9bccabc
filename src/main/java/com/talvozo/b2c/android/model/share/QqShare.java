/*
 * Shares content to QQ through the Tencent SDK from a lazily created singleton. Both public share
 * methods first check that the QQ package is installed and show a toast if it is not. They then
 * create the shared Tencent instance on first use, fill a Bundle with title, target URL, summary,
 * image and app name, and hand it to doShare. The outcome arrives at one shared listener, which
 * reports cancel, success or error as a short toast.
 */
package com.talvozo.b2c.android.model.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.presenter.AgentApplication;
import com.talvozo.b2c.android.utils.ImageUtil;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QqShare {
    /**
     * Created on the first share with that call's activity and reused by every later share;
     * doShare depends on it being set before it runs.
     */
    private Tencent shareApi;
    /**
     * Lazily created by getInstance and never cleared by this class.
     */
    private static QqShare instance = null;
    /**
     * Sent unchanged as req_type in every share Bundle; nothing in this class assigns it again.
     */
    private int reqType = 1;

    private QqShare() {}

    public static QqShare getInstance() {
        if(instance == null) {
            instance = new QqShare();
        }
        return instance;
    }

    public void shareToQq(Activity activity, String decstryption, String imageUrl, String url, String shareBy) {
        if(isAppInstalled(activity, "com.tencent.mobileqq")) {
            if(shareApi == null) {
                shareApi = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
            }

            Bundle params = new Bundle();
            // The title is the share_title_before text, then shareBy, then share_title_after, then
            // the description, joined with no separators.
            params.putString("title", activity.getResources().getString(R.string.share_title_before) + shareBy + activity.getResources().getString(R.string.share_title_after) + decstryption);
            params.putString("targetUrl", url);
            params.putString("summary", activity.getResources().getString(R.string.share_content_desc));
            params.putString("imageUrl", imageUrl);
            params.putString("appName", activity.getString(R.string.app_name));
            params.putInt("req_type", reqType);
            doShare(activity, params);
        } else {
            ToastUtil.showToastShort(activity, R.string.qq_not_installed);
        }
    }

    public void shareAppToQq(Activity activity, String url) {
        if(isAppInstalled(activity, "com.tencent.mobileqq")) {
            if(shareApi == null) {
                shareApi = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
            }
            // The launcher icon is decoded and written as a PNG into the image cache directory,
            // and that local file path, not a web URL, goes out as imageUrl.
            Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_share_launcher);
            String imgPath = ImageUtil.getCacheImgPath() + "ic_share_launcher.png";
            ImageUtil.generatorFileFromBitmap(activity, imgPath, bmp);
            Bundle params = new Bundle();
            params.putString("title", activity.getResources().getString(R.string.act_share_title));
            params.putString("targetUrl", url);
            params.putString("summary", activity.getResources().getString(R.string.act_share_context));
            params.putString("imageUrl", imgPath);
            params.putString("appName", activity.getString(R.string.app_name));
            params.putInt("req_type", reqType);
            doShare(activity, params);
        } else {
            ToastUtil.showToastShort(activity, R.string.qq_not_installed);
        }
    }

    private void doShare(Activity activity, Bundle params) {
        shareApi.shareToQQ(activity, params, shareListener);
    }

    /**
     * Toasts go through the application context, not the activity that started the share.
     */
    private IUiListener shareListener = new IUiListener() {

        @Override
        public void onCancel() {
            ToastUtil.showToastShort(AgentApplication.getInstance(), R.string.share_cancel);
        }

        @Override
        public void onComplete(Object response) {
            ToastUtil.showToastShort(AgentApplication.getInstance(), R.string.share_success);
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showToastShort(AgentApplication.getInstance(), R.string.share_error);
        }
    };

    /**
     * Returns false for a null or empty package name and when the package manager throws
     * NameNotFoundException; any lookup that succeeds counts as installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        if(packageName != null && !"".equals(packageName)) {
            try {
                context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                installed = true;
            } catch(PackageManager.NameNotFoundException e) {
                installed = false;
            }
        }
        return installed;
    }

}
