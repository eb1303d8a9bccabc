/*
 * Wraps the PassParameter object from the symeto.appdataanalysis package so that screen visits and
 * shopping actions are reported from one place. The constructor fetches PassParameter for the
 * given Context and fills a map from screen class names, such as LoginActivity, to titles read
 * from string resources. startStat and stopStat open and close the app-level session. Page entry
 * and exit are reported only for names found in that map. The other methods forward cart, order,
 * login and goods-view events, and some of them fill values from UserSession or a fixed
 * online-payment label.
 */
package com.talvozo.b2c.android.model;

import android.content.Context;
import android.text.TextUtils;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.presenter.AgentApplication;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.LoggerDebug;

import java.util.HashMap;
import java.util.Map;

import symeto.appdataanalysis.entity.PassParameter;

public class SymeToModel {
    /**
     * Obtained once in the constructor. Every reporting method calls through it, so the
     * constructor must complete before any of them is used.
     */
    private PassParameter passParameter;
    /**
     * Maps screen class names to the titles sent with entry and exit events; a name missing from
     * the map counts as untracked.
     */
    private Map<String,String> pageNames = new HashMap<String, String>();
    public SymeToModel(Context context){
        passParameter = PassParameter.getInstance(context);
        // The map was just created empty by its initializer, so this check always passes and the
        // titles are loaded each time an instance is built.
        if(pageNames!=null&&pageNames.size()==0){
            initPageNames();
        }
    }

    public void startStat() {
        LoggerDebug.v("SymeToModel","startSymeTo");
        passParameter.startAppParameter();
    }

    public void stopStat() {
        // The map is cleared first, so any later onPageEntry or onPageExit on this instance finds
        // no title and reports nothing until a new SymeToModel is built.
        pageNames.clear();
        passParameter.closeAppParameter();
    }

    /**
     * Looks up the title for activityName. For example, "LoginActivity" is sent with the
     * string_title_login text, while an unknown name yields "" and the event is dropped. Both the
     * raw name and the title are passed on.
     */
    public void onPageEntry(String activityName){
        String pageName = getPageName(activityName);
        if(!TextUtils.isEmpty(pageName)){
            LoggerDebug.v("symeTo","entry="+activityName);
            passParameter.entryPageParameter(activityName, pageName);
        }
    }

    /**
     * Works like onPageEntry, so an entry and its exit match only when both calls use the same
     * activityName.
     */
    public void onPageExit(String activityName){
        String pageName = getPageName(activityName);
        if(!TextUtils.isEmpty(pageName)){
            LoggerDebug.v("symeTo","exit="+activityName);
            passParameter.exitPageParameter(activityName, pageName);
        }
    }

