/*
 * Drives the pay screen and the screens it leads to, with orders placed through the cart model
 * against the local shop server. `place()` commits one piece of a SKU with a fixed receiver, and
 * `pay()` opens `OrderPayActivity` with the order. The helpers read the offered pay ways from the
 * container's children, tap one by index, tell a paid result by the result panel's visibility, and
 * count "action_refresh_order_list" broadcasts. The SKU placed decides which ways are offered, so
 * each index passed to `choose()` matches the list that test asserts first.
 */
package com.talvozo.b2c.android.presenter.activity;

import static com.talvozo.b2c.android.Screens.click;
import static com.talvozo.b2c.android.Screens.fetch;
import static com.talvozo.b2c.android.Screens.next;
import static com.talvozo.b2c.android.Screens.open;
import static com.talvozo.b2c.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.Recorder;
import com.talvozo.b2c.android.entity.CartSkuDTO2Commit;
import com.talvozo.b2c.android.entity.Order;
import com.talvozo.b2c.android.entity.OrderCommitResponse;
import com.talvozo.b2c.android.model.CarsModel;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.utils.JsonUtils;
import com.talvozo.b2c.android.view.webview.MyJavaScriptInterface;
import com.talvozo.b2c.android.view.webview.WebViewErrorView;
import com.talvozo.b2c.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.unionpay.uppay.PayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paying an order: the methods each kind of order offers, the payment stand-ins' answers (unpaid
 * unless a test says paid), the result panel, the phone top-up result and the bank's web page.
 */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    /** An unpaid order of one piece of the SKU, placed from the cart. */
    public static Order place(String skuId) throws Exception {
        // The SKU is put in the cart before the commit, as the checkout would have it.
        LocalShopServer.addToCart(skuId, "1", null);
        Order order = new Order();
        order.setReceiveName("张三");
        order.setReceiveMobilePhone("13800138000");
        order.setReceiveAddress("北京市东城区东长安街1号");
        CartSkuDTO2Commit sku = new CartSkuDTO2Commit();
        sku.setSkuId(Long.valueOf(skuId));
        sku.setQty(1);
        Recorder<CarsModel.CommitOrderListener> committed = new Recorder<>(CarsModel.CommitOrderListener.class);
        // The order, the line list and an empty third list are each turned to JSON and URL-encoded
        // as UTF-8 in the form `commitOrder` takes. "true" and the two nulls are passed as given.
        new CarsModel().commitOrder("true", URLEncoder.encode(JsonUtils.generate(order), "UTF-8"),
                URLEncoder.encode(JsonUtils.generate(List.of(sku)), "UTF-8"), URLEncoder.encode("[]", "UTF-8"),
                null, null, committed.callback);
        // One SKU gives one order, so the first of the returned orders is the placed one.
        return committed.<OrderCommitResponse>await("onCompleted").getData().getOrderDTOs().get(0);
    }

    private static OrderPayActivity pay(Order order, boolean phoneRecharge) {
        // The phone-recharge flag changes where a result leads, as the top-up test shows.
        return open(OrderPayActivity.class, new Intent().putExtra("extra_order_info", order)
                .putExtra("extra_is_phone_recharge", phoneRecharge));
    }

    /** The pay methods offered, by name. */
    private static List<String> methods(OrderPayActivity screen) {
        // Each child of the pay-way container is one method, and its name view gives the label in
        // display order.
        ViewGroup ways = screen.findViewById(R.id.order_pay_llyt_payway);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ways.getChildCount(); i++) {
            names.add(text(ways.getChildAt(i), R.id.item_pay_way_name));
        }
        return names;
    }

    private static void choose(OrderPayActivity screen, int index) throws InterruptedException {
        click(((ViewGroup) screen.findViewById(R.id.order_pay_llyt_payway)).getChildAt(index));
    }

    private static boolean paid(OrderPayActivity screen) {
        // The result panel shows only in the paid state, so its visibility stands for paid.
        return screen.findViewById(R.id.layout_result).getVisibility() == View.VISIBLE;
    }

    private static int refreshes() {
        int count = 0;
        // Robolectric keeps every broadcast sent through the application, so this counts all
        // refresh broadcasts since the test began, not just the latest.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            count += "action_refresh_order_list".equals(sent.getAction()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void alipayShowsThePaidPanelOnlyWhenPaid() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        Order order = place("200701");
        OrderPayActivity screen = pay(order, false);
        assertEquals("¥560.00", text(screen, R.id.order_pay_order_amount));
        // This Korea-direct SKU offers Alipay alone, so index 0 below is Alipay.
        assertEquals(List.of(screen.getString(R.string.alipay_client)), methods(screen));

        choose(screen, 0);
        // Without `setNextPaidForTest` the answer is not paid, so the screen toasts the fail
        // message and keeps the panel hidden.
        LocalShopServer.await(() -> screen.getString(R.string.order_pay_pay_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!paid(screen));

        // Marks only the next Alipay call as paid, so the second tap shows the panel with the
        // order id.
        PayTask.setNextPaidForTest();
        choose(screen, 0);
        LocalShopServer.await(() -> paid(screen));
        assertEquals(String.valueOf(order.getId()), text(screen, R.id.order_id));
        // The paid result has sent two refresh broadcasts by now.
        assertEquals(2, refreshes());
        click(screen.findViewById(R.id.btn_query_order));
        assertEquals(OrderDetailsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unionPayAndWeChatPayForGoodsSentFromAbroad() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        OrderPayActivity screen = pay(place("200301"), false);
        // SKU 200301 offers four ways in this order, so index 0 is UnionPay and index 2 is WeChat.
        assertEquals(List.of(screen.getString(R.string.bank_pay_client), screen.getString(R.string.alipay_client),
                screen.getString(R.string.wechat_pay_client), screen.getString(R.string.telecom_chinabank_pay)), methods(screen));

        // UnionPay's payment screen answers cancelled.
        choose(screen, 0);
        ShadowActivity.IntentForResult unionPay = shadowOf(screen).getNextStartedActivityForResult();
        // The plugin screen runs with the started intent, and whatever result it sets is handed
        // back; the pay screen reports it as a failure.
        PayActivity plugin = open(PayActivity.class, unionPay.intent);
        shadowOf(screen).receiveResult(unionPay.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        assertEquals(screen.getString(R.string.order_pay_pay_fail), ShadowToast.getTextOfLatestToast());

        // WeChat: not installed, then installed and its answer (paid) comes to the entry screen.
        choose(screen, 2);
        // Without the WeChat package installed, choosing it only toasts.
        assertEquals(screen.getString(R.string.order_pay_wechat_uninstall), ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // A package with that name in the shadow package manager is enough for the screen to go on
        // to WeChat.
        shadowOf(screen.getPackageManager()).installPackage(wechat);
        choose(screen, 2);
        // The entry screen is opened by hand with error code 0, WeChat's success code. It finishes
        // at once, and the pay screen shows the paid panel.
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, new Intent().putExtra(IWXAPI.PAY_ERR_CODE, 0));
        assertTrue(entry.isFinishing());
        assertTrue(paid(screen));
        // Back tells the order lists too.
        screen.onBackPressed();
        // Back adds two more refresh broadcasts, 4 in all, and finishes the screen.
        assertEquals(4, refreshes());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bondedGoodsOfferTheBanksCrossBorderPage() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        Order order = place("200401");
        OrderPayActivity screen = pay(order, false);
        // Bonded goods offer Alipay and the bank's cross-border page, so index 1 is the bank.
        assertEquals(List.of(screen.getString(R.string.alipay_client), screen.getString(R.string.telecom_chinabank_pay2)),
                methods(screen));
        choose(screen, 1);
        ChinaBankPayActivity bank = open(ChinaBankPayActivity.class, shadowOf(screen).getNextStartedActivity());
        WebView page = ((WebViewErrorView) bank.findViewById(R.id.china_pay_webview)).getMainTabWebView().getRefreshableView();
        String url = shadowOf(page).getLastLoadedUrl();
        // The bank screen loads a server page built from the order id, user 10001 and platform 1.
        assertEquals(server.url() + "/orderPay/boccPayInfoApp?orderId=" + order.getId()
                + "&act=bocCrossNetPay&userId=10001&platForm=1", url);
        // The bank's page leads back to the order through the script bridge.
        Matcher detail = Pattern.compile("jumpToOrderDetail\\('(.+?)'\\)").matcher(fetch(url).replace("&quot;", "\""));
        assertTrue(detail.find());
        ((MyJavaScriptInterface) shadowOf(page).getJavascriptInterface("talvozo_b2c")).jumpToOrderDetail(detail.group(1));
        Intent shown = next(bank, OrderDetailsActivity.class);
        assertEquals(order.getId(), ((Order) shown.getSerializableExtra("extra_order_info")).getId());
    }

    @Test
    public void aPhoneTopUpShowsItsResultAndAFreeOrderIsPaidAtOnce() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        Recorder<CarsModel.CommitOrderListener> topUp = new Recorder<>(CarsModel.CommitOrderListener.class);
        // A top-up order for that number is committed with SKU 201201 and then opened twice on the
        // pay screen.
        new CarsModel().commitPhoneRechargeOrder("201201", "13912345678", "", "", "1", topUp.callback);
        Order recharge = topUp.<OrderCommitResponse>await("onCompleted").getData().getOrderDTOs().get(0);
        OrderPayActivity cancelled = pay(recharge, true);
        // Unpaid, the screen finishes and starts the recharge result screen showing its error
        // layout.
        choose(cancelled, 1);
        LocalShopServer.await(cancelled::isFinishing);
        PhoneRechargeResultActivity failed = open(PhoneRechargeResultActivity.class, shadowOf(cancelled).getNextStartedActivity());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.phone_charge_error_layout).getVisibility());

        OrderPayActivity screen = pay(recharge, true);
        PayTask.setNextPaidForTest();
        choose(screen, 1);
        LocalShopServer.await(screen::isFinishing);
        // When paid, the screen finishes with result code 2001 and starts the result showing
        // number, face value and the 98.00 price.
        assertEquals(2001, shadowOf(screen).getResultCode());
        PhoneRechargeResultActivity result = open(PhoneRechargeResultActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("13912345678 100元 98.00元", text(result, R.id.phone_charge_num) + " "
                + text(result, R.id.phone_charge_context) + " " + text(result, R.id.phone_charge_money));
        result.findViewById(R.id.success_go_buy_btn).performClick();
        // The go-buy button starts a screen with `switch_index` 0 and also sets result code 2001.
        assertEquals(0, shadowOf(result).getNextStartedActivity().getIntExtra("switch_index", -1));
        assertEquals(2001, shadowOf(result).getResultCode());

        // A price of 0.00 needs no payment, so the screen opens straight into the paid panel.
        Order free = new Order();
        free.setId(1L);
        free.setPrice(new BigDecimal("0.00"));
        free.setCreateTime(new Date());
        assertTrue(paid(pay(free, false)));
    }
}
