/*
 * Builds the account tab: it inflates the layout, wires every row's clicks, and on each resume
 * reads the user session to switch between the logged-in and logged-out headers and to fetch order
 * and coupon counts. onCreateView sets up both title bars and the coupon badge, onViewCreated
 * binds the remaining views and creates the loading dialog, and onResume calls refreshLoginState
 * then loadCouponCount. Help, customer service and settings open for anyone; any other tapped row
 * sends a logged-out user to the login screen. Logout runs through the RequestCallback methods,
 * which show and dismiss the dialog and, on success, clear the session, redraw the tab and
 * broadcast a cart refresh.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.CouponModel;
import com.talvozo.b2c.android.entity.OrderCount;
import com.talvozo.b2c.android.entity.UserBaseInfo;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.UserActionModel;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.model.internet.listener.UserBussListener;
import com.talvozo.b2c.android.presenter.activity.AccountSafeActivity;
import com.talvozo.b2c.android.presenter.activity.CouponActivity;
import com.talvozo.b2c.android.presenter.activity.ExchangeGoodsActivity;
import com.talvozo.b2c.android.presenter.activity.FeedbackActivity;
import com.talvozo.b2c.android.presenter.activity.HelpActivity;
import com.talvozo.b2c.android.presenter.activity.LoginActivity;
import com.talvozo.b2c.android.presenter.activity.OrderListActivity;
import com.talvozo.b2c.android.presenter.activity.ReceiveGoodsAddressActivity;
import com.talvozo.b2c.android.presenter.activity.RegisterActivity;
import com.talvozo.b2c.android.presenter.activity.ServiceActivity;
import com.talvozo.b2c.android.presenter.activity.SetActivity;
import com.talvozo.b2c.android.presenter.fragment.main.BaseTabFragment;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.CopUtils;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的ccig
 *
 */
@SuppressLint("NewApi")
public class MyCcigFragment extends BaseTabFragment implements View.OnClickListener, RequestCallback<Object> {

    private RelativeLayout unLoginLayout;//未登录状态的底图层   更改layout大小
    private RelativeLayout loginLayout;//已登录状态的底图层     更改layout大小
    private TextView waitPayCountText;//待付款数量   文字
    private TextView waitReceiveCountText;//待收货数量   文字
    private TextView waitCommentCountText;//待评价数量   文字
    private RelativeLayout allOrderLayout;
    /**
     * Refreshed from the session user info on each logged-in refresh, then used to pick the
     * displayed name.
     */
    private String nickName;
    /**
     * Assigned only in initViews; the same-named local in onCreateView does not touch this field.
     */
    private TextView userNameText;//userName
    private View rootView = null;
    /**
     * realName and idCard are copied from the session user info whenever refreshLoginState runs
     * while logged in.
     */
    private String realName;
    private String idCard;

    /**
     * Coupon badge: visible only while logged in and the coupon request returns a non-empty list.
     */
    private TextView couponCountText;

