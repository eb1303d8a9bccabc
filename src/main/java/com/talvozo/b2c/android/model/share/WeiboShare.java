/*
 * Shares text and images to Weibo and keeps the Weibo OAuth token in the shared preferences file
 * com_weibo_token_share_prefs. The constructor registers the app and builds the AuthInfo and
 * SsoHandler only when the installed Weibo client supports the share API. The login methods
 * authorize, save the returned token and then call a share method. The share methods build a
 * WeiboMultiMessage, send it with the passed token, and save any new token the SDK returns. Share
 * results come back through onResponse once the host passes the client's Intent to
 * handleShareIntent, and SSO activity results go through authorizeCallBack.
 */
package com.talvozo.b2c.android.model.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.listener.FileHttpResponseListener;
import com.talvozo.b2c.android.presenter.AgentApplication;
import com.talvozo.b2c.android.utils.ImageUtil;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.File;

public class WeiboShare implements IWeiboHandler.Response {

    /**
     * Holds the result of the support check made once in the constructor; it is not refreshed
     * later.
     */
    private boolean weiboAppSupported = false;
    private IWeiboShareAPI weiboApi = null;
    private AuthInfo authInfo = null;
    /**
     * Stays null together with authInfo when the client lacks API support, so loginAndShare and
     * ssoLoginAndShare need isWeiboAppSupportAPI to be true first.
     */
    private SsoHandler ssoHandler;

    public WeiboShare(Activity activity) {
        weiboApi = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        if (weiboApi.isWeiboAppSupportAPI()) {
            weiboAppSupported = true;
            weiboApi.registerApp();
            authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            ssoHandler = new SsoHandler(activity, authInfo);
        } else {
            weiboAppSupported = false;
        }
    }

    /**
     * 处理微博客户端返回的分享结果
     */
    public void handleShareIntent(Intent intent) {
        // Does nothing if weiboApi is null; the SDK decodes the Intent and calls back onResponse
        // on this object.
        if (weiboApi != null) {
            weiboApi.handleWeiboResponse(intent, this);
        }
    }

    public boolean isWeiboAppSupportAPI() {
        return weiboAppSupported;
    }

    public void shareTextAndImageUrl(Activity activity, final String decstryption, final String imageUrl, final String url, final String shareBy, Oauth2AccessToken token) {
        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息

        // The text joins share_title_before, shareBy, share_title_after, the description,
        // share_content_desc and the link URL, with no separators.
        String text = activity.getResources().getString(R.string.share_title_before)
                + shareBy + activity.getResources().getString(R.string.share_title_after)
                + decstryption + activity.getResources().getString(R.string.share_content_desc)
                + url;
        final TextObject textObject = new TextObject();
        textObject.text = text;
        weiboMessage.textObject = textObject;
        final ImageObject imageObject = new ImageObject();

        //下载文件
        File files = new File(ImageUtil.getCacheImgPath());
        // Creates the cache directory when it is missing, and deletes any earlier
        // cigmall_share.jpg so the download writes a fresh copy under the same fixed name.
        if(!files.exists() || !files.isDirectory()) {
            files.mkdirs();
        }
        File file = new File(ImageUtil.getCacheImgPath() + "cigmall_share.jpg");
        if(file.exists()) {
            file.delete();
        }
        // The message is sent only from the download's success callback; when the download fails,
        // nothing is sent and no toast is shown.
        HttpHelper.download(imageUrl, ImageUtil.getCacheImgPath() + "cigmall_share.jpg", new FileHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int rate, int count) {

            }

            @Override
            public void onSuccess(File file) {
                // Decodes the image from the fixed cache path rather than from the File argument
                // passed to the callback.
                Bitmap bitmap = BitmapFactory.decodeFile(ImageUtil.getCacheImgPath() + "cigmall_share.jpg");
                imageObject.setImageObject(bitmap);
                weiboMessage.imageObject = imageObject;
                //3、发送微博消息请求
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // The current time in milliseconds, as a string, serves as the request transaction
                // id.
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                //4、发送请求
                String tokenStr = "";
                if(token != null) {
                    tokenStr = token.getToken();
                }
                weiboApi.sendRequest(activity, request, authInfo, tokenStr, new WeiboAuthListener() {

                    @Override
                    public void onWeiboException(WeiboException arg0) {

                    }

                    @Override
                    public void onComplete(Bundle bundle) {
                        Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                        saveToken(newToken);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onFailure(Exception e) {

            }
        });

    }

    public void shareDefaultImage(Activity activity, String shareBy, Oauth2AccessToken token) {
        //1、初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // The text is act_share_title, four spaces, act_share_context, then shareBy. The image is
        // the bundled launcher icon, so no download is needed and the request goes out at once.
        String text = activity.getResources().getString(R.string.act_share_title)
                + "    " + activity.getResources().getString(R.string.act_share_context)
                + shareBy;
        TextObject textObject = new TextObject();
        textObject.text = text;
        weiboMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_share_launcher);
        imageObject.setImageObject(bmp);
        weiboMessage.imageObject = imageObject;
        //3、发送微博消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        //4、发送请求
        String tokenStr = "";
        if(token != null) {
            tokenStr = token.getToken();
        }
        weiboApi.sendRequest(activity, request, authInfo, tokenStr, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException arg0) {
                arg0.printStackTrace();
            }

            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                saveToken(newToken);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Session是否有效
     */
    public boolean checkSession() {
        boolean isSession = false;
        //从SharedPreferences读取Token
        Oauth2AccessToken token = loadSavedToken();
        // loadSavedToken never returns null, so an empty store yields a token with empty strings
        // and expiry 0 for isSessionValid to judge; an invalid session also clears the whole
        // preferences file.
        if(!token.isSessionValid()) {
            isSession = false;
            SharedPreferencesUtil.clearSharedPreferences("com_weibo_token_share_prefs");
        } else {
            isSession = true;
        }
        return isSession;
    }

    public boolean isWeiboAppInstalled() {
        // Unlike isWeiboAppSupportAPI, this asks the SDK on every call and checks only
        // installation, not API support.
        return weiboApi.isWeiboAppInstalled();
    }


    public void loginAndShare(final Activity activity, final String decstryption, final String imageUrl, final String url, final String shareBy) {
        // Runs the full authorization flow; on completion the token is saved before the
        // text-and-image share uses it, and cancel or error end with no feedback.
        ssoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
                saveToken(token);
                shareTextAndImageUrl(activity, decstryption, imageUrl, url, shareBy, token);
            }

            @Override
            public void onWeiboException(WeiboException e) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void ssoLoginAndShare(final Activity activity, final String shareBy) {
        // Runs client-only SSO authorization; after saving the token it shares the default image.
        ssoHandler.authorizeClientSso(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                final Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
                saveToken(token);
                //1秒后再发送一次，同时立即发送一次
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareDefaultImage(activity, shareBy, token);
                    }
                }, 1000);


                shareDefaultImage(activity, shareBy, token);
            }

