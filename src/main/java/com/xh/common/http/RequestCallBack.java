package com.xh.common.http;

public interface RequestCallBack {
    /**
     * Progress and result of a file upload; on success fileNetUrl is where the file can be read.
     */
    interface UploadListener {
        void onProgress(double progress);

        void onSuccess(String reqFlag, String message, String fileNetUrl, String... more);

        void onFailed(String reqFlag, int errorCode, String errorStr);
    }
}