    /**
     * Titles are read with getString when the instance is built, so they follow the locale active
     * at that moment. Several keys share one title, for example ApplyForExchangeGoodsActivity and
     * ApplyForFesultActivity. CommentDetailsActivity is put twice, so the second put replaces the
     * first and that key maps to look_comment_details.
     */
    private void initPageNames() {
        this.pageNames.put("AboutUsActivity", AgentApplication.getInstance().getString(R.string.about_us_tv));
        this.pageNames.put("AccountSafeActivity", AgentApplication.getInstance().getString(R.string.my_account));
        this.pageNames.put("ApplyForExchangeGoodsActivity", AgentApplication.getInstance().getString(R.string.string_apply_exchange_goods));
        this.pageNames.put("ApplyForFesultActivity", AgentApplication.getInstance().getString(R.string.string_apply_exchange_goods));
        this.pageNames.put("BuyGoodsListActivity", AgentApplication.getInstance().getString(R.string.string_buy_good_list));
        this.pageNames.put("ChangeNickNameActivity", AgentApplication.getInstance().getString(R.string.change_nick));
        this.pageNames.put("CheckAgreementActivity", AgentApplication.getInstance().getString(R.string.agreement));
        this.pageNames.put("CodeReceiveActivity", AgentApplication.getInstance().getString(R.string.setting_password_change));
        this.pageNames.put("CommentDetailsActivity", AgentApplication.getInstance().getString(R.string.activity_title_product_comments));
        this.pageNames.put("CouponActivity", AgentApplication.getInstance().getString(R.string.symeto_my_coupon));
        this.pageNames.put("ExchangeGoodsActivity", AgentApplication.getInstance().getString(R.string.string_exchange_goods));
        this.pageNames.put("FeedbackActivity", AgentApplication.getInstance().getString(R.string.string_feedback));
        this.pageNames.put("FindPsdActivity", AgentApplication.getInstance().getString(R.string.string_find_psd));
        this.pageNames.put("GuideViewPagerActivity", AgentApplication.getInstance().getString(R.string.welcome_page));
        this.pageNames.put("InvoiceInfoActivity", AgentApplication.getInstance().getString(R.string.string_invoice_info));
        this.pageNames.put("LoginActivity", AgentApplication.getInstance().getString(R.string.string_title_login));
        this.pageNames.put("LogisticsActivity", AgentApplication.getInstance().getString(R.string.activity_title_logistics));
        this.pageNames.put("ModifyLoginPwdActivity", AgentApplication.getInstance().getString(R.string.setting_password_change));
        this.pageNames.put("OrderDetailsActivity", AgentApplication.getInstance().getString(R.string.activity_title_order_detail));
        this.pageNames.put("OrderFinishActivity", AgentApplication.getInstance().getString(R.string.order_finish));
        this.pageNames.put("OrderGoodsListActivity", AgentApplication.getInstance().getString(R.string.product_info));
        this.pageNames.put("OrderListActivity", AgentApplication.getInstance().getString(R.string.activity_title_my_order));
        this.pageNames.put("OrderPayActivity", AgentApplication.getInstance().getString(R.string.string_order_pay));
        this.pageNames.put("OrderProgressActivity", AgentApplication.getInstance().getString(R.string.order_status));
        this.pageNames.put("ProductDetailsActivity", AgentApplication.getInstance().getString(R.string.activity_title_product_detail));
        this.pageNames.put("ProductOrderActivity", AgentApplication.getInstance().getString(R.string.string_product_order));
        this.pageNames.put("ProductsListActivity", AgentApplication.getInstance().getString(R.string.activity_title_products_list));
        this.pageNames.put("ProductSortActivity", AgentApplication.getInstance().getString(R.string.product_list_title));
        this.pageNames.put("ProductSearchActivity", AgentApplication.getInstance().getString(R.string.product_search_title));
        this.pageNames.put("SendCommentGoodsActivity", AgentApplication.getInstance().getString(R.string.pulish_comment));
        this.pageNames.put("ProductCommentsActivity", AgentApplication.getInstance().getString(R.string.activity_title_comment_list));
        this.pageNames.put("CommentDetailsActivity", AgentApplication.getInstance().getString(R.string.look_comment_details));
        this.pageNames.put("HelpActivity", AgentApplication.getInstance().getString(R.string.string_help));
        this.pageNames.put("ReceiveAddressActivity", AgentApplication.getInstance().getString(R.string.activity_title_receive_address_list));
        this.pageNames.put("ReceiveGoodsAddressActivity", AgentApplication.getInstance().getString(R.string.activity_title_receive_address_list));
        this.pageNames.put("RegisterActivity", AgentApplication.getInstance().getString(R.string.string_regist));
        this.pageNames.put("RenZhengActivity", AgentApplication.getInstance().getString(R.string.string_renzheng));
        this.pageNames.put("ServiceActivity", AgentApplication.getInstance().getString(R.string.contact_customer_service));
        this.pageNames.put("SetActivity", AgentApplication.getInstance().getString(R.string.activity_title_setting));
        this.pageNames.put("ValidateNewPhoneActivity", AgentApplication.getInstance().getString(R.string.string_validate_phone_number));
        this.pageNames.put("ValidatePhoneActivity", AgentApplication.getInstance().getString(R.string.string_validate_phone_number));
        this.pageNames.put("ScannerActivity", AgentApplication.getInstance().getString(R.string.activity_title_scanner));

        // Fragment class names go into the same map, so onPageEntry and onPageExit serve fragments
        // as well as activities.
        this.pageNames.put("HomePageFragment", AgentApplication.getInstance().getString(R.string.php_stat_main_fragment));
        this.pageNames.put("CategoryFragment", AgentApplication.getInstance().getString(R.string.php_stat_category_fragment));
        this.pageNames.put("NationalMuseumFragment", AgentApplication.getInstance().getString(R.string.php_stat_museum_fragment));
        this.pageNames.put("CarsFragment", AgentApplication.getInstance().getString(R.string.string_cars));
        this.pageNames.put("MyCcigFragment", AgentApplication.getInstance().getString(R.string.person_center));

    }

