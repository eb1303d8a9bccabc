/*
 * Lets the user pay for an order passed in through the intent, or treats it as paid at once when
 * its price formats the same as zero. onCreate reads the order and builds the list of payment rows
 * through addPayWays, chosen by the order's source, supply type and account type. Each row either
 * opens ChinaBankPayActivity or stores a code in payType and calls requestPay, which asks PayModel
 * for channel data. That data goes to the UnionPay plugin (answered in onActivityResult), to
 * startAlipay (answered through mHandler) or to startWechatPay (answered in onPayResult). Each
 * success route ends in onPaySuccess, which either forwards phone-recharge orders to
 * PhoneRechargeResultActivity or shows the result layout and broadcasts order-list refreshes.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.AlipayResponse;
import com.talvozo.b2c.android.entity.CartSkuDTO2Commit;
import com.talvozo.b2c.android.entity.CustomerPayRequest;
import com.talvozo.b2c.android.entity.Order;
import com.talvozo.b2c.android.entity.UPPayResponse;
import com.talvozo.b2c.android.entity.WxpayResponse;
import com.talvozo.b2c.android.entity.WxpayResult;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.PayModel;
import com.talvozo.b2c.android.model.SymeToModel;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.presenter.AgentApplication;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.utils.alipay.Result;
import com.talvozo.b2c.android.view.LoadingDialog;
import com.talvozo.b2c.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 订单支付页面
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener, WXPayEntryActivity.PayResultListener {
    /**是否是话费充值*/
    private boolean isPhoneRecharge = false;
    /**需要支付的订单*/
	private Order order = null;
    /**产品信息列表*/
    private List<CartSkuDTO2Commit> skuList = null;
    /**支付页*/
	private LinearLayout selectPayLayout;
    /**支付结果页*/
	private LinearLayout resultLayout;
    /**订单id*/
	private TextView orderIdText;
    /**下单时间*/
	private TextView orderTimeText;
    /**订单总金额*/
	private TextView orderMoneyText;
    /**查询订单按钮*/
	private Button queryOrderButton;
    /**继续购买按钮*/
	private Button buyButton;
    /**网银支付是否成功*/
	boolean bankPaySuccess = false;
    /**支付方式*/
	private int payType = -1;
    /**微信服务请求的api对象*/
	final IWXAPI wxRequestApi = WXAPIFactory.createWXAPI(this, null);
    /**微信api服务接口*/
	private IWXAPI wxApi;
    /**微信支付请求参数*/
	PayReq payRequest;
    StringBuffer logBuffer;
    /**
     * Shared PayModel instance that sends the pay request and reports back through
     * PayModel.PayCallback.
     */
    PayModel paymentModel;
    /**
     * Shown while a pay request is running and dismissed in onFinish; it is created only in the
     * non-zero-price branch of onCreate.
     */
    private LoadingDialog loadingDialog;
    /**
     * Records a successful payment against the order id, together with the display label of the
     * channel that paid it.
     */
    private SymeToModel paymentReporter;
    private LinearLayout payWayContainer;
    /**
     * Local flow number from the last Alipay or WeChat pay response; it is overwritten on each
     * such response.
     */
    private String localFlowNo = "";
    /**
     * View that is made clickable again after a pay response, a pay failure or a failed bank
     * result; every use checks it for null first.
     */
    private View payTriggerView;

    /**
     * Binds the views, reads the order and the SKU list from the intent extras, then either
     * completes a zero-price order at once or prepares the payment screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(true);
        setTitleText(getString(R.string.string_order_pay));
        this.paymentModel = PayModel.getInstance();
        this.payWayContainer = (LinearLayout) this.findViewById(R.id.order_pay_llyt_payway);
        this.resultLayout = (LinearLayout) findViewById(R.id.layout_result);
        this.selectPayLayout = (LinearLayout) findViewById(R.id.layout_select_pay);
        this.orderIdText = (TextView) findViewById(R.id.order_id);
        this.orderTimeText = (TextView) findViewById(R.id.order_time);
        this.orderMoneyText = (TextView) findViewById(R.id.order_money);
        this.queryOrderButton = (Button) findViewById(R.id.btn_query_order);
        this.buyButton = (Button) findViewById(R.id.btn_buy);
        this.queryOrderButton.setOnClickListener(this);
        this.buyButton.setOnClickListener(this);

        TextView amountText = (TextView) findViewById(R.id.order_pay_order_amount);
        // The order and SKU list arrive as Serializable extras, so the caller must put them under
        // these exact keys.
        order = (Order) getIntent().getSerializableExtra("extra_order_info");
        skuList = (List<CartSkuDTO2Commit>) getIntent().getSerializableExtra("extra_sku_info");
        // With no order, only a toast is shown: no payment rows are added and the pay helpers stay
        // null.
        if (order == null) {
            ToastUtil.showToastShort(this, R.string.order_info_empty);
        } else {
            // A zero-price order is detected by comparing formatted strings, so any price that
            // rounds to 0.00 at two decimals counts as free; for example, 0.004 scales to 0.00 and
            // matches, while 0.005 does not. isPhoneRecharge is still false at this point, so
            // onPaySuccess takes its in-page result branch.
            if (String.format(this.getString(R.string.renminbi),Misc.scale(0.0, 2)).equals(String.format(this.getResources().getString(R.string.renminbi), Misc.scale(order.getPrice().doubleValue(), 2)))) {
                onPaySuccess();
            } else {
                // The phone-recharge flag is read only for orders that need payment; it decides
                // where success and failure lead later on.
                isPhoneRecharge = getIntent().getBooleanExtra("extra_is_phone_recharge", false);
                loadingDialog = new LoadingDialog(this);
                amountText.setText(String.format(this.getResources().getString(R.string.renminbi), Misc.scale(order.getPrice().doubleValue(), 2)));
                Misc.setPrice(OrderPayActivity.this, amountText, false);
                addPayWays(order);

                // The WeChat request, log buffer and reporter exist only after this branch runs,
                // and the payment callbacks rely on them.
                payRequest = new PayReq();
                logBuffer = new StringBuffer();
                paymentReporter = new SymeToModel(this);
            }
        }
    }

    /**
     * Adds one clickable row per allowed payment channel to payWayContainer. The rows depend on
     * the order source, supply type and account type, and any combination not matched below adds
     * no rows.
     */
    private void addPayWays(final Order orderInfo) {
        String supplyType = orderInfo.getSupplyType();
        // Orders from the "boc" source only ever get a bank-page row; the other channels are
        // offered only on the non-"boc" path.
        if ("boc".equals(orderInfo.getOrderSource())) {
            // These four supply types open ChinaBankPayActivity with just the order id, without
            // the cross-net flag.
            if (OrderModel.OrderSupplyType.InternalSend.getTypeId().equals(supplyType) ||
                    OrderModel.OrderSupplyType.OverseasDirectMail.getTypeId().equals(supplyType) ||
                    OrderModel.OrderSupplyType.POP.getTypeId().equals(supplyType) ||
                    OrderModel.OrderSupplyType.OverseasSale.getTypeId().equals(supplyType)) {
                View chinabankPayView = getLayoutInflater().inflate(R.layout.item_pay_way, null);
                ImageView chinabankLogo = (ImageView) chinabankPayView.findViewById(R.id.pay_way_icon);
                chinabankLogo.setImageResource(R.drawable.icon_chinabank);
                TextView unionPayNameText = (TextView) chinabankPayView.findViewById(R.id.item_pay_way_name);
                unionPayNameText.setText(R.string.telecom_chinabank_pay);
                chinabankPayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderPayActivity.this, ChinaBankPayActivity.class);
                        // The order id is passed as a String built by concatenation, not as a
                        // number.
                        intent.putExtra("orderId", "" + orderInfo.getId());
                        startActivity(intent);
                    }
                });
                payWayContainer.addView(chinabankPayView);
            } else if (OrderModel.OrderSupplyType.BondedAreaSend.getTypeId().equals(supplyType)) {
                View chinabankPayView = getLayoutInflater().inflate(R.layout.item_pay_way, null);
                ImageView chinabankLogo = (ImageView) chinabankPayView.findViewById(R.id.pay_way_icon);
                chinabankLogo.setImageResource(R.drawable.icon_chinabank);
                TextView unionPayNameText = (TextView) chinabankPayView.findViewById(R.id.item_pay_way_name);
                unionPayNameText.setText(R.string.telecom_chinabank_pay2);
                chinabankPayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderPayActivity.this, ChinaBankPayActivity.class);
                        intent.putExtra("CrossNetPay", true);
                        intent.putExtra("orderId", "" + orderInfo.getId());
                        startActivity(intent);
                    }
                });
                payWayContainer.addView(chinabankPayView);
            }
        } else {
            // POP orders with account type 1 get a single Alipay row that sends code 12. POP
            // orders with account type 3 fall through to the four-channel branch below, and any
            // other POP account type, for example 2, gets no rows.
            if (OrderModel.OrderSupplyType.POP.getTypeId().equals(supplyType) && 1 == orderInfo.getAccounttype()) {
                View alipayView = getLayoutInflater().inflate(R.layout.item_pay_way, null);
                ImageView alipayLogo = (ImageView) alipayView.findViewById(R.id.pay_way_icon);
                alipayLogo.setImageResource(R.drawable.ic_pay_zhifubao);
                TextView alipayNameText = (TextView) alipayView.findViewById(R.id.item_pay_way_name);
                alipayNameText.setText(R.string.alipay_client);
                payWayContainer.addView(alipayView);
                alipayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // payType is stored on the activity before requesting because
                        // onActivityResult reads it later to decide how to read the returned data.
                        payType = 12;
                        requestPay(orderInfo, (short) payType);
                    }
                });
            } else {
                // This branch offers four rows in this order: UnionPay (code 6), Alipay (code 20),
                // WeChat (code 30) and the bank page. It is the only path that ever sends code 6
                // or 30.
                if (OrderModel.OrderSupplyType.InternalSend.getTypeId().equals(supplyType)
                    || (OrderModel.OrderSupplyType.POP.getTypeId().equals(supplyType) && 3 == orderInfo.getAccounttype())
                    || OrderModel.OrderSupplyType.OverseasDirectMail.getTypeId().equals(supplyType)) {
                    View unionPayView = getLayoutInflater().inflate(
                            R.layout.item_pay_way, null);
                    ImageView unionPayLogo = (ImageView) unionPayView.findViewById(R.id.pay_way_icon);
                    TextView unionPayNameText = (TextView) unionPayView.findViewById(R.id.item_pay_way_name);
                    unionPayNameText.setText(R.string.bank_pay_client);
                    unionPayLogo.setImageResource(R.drawable.ic_pay_yinlian);
                    payWayContainer.addView(unionPayView);
                    unionPayView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payType = 6;
                            requestPay(orderInfo, (short) payType);
                        }
                    });
                    View alipayView = getLayoutInflater().inflate(R.layout.item_pay_way, null);
                    ImageView alipayLogo = (ImageView) alipayView.findViewById(R.id.pay_way_icon);
                    alipayLogo.setImageResource(R.drawable.ic_pay_zhifubao);
                    TextView alipayNameText = (TextView) alipayView.findViewById(R.id.item_pay_way_name);
                    alipayNameText.setText(R.string.alipay_client);
                    payWayContainer.addView(alipayView);
                    alipayView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payType = 20;
                            requestPay(orderInfo, (short) payType);
                        }
                    });
                    View wechatView = getLayoutInflater().inflate(R.layout.item_pay_way, null);
                    ImageView wxLogo = (ImageView) wechatView.findViewById(R.id.pay_way_icon);
                    wxLogo.setImageResource(R.drawable.icon64_wx_logo);
                    TextView wxNameText = (TextView) wechatView.findViewById(R.id.item_pay_way_name);
                    wxNameText.setText(R.string.wechat_pay_client);
                    payWayContainer.addView(wechatView);
                    wechatView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payType = 30;
                            requestPay(orderInfo, (short) payType);
                        }
                    });
                    View bankPayView = getLayoutInflater().inflate(R.layout.item_pay_way, null);
                    ImageView bankPayLogo = (ImageView) bankPayView.findViewById(R.id.pay_way_icon);
                    bankPayLogo.setImageResource(R.drawable.icon_chinabank);
                    TextView bankPayNameText = (TextView) bankPayView.findViewById(R.id.item_pay_way_name);
                    bankPayNameText.setText(R.string.telecom_chinabank_pay);
                    bankPayView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OrderPayActivity.this, ChinaBankPayActivity.class);
                            intent.putExtra("orderId", "" + orderInfo.getId());
                            startActivity(intent);
                        }
                    });
                    payWayContainer.addView(bankPayView);
                } else {
                    // Bonded-area orders get Alipay with code 20 plus the cross-net bank page.
                    if (OrderModel.OrderSupplyType.BondedAreaSend.getTypeId().equals(supplyType)) {
                        View alipayView = getLayoutInflater().inflate(R.layout.item_pay_way, null);
                        ImageView alipayLogo = (ImageView) alipayView.findViewById(R.id.pay_way_icon);
                        alipayLogo.setImageResource(R.drawable.ic_pay_zhifubao);
                        TextView alipayNameText = (TextView) alipayView.findViewById(R.id.item_pay_way_name);
                        alipayNameText.setText(R.string.alipay_client);
                        payWayContainer.addView(alipayView);
                        alipayView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payType = 20;
                                requestPay(orderInfo, (short) payType);
                            }
                        });
                        View chinabankPayView = getLayoutInflater().inflate(R.layout.item_pay_way, null);
                        ImageView chinabankLogo = (ImageView) chinabankPayView.findViewById(R.id.pay_way_icon);
                        chinabankLogo.setImageResource(R.drawable.icon_chinabank);
                        TextView unionPayNameText = (TextView) chinabankPayView.findViewById(R.id.item_pay_way_name);
                        unionPayNameText.setText(R.string.telecom_chinabank_pay2);
                        chinabankPayView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(OrderPayActivity.this, ChinaBankPayActivity.class);
                                intent.putExtra("CrossNetPay", true);
                                intent.putExtra("orderId", "" + orderInfo.getId());
                                startActivity(intent);
                            }
                        });
                        payWayContainer.addView(chinabankPayView);
                    } else if (OrderModel.OrderSupplyType.KoreaDirectMail.getTypeId().equals(supplyType)) {

                        View alipayView = getLayoutInflater().inflate(R.layout.item_pay_way, null);
                        ImageView alipayLogo = (ImageView) alipayView.findViewById(R.id.pay_way_icon);
                        alipayLogo.setImageResource(R.drawable.ic_pay_zhifubao);
                        TextView alipayNameText = (TextView) alipayView.findViewById(R.id.item_pay_way_name);
                        alipayNameText.setText(R.string.alipay_client);
                        payWayContainer.addView(alipayView);
                        alipayView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payType = 20;
                                requestPay(orderInfo, (short) payType);
                            }
                        });
                    } else if (OrderModel.OrderSupplyType.ZhuoYue.getTypeId().equals(supplyType)) {
                        View alipayView = getLayoutInflater().inflate(R.layout.item_pay_way, null);
                        ImageView alipayLogo = (ImageView) alipayView.findViewById(R.id.pay_way_icon);
                        alipayLogo.setImageResource(R.drawable.ic_pay_zhifubao);
                        TextView alipayNameText = (TextView) alipayView.findViewById(R.id.item_pay_way_name);
                        alipayNameText.setText(R.string.alipay_client);
                        payWayContainer.addView(alipayView);
                        alipayView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payType = 12;
                                requestPay(orderInfo, (short) payType);
                            }
                        });
                    }else if(OrderModel.OrderSupplyType.OverseasSale.getTypeId().equals(supplyType)){
                        View alipayView = getLayoutInflater().inflate(R.layout.item_pay_way, null);
                        ImageView alipayLogo = (ImageView) alipayView.findViewById(R.id.pay_way_icon);
                        alipayLogo.setImageResource(R.drawable.ic_pay_zhifubao);
                        TextView alipayNameText = (TextView) alipayView.findViewById(R.id.item_pay_way_name);
                        alipayNameText.setText(R.string.alipay_client);
                        payWayContainer.addView(alipayView);
                        alipayView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payType = 12;
                                requestPay(orderInfo, (short) payType);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Runs the Alipay SDK with the signed order string returned by the server. PayTask.pay blocks
     * until the Alipay flow ends, so it runs on a new thread and hands its raw result string to
     * mHandler as message 1.
     */
    private void startAlipay(final String TN) {
        // A null order string means the server sent no action, so the user only gets a
        // signature-error toast.
        if (TN == null) {
            ToastUtil.showToastShort(this, R.string.pay_signature_error);
            return;
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderPayActivity.this);
                String result = alipay.pay(TN);

                // The result travels back in msg.obj as a String, and mHandler parses it with
                // Result.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                OrderPayActivity.this.mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Sends a pay request for the order's id and full price with the chosen channel code, then
     * launches the matching client from the response. A null order sends nothing.
     */
    private void requestPay(final Order orderInfo, final short payWay) {
        if (orderInfo != null) {
            CustomerPayRequest request = new CustomerPayRequest();
            request.setBpm(payWay);
            request.setOid(orderInfo.getId());
            request.setPa(orderInfo.getPrice());
            // The cn field is always set to 3 here, whatever channel is chosen.
            request.setCn((short) 3);
            paymentModel.pay(request, new PayModel.PayCallback() {

                @Override
                public void onStart() {
                    // The loading dialog depends on onCreate having created it, which happens only
                    // for orders with a non-zero price.
                    loadingDialog.showCancelable(false);
                }

                @Override
                public void onFinish() {
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailed(ResponseException e) {
                    if (payTriggerView != null) {
                        payTriggerView.setClickable(true);
                    }
                    ToastUtil.showToastLong(OrderPayActivity.this, e.getResultMsg());
                }

                @Override
                public void onResponse(Object payResponse) {
                    if (payTriggerView != null) {
                        payTriggerView.setClickable(true);
                    }
                    // The response is cast according to the code sent: 6 expects UPPayResponse, 12
                    // and 20 expect AlipayResponse, and 30 expects WxpayResponse. A code with no
                    // case is ignored.
                    switch (payWay) {
                        case 6:
                            String unipayData;
                            // The bank flow number is read only for these four supply types; for
                            // any other supply type unipayData stays null and the user gets a
                            // toast instead.
                            if (OrderModel.OrderSupplyType.InternalSend.getTypeId().equals(orderInfo.getSupplyType())
                                    || OrderModel.OrderSupplyType.BondedAreaSend.getTypeId().equals(orderInfo.getSupplyType())
                                    || OrderModel.OrderSupplyType.POP.getTypeId().equals(orderInfo.getSupplyType())
                                    || OrderModel.OrderSupplyType.OverseasDirectMail.getTypeId().equals(orderInfo.getSupplyType())
                                    ) {
                                UPPayResponse unipayResponse = (UPPayResponse) payResponse;
                                unipayData = unipayResponse.getData().getBankFlowNo();
                            } else {
                                unipayData = null;
                            }

                            if (unipayData != null) {
                                // The UnionPay plugin starts its own activity, and its outcome
                                // comes back through onActivityResult, where payType 6 selects the
                                // branch that reads the result.
                                UPPayAssistEx.startPayByJAR(OrderPayActivity.this,
                                        PayActivity.class, null, null, unipayData,
                                        "00");
                            } else {
                                ToastUtil.showToastShort(OrderPayActivity.this,
                                        R.string.get_order_num_fail);
                            }
                            break;
                        case 12:
                            // Codes 12 and 20 are handled in the same way: remember the local flow
                            // number, then start Alipay with the action string from the response.
                            AlipayResponse alipayResponse11 = (AlipayResponse) payResponse;
                            if (alipayResponse11 != null && alipayResponse11.getData() != null) {
                                localFlowNo = alipayResponse11.getData().getLocalFlowNo();
                                startAlipay(alipayResponse11.getData().getAction());
                            }
                            break;
                        case 20:
                            AlipayResponse alipayResponse = (AlipayResponse) payResponse;
                            if (alipayResponse != null && alipayResponse.getData() != null) {
                                localFlowNo = alipayResponse.getData().getLocalFlowNo();
                                startAlipay(alipayResponse.getData().getAction());
                            }
                            break;
                        case 30:
                            // A fresh API object is created only to check whether WeChat is
                            // installed; the request itself goes through wxRequestApi.
                            wxApi = WXAPIFactory.createWXAPI(OrderPayActivity.this, "YOUR_WECHAT_APP_ID");
                            if (!wxApi.isWXAppInstalled()) {
                                ToastUtil.showToastLong(OrderPayActivity.this, R.string.order_pay_wechat_uninstall);
                            } else {
                                WxpayResponse wxpayResponse = (WxpayResponse) payResponse;
                                WxpayResult wxpayResult = wxpayResponse.getData().getRequestParams();
                                startWechatPay(wxpayResult);
                                // The local flow number is saved only after the WeChat request has
                                // been handed off, and only when WeChat is installed.
                                localFlowNo = wxpayResponse.getData().getLocalFlowNo();
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Handles returns from started activities. Request code 91 maps the result code to a toast.
     * Any other request with data is read according to payType, and only code 6 parses the
     * UnionPay "pay_result" string.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付页面返回处理
        if (requestCode == 91) {
            String msgString = "";

            // Result codes 0, 1 and 2 each map to their own message; every other code shows the
            // generic failure hint.
            switch (resultCode) {
                case 0:
                    msgString = getResources().getString(R.string.pay_delivery_info);
                    break;
                case 1:
                    msgString = getResources().getString(R.string.pay_situation_unknown);
                    break;
                case 2:
                    msgString = getResources().getString(R.string.give_up_pay);
                    break;
                default:
                    msgString = getResources().getString(R.string.pay_fail_hint);
                    break;
            }
            ToastUtil.showToastLong(this, msgString);
        } else if (data != null) {
            String result = "";
            switch (payType) {
                case 6:
                    // The UnionPay result is one of "success", "fail" or "cancel", compared
                    // without regard to case. Any other value keeps the raw string in result and
                    // leaves bankPaySuccess unchanged.
                    Bundle bundle = data.getExtras();
                    result = bundle.getString("pay_result");
                    if (result.equalsIgnoreCase("success")) {
                        bankPaySuccess = true;
                        // The payment is recorded under the UnionPay label before moving on to the
                        // success screen.
                        paymentReporter.addOrderPay(String.valueOf(order.getId()), getResources().getString(R.string.bank_pay_client));
                        result = getResources().getString(R.string.pay_success);
                    } else if (result.equalsIgnoreCase("fail")) {
                        bankPaySuccess = false;
                        result = getResources().getString(R.string.order_pay_pay_fail);
                    } else if (result.equalsIgnoreCase("cancel")) {
                        bankPaySuccess = false;
                        result = getResources().getString(R.string.order_pay_cancel);
                    }
                    break;
                default:
                    break;
            }
            // bankPaySuccess is a field, so for any payType other than 6 it keeps its previous
            // value, which starts out false and leads to the failure path.
            if (bankPaySuccess) {
                onPaySuccess();
            } else {
                // A failed phone recharge goes to its own result screen and closes this one; a
                // normal order stays here with the payment rows shown again.
                if (isPhoneRecharge) {
                    Intent phoneRechargeIntent = new Intent(this, PhoneRechargeResultActivity.class);
                    phoneRechargeIntent.putExtra("extra_is_phone_recharge_success", false);
                    startActivity(phoneRechargeIntent);
                    finish();
                } else {
                    if (payTriggerView != null) {
                        payTriggerView.setClickable(true);
                    }
                    ToastUtil.showToastShort(this, getResources().getString(R.string.order_pay_pay_fail), 2);
                    setTitleText(getString(R.string.string_order_pay));
                    selectPayLayout.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Finishes a paid order. A phone recharge is forwarded to PhoneRechargeResultActivity with the
     * number, content and amount, and this activity closes. Any other order stays here, with the
     * pay layout swapped for a result panel.
     */
    private void onPaySuccess() {
        if (isPhoneRecharge) {
            Intent phoneRechargeIntent = new Intent(this, PhoneRechargeResultActivity.class);
            phoneRechargeIntent.putExtra("extra_is_phone_recharge_success", true);
            phoneRechargeIntent.putExtra("extra_recharge_number", order.getReceiveMobilePhone());
            // The recharge content is taken from the first order item if there is one, otherwise
            // from the first product. If both lists are empty, the extra is left out.
            if (order.getOrderItemDTOs() != null && !order.getOrderItemDTOs().isEmpty()) {
                phoneRechargeIntent.putExtra("extra_recharge_content", order.getOrderItemDTOs().get(0).getSkuNameCn());
            } else if (order.getProductList() != null && !order.getProductList().isEmpty()) {
                phoneRechargeIntent.putExtra("extra_recharge_content", order.getProductList().get(0).getpName());
            }
            phoneRechargeIntent.putExtra("extra_recharge_money", Misc.scale(order.getPrice().doubleValue(), 2));
            // The recharge screen is started for a result and this activity then closes at once,
            // so the result code 2001 goes back to whoever started this activity.
            startActivityForResult(phoneRechargeIntent, 1001);
            setResult(2001);
            finish();
        } else {
            ToastUtil.showToastShort(this, getResources().getString(R.string.pay_success), 1);
            setTitleText(getString(R.string.string_order_pay_success));
            selectPayLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            // Creation time is shown in a pattern such as 2000-01-02 13:04:05, in 24-hour time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sdf.format(order.getCreateTime());
            orderIdText.setText(String.valueOf(order.getId()));
            orderTimeText.setText(date);
            orderMoneyText.setText(String.format(this.getString(R.string.renminbi), Misc.scale(order.getPrice().doubleValue(), 2)));
            Misc.setPrice(OrderPayActivity.this, orderMoneyText, false);
            // Order lists are refreshed only after an in-page success; the phone-recharge branch
            // sends no broadcast.
            sendOrderRefreshBroadcast();
        }

    }

    /**
     * Sends two broadcasts on the same action so that both the list of all orders and the list of
     * unpaid orders reload.
     */
    private void sendOrderRefreshBroadcast() {
        // 发广播告诉其他订单界面需要进行刷新
        Intent intent = new Intent("action_refresh_order_list");
        intent.putExtra("order_status", OrderModel.OrderStatus.ALL);
        sendBroadcast(intent);
        Intent intent1 = new Intent("action_refresh_order_list");
        intent1.putExtra("order_status", OrderModel.OrderStatus.UN_PAY);
        sendBroadcast(intent1);

    }

    @Override
    public void onClick(View view) {
        // Handles the two buttons on the result panel; both leave this activity after starting the
        // next screen.
        switch (view.getId()) {
            case R.id.btn_query_order:
                // 查看订单
                Intent i = new Intent(this, OrderDetailsActivity.class);
                i.putExtra("extra_order_info", order);
                startActivity(i);
                finish();
                break;
            case R.id.btn_buy:
                // 继续购买
                Intent j = new Intent();
                j.setClass(this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and
                // clears the activities above it, instead of stacking a new copy. switch_index 0
                // picks the first tab.
                j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                j.putExtra("switch_index",0);
                startActivity(j);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Going back always broadcasts a refresh, even when nothing was paid, so the order lists show
     * the order's current state.
     */
    @Override
    public void onBackPressed() {
        sendOrderRefreshBroadcast();
        finish();
    }

    //微信支付
    private void startWechatPay(WxpayResult wxpayResult) {
        // The app is registered with the app id that comes in the server's WeChat parameters, so
        // the same id signs and sends the request.
        wxRequestApi.registerApp(wxpayResult.getAppid());
        payRequest.appId = wxpayResult.getAppid();
        payRequest.partnerId = wxpayResult.getPartnerid();
        payRequest.prepayId = wxpayResult.getPrepayid();
        // packageValue is the fixed "Sign=WXPay" string that the WeChat SDK expects for app
        // payments; every other field is copied from the server's response.
        payRequest.packageValue = "Sign=WXPay";
        payRequest.nonceStr = wxpayResult.getNoncestr();
        payRequest.timeStamp = wxpayResult.getTimestamp();
        payRequest.sign = wxpayResult.getSign();
        wxRequestApi.sendReq(payRequest);
        // This activity becomes the application's pay-result listener so that the WeChat callback
        // activity can deliver the error code to onPayResult.
        AgentApplication.getInstance().setPayResultListener(this);
    }

    /**
     * Created on the main thread, so the background Alipay thread hands its result back here to
     * update views. Message 1 carries the Alipay result and message 2 shows a check-result toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Result parses the raw Alipay string, and only resultStatus is used here.
                    Result result = new Result((String) msg.obj);
                    String resultStatus = result.resultStatus;
                    // On success, onPaySuccess runs before the payment is recorded; for a phone
                    // recharge the activity is already finishing when the report is sent.
                    if (TextUtils.equals(resultStatus, "9000")) {// 支付成功
                        onPaySuccess();
                        paymentReporter.addOrderPay(String.valueOf(order.getId()), getResources().getString(R.string.alipay_client));
                    } else {
                        // For any non-success status the payment rows are shown again, then the
                        // status picks which toast or screen follows.
                        setTitleText(getString(R.string.string_order_pay));
                        selectPayLayout.setVisibility(View.VISIBLE);
                        resultLayout.setVisibility(View.GONE);
                        // Status "8000" (confirming) only shows a toast, even for phone recharges;
                        // the user is not sent to the failure screen.
                        if (TextUtils.equals(resultStatus, "8000")) {//支付结果确认中
                            ToastUtil.showToastShort(OrderPayActivity.this, getResources().getString(R.string.pay_result_comfirming), 3);
                        } else {//支付失败
                            if (isPhoneRecharge) {
                                Intent phoneRechargeIntent = new Intent(OrderPayActivity.this, PhoneRechargeResultActivity.class);
                                phoneRechargeIntent.putExtra("extra_is_phone_recharge_success", false);
                                startActivity(phoneRechargeIntent);
                                finish();
                            } else {
                                ToastUtil.showToastShort(OrderPayActivity.this, getResources()
                                        .getString(R.string.order_pay_pay_fail), 2);
                            }
                        }

                    }
                    break;
                }
                // Appends msg.obj to the check-result hint, so the sender must put something
                // printable in obj.
                case 2:
                    Toast.makeText(OrderPayActivity.this,
                            getResources().getString(R.string.check_result_hint)
                            + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the WeChat result code. 0 records the payment and completes it, -1 is failure and
     * -2 is cancellation; any other code is ignored.
     */
    @Override
    public void onPayResult(int errCode) {
        switch (errCode) {
            case 0:
                ToastUtil.showToastShort(this, "支付成功", 1);
                // In contrast to the Alipay path, the payment is recorded before onPaySuccess
                // runs.
                paymentReporter.addOrderPay(String.valueOf(order.getId()), getResources().getString(R.string.wechat_pay_client));
                onPaySuccess();
                break;
            case -1:
                // Failure leads to the same phone-recharge failure screen as the other channels; a
                // normal order only gets a toast and stays on the payment rows.
                if (isPhoneRecharge) {
                    Intent phoneRechargeIntent = new Intent(this, PhoneRechargeResultActivity.class);
                    phoneRechargeIntent.putExtra("extra_is_phone_recharge_success", false);
                    startActivity(phoneRechargeIntent);
                    finish();
                } else {
                    ToastUtil.showToastShort(this, getResources().getString(R.string.order_pay_pay_fail), 2);
                }
                break;
            case -2:
                ToastUtil.showToastShort(this, getResources().getString(R.string.order_pay_cancel), 3);
                break;
        }
    }
}
