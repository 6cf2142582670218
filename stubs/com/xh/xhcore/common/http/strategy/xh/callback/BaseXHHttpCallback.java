/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.http.strategy.xh.callback;

import com.xh.xhcore.common.http.XHRequestCallBack;

/** An HttpCallBack whose success and failure do nothing unless overridden. */
public class BaseXHHttpCallback<T> extends XHRequestCallBack.HttpCallBack<T> {
    @Override
    public void success(T result) {
    }

    @Override
    public void failed(int code, String msg) {
    }
}
