/*
 * Registers the device for push delivery by posting its JPush id, device type, device id, alias
 * and optional location as query parameters to the push service's "registDevice" endpoint.
 */
package com.talvozo.b2c.android.model;

import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.bean.InputBean;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;

public class DeviceRegistrar {

    /**
     * This is static and fire-and-forget: it returns once the request is handed to HttpHelper, and
     * the outcome is never reported to the caller.
     */
    public static void registerDevice(String jpushId,String deviceType,String deviceId,String deviceAlias,String location){
        String url = ServiceUrlConstants.getJPushUrlValue() + "registDevice";
        InputBean bean = new InputBean();
        bean.putQueryParam("jpushId",jpushId);
        bean.putQueryParam("deviceType",deviceType);
        bean.putQueryParam("deviceId",deviceId);
        bean.putQueryParam("deviceAlias",deviceAlias);
        // A null location is left out of the request rather than sent. The other four values go to
        // putQueryParam without any null check.
        if(location != null){
            bean.putQueryParam("location",location);
        }
        // Every listener method is empty, so success, HTTP errors, business errors and other
        // exceptions all end with no effect.
        HttpHelper.post(url, bean, StatusInfo.class, new HttpResponseListener<StatusInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(StatusInfo statusInfo) {

            }

            @Override
            public void onHttpException(HttpResponseException e) {

            }

            @Override
            public void onBusinessException(BusinessException e) {

            }

            @Override
            public void onOtherException(Throwable e) {

            }

            @Override
            public void onFinish() {

            }

        });
    }

}
