/*
 * Handles WebView traffic: link navigations are swallowed, and requests ending in .jpg, .png or
 * .gif are fetched directly over HttpURLConnection, with the stream handed back to the WebView.
 */
package com.xh.lkrdstu.ui.jingzhun.xuezhilu

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.xh.common.log.Log

import java.net.HttpURLConnection
import java.net.URL

internal open class WebResourceInterceptClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // 返回 true 表示处理该链接
        Log.d("WebViewURL", "shouldOverrideUrlLoading: ${url}")
        // Returning true stops the WebView from loading the url itself, so links are not followed
        // unless a subclass overrides this.
        return true
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // Matches only the exact url suffix, so a url like a.png?x=1 falls through to default
        // handling.
        if (request!!.url.toString().endsWith(".jpg") || request.url.toString()
                .endsWith(".png") || request.url.toString().endsWith(".gif")
        ) {
            try {
                val url = URL(request.url.toString())
                val connection = url.openConnection() as HttpURLConnection
                connection.instanceFollowRedirects = true

                val inputStream = connection.inputStream
                val mimeType = connection.contentType ?: "image/*"

                return WebResourceResponse(mimeType, "UTF-8", inputStream)
            } catch (e: Exception) {
                e.printStackTrace()
                // A null return lets the WebView load the request normally.
                return null
            }
        }
        return super.shouldInterceptRequest(view, request)
    }
}
