/*
 * The request address is the file service's address plus the path of the given url. One multipart
 * POST goes out on a shared OkHttpClient. The answer is read as CommonResBean. Only an HTTP
 * success whose answer has code 200 counts as an upload, and every other outcome reaches onFailed.
 * OkHttp's callbacks run off the main thread, so each listener call from them is posted through
 * MAIN. The first onProgress and any early failure come straight on the calling thread.
 */
package com.xh.common.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.xh.xhcore.common.http.XHMicroServer;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one file as multipart form field "file" to the file service and hands the URL in the
 * answer's data to the listener, on the main thread. The upload path is kept, and the address is
 * the file service's (code SB103013), as XHMicroServer resolves it.
 */
public class HttpBaseUpload {
    public static final String FILE_SERVER_TYPE = "SB103013";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void httpUpload(String url, String localPath, final RequestCallBack.UploadListener listener) {
        File file = new File(localPath);
        HttpUrl given = HttpUrl.parse(url);
        String path = given == null ? url : given.encodedPath();
        HttpUrl target = HttpUrl.parse(XHMicroServer.getInstance().getActualIp(FILE_SERVER_TYPE) + path);
        // A missing file and a missing address both fail before any request, with code -1 and an
        // empty flag.
        if (!file.isFile() || target == null) {
            listener.onFailed("", -1, !file.isFile() ? "no file " + localPath : "no file service address");
            return;
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")))
                .build();
        listener.onProgress(0);
        CLIENT.newCall(new Request.Builder().url(target).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> listener.onFailed("", -1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as text even on an HTTP error, so it can be reported below.
                String text = response.body() == null ? "" : response.body().string();
                CommonResBean<?> resBean;
                try {
                    // Gson returns null for an empty body, and malformed JSON is caught here, so
                    // in both cases answer is null.
                    resBean = new Gson().fromJson(text, CommonResBean.class);
                } catch (JsonParseException e) {
                    resBean = null;
                }
                CommonResBean<?> answer = resBean;
                if (!response.isSuccessful() || answer == null || answer.getCode() != 200) {
                    // With no parsed answer, the HTTP status and raw text are reported. Example: a
                    // 502 with an HTML page gives code 502 and that page as msg. Otherwise the
                    // answer's own code and msg are used, even a 200 that came with an HTTP
                    // failure.
                    int code = answer == null ? response.code() : answer.getCode();
                    String msg = answer == null ? text : answer.getMsg();
                    MAIN.post(() -> listener.onFailed(String.valueOf(code), code, msg));
                    return;
                }
                // data is read as an untyped object, so a JSON string comes back as that string,
                // and missing data gives a null URL.
                String fileNetUrl = answer.getData() == null ? null : String.valueOf(answer.getData());
                MAIN.post(() -> {
                    listener.onProgress(100);
                    listener.onSuccess(String.valueOf(answer.getCode()), answer.getMsg(), fileNetUrl);
                });
            }
        });
    }
}
