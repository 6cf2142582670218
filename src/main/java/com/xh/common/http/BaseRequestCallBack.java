package com.xh.common.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;
import com.xh.common.base.BaseResBean;
import com.xh.xhcore.common.http.strategy.xh.callback.BaseNetworkFailedHandlerCallback;

import java.lang.reflect.Type;

/**
 * Callback of a business request, typed by the subclass's T. When T is an answer bean
 * (CommonResBean, BaseResBean and its subclasses) the whole answer reaches successCallBack, code
 * included. For any other T the answer's code decides: 200 hands its data, read as T, to
 * successCallBack; another code goes with the answer's msg to failedCallBack, as does a network
 * failure.
 */
public abstract class BaseRequestCallBack<T> extends BaseNetworkFailedHandlerCallback {

    public abstract void successCallBack(T bean);

    public abstract void failedCallBack(int code, String msg);

    @Override
    public void failed(int code, String msg) {
        failedCallBack(code, msg);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(String body) {
        Type type = $Gson$Types.resolve(getClass(), getClass(), BaseRequestCallBack.class.getTypeParameters()[0]);
        Gson gson = new Gson();
        T bean;
        try {
            if (BaseResBean.class.isAssignableFrom($Gson$Types.getRawType(type))) {
                bean = gson.fromJson(body, type);
            } else {
                CommonResBean<JsonElement> resBean = gson.fromJson(body, new TypeToken<CommonResBean<JsonElement>>() {
                }.getType());
                if (resBean == null) {
                    failedCallBack(-1, "empty answer");
                    return;
                }
                if (resBean.getCode() != 200) {
                    failedCallBack(resBean.getCode(), resBean.getMsg());
                    return;
                }
                bean = gson.fromJson(resBean.getData(), type);
            }
        } catch (JsonParseException e) {
            failedCallBack(-1, "unreadable answer: " + e.getMessage());
            return;
        }
        successCallBack(bean);
    }
}
