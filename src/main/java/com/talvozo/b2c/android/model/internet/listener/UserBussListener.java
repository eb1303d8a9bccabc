/*
 * Callbacks for user requests sent through UserActionModel. Each outcome names the UserAction it
 * answers, so one listener can serve several requests in a row and branch on the action, as the
 * nickname screen does.
 */
package com.talvozo.b2c.android.model.internet.listener;

import com.talvozo.b2c.android.entity.UserBaseInfo;
import com.talvozo.b2c.android.model.UserActionModel;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;

/**
 * 用户相关请求的回调，每个回调都带上发起的动作。
 */
public interface UserBussListener {

    public void onStartTask();

    public void onSuccess(UserActionModel.UserAction action, UserBaseInfo baseInfo);

    public void onFaile(UserActionModel.UserAction action, BusinessException e);

    public void onHttpException(UserActionModel.UserAction action, HttpResponseException e);

    public void onOtherException(UserActionModel.UserAction action, Throwable e);

    public void onFinishTask();
}
