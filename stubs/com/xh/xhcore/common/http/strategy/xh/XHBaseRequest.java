/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.http.strategy.xh;

import android.os.Handler;
import android.os.Looper;

import com.xh.xhcore.common.http.XHMicroServer;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** What every request shares: the address it goes to, sync or async, the thread answers come on. */
public class XHBaseRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static Handler sMainHandler;

    private String serverType = "";
    private String url = "";
    private boolean isAsync = true;
    private boolean exchangeToMainThread = true;
    private Long timeout;

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAsync(boolean async) {
        isAsync = async;
    }

    public boolean isAsync() {
        return isAsync;
    }

    public void setExchangeToMainThread(boolean exchangeToMainThread) {
        this.exchangeToMainThread = exchangeToMainThread;
    }

    /** Timeout in milliseconds for the whole call; the client's defaults when not set. */
    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }

    /** A path is resolved against the service code's address; a full URL goes as it is. */
    public String getFullUrl() {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return XHMicroServer.getInstance().getActualIp(serverType) + url;
    }

    public OkHttpClient client() {
        return timeout == null ? CLIENT : CLIENT.newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    /** Runs an answer on the main thread when asked to, else on the thread that has it. */
    public void deliver(Runnable answer) {
        if (!exchangeToMainThread || Looper.myLooper() == Looper.getMainLooper()) {
            answer.run();
            return;
        }
        synchronized (XHBaseRequest.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(answer);
    }
}
