/*
 * Base ViewModel that turns GET, POST and PATCH calls into XH OkHttp requests. All three public
 * methods delegate to brushRequest. It builds a proxy with the server type, URL, method, optional
 * timeout and optional body, and asks for delivery on the main thread. It then starts the request
 * before returning the proxy. The listener passed in must also be a
 * BaseNetworkFailedHandlerCallback, because brushRequest casts it to that type.
 */
package com.xh.common.base

import androidx.lifecycle.ViewModel
import com.xh.common.constants.CommonConstant
import com.xh.lkrdstu.doquestion.net.AbstractOnApiListener
import com.xh.xhcore.common.http.strategy.xh.callback.BaseNetworkFailedHandlerCallback
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy

open class BaseVM : ViewModel() {
    /**
     * get 请求
     */
    open fun <T> getRequest(serviceType: String = CommonConstant.APP_SERVICE_ID,
                            url: String,
                            requestData: Any?,
                            listener: AbstractOnApiListener<T>): XHRequestOkHttpProxy {
        return brushRequest(serviceType, url, requestData, "GET", true, listener)
    }

    /**
     * post 请求
     * @param timeout
     * 设置超时时间
     */
    open fun <T> postRequest(serviceType: String = CommonConstant.APP_SERVICE_ID,
                             action: String,
                             reqBean: Any?,
                             onApiListener: AbstractOnApiListener<T>,
                             timeout: Long? = null): XHRequestOkHttpProxy {
        return brushRequest(serviceType, action, reqBean, "POST", true, onApiListener, timeout)
    }

    /**
     * 部分更改内容, 适用于局部的修改
     */
    open fun <T> patchRequest(serviceType: String?,
                              url: String?,
                              requestData: Any?,
                              listener: AbstractOnApiListener<T>): XHRequestOkHttpProxy {
        // Both nullable arguments are forced non-null, so passing null for either throws a
        // NullPointerException before any request is built.
        return brushRequest(serviceType!!, url!!, requestData, "PATCH", true, listener)
    }


    private fun <T> brushRequest(serviceType: String,
                                 url: String,
                                 requestData: Any?,
                                 method: String,
                                 toMainThread: Boolean,
                                 onApiListener: AbstractOnApiListener<T>,
                                 timeout: Long? = null): XHRequestOkHttpProxy {
        // Throws ClassCastException when the listener does not also implement
        // BaseNetworkFailedHandlerCallback; nothing has been sent at that point.
        val callback = onApiListener as BaseNetworkFailedHandlerCallback
        val proxy = XHRequestProxy.createOkHttp()
        proxy.setServerType(serviceType).setUrl(url).setMethod(method)
            .also {
                // Only postRequest can supply a timeout; with null, the proxy keeps whatever
                // timeout it has by default.
                timeout?.let { t ->
                    it.setTimeout(t)
                }
            }
        // With null requestData no body is set, for example a getRequest called with null sends
        // only the URL.
        requestData?.let {
            proxy.setBodyData(it)
        }
        // request() is called here, so the proxy handed back is already in flight and the callback
        // may fire later.
        proxy.setExchangeToMainThread(toMainThread)
            .setCallback(callback)
            .request()
        return proxy
    }

}
