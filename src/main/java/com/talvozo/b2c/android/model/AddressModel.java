/*
 * Builds and sends the app's shipping-address, order-comment and turntable-prize requests to one
 * API host, and reads a province list from a bundled XML asset. Each network method first takes
 * the user id or session id from the UserSession singleton. It then fills an InputBean or signed
 * parameters, sends them through HttpHelper, and maps HttpResponseListener events (start, success,
 * HTTP error, business error, other throwable, finish) onto a RequestCallback or one of the nested
 * listener interfaces. The address and prize forms are validated before any request, and a
 * rejected field is reported through the same failure callback as network errors, so callers
 * handle both in one place. The class has no fields: network results arrive only through
 * callbacks, and loadProvinces alone returns its result directly.
 */
package com.talvozo.b2c.android.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.talvozo.b2c.android.entity.AddressInfo;
import com.talvozo.b2c.android.entity.AddressListResponse;
import com.talvozo.b2c.android.entity.CommentInfo;
import com.talvozo.b2c.android.entity.DivisionProvince;
import com.talvozo.b2c.android.entity.PrizeResponse2;
import com.talvozo.b2c.android.entity.UserInfo;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.RequestBuilder;
import com.talvozo.b2c.android.model.internet.bean.InputBean;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.ActionTool;
import com.talvozo.b2c.android.utils.CheckCode;
import com.talvozo.b2c.android.utils.CopUtils;
import com.talvozo.b2c.android.utils.JsonUtils;
import com.talvozo.b2c.android.utils.XmlParserProvienceHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 地址管理
 */
public class AddressModel {


    /**
     * Adds a shipping address after checking the form. ct must be non-empty and pass
     * isChinisePlusEnglish, mb must be non-empty and pass checkPhone, pid, cid and aid must all be
     * set, and dt must be non-empty. The checks run in that order. A rejected form ends in
     * onRequestFail without any request being sent.
     */
    public void addReceiveAddress(String ct, String pid, String cid, String aid, String dt, String mb, final AddressCallback callback) {
        // The checks form one else-if chain, so only the first failing field sets a message. For
        // example, an empty ct with an empty mb reports only the ct message.
        boolean ifsult = true;
        ResponseException exception = new ResponseException();
        if (TextUtils.isEmpty(ct)) {
            ifsult = false;
            exception.setResultMsg("请填写收货人");
        } else if (!CheckCode.isChinisePlusEnglish(ct)) {
            ifsult = false;
            exception.setResultMsg("请填写正确的收货人");
        } else if (TextUtils.isEmpty(mb)) {
            ifsult = false;
            exception.setResultMsg("手机号不能为空");
        } else if (!CheckCode.checkPhone(mb)) {
            ifsult = false;
            exception.setResultMsg("请填写正确的手机号");
        } else if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(cid) || TextUtils.isEmpty(aid)) {
            ifsult = false;
            exception.setResultMsg("请选择所在地区");
        } else if (TextUtils.isEmpty(dt)) {
            ifsult = false;
            exception.setResultMsg("请填写详细信息");
        }

        // Validation failure returns here. The callback receives the locally built
        // ResponseException, whose message is the one chosen above.
        if (!ifsult) {
            callback.onRequestFail(exception);
            return;
        }

