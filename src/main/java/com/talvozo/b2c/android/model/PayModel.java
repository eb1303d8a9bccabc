/*
 * Sends a pay.get request for an order and passes the reply to a caller-supplied PayCallback. The
 * caller gets the shared instance from getInstance and calls pay with a CustomerPayRequest. pay
 * builds one InputBean from that request and the current UserSession, picks the response class
 * from the request's bpm value, and posts to the API host through HttpHelper. Each anonymous
 * HttpResponseListener passes start and finish events through unchanged, hands the parsed response
 * to onResponse as a plain Object, and turns every failure into an onFailed call carrying a
 * ResponseException.
 */
package com.talvozo.b2c.android.model;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.AlipayResponse;
import com.talvozo.b2c.android.entity.CustomerPayRequest;
import com.talvozo.b2c.android.entity.UPPayResponse;
import com.talvozo.b2c.android.entity.WxpayResponse;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.RequestBuilder;
import com.talvozo.b2c.android.model.internet.bean.InputBean;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.presenter.AgentApplication;
import com.talvozo.b2c.android.user.UserSession;

/**
 * 支付接口调用类
 * 
 */
public class PayModel {
	private static PayModel instance = null;

	/**
	 * Creates the single instance lazily on the first call and returns that same object on every
	 * later call; the class holds no other state.
	 */
	public static PayModel getInstance() {
		if (null == instance) {
			instance = new PayModel();
		}
		return instance;
	}

    /**
     * Needs a logged-in session, because getUserInfo().getUserId() is read without a check. Needs
     * non-null pa, oid, cn and bpm values, because each is turned into a string with toString(); a
     * null in any of them throws before a request is sent. The method returns at once, and the
     * result arrives later through the callback.
     */
    public void pay(CustomerPayRequest passWord, final PayCallback callback) {
		InputBean inputBean = new InputBean();
		// The bean created on the line above is discarded and replaced by the one RequestBuilder
		// returns for these name/value pairs.
		inputBean = RequestBuilder.buildInputBean(true, "method", "pay.get", "cid", UserSession.getInstance().getUserInfo()
				.getUserId(), "pa", passWord.getPa().toString(), "oid", passWord.getOid().toString(), "cn", passWord.getCn().toString(),"bpm",passWord.getBpm().toString());
		// The same values are set again as query parameters, along with appKey, v and sessionId,
		// which the builder call does not receive.
		inputBean.putQueryParam("method", "pay.get");
		inputBean.putQueryParam("appKey", "100001");
		inputBean.putQueryParam("v", "1.0");
		inputBean.putQueryParam("sessionId", UserSession.getInstance().getSessionId());
		inputBean.putQueryParam("cid", UserSession.getInstance().getUserInfo().getUserId());
		inputBean.putQueryParam("pa", passWord.getPa().toString());
		inputBean.putQueryParam("oid", passWord.getOid().toString());
		inputBean.putQueryParam("cn", passWord.getCn().toString());
		inputBean.putQueryParam("bpm", passWord.getBpm().toString());

		// The route depends on bpm alone. The bonded-area supply type id and "20" both parse the
		// reply as AlipayResponse, "30" parses it as WxpayResponse, and any other value parses it
		// as UPPayResponse. Each path makes exactly one post.
		if(OrderModel.OrderSupplyType.BondedAreaSend.getTypeId().equals(passWord.getBpm().toString())){
			HttpHelper.post(ServiceUrlConstants.getApiHost(), inputBean, AlipayResponse.class,
					new HttpResponseListener() {

						@Override
						public void onSuccess(StatusInfo info) {
							// The cast assumes HttpHelper delivers an instance of the class handed
							// to post, which here is AlipayResponse; the same holds for each
							// branch's own response class.
							this.onAlipayResult((AlipayResponse) info);
						}

						@Override
						public void onStart() {
							callback.onStart();

						}

						public void onAlipayResult(AlipayResponse result) {
							callback.onResponse(result);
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
						public void onOtherException(Throwable e) {
							ResponseException responseException = new ResponseException(e);
							// Only this branch takes its failure text from string resources; the
							// other branches use a fixed literal. In every branch the original
							// throwable is kept inside the ResponseException.
							responseException.setResultMsg(AgentApplication.getInstance().getResources().getString(R.string.get_pay_info_fail));
							callback.onFailed(responseException);
						}

						@Override
						public void onFinish() {
							callback.onFinish();
						}
					});
		}else {
				if("20".equals(passWord.getBpm().toString())){
					HttpHelper.post(ServiceUrlConstants.getApiHost(), inputBean, AlipayResponse.class,
							new HttpResponseListener() {

								@Override
								public void onSuccess(StatusInfo info) {
									this.onAlipayResult((AlipayResponse) info);
								}

								@Override
								public void onStart() {
									callback.onStart();

								}

								public void onAlipayResult(
										AlipayResponse result) {
									callback.onResponse(result);
								}

								@Override
								public void onHttpException(
										HttpResponseException e) {
									callback.onFailed(e);
								}

								@Override
								public void onBusinessException(
										BusinessException e) {
									callback.onFailed(e);
								}

								@Override
								public void onOtherException(Throwable e) {
									ResponseException responseException = new ResponseException(
											e);
									responseException.setResultMsg("支付错误");
									callback.onFailed(responseException);
								}

								@Override
								public void onFinish() {
									callback.onFinish();
								}
							});
				}else {
					//分情况判断使用的支付类型支付方式 微信支付："30"，其余为银联支付
					if ("30".equals(passWord.getBpm().toString())) {
						HttpHelper.post(ServiceUrlConstants.getApiHost(), inputBean, WxpayResponse.class,
							 	new HttpResponseListener() {
						 			@Override
									public void onSuccess(StatusInfo info) {
								 		this.onWxpayResult((WxpayResponse)info);
									}

									@Override
									public void onStart() {
											callback.onStart();
									}

									public void onWxpayResult(WxpayResponse result) {
											callback.onResponse(result);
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
									public void onOtherException(Throwable e) {
										ResponseException responseException = new ResponseException(e);
										responseException.setResultMsg("支付错误");
										callback.onFailed(responseException);
									}

									@Override
									public void onFinish() {
										callback.onFinish();
									}
								});
					}else{
						// This is the fallback for every bpm value not matched above, so a new or
						// mistyped value is treated as a UPPayResponse request.
						HttpHelper.post(ServiceUrlConstants.getApiHost(), inputBean, UPPayResponse.class,
									new HttpResponseListener() {
										@Override
										public void onSuccess(StatusInfo info) {
											this.onUPPayResult((UPPayResponse)info);
									 	}
						 
									 	@Override
										public void onStart() {
										 	callback.onStart();						 
								   		}
							 	 
								   		public void onUPPayResult( UPPayResponse result) {
								 	  		callback.onResponse(result);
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
											public void onOtherException(Throwable e) {
												ResponseException responseException = new ResponseException(e);
												responseException.setResultMsg("支付错误");
												callback.onFailed(responseException);
												}
						 
											@Override
											public void onFinish() {
												callback.onFinish();
												}
						 					});
						 
						 }
				   	  }
			 	 }
		}

	/**
	 * Receives the outcome of pay. onResponse takes an Object because its runtime type is
	 * AlipayResponse, WxpayResponse or UPPayResponse depending on bpm, so implementations must
	 * check the type before use.
	 */
	public interface PayCallback {
		public void onResponse(Object response);

		public void onStart();

		public void onFailed(ResponseException e);

		public void onFinish();
	}

}
