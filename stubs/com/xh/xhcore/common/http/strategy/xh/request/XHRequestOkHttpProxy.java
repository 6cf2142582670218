/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.http.strategy.xh.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.xhcore.common.http.strategy.xh.XHBaseRequest;
import com.xh.xhcore.common.http.strategy.xh.callback.BaseNetworkFailedHandlerCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One JSON request over OkHttp: the body goes as JSON (as query parameters on a GET), the answer's
 * text goes to the callback, an HTTP error or a network failure to its failed().
 */
public class XHRequestOkHttpProxy {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final XHBaseRequest baseRequest = new XHBaseRequest();
    private String method = "GET";
    private Object bodyData;
    private BaseNetworkFailedHandlerCallback callback;

    public XHRequestOkHttpProxy setServerType(String serverType) {
        baseRequest.setServerType(serverType);
        return this;
    }

    public XHRequestOkHttpProxy setUrl(String url) {
        baseRequest.setUrl(url);
        return this;
    }

    public XHRequestOkHttpProxy setMethod(String method) {
        this.method = method;
        return this;
    }

    public XHRequestOkHttpProxy setTimeout(Long timeout) {
        baseRequest.setTimeout(timeout);
        return this;
    }

    public XHRequestOkHttpProxy setBodyData(Object bodyData) {
        this.bodyData = bodyData;
        return this;
    }

    public XHRequestOkHttpProxy setRequestBody(Object bodyData) {
        return setBodyData(bodyData);
    }

    public XHRequestOkHttpProxy setIsAsync(boolean isAsync) {
        baseRequest.setAsync(isAsync);
        return this;
    }

    public XHRequestOkHttpProxy setExchangeToMainThread(boolean exchangeToMainThread) {
        baseRequest.setExchangeToMainThread(exchangeToMainThread);
        return this;
    }

    public XHRequestOkHttpProxy setCallback(BaseNetworkFailedHandlerCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            fail(-1, e.getMessage(), e.getMessage());
            return;
        }
        Call call = baseRequest.client().newCall(request);
        if (!baseRequest.isAsync()) {
            try (Response response = call.execute()) {
                answer(response);
            } catch (IOException e) {
                fail(-1, e.getMessage(), e.getMessage());
            }
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(-1, e.getMessage(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    answer(r);
                }
            }
        });
    }

    private Request buildRequest() {
        String json = bodyData == null ? null : new Gson().toJson(bodyData);
        HttpUrl url = HttpUrl.get(baseRequest.getFullUrl());
        if ("GET".equals(method)) {
            JsonElement params = json == null ? null : new Gson().fromJson(json, JsonElement.class);
            if (params instanceof JsonObject) {
                HttpUrl.Builder builder = url.newBuilder();
                for (Map.Entry<String, JsonElement> e : ((JsonObject) params).entrySet()) {
                    JsonElement value = e.getValue();
                    if (!value.isJsonNull()) {
                        builder.addQueryParameter(e.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                    }
                }
                url = builder.build();
            }
            return new Request.Builder().url(url).get().build();
        }
        RequestBody body = json == null ? ("DELETE".equals(method) ? null : RequestBody.create(new byte[0], null))
                : RequestBody.create(json, JSON);
        return new Request.Builder().url(url).method(method, body).build();
    }

    private void answer(Response response) throws IOException {
        String body = response.body() == null ? "" : response.body().string();
        if (response.isSuccessful()) {
            baseRequest.deliver(() -> callback.onResponse(body));
            return;
        }
        String businessMsg = response.message();
        try {
            JsonElement msg = new Gson().fromJson(body, JsonObject.class).get("msg");
            if (msg != null && !msg.isJsonNull()) {
                businessMsg = msg.getAsString();
            }
        } catch (RuntimeException ignored) {
            // not a JSON answer: the HTTP status message stands
        }
        fail(response.code(), "HTTP " + response.code() + " " + body, businessMsg);
    }

    private void fail(int code, String httpMsg, String businessMsg) {
        baseRequest.deliver(() -> {
            callback.setFailedInfo(httpMsg, businessMsg);
            callback.failed(code, businessMsg);
        });
    }
}
