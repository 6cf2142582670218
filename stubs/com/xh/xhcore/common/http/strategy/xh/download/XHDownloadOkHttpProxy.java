/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.http.strategy.xh.download;

import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.strategy.xh.XHBaseRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL to a file over OkHttp, reporting progress; a part file becomes the target only
 * when complete.
 */
public class XHDownloadOkHttpProxy {
    /** A file on the platform's own service address. */
    public static final int DOWNLOAD_TYPE_PLATFORM = 1;
    /** A file from anywhere else. */
    public static final int DOWNLOAD_TYPE_OUTSIDE = 3;
    /** Set to an address (the stand-in server's), every download goes there, keeping its URL's path. */
    public static final String ADDRESS_PROPERTY = "xhcore.download.address";

    public interface DownloadListener {
        void onProgress(long total, long now);

        void onSuccess(String filePath);

        void onFailed(int code, String msg);
    }

    private final XHBaseRequest baseRequest = new XHBaseRequest();
    private String url = "";
    private String filePath;
    private DownloadListener listener;

    public XHBaseRequest getBaseRequest() {
        return baseRequest;
    }

    public XHDownloadOkHttpProxy setUrl(String url) {
        this.url = url;
        baseRequest.setUrl(url);
        return this;
    }

    public XHDownloadOkHttpProxy setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public XHDownloadOkHttpProxy setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public int getDownloadType() {
        String address = XHMicroServer.getInstance().getActualIp("");
        return !address.isEmpty() && url.startsWith(address) ? DOWNLOAD_TYPE_PLATFORM : DOWNLOAD_TYPE_OUTSIDE;
    }

    public void download() {
        Request request;
        try {
            String address = System.getProperty(ADDRESS_PROPERTY, "");
            String fullUrl = baseRequest.getFullUrl();
            request = new Request.Builder().url(address.isEmpty() ? fullUrl : address + HttpUrl.get(fullUrl).encodedPath()).build();
        } catch (IllegalArgumentException e) {
            baseRequest.deliver(() -> listener.onFailed(-1, e.getMessage()));
            return;
        }
        baseRequest.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                baseRequest.deliver(() -> listener.onFailed(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        baseRequest.deliver(() -> listener.onFailed(r.code(), "HTTP " + r.code() + " " + r.message()));
                        return;
                    }
                    save(r);
                    baseRequest.deliver(() -> listener.onSuccess(filePath));
                } catch (IOException e) {
                    baseRequest.deliver(() -> listener.onFailed(-1, e.getMessage()));
                }
            }
        });
    }

    private void save(Response response) throws IOException {
        File target = new File(filePath);
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can't make " + parent);
        }
        File part = new File(filePath + ".part");
        long total = response.body().contentLength();
        long now = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                now += n;
                long done = now;
                baseRequest.deliver(() -> listener.onProgress(total, done));
            }
        }
        if (target.exists() && !target.delete() || !part.renameTo(target)) {
            throw new IOException("can't write " + filePath);
        }
    }
}
