package com.xh.common.http;

import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadProxy;

import java.io.File;

/**
 * Downloads a URL to savePath through the SDK's download proxy; callbacks come on the main thread.
 */
public class HttpBaseDownload {

    /**
     * @param isOverwrite true downloads again over a file already at savePath; false hands that
     *                    file back as it is
     */
    public static void download(String url, final String savePath, boolean isOverwrite, final BaseDownloadCallBack callBack) {
        if (!isOverwrite && new File(savePath).isFile()) {
            callBack.onSuccess(savePath);
            return;
        }
        XHDownloadOkHttpProxy proxy = XHDownloadProxy.createOkHttp().setUrl(url).setFilePath(savePath);
        callBack.beforeStart(proxy.getDownloadType(), proxy);
        proxy.setListener(new XHDownloadOkHttpProxy.DownloadListener() {
            @Override
            public void onProgress(long total, long now) {
                callBack.onProgress(0, total, now, "");
            }

            @Override
            public void onSuccess(String filePath) {
                callBack.onSuccess(filePath);
            }

            @Override
            public void onFailed(int code, String msg) {
                callBack.onFailed(code, msg);
            }
        }).download();
    }

    public abstract static class BaseDownloadCallBack {
        /**
         * @param downloadType XHDownloadOkHttpProxy.DOWNLOAD_TYPE_PLATFORM or DOWNLOAD_TYPE_OUTSIDE (3)
         */
        public void beforeStart(int downloadType, XHDownloadOkHttpProxy downloadProxy) {
        }

        public abstract void onSuccess(String savePath);

        public abstract void onFailed(int code, String msg);

        public void onProgress(int id, double total, double now, String jsonParam) {
        }
    }
}
