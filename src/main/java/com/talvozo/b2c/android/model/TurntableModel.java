/*
 * Fetches one page of the current user's prize records from the API host through an eagerly
 * created single instance. It passes the parsed PrizeResponse, or any failure, on to a
 * PrizeCallback.
 */
package com.talvozo.b2c.android.model;

import com.talvozo.b2c.android.entity.PrizeResponse;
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

/**
 * 获取大转盘活动获奖记录
 */
public class TurntableModel {
	/**
	 * Created when the class is initialized, and the private constructor prevents any other
	 * instance, so getInstance never returns null.
	 */
	private static TurntableModel instance = new TurntableModel();

	private TurntableModel() {
	}

	public static TurntableModel getInstance() {
		return instance;
	}

    /** page counts from 0; the server's pages count from 1. */
    public void getPrizeList(int page,final PrizeCallback callback) {
		InputBean inputBean = new InputBean();
		// The page number is shifted here: page 0 is sent as "1" and page 2 as "3". A logged-in
		// user is required, because getUserInfo() is dereferenced without a check.
		inputBean = RequestBuilder.buildInputBean(false, "method", "TurntablePrize.findTurntablePrizeList","userId", UserSession.getInstance().getUserInfo().getUserId(), "page", (page + 1) + "");
		// The same three values are repeated as query parameters; no session id or app key is
		// added for this call.
		inputBean.putQueryParam("method", "TurntablePrize.findTurntablePrizeList");
		inputBean.putQueryParam("userId", UserSession.getInstance().getUserInfo().getUserId());
		inputBean.putQueryParam("page", (page + 1) + "");

		HttpHelper.post(ServiceUrlConstants.getApiHost(), inputBean, PrizeResponse.class,
				new HttpResponseListener() {

					@Override
					public void onSuccess(StatusInfo info) {
						this.onPrizeListResult((PrizeResponse) info);
					}

					@Override
					public void onStart() {
						callback.onStart();

					}

					public void onPrizeListResult(PrizeResponse result) {
						callback.onPrizeList(result);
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
						// Unexpected errors are wrapped with a fixed prize-record failure message,
						// so onFailed always receives a ResponseException whatever went wrong.
						ResponseException responseException = new ResponseException(e);
						responseException.setResultMsg("获取获奖记录失败");
						callback.onFailed(responseException);
					}

					@Override
					public void onFinish() {
						callback.onFinish();
					}
				});
	}

	/**
	 * Implemented by callers of getPrizeList. onPrizeList receives the parsed page, and onFailed
	 * receives HTTP, business and other errors alike.
	 */
	public interface PrizeCallback {
		void onPrizeList(PrizeResponse response);

		void onStart();

		void onFailed(ResponseException e);

		void onFinish();
	}
}
