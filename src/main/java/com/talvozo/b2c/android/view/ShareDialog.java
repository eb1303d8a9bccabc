/*
 * A bottom share popup for one url. The constructor wires five target buttons and cancel to
 * onClick, and setProduct may build a title from a name and price. onClick picks a product share
 * when a title exists and a plain link share otherwise, then always dismisses. show and dismiss
 * toggle parentLayout as a backdrop. Weibo results arrive later, and the host Activity must
 * forward them to this same dialog object through handleIntent and authorizeCallBack.
 */
package com.talvozo.b2c.android.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.model.share.QZoneShare;
import com.talvozo.b2c.android.model.share.QqShare;
import com.talvozo.b2c.android.model.share.WeChatShare;
import com.talvozo.b2c.android.model.share.WeiboShare;
import com.talvozo.b2c.android.utils.ToastUtil;

/**
 * 分享弹窗，从底部弹出：微信好友、朋友圈、QQ、QQ空间、微博，分享的链接为构造时给的 url。
 * 经 setProduct 给了商品时分享商品的名称、价格和图片（图片由各分享下载），否则只分享链接。
 * 微博的分享结果和授权结果要由所在 Activity 经 handleIntent / authorizeCallBack 转进来。
 */
public class ShareDialog extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private LinearLayout parentLayout;
    private String url;
    /**
     * title stays null until setProduct is called, and onClick uses whether it is null to choose
     * between a product share and a link share.
     */
    private String title;
    private String imageUrl;
    private View popupView;
    private WeiboShare weiboShare;

    public ShareDialog(Activity activity, LinearLayout parentLayout, String url) {
        super();
        this.activity = activity;
        this.parentLayout = parentLayout;
        this.url = url;
        // This WeiboShare instance is created per dialog. The login-and-share flows started in
        // onClick finish through the callbacks forwarded to this instance.
        this.weiboShare = new WeiboShare(activity);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.win_ani_top_bottom);
        popupView = LayoutInflater.from(activity).inflate(R.layout.share_pw, null);
        this.setContentView(popupView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupView.findViewById(R.id.share_wechat).setOnClickListener(this);
        popupView.findViewById(R.id.share_wechat_moments).setOnClickListener(this);
        popupView.findViewById(R.id.share_qq).setOnClickListener(this);
        popupView.findViewById(R.id.share_qzone).setOnClickListener(this);
        popupView.findViewById(R.id.share_weibo).setOnClickListener(this);
        popupView.findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    public void setProduct(String name, String amount, String imageUrl) {
        // The price is formatted through the renminbi string resource with amount as its argument.
        // The name comes first, then a single space, then the formatted price.
        this.title = name + " " + activity.getString(R.string.renminbi, amount);
        this.imageUrl = imageUrl;
    }

    public void show() {
        parentLayout.setVisibility(View.VISIBLE);
        this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        parentLayout.setVisibility(View.GONE);
    }

    /**
     * 微博客户端返回的分享结果
     */
    public void handleIntent(Intent intent) {
        weiboShare.handleShareIntent(intent);
    }

    /**
     * 微博 SSO 授权的 onActivityResult
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        weiboShare.authorizeCallBack(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The app name is passed as shareBy to every product share.
        String shareBy = activity.getString(R.string.app_name);
        if (id == R.id.share_wechat || id == R.id.share_wechat_moments) {
            if (title != null) {
                // The last argument chooses moments over a friend chat, so one branch serves both
                // WeChat buttons.
                WeChatShare.getInstance().shareWebpage(activity, title, imageUrl, url, shareBy, id == R.id.share_wechat_moments);
            } else {
                WeChatShare.getInstance().shareApp(activity, url, id == R.id.share_wechat_moments);
            }
        } else if (id == R.id.share_qq) {
            if (title != null) {
                QqShare.getInstance().shareToQq(activity, title, imageUrl, url, shareBy);
            } else {
                QqShare.getInstance().shareAppToQq(activity, url);
            }
        } else if (id == R.id.share_qzone) {
            if (title != null) {
                QZoneShare.getInstance().shareToQZone(activity, title, imageUrl, url, shareBy);
            } else {
                QZoneShare.getInstance().shareAppToQZone(activity, url);
            }
        } else if (id == R.id.share_weibo) {
            // Weibo order: without a supporting client, only a toast is shown. Otherwise a product
            // share uses the saved token when checkSession passes and logs in first when it does
            // not. A link share likewise either uses the saved token or goes through SSO login.
            if (!weiboShare.isWeiboAppSupportAPI()) {
                ToastUtil.showToastShort(activity, R.string.weibo_not_installed);
            } else if (title != null && weiboShare.checkSession()) {
                weiboShare.shareTextAndImageUrl(activity, title, imageUrl, url, shareBy, weiboShare.loadSavedToken());
            } else if (title != null) {
                weiboShare.loginAndShare(activity, title, imageUrl, url, shareBy);
            } else if (weiboShare.checkSession()) {
                weiboShare.shareDefaultImage(activity, url, weiboShare.loadSavedToken());
            } else {
                weiboShare.ssoLoginAndShare(activity, url);
            }
        }
        // This runs after every branch, including cancel and the no-client toast, so any tap
        // closes the popup.
        dismiss();
    }
}
