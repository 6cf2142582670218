package com.xh.common.http

import com.google.gson.Gson
import com.xh.common.constants.CommonConstant
import com.xh.networkclient.HttpRequest
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy
import java.net.URLEncoder

/**
 * Business requests to the platform's services through the SDK's request proxy; answers come on
 * the main thread to the callback.
 */
object HttpBusinessBaseReq {

    /**
     * @param serverType service code; "" means the business service, CommonConstant.APP_SERVICE_ID
     * @param url path on the service, query included
     * @param bodyData sent as JSON (as query parameters on a GET); null sends none
     */
    fun <T> baseHttpBusinessRequest(
        serverType: String = CommonConstant.APP_SERVICE_ID,
        methodType: HttpRequest.RequestMethod,
        url: String,
        bodyData: Any?,
        requestCallBack: BaseRequestCallBack<T>
    ) {
        val proxy = XHRequestProxy.createOkHttp()
            .setServerType(serverType.ifEmpty { CommonConstant.APP_SERVICE_ID })
            .setUrl(url)
            .setMethod(methodType.name)
        bodyData?.let { proxy.setBodyData(it) }
        proxy.setExchangeToMainThread(true).setCallback(requestCallBack).request()
    }

    /**
     * @param isJsonBody true sends params as a JSON body where the method takes one (POST, PUT);
     * otherwise, and always on GET, they go as query parameters
     */
    @JvmStatic
    fun <T> baseHttpMapRequest(
        serverType: String,
        method: HttpRequest.RequestMethod,
        url: String,
        params: Map<String, Any?>,
        isJsonBody: Boolean,
        callback: BaseRequestCallBack<T>
    ) {
        if (isJsonBody || method == HttpRequest.RequestMethod.GET) {
            baseHttpBusinessRequest(serverType, method, url, params, callback)
            return
        }
        val query = Gson().toJsonTree(params).asJsonObject.entrySet().joinToString("&") { (key, value) ->
            key + "=" + URLEncoder.encode(if (value.isJsonPrimitive) value.asString else value.toString(), "UTF-8")
        }
        val target = if (query.isEmpty()) url else url + (if (url.contains("?")) "&" else "?") + query
        baseHttpBusinessRequest(serverType, method, target, null, callback)
    }
}
