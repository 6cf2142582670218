/*
 * Resolves a download URL into the one the caller should use and hands it to onParseUrlSuccess. In
 * two cases the original URL is returned at once on the caller's thread: when the security config
 * reports a remote box type, and when ConstSecurity.isPrivate rejects the URL. Otherwise a POST to
 * the exchange server trades the URL for a temporary one. That result arrives asynchronously and
 * is posted to the main thread.
 */
package com.xh.lkrdstu.studesktop.manager

import android.text.TextUtils
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.common.util.ViewHandler
import com.xh.xhcore.common.http.archi.MD5Util
import com.xh.xhcore.common.http.strategy.xh.callback.BaseXHHttpCallback
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadProxy
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy
import com.xh.xhcore.common.http.strategy.xh.security.ConstSecurity
import com.xh.xhcore.common.http.strategy.xh.security.DownloadSecurityUtil
import com.xh.xhcore.common.http.strategy.xh.security.ExchangeTempUrlRequestBodyItem
import com.xh.xhcore.common.http.strategy.xh.security.SingleDownloadSecurityConfig

object UrlSecurityUtil {

    private const val TAG = "UrlSecurityUtil"

    fun secureExchangeTempUrl(url: String, onParseUrlSuccess: (String) -> Unit) {
        val downloadProxy = XHDownloadProxy.createOkHttp()
        val securityConfig = SingleDownloadSecurityConfig()
        // Box mode still applies secureNoExchangeTempUrl to the download proxy's base request, but
        // the URL is passed back unchanged.
        if (securityConfig.isRemoteTypeBox) {
            DownloadSecurityUtil.secureNoExchangeTempUrl(downloadProxy.baseRequest, securityConfig)
            onParseUrlSuccess.invoke(url)
            return
        }
        if (!ConstSecurity.isPrivate(url)) {
            // 公有链接
            onParseUrlSuccess.invoke(url)
            return
        }
        // 交换临时口令
        val conditions = securityConfig.conditions
        // The request copies the download proxy's async setting. Its body is a single item holding
        // the URL, the conditions, an MD5Util digest of the reversed conditions text, and 0.
        XHRequestProxy.createOkHttp().setMethod("POST")
            .setUrl(DownloadSecurityUtil.EXCHANGE_TEMP_URL_SERVER)
            .setIsAsync(downloadProxy.baseRequest.isAsync)
            .setExchangeToMainThread(false)
            .setRequestBody(
                listOf(
                    ExchangeTempUrlRequestBodyItem(
                        url,
                        conditions,
                        MD5Util.encode(conditions.reversed().toString()),
                        0
                    )
                )
            ).setCallback(object : BaseXHHttpCallback<List<String>>() {
                override fun success(result: List<String>?) {
                    super.success(result)
                    // A null or empty list, or an empty first entry, only logs, so
                    // onParseUrlSuccess is never called.
                    if (result.isNullOrEmpty() || TextUtils.isEmpty(result[0])) {
                        HLog.d(TAG, "secureExchangeTempUrl failed: result[0]=")
                        return
                    }
                    HLog.d(TAG, "secureExchangeTempUrl success: result[0]=${result[0]}")
                    ViewHandler.runOnMain {
                        onParseUrlSuccess.invoke(result[0])
                    }
                }

                // The toast shows the server's raw msg, while the base class receives the longer
                // composed message.
                override fun failed(code: Int, msg: String?) {
                    val message = "secureExchangeTempUrl failed code=${code} msg=$msg"
                    super.failed(code, message)
                    HLog.d(TAG, "failed: message=${message}")
                    ToastUtils.showShort(msg)
                }
            }).request()
    }
}
