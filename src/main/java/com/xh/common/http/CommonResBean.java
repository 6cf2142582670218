package com.xh.common.http;

import com.xh.common.base.BaseResBean;

/**
 * A service answer: code (200 is success), msg, and the data.
 */
public class CommonResBean<T> extends BaseResBean {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