    /**
     * Returns "" rather than null for untracked names, so callers can test the result with
     * TextUtils.isEmpty. The map is set only where it is declared, so the null test always passes.
     */
    private String getPageName(String activityName) {
        if(pageNames!=null&&pageNames.containsKey(activityName))
            return pageNames.get(activityName);
        else
            return "";
    }

    /**
     * Passes the given mobile string on unchanged as the login account.
     */
    public void onLogin(String mobile) {
        passParameter.loginAccount(mobile);
    }

    public void viewGoods(String goodsId, String goodsName, String categoryId,
                          String brandId, String shopPrice,
                          String marketPrice, String goodsNumber, String offerGoodsImg,
                          String shopId) {

        // Each "&" in the name is replaced with "[and]" before reporting, so "Salt & Pepper" is
        // sent as "Salt [and] Pepper". A null goodsName throws here.
        if (goodsName.contains("&")) {
            goodsName = goodsName.replace("&", "[and]");
        }
        passParameter.appViewgoods(goodsId, goodsName, categoryId, brandId, shopPrice, marketPrice, goodsNumber, offerGoodsImg, shopId);
    }

    public void checkoutCart() {
        passParameter.appCheckoutcart();
    }

    public void addCartItem(String cartItemId, String cnumber, String offerId) {
        // When a user is logged in the event carries that user's name; when getUserInfo() is null
        // it carries an empty string, so the event is still reported.
        if(UserSession.getInstance().getUserInfo()!=null){
            passParameter.appAddcartitem(cartItemId, cnumber, offerId, UserSession.getInstance().getUserInfo().getUserName());
        }else {
            passParameter.appAddcartitem(cartItemId, cnumber, offerId, "");
        }
    }

    public void addOrder(String payMoney, String orderId, String cartItemIds, String shippingType, String code, String consignee, String phoneNumber) {
        // The seventh value sent is always the localized pay_online string, whatever the arguments
        // hold.
        passParameter.appAddorder(payMoney,orderId,cartItemIds,shippingType,code,consignee,AgentApplication.getInstance().getString(R.string.pay_online));
    }

    /**
     * All five values are forwarded in the same order they arrive.
     */
    public void addOrderItem(String orderId, String offerId, String cnumber, String payMoney, String Skuid) {
        passParameter.appAddorderitem(orderId, offerId, cnumber, payMoney, Skuid);
    }

    public void deleteOrder(String orderId) {

        passParameter.appDelorder(orderId);
    }
    public void addOrderPay(String orderId, String code) {
        // As in addOrder, the payment label sent is always the pay_online string.
        passParameter.appAddorderpay(orderId, AgentApplication.getInstance().getString(R.string.pay_online));
    }

    public void deleteCartItem(String cartItemId) {
        passParameter.appDelcartitem(cartItemId);
    }
}