            @Override
            public void onWeiboException(WeiboException e) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 保存微博授权token
     */
    private void saveToken(Oauth2AccessToken accessToken) {
        // Stores uid, access_token, refresh_token and expires_time under those keys;
        // loadSavedToken reads the same four keys back, so the names must stay in step.
        SharedPreferencesUtil.setSharedPreferences("com_weibo_token_share_prefs", "uid", accessToken.getUid());
        SharedPreferencesUtil.setSharedPreferences("com_weibo_token_share_prefs", "access_token", accessToken.getToken());
        SharedPreferencesUtil.setSharedPreferences("com_weibo_token_share_prefs", "refresh_token", accessToken.getRefreshToken());
        SharedPreferencesUtil.setSharedPreferences("com_weibo_token_share_prefs", "expires_time", accessToken.getExpiresTime());
    }

    /**
     * 读取本地保存的微博授权token
     */
    public Oauth2AccessToken loadSavedToken() {
        // Missing keys default to empty strings and an expiry of 0, so the result is never null.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(SharedPreferencesUtil.getSharedPreferences("com_weibo_token_share_prefs", "uid", ""));
        token.setToken(SharedPreferencesUtil.getSharedPreferences("com_weibo_token_share_prefs", "access_token", ""));
        token.setRefreshToken(SharedPreferencesUtil.getSharedPreferences("com_weibo_token_share_prefs", "refresh_token", ""));
        token.setExpiresTime(SharedPreferencesUtil.getSharedPreferences("com_weibo_token_share_prefs", "expires_time", 0L));
        return token;
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Error code 0 shows the success toast, 1 the cancel toast and 2 the error toast; any
        // other code shows nothing.
        switch (baseResponse.errCode) {
            case 0:
                ToastUtil.showToastShort(AgentApplication.getInstance(), R.string.share_success);
                break;
            case 1:
                ToastUtil.showToastShort(AgentApplication.getInstance(), R.string.share_cancel);
                break;
            case 2:
                ToastUtil.showToastShort(AgentApplication.getInstance(), R.string.share_error);
                break;
        }
    }

    /**
     * Forwards the SSO activity result to the handler; it does nothing when the client lacked API
     * support at construction, since ssoHandler is then null.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if(ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
