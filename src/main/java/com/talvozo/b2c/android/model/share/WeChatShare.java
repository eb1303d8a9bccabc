/*
 * Shares links to WeChat, either to a single chat or to the timeline, through one lazily created
 * instance that holds the SDK API object, registered with the app id when it is built.
 * shareWebpage and shareApp first check that WeChat is installed and, for timeline shares only,
 * that the supported API level reaches a fixed minimum; otherwise they show a toast. shareWebpage
 * downloads its thumbnail with HttpHelper.download into a fixed cache file and sends the message
 * from the download callback. shareApp uses a bundled drawable and sends at once. Both build the
 * same request shape with a time-based transaction string.
 */
package com.talvozo.b2c.android.model.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.listener.FileHttpResponseListener;
import com.talvozo.b2c.android.presenter.AgentApplication;
import com.talvozo.b2c.android.utils.ImageUtil;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

public class WeChatShare {

    /**
     * 微信分享SDK引擎
     */
    private IWXAPI api;
    /**
     * 唯一实例
     */
    private static WeChatShare instance = null;

    /**
     * Built with the application object rather than an Activity. The app id is registered right
     * after creation so later sends go out under it.
     */
    private WeChatShare() {
        api = WXAPIFactory.createWXAPI(AgentApplication.getInstance(), "YOUR_WECHAT_APP_ID");
        /**
         * 将应用的appId注册到微信
         */
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 获取唯一实例
     */
    public static WeChatShare getInstance() {
        // The first call creates the instance, and later calls reuse it along with its registered
        // api.
        if (instance == null)
            instance = new WeChatShare();
        return instance;
    }

    /**
     * isFriend true targets the timeline and false a single chat. imgUrl is only used as the
     * thumbnail source.
     */
    public void shareWebpage(final Activity mActivity, final String title, String imgUrl,
            final String url, String shop_name, boolean isFriend) {
        if (api.isWXAppInstalled()) {
            // Chat shares skip the version check entirely.
            if (isFriend && !isVersionSupported(api)) { // 微信版本低于朋友圈支持版本
                ToastUtil.showToastShort(mActivity, R.string.wechat_version_too_low);
            } else {
                sendWebpageWithThumb(mActivity, title, imgUrl, url, shop_name, isFriend);
            }
        } else {
            ToastUtil.showToastShort(mActivity, R.string.wechat_not_installed);
        }
    }

    /**
     * @param title 标题
     * @param imgUrl 图片链接
     * @param url 分享的URL
     * @param shop_name 店铺名称
     * @param isFriend
     *            true:发送到朋友圈 false:发送给朋友
     */
    private void sendWebpageWithThumb(final Activity mActivity, final String title, String imgUrl,
            String url, final String shop_name, final boolean isFriend) {
        WXWebpageObject webpage = new WXWebpageObject();
        /**
         * 设置webpageUrl
         */
        webpage.webpageUrl = url;

        final WXMediaMessage msg = new WXMediaMessage(webpage);

        // The title is the prefix string, then shop_name, then the suffix string, then title. For
        // example, prefix "A", shop "B", suffix "C" and title "D" give "ABCD".
        msg.title = mActivity.getResources().getString(R.string.share_title_before) + shop_name
                + mActivity.getResources().getString(R.string.share_title_after) + title;

        msg.description = mActivity.getResources().getString(R.string.share_content_desc);

        // The directory is created before the download, because the download's FileOutputStream
        // does not create missing parents.
        File path = new File(ImageUtil.getCacheImgPath());
        if (!(path.exists() && path.isDirectory())) {
            path.mkdirs();
        }

        // The previous share's image is removed, so only this download's result can sit at this
        // fixed path.
        File file = new File(ImageUtil.getCacheImgPath() + "acmeshop_share.jpg");
        if (file.exists()) {
            file.delete();
        }

        // The message is sent only from onSuccess. If the download fails, nothing is sent and no
        // toast is shown.
        HttpHelper.download(imgUrl, ImageUtil.getCacheImgPath() + "acmeshop_share.jpg",
                new FileHttpResponseListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(int currentBytes, int totalBytes) {
                    }

                    // Runs on the download's worker thread. It decodes from the same fixed path
                    // the download wrote to, rather than using the File argument.
                    @Override
                    public void onSuccess(File file) {
                        /**
                         * 设置缩略图
                         */
                        Bitmap thumb = BitmapFactory.decodeFile(ImageUtil.getCacheImgPath()
                                + "acmeshop_share.jpg");
                        msg.setThumbImage(thumb);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // With type "webpage" and a clock of 12345 ms, the transaction is
                        // "webpage12345".
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        // WXSceneTimeline posts to the timeline; WXSceneSession sends to a chat.
                        req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline
                                : SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);

                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });

    }
    
    /**
     * Same installed and version checks as shareWebpage, but no image is downloaded.
     */
    public void shareApp(final Activity mActivity, String url, boolean isFriend) {
        if (api.isWXAppInstalled()) {
            if (isFriend && !isVersionSupported(api)) { // 微信版本低于朋友圈支持版本
                ToastUtil.showToastShort(mActivity, R.string.wechat_version_too_low);
            } else {
                sendDefaultWebpage(mActivity, url, isFriend);
            }
        } else {
            ToastUtil.showToastShort(mActivity, R.string.wechat_not_installed);
        }
    }

    /**
     * 分享APP
     */
    private void sendDefaultWebpage(final Activity mActivity, String url, final boolean isFriend) {
        WXWebpageObject webpage = new WXWebpageObject();
        /**
         * 设置webpageUrl
         */
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = mActivity.getResources().getString(R.string.act_share_title);

        msg.description = mActivity.getResources().getString(R.string.act_share_context);

        /**
         * 设置缩略图
         */
        Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(),
                R.drawable.ic_share_launcher);

        // The thumbnail comes from a bundled resource, so this path sends synchronously with no
        // download.
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 判断是否支持微信朋友圈
     */
    private boolean isVersionSupported(IWXAPI api) {
        // Timeline sharing is allowed only when the level WeChat reports is at least this fixed
        // value.
        return api.getWXAppSupportAPI() >= 0x21020001;
    }

    /**
     * 构建transaction(标识)
     */
    private String buildTransaction(final String type) {
        // A null type yields just the millisecond count as a string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
