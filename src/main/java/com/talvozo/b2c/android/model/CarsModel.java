/*
 * Wraps the cart and order endpoints. Each public request method builds a signed URL with cartUrl,
 * sends it through HttpHelper, and turns the HttpResponseListener events into the caller's own
 * callback interface. Every request goes to the one API host and differs only by its method name
 * and extra key/value pairs. cartUrl adds the userId and sessionId held by UserSession, so those
 * should be set before any call. The static helpers parseAddToCarsResponse, formatCartCount and
 * canAddToCart, along with checkBuyNum, work on data alone and send no request.
 */
package com.talvozo.b2c.android.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvozo.b2c.android.entity.AddToCarsResponse;
import com.talvozo.b2c.android.entity.CartDTO;
import com.talvozo.b2c.android.entity.CartGroupVO;
import com.talvozo.b2c.android.entity.CartSkuDTO;
import com.talvozo.b2c.android.entity.GetCarsListResponse;
import com.talvozo.b2c.android.entity.OrderCommitResponse;
import com.talvozo.b2c.android.entity.RuleListEntity;
import com.talvozo.b2c.android.entity.SkuShowAttr;
import com.talvozo.b2c.android.entity.UpdateCarsListResponse;
import com.talvozo.b2c.android.entity.UserInfo;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.bean.InputBean;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.ActionTool;
import com.talvozo.b2c.android.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 购物车：查询、勾选、改数量、删除、加入、立即购买、结算校验和提交订单。
 * Every request carries the user's id and session; callbacks arrive on the main thread.
 */
public class CarsModel {

    /**
     * 购物车运营模式：浏览（结算）与编辑（删除）。
     */
    public enum CartOperatorSchema {
        BROWSE,
        EDIT
    }

    /**
     * The cart after loading or selecting. Business failures arrive through onFailed, network
     * failures through onHttpException.
     */
    public interface CartListCallback {
        void onStart();

        void onSuccess(GetCarsListResponse response);

        /**
         * Receives business errors as the server's BusinessException, and any other throwable
         * wrapped by fail with that operation's fixed message.
         */
        void onFailed(ResponseException exception);

        void onHttpException(HttpResponseException exception);

        void onFinish();
    }

    /**
     * The cart after deleting items, reported as CartListCallback reports it.
     */
    public interface CartCallback extends CartListCallback {
    }

    /**
     * The cart after a quantity change. Every failure arrives through onFailed.
     */
    public interface UpdateCallback {
        void onStart();

        void onSuccess(UpdateCarsListResponse response);

        /**
         * Gets all three failure kinds, so a network error is told apart from a business error
         * only by checking the exception's type.
         */
        void onFailed(ResponseException exception);

        void onFinish();
    }

    /**
     * The add reply; parseAddToCarsResponse tells whether the items went in. Every failure
     * arrives through onFailed.
     */
    public interface AddToCartCallback {
        void onStart();

        void onCompleted(AddToCarsResponse response);

        /**
         * Also called directly, before any request, when the skus map cannot be turned into JSON;
         * in that case onStart and onFinish are never called.
         */
        void onFailed(ResponseException exception);

        void onFinish();
    }

    /**
     * The chosen items priced for checkout.
     */
    public interface CartInfoListener {
        void onStart();

        void onFinish();

        void onHttpException(HttpResponseException exception);

        void onFailed(ResponseException exception);

        /**
         * The success path; loadCartInfo passes the reply through unchanged.
         */
        void onCartLoaded(GetCarsListResponse response);
    }

    /**
     * commitOrder hands onFailed the failed reply as JSON ({"result":{..},"data":{"resultCodes":[..]}}),
     * commitPhoneRechargeOrder hands it the message to show.
     */
    public interface CommitOrderListener {
        void onStart();

        void onFinish();

        void onCompleted(OrderCommitResponse response);

        void onFailed(String data);

        void onHttpException(HttpResponseException exception);
    }

    /**
     * 加载购物车。product 与 rule 都不为空时，同时把该商品的促销改为 rule。
     */
    public void getCartList(Context context, CartSkuDTO product, RuleListEntity rule, final CartListCallback callback) {
        List<String> pairs = new ArrayList<String>();
        // Both must be present to switch the promotion; with either one null, the request carries
        // no skuId or ruleId and just reloads the cart.
        if (product != null && rule != null) {
            // pairs is a flat list of alternating keys and values, for example [skuId, 12, ruleId,
            // 3], which cartUrl appends after method, userId and sessionId.
            pairs.addAll(Arrays.asList("skuId", product.getSkuId() + "", "ruleId", rule.getFilteredRuleId() + ""));
        }
        // The reply is parsed as GetCarsListResponse, and cartListener maps failures that are
        // neither HTTP nor business errors to the given message.
        HttpHelper.get(cartUrl("cart.get", pairs), null, GetCarsListResponse.class,
                cartListener(callback, "获取购物车信息异常，请稍后重试。"));
    }

