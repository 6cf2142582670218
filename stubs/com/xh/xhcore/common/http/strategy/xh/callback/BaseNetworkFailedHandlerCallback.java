/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.http.strategy.xh.callback;

/**
 * What a request proxy hands its answer to: the body text on an HTTP success, or a code and
 * message on failure, keeping the HTTP message and the server's business message for the caller.
 */
public abstract class BaseNetworkFailedHandlerCallback {
    private String httpMsg;
    private String businessErrorMsg;

    public String getHttpMsg() {
        return httpMsg;
    }

    public String getBusinessErrorMsg() {
        return businessErrorMsg;
    }

    public void setFailedInfo(String httpMsg, String businessErrorMsg) {
        this.httpMsg = httpMsg;
        this.businessErrorMsg = businessErrorMsg;
    }

    public abstract void onResponse(String body);

    public abstract void failed(int code, String msg);
}