    /**
     * Set to "logOut" just before the logout request so onRequestSuccess can tell which request
     * finished; nothing in this class resets it.
     */
    private String requestTag;
    /**
     * Created in onViewCreated, so onRequestStart and onRequestFinish depend on that having
     * already run.
     */
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_personel_list_layout, container, false);
        // Both title bars contain children with the same ids, so each lookup is scoped to its own
        // bar; both settings buttons are made visible and routed to the setting_bt case of
        // onClick.
        RelativeLayout rl_title_bar1 = (RelativeLayout) rootView.findViewById(R.id.myccig_title_bar1);
        TextView userNameText = (TextView) rl_title_bar1.findViewById(R.id.default_top_bar_title);
        RelativeLayout rl_title_bar2 = (RelativeLayout) rootView.findViewById(R.id.myccig_title_bar2);
        TextView userNameText2 = (TextView) rl_title_bar2.findViewById(R.id.default_top_bar_title);
        Button btn = (Button) rl_title_bar1.findViewById(R.id.setting_bt);
        btn.setVisibility(View.VISIBLE);
        Button btn2 = (Button) rl_title_bar2.findViewById(R.id.setting_bt);
        btn2.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);
        btn2.setOnClickListener(this);
        couponCountText = (TextView) rootView.findViewById(R.id.user_center_coupon_count);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds rows and badges on the inflated view before any resume, because refreshLoginState
        // writes to the fields set here.
        initViews(view);
        loadingDialog = new LoadingDialog(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from login, logout or an order screen redraws the
        // header and counts; the coupon load checks the session on its own.
        refreshLoginState();//刷新状态栏
        loadCouponCount();//载入优惠券
    }

    private void initViews(View rootView) {

        userNameText = (TextView) rootView.findViewById(R.id.talvozo_userNameTet);
        //已登录时个人中心界面显示的userName

        allOrderLayout = (RelativeLayout) rootView.findViewById(R.id.all_order);
        allOrderLayout.setOnClickListener(this);

        // Help skips the login check in onClick, while feedback falls into the default branch and
        // needs a logged-in user.
        rootView.findViewById(R.id.my_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.my_help).setOnClickListener(this);
        /**
         * 注册跟登陆事件监听
         */
        rootView.findViewById(R.id.btn_login).setOnClickListener(loginRegisterListener);
        // These two buttons use a separate listener, so they never pass through the login check in
        // onClick.
        rootView.findViewById(R.id.btn_register).setOnClickListener(loginRegisterListener);

        /**
         * 绑定"收货地址","我的优惠券","所有订单","待评价","换货"的监听事件
         */

        rootView.findViewById(R.id.my_receive_goods_address).setOnClickListener(this);


        rootView.findViewById(R.id.my_coupon).setOnClickListener(this);


        rootView.findViewById(R.id.all_order).setOnClickListener(this);


        rootView.findViewById(R.id.comment_add_to).setOnClickListener(this);//待评价

        rootView.findViewById(R.id.exchange_goods_rl).setOnClickListener(this);
        /**
         * 未登录底图,针对大小适配
         */
        unLoginLayout = (RelativeLayout) rootView.findViewById(R.id.rl_unlogin_status);
        // The header is resized only if it already has layout params; its width becomes the first
        // element returned by Misc.getScreenDisplay.
        ViewGroup.LayoutParams unLoginFlp = unLoginLayout.getLayoutParams();
        if (unLoginFlp != null) {
            int[] size = Misc.getScreenDisplay(getActivity());
            unLoginFlp.width = size[0];
            // Height keeps a 75:34 ratio to width, e.g. 1080 wide gives 1080 * 34 / 75 = 489.6,
            // truncated to 489.
            unLoginFlp.height = (int) ((size[0] * 34f) / 75f);
        }

        /**
         * 登录底图 针对大小适配
         */
        loginLayout = (RelativeLayout) rootView.findViewById(R.id.rl_login_status);
        // Logged-in header gets the same width and 75:34 height as the logged-out one.
        ViewGroup.LayoutParams loginFlp = loginLayout.getLayoutParams();
        if (loginFlp != null) {
            int[] lsize = Misc.getScreenDisplay(getActivity());
            loginFlp.width = lsize[0];
            loginFlp.height = (int) ((lsize[0] * 34f) / 75f);
        }

        /**
         * 绑定监听事件
         */
        rootView.findViewById(R.id.my_not_receive_goods_order).setOnClickListener(this);//待收货

        rootView.findViewById(R.id.my_not_pay_order).setOnClickListener(this);//待支付

        rootView.findViewById(R.id.customer_service).setOnClickListener(this);//客服
        /**
         * 待支付/待收货/待评价数目控件
         */
        waitPayCountText = (TextView) rootView.findViewById(R.id.my_not_pay_count);//待支付数目
        waitReceiveCountText = (TextView) rootView.findViewById(R.id.my_not_receive_goods_count);//待收货数目
        waitCommentCountText = (TextView) rootView.findViewById(R.id.comment_add_to_count);//待评价数目

        // Avatar tap opens AccountSafeActivity, but only for a logged-in user.
        rootView.findViewById(R.id.talvozo_user_icon).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // The outer switch lists only the three ids that need no login; all other ids reach the
        // default branch.
        switch (v.getId()) {
            case R.id.my_help:
                Intent helpIntent = new Intent();
                helpIntent
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                helpIntent.setClass(getActivity(), HelpActivity.class);
                startActivity(helpIntent);
                break;
            case R.id.customer_service:
                startActivity(new Intent(getActivity(), ServiceActivity.class));
                break;

            case R.id.setting_bt:
                Intent setIntent = new Intent();
                setIntent
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                setIntent.setClass(getActivity(), SetActivity.class);
                startActivity(setIntent);
                break;
            default:
                // A logged-out user is sent to login whichever row was tapped; the inner switch
                // runs only with a session.
                if (!UserSession.getInstance().isLoggedIn()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    switch (v.getId()) {

                        case R.id.all_order:
                            //所有订单
                            Intent orderListIntent = new Intent(getActivity().getApplicationContext(), OrderListActivity.class);
                            // "extra_order_type" tells OrderListActivity which order status to
                            // list; the pending-payment, pending-receipt and pending-review rows
                            // send the matching status.
                            orderListIntent.putExtra("extra_order_type", OrderModel.OrderStatus.ALL);
                            startActivity(orderListIntent);
                            break;
                        case R.id.talvozo_user_icon:
                            startActivity(new Intent(getActivity().getApplicationContext(), AccountSafeActivity.class));
                            break;
                        case R.id.my_not_pay_order:
                            //待支付
                            Intent myNotPayOrderIntent = new Intent(getActivity().getApplicationContext(), OrderListActivity.class);
                            myNotPayOrderIntent.putExtra("extra_order_type", OrderModel.OrderStatus.UN_PAY);
                            startActivity(myNotPayOrderIntent);
                            break;
                        case R.id.my_not_receive_goods_order:
                            //待收货
                            Intent notReceiveGoodsIntent = new Intent(getActivity().getApplicationContext(), OrderListActivity.class);
                            notReceiveGoodsIntent.putExtra("extra_order_type", OrderModel.OrderStatus.UN_RECEIVED);
                            startActivity(notReceiveGoodsIntent);
                            break;
                        case R.id.comment_add_to:
                            Intent notReviewIntent = new Intent(getActivity().getApplicationContext(), OrderListActivity.class);
                            notReviewIntent.putExtra("extra_order_type", OrderModel.OrderStatus.WAIT_COMMENT);
                            startActivity(notReviewIntent);
                            break;
                        case R.id.exchange_goods_rl:
                            startActivity(new Intent(getActivity().getApplicationContext(), ExchangeGoodsActivity.class));

                            break;
                        case R.id.my_coupon:
                            //我的优惠券
                            startActivity(new Intent(getActivity().getApplicationContext(), CouponActivity.class));
                            break;
                        case R.id.my_receive_goods_address:
                            //收货地址
                            Intent gotoReceiveGoodsAddressActivity = new Intent(getActivity().getApplicationContext(), ReceiveGoodsAddressActivity.class);
                            gotoReceiveGoodsAddressActivity.putExtra("extra_is_edit", true);
                            startActivity(gotoReceiveGoodsAddressActivity);
                            break;
                        case R.id.my_feedback:

                            //意见反馈
                            startActivity(new Intent(getActivity().getApplicationContext(), FeedbackActivity.class));
                            break;
                        case R.id.exit_login:
                            // The tag must be set before the call, since the result comes back
                            // through onRequestSuccess on this fragment.
                            requestTag = "logOut";
                            // Passes this fragment as the callback, so onRequestStart,
                            // onRequestSuccess, onRequestFail and onRequestFinish receive the
                            // logout result.
                            UserActionModel.logout(this);
                            break;
                    }
                }
                break;
        }

    }

    /**
     * Handles only the register and login buttons and opens the matching screen with no session
     * check.
     */
    private View.OnClickListener loginRegisterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_register:
                    Intent registIntent = new Intent(getActivity().getApplicationContext(), RegisterActivity.class);
                    startActivity(registIntent);
                    break;
                case R.id.btn_login:
                    Intent loginIntent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
                    startActivity(loginIntent);
                    break;
            }

        }
    };

    /**
     * Builds a signed GET request for the user's coupons and shows their count on the coupon
     * badge; when logged out it just hides the badge.
     */
    public void loadCouponCount() {
        if (UserSession.getInstance().isLoggedIn()) {
            Map<String, String> params = new HashMap<String, String>();
            // Parameters sent: app key, version, method name, user id and identification; the
            // signature is computed over exactly these.
            params.put("appKey", "YOUR_APP_KEY");
            params.put("v", "1.0");
            params.put("method", "my.coupon.get");
            if (UserSession.getInstance().isLoggedIn()) {
                params.put("userid", UserSession.getInstance().getUserInfo().getUserId());
            }
            params.put("identification", "0");
            // Sign is computed after all other parameters are in place and before "sign" itself is
            // added, so the signature never covers itself.
            String sign = CopUtils.sign(params, "YOUR_APP_SECRET");
            params.put("sign", sign);
            String url = CopUtils.buildGetUrl(params, ServiceUrlConstants.getApiHost());
            UserActionModel.requestUserAction(url, new UserBussListener() {
                @Override
                public void onSuccess(UserActionModel.UserAction action, UserBaseInfo info) {
                    // The response data is parsed as a JSON array of CouponModel; only the element
                    // count is used.
                    List<CouponModel> couponList = JSON.parseArray(info.getData().toString(), CouponModel.class);
                    if (couponList != null && couponList.size() > 0) {
                        couponCountText.setVisibility(View.VISIBLE);

                        // The count is passed as a string, e.g. three coupons give "3".
                        Misc.notifyTvCount(getActivity(), couponCountText, couponList.size() + "");
                    } else {
                        // A null or empty list hides the badge.
                        couponCountText.setVisibility(View.GONE);
                    }
                }


                @Override
                public void onFinishTask() {

                }

                @Override
                public void onStartTask() {

                }

                // Failure callbacks are empty, so after an error the badge keeps whatever state it
                // had before.
                @Override
                public void onFaile(UserActionModel.UserAction action, BusinessException businessException) {

                }

                @Override
                public void onHttpException(UserActionModel.UserAction action, HttpResponseException httpResponseException) {

                }

                @Override
                public void onOtherException(UserActionModel.UserAction action, Throwable throwable) {

                }
            }, UserActionModel.UserAction.ACTION_COUPON_NO_USE);
        } else {
            couponCountText.setVisibility(View.GONE);
        }
    }

    /**
     * One instance is kept for the fragment's lifetime and reused for every order-count request.
     */
    private OrderModel orderModel = new OrderModel();

    /**
     * 当前有用户登录，需要同步数量
     */
    private void refreshLoginState() {
        if (UserSession.getInstance().isLoggedIn()) {
            orderModel.loadOrderCount(new HttpResponseListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(StatusInfo result) {
                    // The result is cast to OrderCount, so loadOrderCount must deliver that
                    // subtype.
                    updateOrderCount((OrderCount) result);
                }

                public void updateOrderCount(OrderCount info) {
                    if (info != null) {
                        // Only the exact string "0" hides a badge; any other value, null included,
                        // makes it visible and is passed to Misc.notifyTvCount.
                        if ("0".equals(info.getData().getWaitPayQty())) {
                            waitPayCountText.setVisibility(View.GONE);
                        } else {
                            waitPayCountText.setVisibility(View.VISIBLE);
                            Misc.notifyTvCount(getActivity(), waitPayCountText, info.getData().getWaitPayQty());
                        }
                        if ("0".equals(info.getData().getWaitReceiptQty())) {
                            waitReceiveCountText.setVisibility(View.GONE);
                        } else {
                            waitReceiveCountText.setVisibility(View.VISIBLE);
                            Misc.notifyTvCount(getActivity(), waitReceiveCountText, info.getData().getWaitReceiptQty());
                        }
                        if ("0".equals(info.getData().getWaitEvaluateQty())) {
                            waitCommentCountText.setVisibility(View.GONE);
                        } else {
                            waitCommentCountText.setVisibility(View.VISIBLE);
                            Misc.notifyTvCount(getActivity(), waitCommentCountText, info.getData().getWaitEvaluateQty());
                        }
                    }
                }

                @Override
                public void onFinish() {


                }

                // Error callbacks are empty, so on failure the badges keep their previous values.
                @Override
                public void onHttpException(HttpResponseException httpResponseException) {

                }

                @Override
                public void onBusinessException(
                        BusinessException businessException) {

                }

                @Override
                public void onOtherException(Throwable throwable) {

                }
            });

            realName = UserSession.getInstance().getUserInfo().getRealName();
            idCard = UserSession.getInstance().getUserInfo().getIdCard();
            loginLayout.setVisibility(View.VISIBLE);
            unLoginLayout.setVisibility(View.GONE);
            nickName = UserSession.getInstance().getUserInfo().getNickName();
            // Falls back to the mobile number when the nickname is null or empty.
            if (!TextUtils.isEmpty(nickName)) {
                userNameText.setText(nickName);
            } else {
                userNameText.setText(UserSession.getInstance().getUserInfo().getMobile());
            }
        } else {
            loginLayout.setVisibility(View.GONE);
            unLoginLayout.setVisibility(View.VISIBLE);
            waitPayCountText.setVisibility(View.GONE);
            waitReceiveCountText.setVisibility(View.GONE);
            waitCommentCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestStart() {
        // Paired with onRequestFinish, which dismisses the same dialog.
        loadingDialog.show();
    }


    @Override
    public void onRequestSuccess(Object result) {
        // Only the logout result is handled; any other request tagged through this callback is
        // ignored here.
        if ("logOut".equals(requestTag)) {
            // The session is cleared first so the following refresh calls see the logged-out state
            // and hide the header, badges and coupon count.
            UserSession.getInstance().saveUserInfo(null);
            ToastUtil.showToastShort(getActivity(),
                    R.string.logout_success_hint);
            refreshLoginState();
            loadCouponCount();

            // Broadcasts an action with an empty extra so any receiver registered for it can
            // refresh its cart count after logout.
            Intent refreshCartIntent = new Intent("INTENT_ACTION_refresh_cart_count");
            refreshCartIntent.putExtra("INTENT_EXTRA_refresh_cart_count", "");
            getActivity().sendBroadcast(refreshCartIntent);
        }
    }

    @Override
    public void onRequestFail(ResponseException cre) {
        // Shows the server's result message for any failed request that used this callback.
        ToastUtil.showToastShort(getActivity(), cre.getResultMsg());
    }

    @Override
    public void onRequestFinish() {
        loadingDialog.dismiss();
    }

}
