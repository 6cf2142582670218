/*
 * Turns the base HTTP callback into two abstract hooks: success passes the data straight to
 * onSuccess, while failed packs the error code, message and the base callback's HTTP and business
 * messages into a RequestFailBean for onError.
 */
package com.xh.lkrdstu.doquestion.net;

import com.xh.lkrdstu.doquestion.bean.RequestFailBean;
import com.xh.xhcore.common.http.XHRequestCallBack;

/**
 * http请求回调封装
 * */
public abstract class AbstractOnApiListener<T extends Object> extends XHRequestCallBack.HttpCallBack<T> {
    public abstract void onSuccess(T data);

    public abstract void onError(RequestFailBean failBean);

    @Override
    public void success(T data){
        onSuccess(data);
    }

    @Override
    public void failed(int errorCode, String errorMessage) {
        RequestFailBean failBean = new RequestFailBean();

        failBean.setErrorCode(errorCode);
        failBean.setTipInfo(errorMessage);
        // Both messages are read from the base callback when the failure is reported.
        failBean.setUploadInfo(getHttpMsg());
        failBean.setBusinessErrorMsg(getBusinessErrorMsg());

        onError(failBean);
    }
}