        // With no logged-in user, uid stays the empty string and the request is still built and
        // sent with that value.
        String uid = "";
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo != null) {
            uid = userInfo.getUserId();
        }
        // The pairs given to the builder leave out dt and ct. Those two are added below only in
        // URL-encoded form.
        InputBean bean = RequestBuilder.buildInputBean(true,
                "method", "user.add.address",
                "uid", uid,
                "mb", mb,
                "pid", pid,
                "cid", cid,
                "aid", aid);
        // These query parameters repeat the pairs passed to buildInputBean. A key added to or
        // removed from one list needs the same change in the other.
        bean.putQueryParam("method", "user.add.address");
        bean.putQueryParam("uid", uid);
        bean.putQueryParam("mb", mb);
        bean.putQueryParam("pid", pid);
        bean.putQueryParam("cid", cid);
        bean.putQueryParam("aid", aid);
        // dt is free text, so it is URL-encoded as UTF-8. Spaces, '&' and non-ASCII characters
        // then stay inside one value; for example, a space becomes '+'. UTF-8 is a charset every
        // Java platform must support, so the catch is not expected to run. If it did, dt would be
        // left out and the post would still go ahead.
        try {
            bean.putQueryParam("dt", URLEncoder.encode(dt, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // ct is encoded the same way as dt, since a name may hold non-ASCII characters.
            bean.putQueryParam("ct", URLEncoder.encode(ct, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The StatusInfo body is not inspected. Any response that HttpHelper reports as success
        // counts as a saved address.
        HttpHelper.post(ServiceUrlConstants.getApiHost(), bean, StatusInfo.class, new HttpResponseListener<StatusInfo>() {

            // AddressCallback has no start or finish hooks, so this method leaves onStart and
            // onFinish empty.
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(StatusInfo body) {
                callback.onRequestSuccess();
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
                // Any throwable other than HTTP or business errors is wrapped with a fixed retry
                // message, so the caller always gets a ResponseException with readable text.
                ResponseException error = new ResponseException(t);
                error.setResultMsg("新建收货地址异常，请稍后重试。");
                callback.onRequestFail(error);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * 加载地址列表
     */
    public void loadAddressList(final AddressListener listener) {
        // The query is signed by ActionTool from the method name and the current session id.
        // Unlike the other address calls, no uid is sent: the session id identifies the user.
        Map<String, String> queryParams = ActionTool.getActionSignParams(
                "method", "user.get.addresses",
                "sessionId", UserSession.getInstance().getSessionId());

        // The signed parameters go into the URL of a GET request, and the null argument means no
        // request bean is posted. The listener is raw-typed, so onSuccess receives the body as a
        // plain StatusInfo.
        HttpHelper.get(
                ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(), queryParams),
                null,
                AddressListResponse.class,
                new HttpResponseListener() {

                    @Override
                    public void onStart() {
                        // Start and finish are forwarded to onRequestStart2 and onRequestFinish2,
                        // so a loading indicator can wrap the whole request whatever its outcome.
                        listener.onRequestStart2();
                    }

                    @Override
                    public void onSuccess(StatusInfo body) {
                        // The cast depends on HttpHelper having parsed the body into the
                        // AddressListResponse.class passed above.
                        AddressListResponse infoListResponse = (AddressListResponse) body;
                        handleAddressList(infoListResponse);
                    }

                    private void handleAddressList(AddressListResponse infoListResponse) {
                        // getData() is handed to the listener unchanged, with no filtering or
                        // copying here.
                        listener.onAddressListLoaded(infoListResponse.getData());
                    }

                    @Override
                    public void onHttpException(HttpResponseException e) {
                        // HTTP and business errors both go to onAddressListFailed, so the listener
                        // cannot tell them apart except by the exception type.
                        listener.onAddressListFailed(e);
                    }

                    @Override
                    public void onBusinessException(BusinessException e) {
                        listener.onAddressListFailed(e);
                    }

                    @Override
                    public void onOtherException(Throwable t) {
                        // Other throwables become a ResponseException carrying a fixed message
                        // before they reach the listener.
                        ResponseException error = new ResponseException(t);
                        error.setResultMsg("取消收货地址发生异常，请稍后重试。");
                        listener.onAddressListFailed(error);

                    }

                    @Override
                    public void onFinish() {
                        listener.onRequestFinish2();
                    }
                });

    }


    /**
     * Updates an existing address identified by arid. The fields are not validated here, so any
     * checks must happen before the call. Unlike addReceiveAddress, the result goes to a
     * RequestCallback, which also gets start and finish events.
     */
    public void modifyReceiveAddress(String arid,
                                     String sid,
                                     String ct,
                                     String pid,
                                     String cid,
                                     String aid,
                                     String dt,
                                     String mb,
                                     final RequestCallback callback) {
        // As in the add flow, uid falls back to an empty string when no user is logged in.
        String uid = "";
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if(userInfo != null){
            uid = userInfo.getUserId();
        }
        // The builder pairs leave out dt and ct, which are added below only after URL encoding.
        InputBean bean = RequestBuilder.buildInputBean(true,
                "method", "user.modify.receiveAddress",
                "arid", arid,
                "uid", uid,
                "pid", pid,
                "cid", cid,
                "aid", aid,
                "mb", mb);
        // The query parameters mirror the builder pairs above and must be kept in step with them.
        bean.putQueryParam("method", "user.modify.receiveAddress");
        bean.putQueryParam("arid", arid);
        bean.putQueryParam("uid", uid);
        bean.putQueryParam("mb", mb);
        bean.putQueryParam("pid", pid);
        bean.putQueryParam("cid", cid);
        bean.putQueryParam("aid", aid);
        try {
            // dt and ct are UTF-8 URL-encoded, just as when an address is added. The catch
            // branches only print the stack trace, so a failed encoding would drop that field.
            bean.putQueryParam("dt", URLEncoder.encode(dt, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            bean.putQueryParam("ct", URLEncoder.encode(ct, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The post goes to the bare API host, and the method name travels as the "method"
        // parameter.
        HttpHelper.post(ServiceUrlConstants.getApiHost(), bean, StatusInfo.class, new HttpResponseListener<StatusInfo>() {

            @Override
            public void onStart() {
                callback.onRequestStart();
            }

            @Override
            public void onSuccess(StatusInfo body) {
                // Success passes null to the callback. The StatusInfo body is not handed on.
                callback.onRequestSuccess(null);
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
                ResponseException error = new ResponseException(t);
                // A fixed retry message is attached to any unexpected throwable.
                error.setResultMsg("修改收货地址发生异常，请稍后重试。");
                callback.onRequestFail(error);

            }

            @Override
            public void onFinish() {
                // onRequestFinish is forwarded after every outcome, so callers can close progress
                // UI here.
                callback.onRequestFinish();
            }
        });
    }

    /***
     * 删除收货地址
     *
     * @param arid     收货地址id
     */
    public void deleteReceiveAddress(String arid,
                                     String sid,
                                     final RequestCallback callback) {
        // Deletes the address identified by arid. Only the method name, arid and uid are sent, and
        // uid is empty when no user is logged in.
        String uid = "";
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if(userInfo != null){
            uid = userInfo.getUserId();
        }
        // The same three pairs go to both the builder and the query parameters. Keep the two lists
        // identical.
        InputBean bean = RequestBuilder.buildInputBean(true,
                "method", "user.delete.receiveAddress",
                "arid", arid,
                "uid", uid);
        bean.putQueryParam("method", "user.delete.receiveAddress");
        bean.putQueryParam("arid", arid);
        bean.putQueryParam("uid", uid);
        // The flow is the same as modifyReceiveAddress: start and finish are forwarded, success
        // passes null, and errors go to onRequestFail.
        HttpHelper.post(ServiceUrlConstants.getApiHost(), bean, StatusInfo.class, new HttpResponseListener<StatusInfo>() {
            @Override
            public void onStart() {
                callback.onRequestStart();
            }

            @Override
            public void onSuccess(StatusInfo body) {
                callback.onRequestSuccess(null);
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
                ResponseException error = new ResponseException(t);
                // Unexpected throwables are wrapped with a fixed retry message.
                error.setResultMsg("删除收货地址发生异常，请稍后重试。");
                callback.onRequestFail(error);

            }

            @Override
            public void onFinish() {
                callback.onRequestFinish();
            }
        });

    }


    /**
     * Parses the bundled province_data.xml asset with SAX, using XmlParserProvienceHandler, on the
     * calling thread, and returns the provinces as an array. Any exception, such as a missing
     * asset or malformed XML, is printed and the method returns null. A handler that yields a null
     * list gives an empty array instead.
     */
    public DivisionProvince[] loadProvinces(Context context) {
        AssetManager assetManager = context.getAssets();
        DivisionProvince[] arrDivisionProvince = null;
        try {
            // The asset is read through the context's AssetManager, so context must be non-null.
            InputStream is = assetManager.open("province_data.xml");
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XmlParserProvienceHandler handler = new XmlParserProvienceHandler();
            // parse() fills the handler as it reads the stream. Its list is only complete once
            // parse returns, which is why getDataList is called afterwards.
            parser.parse(is, handler);
            is.close();
            // List的大小就是省的总个数
            List<DivisionProvince> provinceList = handler.getDataList();
            // A null list counts as zero provinces, so the array is empty rather than the method
            // throwing.
            int provinceLength = (provinceList == null) ? 0 : provinceList.size();
            arrDivisionProvince = new DivisionProvince[provinceLength];
            // Elements are copied in list order, so index i of the array is the i-th province the
            // handler collected.
            for (int i = 0; i < provinceLength; i++) {
                DivisionProvince province = provinceList.get(i);
                arrDivisionProvince[i] = province;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrDivisionProvince;

    }


    /*追加评论
     */
    public void appendComments(List<CommentInfo> commentsStr, int isAnon, final String orderId, final String sessionId, final String userId, final RequestCallback<StatusInfo> callback) throws IOException {

        // Posts an appended comment for orderId. A logged-in user is required, because
        // getUserInfo() is dereferenced without a null check and a missing user throws
        // NullPointerException here. The user id, user name and session id come from UserSession.
        Map<String, String> param = new HashMap<String, String>();
        param.put("method", "comments.additional");
        param.put("appKey", "YOUR_APP_KEY");
        param.put("v", "1.0");
        param.put("userId", UserSession.getInstance().getUserInfo().getUserId());
        param.put("platformType", "1");
        param.put("isAnon", String.valueOf(isAnon));
        param.put("orderId", orderId);
        param.put("fromType", "1");
        param.put("userName", UserSession.getInstance().getUserInfo().getUserName());
        param.put("sessionId", UserSession.getInstance().getSessionId());
        // The signature covers every entry in param. commentsStr is not in param, so it travels in
        // the body without being signed. Any signed value must equal the one sent in the bean.
        String sign = CopUtils.sign(param, "YOUR_SIGN_SECRET");

        // Only sign, method, appKey and v go into the URL. The remaining parameters are posted in
        // the bean.
        Map<String, String> map = new HashMap<String, String>();
        map.put("sign", sign);
        map.put("method", "comments.additional");
        map.put("appKey", "YOUR_APP_KEY");
        map.put("v", "1.0");
        // buildGetUrl joins these four entries onto the API host, and the post below targets that
        // signed URL rather than the bare host.
        String additionalUrl = CopUtils.buildGetUrl(map,ServiceUrlConstants.getApiHost());
        InputBean bean = new InputBean();

        bean.putQueryParam("method", "comments.additional");
        bean.putQueryParam("appKey", "YOUR_APP_KEY");
        bean.putQueryParam("v", "1.0");
        bean.putQueryParam("userId", UserSession.getInstance().getUserInfo().getUserId());
        bean.putQueryParam("platformType", "1");
        bean.putQueryParam("isAnon", String.valueOf(isAnon));
        bean.putQueryParam("orderId", orderId);
        // The CommentInfo list is sent as one JSON string produced by JsonUtils.generate.
        bean.putQueryParam("commentsStr", JsonUtils.generate(commentsStr));
        bean.putQueryParam("fromType", "1");
        bean.putQueryParam("userName", UserSession.getInstance().getUserInfo().getUserName());
        bean.putQueryParam("sessionId", UserSession.getInstance().getSessionId());

        // Start, success with the StatusInfo body, and failures reach the callback. onFinish is
        // left empty, so onRequestFinish is never called for this request.
        HttpHelper.post(additionalUrl, bean, StatusInfo.class, new HttpResponseListener<StatusInfo>() {
            @Override
            public void onStart() {
                callback.onRequestStart();
            }

            @Override
            public void onSuccess(StatusInfo body) {
                callback.onRequestSuccess(body);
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
                ResponseException exception = new ResponseException(t);
                // Unexpected throwables get a fixed failure message before being passed to
                // onRequestFail.
                exception.setResultMsg("追加评价失败");
                callback.onRequestFail(exception);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * 评论
     */
    public void addComments(List<CommentInfo> commentsStr, int isAnon, final String orderId, final RequestCallback<StatusInfo> callback) throws Exception {

        // Posts a new comment using the same signing scheme as appendComments, with a different
        // method name and the same need for a logged-in user. The param map lists every signed
        // field; commentsStr stays outside the signature.
        Map<String, String> param = new HashMap<String, String>();
        param.put("method", "comments.add");
        param.put("userId", UserSession.getInstance().getUserInfo().getUserId());
        param.put("platformType", "1");
        param.put("isAnon", String.valueOf(isAnon));
        param.put("orderId", orderId);
        param.put("fromType", "1");
        param.put("userName", UserSession.getInstance().getUserInfo().getUserName());
        param.put("sessionId", UserSession.getInstance().getSessionId());
        param.put("v", "1.0");
        param.put("appKey", "YOUR_APP_KEY");
        // CopUtils.sign computes the signature over param and the secret. It is then placed in the
        // URL map along with method, appKey and v.
        String sign = CopUtils.sign(param, "YOUR_SIGN_SECRET");

        Map<String, String> map = new HashMap<String, String>();
        map.put("sign", sign);
        map.put("method", "comments.add");
        map.put("appKey", "YOUR_APP_KEY");
        map.put("v", "1.0");
        String additionalUrl = CopUtils.buildGetUrl(map,ServiceUrlConstants.getApiHost());

        InputBean bean = new InputBean();
        bean.putQueryParam("method", "comments.add");
        bean.putQueryParam("userId", UserSession.getInstance().getUserInfo().getUserId());
        // isAnon goes in as an int here, while the signed value is its decimal string. For
        // example, 1 is signed as "1", and the sent value must match that text.
        bean.putQueryParam("isAnon", isAnon);
        bean.putQueryParam("platformType", "1");
        bean.putQueryParam("orderId", orderId);
        bean.putQueryParam("fromType", "1");
        bean.putQueryParam("userName", UserSession.getInstance().getUserInfo().getUserName());
        bean.putQueryParam("sessionId", UserSession.getInstance().getSessionId());
        // The comment list is serialized to JSON and posted in the body only.
        bean.putQueryParam("commentsStr", JsonUtils.generate(commentsStr));
        bean.putQueryParam("v", "1.0");
        bean.putQueryParam("appKey", "YOUR_APP_KEY");
        HttpHelper.post(additionalUrl, bean, StatusInfo.class, new HttpResponseListener<StatusInfo>() {
            @Override
            public void onStart() {
                callback.onRequestStart();
            }

            @Override
            public void onSuccess(StatusInfo body) {
                // The StatusInfo body is passed to the caller, unlike the address calls, which
                // pass null or nothing.
                callback.onRequestSuccess(body);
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
                ResponseException exception = new ResponseException(t);
                exception.setResultMsg("评价失败");
                callback.onRequestFail(exception);
            }

            @Override
            public void onFinish() {
                // Unlike appendComments, this request forwards onFinish to the callback.
                callback.onRequestFinish();
            }
        });
    }


    /**
     * 设置默认收货地址请求
     */
    public void setDefaultAddress(String arid, final AddressCallback callback) {

        // Marks the address arid as the default. uid is empty when no user is logged in.
        String uid = "";
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if(userInfo != null){
            uid = userInfo.getUserId();
        }
        InputBean bean = RequestBuilder.buildInputBean(true,
                "method", "user.default.receiveAddress",
                "uid", uid,
                "arid", arid);
        // sessionId is added only as a query parameter and is not among the pairs given to
        // buildInputBean.
        bean.putQueryParam("sessionId", UserSession.getInstance().getSessionId());
        bean.putQueryParam("uid", uid);
        bean.putQueryParam("arid", arid);
        bean.putQueryParam("method", "user.default.receiveAddress");
        // AddressCallback has only success and failure, so onStart and onFinish stay empty.
        HttpHelper.post(ServiceUrlConstants.getApiHost(), bean, StatusInfo.class, new HttpResponseListener<StatusInfo>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(StatusInfo body) {
                callback.onRequestSuccess();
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
                ResponseException error = new ResponseException(t);
                // Other throwables are wrapped with a fixed retry message.
                error.setResultMsg("设置默认收货地址异常，请稍后重试。");
                callback.onRequestFail(error);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 幸运大转盘中奖领奖
     *
     * @param contact 联系人
     * @param id      中奖记录id
     * @param pid     省
     * @param cid     市
     * @param aid     区
     * @param adress  详细地址
     * @param mb      电话
     */
    public void claimPrize(String contact, String id, String pid, String cid, String aid, String adress,
                           String mb, final PrizeClaimListener listener) {
        // Validates the prize-delivery form with the same rules and order as addReceiveAddress:
        // contact first, then mb, then pid, cid and aid, then adress. Only the first failing
        // field's message is reported.
        boolean ifsult = true;
        ResponseException exception = new ResponseException();
        if (TextUtils.isEmpty(contact)) {
            ifsult = false;
            exception.setResultMsg("请填写收货人");
        } else if (!CheckCode.isChinisePlusEnglish(contact)) {
            ifsult = false;
            exception.setResultMsg("请填写正确的收货人");
        } else if (TextUtils.isEmpty(mb)) {
            ifsult = false;
            exception.setResultMsg("手机号不能为空");
        } else if (!CheckCode.checkPhone(mb)) {
            ifsult = false;
            exception.setResultMsg("请填写正确的手机号");
        } else if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(cid) || TextUtils.isEmpty(aid)) {
            ifsult = false;
            exception.setResultMsg("请选择所在地区");
        } else if (TextUtils.isEmpty(adress)) {
            ifsult = false;
            exception.setResultMsg("请填写详细信息");
        }

        // Rejected input goes to onFailed without a request, and onStart and onFinish are not
        // called in that case.
        if (!ifsult) {
            listener.onFailed(exception);
            return;
        }

        // uid falls back to an empty string when no user is logged in.
        String uid = "";
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo != null) {
            uid = userInfo.getUserId();
        }
        // The try covers building the bean, because URLEncoder.encode is called while the builder
        // arguments are being evaluated. Here an encoding failure is reported to the listener
        // instead of only being printed.
        try {
            // adress is URL-encoded as UTF-8 both in the builder pairs and in the query parameter
            // below. The other fields are sent as given.
            InputBean bean = RequestBuilder.buildInputBean(false,
                    "method", "TurntablePrize.getTurntablePrize",
                    "userId", uid,
                    "recordId", id,
                    "ownName", contact,
                    "ownPhone", mb,
                    "province", pid,
                    "city", cid,
                    "area", aid,
                    "aderess", URLEncoder.encode(adress, "UTF-8"));
            // The query parameters repeat the builder pairs and must stay in step with them.
            bean.putQueryParam("method", "TurntablePrize.getTurntablePrize");
            bean.putQueryParam("userId", uid);
            bean.putQueryParam("recordId", id);
            bean.putQueryParam("ownName", contact);
            bean.putQueryParam("ownPhone", mb);
            bean.putQueryParam("province", pid);
            bean.putQueryParam("city", cid);
            bean.putQueryParam("area", aid);
            bean.putQueryParam("aderess", URLEncoder.encode(adress, "UTF-8"));
            // The raw listener lets onSuccess receive the parsed body, which is cast to
            // PrizeResponse2 because that class is passed to HttpHelper.
            HttpHelper.post(ServiceUrlConstants.getApiHost(), bean, PrizeResponse2.class, new HttpResponseListener() {

                @Override
                public void onStart() {
                    listener.onStart();
                }

                @Override
                public void onSuccess(StatusInfo body) {
                    // The parsed response is handed to the listener unchanged.
                    listener.onPrizeClaimed((PrizeResponse2) body);
                }


                @Override
                public void onHttpException(HttpResponseException e) {
                    listener.onFailed(e);
                }

                @Override
                public void onBusinessException(BusinessException e) {
                    listener.onFailed(e);
                }

                @Override
                public void onOtherException(Throwable t) {
                    ResponseException error = new ResponseException(t);
                    error.setResultMsg("确认领奖异常，请稍后重试。");
                    listener.onFailed(error);

                }

                @Override
                public void onFinish() {
                    listener.onFinish();
                }
            });
        } catch (UnsupportedEncodingException e) {
            // This branch covers only a failed encoding, and it reports the same message as an
            // unexpected throwable during the request.
            ResponseException error = new ResponseException(e);
            error.setResultMsg("确认领奖异常，请稍后重试。");
            listener.onFailed(error);
        }


    }

    /**
     * 获取中奖详情
     */
    public interface PrizeDetailListener{
        /**
         * Called when the detail request begins.
         */
        void onStart();

        /**
         * Receives the parsed prize record.
         */
        void onPrizeDetailLoaded(PrizeResponse2 response);

        /**
         * HTTP errors come through their own method, separate from business and other errors,
         * which go to onFailed.
         */
        void onHttpException(HttpResponseException e);

        void onFailed(ResponseException exception);

        /**
         * Called after every network outcome, whether success or failure.
         */
        void onFinish();
    }

    /**
     * 获取中奖详情
     * @param id 中奖信息 id
     */

    public void getPrizeDetail(String id, final PrizeDetailListener listener) {
        // Fetches the prize record id for the current user. getUserInfo() is dereferenced
        // directly, so a logged-in user is required.
        InputBean bean = RequestBuilder.buildInputBean(false,
                "method", "TurntablePrize.showTurntablePrize",
                "recordId", id,
                "userId", UserSession.getInstance().getUserInfo().getUserId());
        // The query parameters repeat the builder pairs. Keep the two in step.
        bean.putQueryParam("method", "TurntablePrize.showTurntablePrize");
        bean.putQueryParam("recordId", id);
        bean.putQueryParam("userId", UserSession.getInstance().getUserInfo().getUserId());
        // HttpHelper parses the body as PrizeResponse2, and onSuccess casts it back to that type.
        HttpHelper.post(ServiceUrlConstants.getApiHost(), bean, PrizeResponse2.class, new HttpResponseListener() {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(StatusInfo body) {
                listener.onPrizeDetailLoaded((PrizeResponse2) body);
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                // Only this listener separates HTTP errors from business errors. Business errors
                // and other throwables both end in onFailed.
                listener.onHttpException(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                listener.onFailed(e);
            }

            @Override
            public void onOtherException(Throwable t) {
                ResponseException error = new ResponseException(t);
                error.setResultMsg("获取信息失败");
                listener.onFailed(error);

            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        });
    }

    /**
     * Receives the claimPrize lifecycle. Start and finish fire only when a request is actually
     * sent, and onFailed also receives form validation errors.
     */
    public interface PrizeClaimListener {
        void onStart();

        void onPrizeClaimed(PrizeResponse2 response);

        void onFailed(ResponseException exception);

        void onFinish();
    }


    /**
     * Receives the loadAddressList results. Start and finish bracket the GET request, with success
     * or failure in between.
     */
    public interface AddressListener {
        /**
         * Receives HTTP, business and wrapped unexpected errors alike.
         */
        void onAddressListFailed(ResponseException e);

        /**
         * Receives the getData() list from the response, unchanged.
         */
        void onAddressListLoaded(List<AddressInfo> list);

        /**
         * 请求开始
         */
        void onRequestStart2();

        /**
         * 请求结束
         */
        void onRequestFinish2();
    }

    /**
     * Result contract for the add and default-address calls. It has no start or finish events, and
     * success carries no data.
     */
    public interface AddressCallback {

        /**
         * Receives form validation errors as well as network and business failures.
         */
        void onRequestFail(ResponseException e);

        void onRequestSuccess();
    }
}
