/*
 * Uploads a bitmap as base64 text to the API host's "upload.image" method. The request parameters
 * are signed with CopUtils, and the same parameters form the target URL. The signature and the
 * image go into the InputBean that HttpHelper posts. Results reach the caller only through
 * UploadCallback: onSuccess2 gets the parsed ImageInfoResponse, and onError gets every failure as
 * a ResponseException.
 */
package com.talvozo.b2c.android.model;

import android.graphics.Bitmap;

import android.util.Base64;
import com.talvozo.b2c.android.entity.ImageInfoResponse;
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
import com.talvozo.b2c.android.utils.CopUtils;
import com.talvozo.b2c.android.utils.ImageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片上传
 */
public class ImageUploader {
    /**
     * There are no start or finish hooks, so a caller that shows progress must end it in both
     * methods.
     */
    public interface UploadCallback {
        public void onSuccess2(ImageInfoResponse response);

        public void onError(ResponseException e);


    }

    /**
     * Builds a signed "upload.image" request and posts the bitmap as base64 text. A failed bitmap
     * conversion, an HTTP failure, a business failure and any other failure all reach
     * callback.onError.
     */
    public void uploadImage(final Bitmap bitmap,final UploadCallback callback){
        // This map is used twice: CopUtils.sign computes the signature over it, and buildGetUrl
        // turns it into the query of the target URL.
        Map<String, String> maps = new HashMap<>();
        maps.put("method", "upload.image");
        maps.put("appKey", "YOUR_APP_KEY");
        maps.put("v", "1.0");
        // The user id is read from the current session here and again when the bean is built, so
        // the session must hold user info before this is called.
        maps.put("userId", UserSession.getInstance().getUserInfo().getUserId());
        String params = CopUtils.sign(maps, "YOUR_APP_SECRET");
        // The bean repeats the four pairs as alternating key and value arguments, then also
        // carries the signature and, below, the image.
        final InputBean inputBean = RequestBuilder.buildInputBean(true, "method", "upload.image", "appKey", "YOUR_APP_KEY", "v", "1.0", "userId", UserSession.getInstance().getUserInfo().getUserId());
        inputBean.putQueryParam("sign", params);
        String url = CopUtils.buildGetUrl(maps, ServiceUrlConstants.getApiHost());

        // A null result stops the upload before any request is sent: onError gets a
        // BusinessException with a fixed message and nothing is posted.
        byte[] datas = ImageUtil.bitmap2Bytes(bitmap);
        if (null==datas){
            BusinessException e = new BusinessException();
            e.setResultMsg("获取图片异常");
            callback.onError(e);
            return;
        }
        // NO_WRAP keeps the encoded text on a single line, without the line breaks the default
        // flags insert every 76 characters.
        String image_base64 = Base64.encodeToString(datas, Base64.NO_WRAP);
        inputBean.putQueryParam("file", "gif@" + image_base64);
        // Because the listener is a raw type, onSuccess receives a StatusInfo. The cast below
        // relies on HttpHelper parsing the body into the ImageInfoResponse.class passed here.
        HttpHelper.post(url, inputBean, ImageInfoResponse.class,
                new HttpResponseListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(StatusInfo statusInfo) {
                        handleImageInfo((ImageInfoResponse) statusInfo );
                    }

                    public void handleImageInfo( ImageInfoResponse response) {
                        callback.onSuccess2(response);
                    }


                    @Override
                    public void onHttpException(HttpResponseException e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onBusinessException(BusinessException e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onOtherException(Throwable e) {
                        // Failures that are neither HTTP nor business errors are wrapped, so the
                        // callback still receives a ResponseException; only the original
                        // Throwable's message is kept.
                        BusinessException ex = new BusinessException();
                        ex.setResultMsg(e.getMessage());
                        callback.onError(ex);
                    }

                    @Override
                    public void onFinish() {

                    }
                }
        );
    }

}
