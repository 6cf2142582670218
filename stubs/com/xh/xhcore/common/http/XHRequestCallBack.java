/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.internal.$Gson$Types;
import com.xh.xhcore.common.http.strategy.xh.callback.BaseNetworkFailedHandlerCallback;

import java.lang.reflect.Type;

public class XHRequestCallBack {
    /** A request callback whose body is read as T, the type argument its subclass gives. */
    public abstract static class HttpCallBack<T> extends BaseNetworkFailedHandlerCallback {
        public abstract void success(T result);

        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(String body) {
            Type type = $Gson$Types.resolve(getClass(), getClass(), HttpCallBack.class.getTypeParameters()[0]);
            if (type == String.class || !(type instanceof Class || type instanceof java.lang.reflect.ParameterizedType)) {
                success((T) body);
                return;
            }
            T result;
            try {
                result = new Gson().fromJson(body, type);
            } catch (JsonParseException e) {
                setFailedInfo(body, e.getMessage());
                failed(-1, "unreadable answer: " + e.getMessage());
                return;
            }
            success(result);
        }
    }
}
