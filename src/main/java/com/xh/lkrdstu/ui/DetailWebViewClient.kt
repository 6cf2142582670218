/*
 * Serves page images itself and blocks every navigation request. When a request URL ends in .jpg,
 * .png or .gif, the image is fetched with a plain HttpURLConnection and its stream is handed back
 * as the response; every other request goes to the default WebViewClient handling.
 */
package com.xh.lkrdstu.ui

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.xh.common.log.Log

import java.net.HttpURLConnection
import java.net.URL

open class DetailWebViewClient: WebViewClient() {

    /**
     * Returning true tells the WebView the client handled the URL, so the WebView never navigates
     * on its own; the URL is only logged.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        Log.d("WebViewURL", "shouldOverrideUrlLoading: $url")
        return true
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // Only a URL whose text ends in the extension matches, so one such as a.png?x=1 takes the
        // default path at the bottom.
        if (request!!.url.toString().endsWith(".jpg") ||
            request.url.toString().endsWith(".png") ||
            request.url.toString().endsWith(".gif")) {
            // Stays null if the connection throws, and a null return lets the WebView load the
            // resource itself.
            var response: WebResourceResponse? = null
            try {
                val url = URL(request.url.toString())
                val conn = url.openConnection() as HttpURLConnection
                conn.instanceFollowRedirects = true
                val inputStream = conn.inputStream
                val contentType = conn.contentType ?: "image/*"
                response = WebResourceResponse(contentType, "UTF-8", inputStream)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return response
        }
        return super.shouldInterceptRequest(view, request)
    }
}