    /**
     * 勾选商品：skuIds 为勾选后应选中的全部商品，null 表示全部不选。
     */
    public void selectItems(Context context, List<String> skuIds, final CartListCallback callback) {
        // A null list is sent as an empty skuIds value; otherwise the ids are comma-joined, so
        // ["11","12"] becomes "11,12". Send the whole selection every time, because the list
        // replaces the selection rather than adding to it.
        String joined = skuIds == null ? "" : TextUtils.join(",", skuIds);
        // All values travel in the signed URL, and the request body is null.
        HttpHelper.post(cartUrl("cart.select", Arrays.asList("skuIds", joined)), null, GetCarsListResponse.class,
                cartListener(callback, "选择商品异常，请稍后重试。"));
    }

    /**
     * 删除购物车中的商品，skuIds 以逗号分隔。
     */
    public void deleteCartItems(Context context, String skuIds, final CartCallback callback) {
        // Uses the same listener as loading, so the caller gets the cart after deletion as a
        // GetCarsListResponse; skuIds is sent as given, for example "11,12".
        HttpHelper.post(cartUrl("cart.delete", Arrays.asList("skuIds", skuIds)), null, GetCarsListResponse.class,
                cartListener(callback, "删除商品异常，请稍后重试。"));
    }

    /**
     * 修改购物车中商品的数量。
     */
    public void updateQuantity(Context context, String skuId, String quantity, final UpdateCallback callback) {
        // quantity is a String and is not checked here, so run checkBuyNum first when the value
        // comes from user input.
        HttpHelper.post(cartUrl("cart.update", Arrays.asList("skuId", skuId, "qty", quantity)), null,
                UpdateCarsListResponse.class, new HttpResponseListener<UpdateCarsListResponse>() {
                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onSuccess(UpdateCarsListResponse response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onHttpException(HttpResponseException e) {
                        // Network failures also go to onFailed, because UpdateCallback has no
                        // onHttpException.
                        callback.onFailed(e);
                    }

                    @Override
                    public void onBusinessException(BusinessException e) {
                        callback.onFailed(e);
                    }

                    @Override
                    public void onOtherException(Throwable t) {
                        callback.onFailed(fail(t, "修改数量异常，请稍后重试。"));
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 结算前按所选商品（逗号分隔）和优惠券（分号分隔，可为 null）重新计算购物车。
     */
    public void loadCartInfo(Context context, String skuIds, final CartInfoListener listener, String couponIds) {
        // The ArrayList copy is needed because Arrays.asList returns a fixed-size list that would
        // throw on the addAll below.
        List<String> pairs = new ArrayList<String>(Arrays.asList("skuIds", skuIds));
        // couponIds is sent only when non-null: skuIds "11,12" with couponIds "5;6" gives two
        // pairs, while a null couponIds sends skuIds alone.
        if (couponIds != null) {
            pairs.addAll(Arrays.asList("couponIds", couponIds));
        }
        HttpHelper.get(cartUrl("cart.info.get", pairs), null, GetCarsListResponse.class,
                new HttpResponseListener<GetCarsListResponse>() {
                    @Override
                    public void onStart() {
                        listener.onStart();
                    }

                    @Override
                    public void onSuccess(GetCarsListResponse response) {
                        listener.onCartLoaded(response);
                    }

                    @Override
                    public void onHttpException(HttpResponseException e) {
                        listener.onHttpException(e);
                    }

                    @Override
                    public void onBusinessException(BusinessException e) {
                        listener.onFailed(e);
                    }

                    @Override
                    public void onOtherException(Throwable t) {
                        // Unexpected errors keep their throwable but show the fixed checkout
                        // message.
                        listener.onFailed(fail(t, "获取结算信息异常，请稍后重试。"));
                    }

                    @Override
                    public void onFinish() {
                        listener.onFinish();
                    }
                });
    }

    /**
     * 加入购物车。skus 为 skuId 到数量的映射；storeId、saleType（"1" 为门店优惠）可为 null。
     */
    public void addToCart(Map<String, String> skus, final AddToCartCallback callback, String storeId, String saleType) {
        List<String> pairs = new ArrayList<String>();
        try {
            // JsonUtils.generate turns the whole map into one text value, so every SKU and its
            // quantity travel in the single skus parameter.
            pairs.addAll(Arrays.asList("skus", JsonUtils.generate(skus)));
        } catch (IOException e) {
            // A failed conversion ends the call here: onFailed is called without onStart or
            // onFinish, and no request is sent.
            callback.onFailed(fail(e, "加入购物车失败，请重试"));
            return;
        }
        // The optional pairs are added only when non-null, so the request leaves them out entirely
        // rather than sending empty values.
        if (storeId != null) {
            pairs.addAll(Arrays.asList("storeId", storeId));
        }
        if (saleType != null) {
            pairs.addAll(Arrays.asList("saleType", saleType));
        }
        HttpHelper.post(cartUrl("cart.add", pairs), null, AddToCarsResponse.class,
                new HttpResponseListener<AddToCarsResponse>() {
                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onSuccess(AddToCarsResponse response) {
                        callback.onCompleted(response);
                    }

                    @Override
                    public void onHttpException(HttpResponseException e) {
                        callback.onFailed(e);
                    }

                    @Override
                    public void onBusinessException(BusinessException e) {
                        callback.onFailed(e);
                    }

                    @Override
                    public void onOtherException(Throwable t) {
                        callback.onFailed(fail(t, "加入购物车失败，请重试"));
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    /**
     * first: whether the items went into the cart (the reply carries data); second: the message
     * to show when they did not.
     */
    public static Pair<Boolean, String> parseAddToCarsResponse(AddToCarsResponse response) {
        // Success is judged only by the presence of data, not by the result code, and a null
        // response counts as failure.
        if (response != null && response.getData() != null) {
            return new Pair<Boolean, String>(true, null);
        }
        String message = null;
        // Falls back to the fixed message when the reply has no result or an empty message, so a
        // null response gives (false, "加入购物车失败，请重试").
        if (response != null && response.getResult() != null) {
            message = response.getResult().getMessage();
        }
        return new Pair<Boolean, String>(false, TextUtils.isEmpty(message) ? "加入购物车失败，请重试" : message);
    }

    /**
     * 购物车角标文字："" 表示隐藏角标（空、非数字或不大于 0），超过 99 显示 "99+"。
     */
    public static String formatCartCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return "";
        }
        int number;
        try {
            // trim lets " 5 " parse as 5, while text such as "5a" or a value outside the int range
            // throws and yields an empty string.
            number = Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        if (number <= 0) {
            return "";
        }
        // For example, "100" gives "99+", "99" gives "99", and "0" or "-3" give an empty string
        // through the check above.
        return number > 99 ? "99+" : String.valueOf(number);
    }

    /**
     * 门店优惠商品（saleType "1"）与普通商品不能在同一个购物车：saleType 为 "1" 时购物车里有普通商品、
     * 否则购物车里有门店优惠商品，都不能直接加入。空购物车总可以加入。
     */
    public static boolean canAddToCart(String saleType, CartDTO cart) {
        // A missing cart or a missing group list counts as an empty cart, so adding is allowed.
        if (cart == null || cart.getCartGroupVOList() == null) {
            return true;
        }
        boolean storeDiscount = "1".equals(saleType);
        for (CartGroupVO group : cart.getCartGroupVOList()) {
            // Null groups, null item lists and null items are skipped and never counted as
            // conflicts.
            if (group == null || group.getCartSkuDTOList() == null) {
                continue;
            }
            for (CartSkuDTO dto : group.getCartSkuDTOList()) {
                if (dto == null) {
                    continue;
                }
                // The test flips with the new item. Adding a saleType "1" item fails on any cart
                // item whose saleType is empty or null, and adding any other item fails on a cart
                // item whose saleType is "1". A cart item with another value, such as "2", blocks
                // neither case.
                if (storeDiscount ? TextUtils.isEmpty(dto.getSaleType()) : "1".equals(dto.getSaleType())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 检查购买数量：需已选规格，数量至少 1 件且不超过库存。second 为不通过时提示的异常。
     */
    public Pair<Boolean, ResponseException> checkBuyNum(int nums, SkuShowAttr sku) {
        String message = null;
        // The checks run in a fixed order, and only the first failing message is kept: no SKU,
        // then no stock, then too few, then too many. For example, skuQty 5 with nums 7 gives the
        // over-stock message, and skuQty 0 reports no stock whatever nums is.
        if (sku == null) {
            message = "请选择商品规格";
        } else if (sku.getSkuQty() < 1) {
            message = "该商品暂时无货";
        } else if (nums < 1) {
            message = "购买数量不能少于1件";
        } else if (nums > sku.getSkuQty()) {
            message = "购买数量超过库存";
        }
        if (message == null) {
            return new Pair<Boolean, ResponseException>(true, null);
        }
        // Built with the no-argument constructor, with only the message set.
        ResponseException exception = new ResponseException();
        exception.setResultMsg(message);
        return new Pair<Boolean, ResponseException>(false, exception);
    }

    /**
     * 立即购买：把该规格按数量放入购物车，成功时回调只含该商品的 CartDTO。
     */
    public void buyNow(SkuShowAttr sku, int nums, final RequestCallback<Object> callback) {
        // sku must not be null, because getSkuId is called before any request is sent, so run
        // checkBuyNum first; nums is sent as text, so 2 becomes "2".
        HttpHelper.post(cartUrl("cart.buynow", Arrays.asList("skuId", sku.getSkuId(), "qty", nums + "")), null,
                GetCarsListResponse.class, new HttpResponseListener<GetCarsListResponse>() {
                    @Override
                    public void onStart() {
                        callback.onRequestStart();
                    }

                    @Override
                    public void onSuccess(GetCarsListResponse response) {
                        CartDTO cart = response.getData();
                        // A reply without any cart group is reported as a failure with code "0",
                        // even though the request itself succeeded.
                        if (cart == null || cart.getCartGroupVOList() == null || cart.getCartGroupVOList().isEmpty()) {
                            callback.onRequestFail(new ResponseException("0", "获取商品信息失败，请重试"));
                        } else {
                            // Passes the CartDTO itself as the Object result, not the whole
                            // response.
                            callback.onRequestSuccess(cart);
                        }
                    }

                    @Override
                    public void onHttpException(HttpResponseException e) {
                        callback.onRequestFail(e);
                    }

                    @Override
                    public void onBusinessException(BusinessException e) {
                        callback.onRequestFail(e);
                    }

                    @Override
                    public void onOtherException(Throwable t) {
                        callback.onRequestFail(fail(t, "立即购买异常，请稍后重试。"));
                    }

                    @Override
                    public void onFinish() {
                        callback.onRequestFinish();
                    }
                });
    }

    /**
     * 提交订单。order、skus、promotes 为调用方生成并做过 URL 编码的 JSON，放在请求体中；flag 为
     * "false" 时表示用户已确认变动后继续提交。
     */
    public void commitOrder(String flag, String order, String skus, String promotes, String natgas, String saleType,
                            final CommitOrderListener listener) {
        // order, skus and promotes go into the InputBean through putQueryParam rather than into
        // cartUrl's signed pairs, and they are sent exactly as the caller encoded them.
        InputBean bean = new InputBean();
        bean.putQueryParam("order", order);
        bean.putQueryParam("skus", skus);
        bean.putQueryParam("promotes", promotes);
        List<String> pairs = new ArrayList<String>(Arrays.asList("flag", flag));
        // natgas and saleType are added to the signed URL only when non-null, while flag is always
        // sent.
        if (natgas != null) {
            pairs.addAll(Arrays.asList("natgas", natgas));
        }
        if (saleType != null) {
            pairs.addAll(Arrays.asList("saleType", saleType));
        }
        HttpHelper.post(cartUrl("order.commit", pairs), bean, OrderCommitResponse.class,
                new HttpResponseListener<OrderCommitResponse>() {
                    @Override
                    public void onStart() {
                        listener.onStart();
                    }

                    @Override
                    public void onSuccess(OrderCommitResponse response) {
                        listener.onCompleted(response);
                    }

                    @Override
                    public void onHttpException(HttpResponseException e) {
                        listener.onHttpException(e);
                    }

                    @Override
                    public void onBusinessException(BusinessException e) {
                        // The business failure is rebuilt as JSON because onFailed takes a String;
                        // its code appears both as the result and as the single resultCodes entry.
                        listener.onFailed(failedReply(e.getResultCode(), e.getResultMsg()));
                    }

                    @Override
                    public void onOtherException(Throwable t) {
                        // Any other error reuses the same JSON shape with code "0", so the
                        // listener always parses one format.
                        listener.onFailed(failedReply("0", "提交订单异常，请稍后重试。"));
                    }

                    @Override
                    public void onFinish() {
                        listener.onFinish();
                    }
                });
    }

    /**
     * 话费充值下单。
     */
    public void commitPhoneRechargeOrder(String skuId, String phoneNumber, String couponsId, String couponsType,
                                         String chargeType, final CommitOrderListener listener) {
        // All five values go into the signed URL. Unlike commitOrder, onFailed here receives plain
        // message text rather than JSON.
        HttpHelper.post(cartUrl("order.recharge.commit", Arrays.asList("skuId", skuId, "phoneNumber", phoneNumber,
                        "couponsId", couponsId, "couponsType", couponsType, "chargeType", chargeType)), null,
                OrderCommitResponse.class, new HttpResponseListener<OrderCommitResponse>() {
                    @Override
                    public void onStart() {
                        listener.onStart();
                    }

                    @Override
                    public void onSuccess(OrderCommitResponse response) {
                        listener.onCompleted(response);
                    }

                    @Override
                    public void onHttpException(HttpResponseException e) {
                        listener.onHttpException(e);
                    }

                    @Override
                    public void onBusinessException(BusinessException e) {
                        listener.onFailed(e.getResultMsg());
                    }

                    @Override
                    public void onOtherException(Throwable t) {
                        listener.onFailed("提交订单异常，请稍后重试。");
                    }

                    @Override
                    public void onFinish() {
                        listener.onFinish();
                    }
                });
    }

    /**
     * The failed commit as the JSON the order screen parses. A BusinessException keeps only the
     * reply's code and message, and the server answers a failed commit with its first result code
     * as the reply code, so both are what the screen reads.
     */
    private static String failedReply(String code, String message) {
        // For example, code "0007" with message m gives result.result "0007", result.message m and
        // data.resultCodes[0].code "0007". The entry carries no pName or skuName, so a screen that
        // lists the failed items shows no names for it.
        JSONObject result = new JSONObject();
        result.put("result", code);
        result.put("message", message);
        JSONObject resultCode = new JSONObject();
        resultCode.put("code", code);
        JSONArray resultCodes = new JSONArray();
        resultCodes.add(resultCode);
        JSONObject data = new JSONObject();
        data.put("resultCodes", resultCodes);
        JSONObject reply = new JSONObject();
        reply.put("result", result);
        reply.put("data", data);
        return reply.toJSONString();
    }

    /**
     * Signed address of a cart method for the current user: method, userId, sessionId, then pairs.
     */
    private static String cartUrl(String method, List<String> pairs) {
        // The user is read again on every call, so a login or logout between requests takes effect
        // at once; when no user is set, the userId value is empty.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        List<String> all = new ArrayList<String>(Arrays.asList("method", method,
                "userId", userInfo == null ? "" : userInfo.getUserId(),
                "sessionId", UserSession.getInstance().getSessionId()));
        // The fixed pairs come first and the caller's pairs follow, for example [method, cart.get,
        // userId, u, sessionId, s, skuId, 7, ruleId, 3]; every caller here adds keys and values
        // alternately.
        all.addAll(pairs);
        // ActionTool.getActionSignParams turns the flat array into the parameter map, and
        // getActionUrl joins that map to the API host.
        Map<String, String> params = ActionTool.getActionSignParams(all.toArray(new String[all.size()]));
        return ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(), params);
    }

    /**
     * Passes t to ResponseException's constructor, then replaces the message with the operation's
     * fixed user-facing text.
     */
    private static ResponseException fail(Throwable t, String message) {
        ResponseException exception = new ResponseException(t);
        exception.setResultMsg(message);
        return exception;
    }

    /**
     * Shared by getCartList, selectItems and deleteCartItems so that their callbacks see errors in
     * the same way; only failMessage differs between operations.
     */
    private static HttpResponseListener<GetCarsListResponse> cartListener(final CartListCallback callback,
                                                                          final String failMessage) {
        return new HttpResponseListener<GetCarsListResponse>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(GetCarsListResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                // Network errors stay separate from business errors here, unlike in updateQuantity
                // and addToCart.
                callback.onHttpException(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                callback.onFailed(e);
            }

            @Override
            public void onOtherException(Throwable t) {
                callback.onFailed(fail(t, failMessage));
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        };
    }
}
