/*
 * Uploads a batch of local files in parallel through HttpBaseUpload and reports each local path
 * mapped to the data the server returned. Each file becomes one lazy Observable from
 * createUploadTask. uploadHwFiles merges them and calls the caller's listener once, on the main
 * thread, after all succeed or at the first failure. Every upload writes into the single public
 * map field, which nothing here clears, so results from earlier batches on the same instance stay
 * in it.
 */
package com.xh.lkrdstu.doquestion.manager;

import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.xhcore.common.http.strategy.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能: 资源上传管理
 */
public class ResourceUploadManager {

    public static final String TAG = "ResourceUploadManager";

    /**
     * 功能：上传回答文件
     */
    public void uploadHwFiles(List<String> localUrlList, final ResourceUploadListener listener) {
        List<Observable<Map<String, String>>> uploadTaskList = new ArrayList<>();
        for (String localUrl : localUrlList) {
            Observable<Map<String, String>> downloadTask = createUploadTask(localUrl);
            uploadTaskList.add(downloadTask);
        }
        listener.showProgress();
        // merge subscribes to all tasks at once on the io scheduler; an empty list completes at
        // once and hands over the map unchanged.
        Observable.merge(uploadTaskList).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Map<String, String> urlMap) {
                        //上传一个文件成功
                        LogUtils.d(TAG, "UploadSuccess: " + urlMap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.hideProgress();
                        listener.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        // The map passed here is the shared field itself, not a copy made for this
                        // batch.
                        listener.hideProgress();
                        //上传所有文件成功
                        listener.onSuccess(map);
                    }
                });
    }

    private Observable<Map<String, String>> createUploadTask(String localUrl) {
        Observable<Map<String, String>> listObservable = Observable.create(e -> {
            ResourceUploadListener listener = new ResourceUploadListener() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    // Every task emits the same shared map, so each onNext log shows all entries
                    // collected so far, not just this file.
                    e.onNext(map);
                    e.onComplete();
                }

                @Override
                public void onError(Throwable throwable) {
                    e.onError(throwable);
                    e.onComplete();
                }

                @Override
                public void showProgress(String... text) {

                }

                @Override
                public void hideProgress() {

                }
            };
            httpUpload(localUrl, listener);
        });
        return listObservable;
    }

    /**
     * Keyed by local path, with the server's retData as the value; a path uploaded twice keeps
     * only the latest result.
     */
    public Map<String, String> map = new HashMap<>();

    //进行文件上传
    private void httpUpload(final String localUrl, final ResourceUploadListener listener) {
        listener.showProgress();
        // Upload progress callbacks are ignored; only the final outcome is forwarded.
        HttpBaseUpload.httpUpload("http://files.example/XHFileServer/file/upload/CA104004", localUrl, new RequestCallBack.UploadListener() {
            @Override
            public void onProgress(double v) {

            }

            @Override
            public void onSuccess(String retMsg, String retCode, String retData, String... extra) {
                listener.hideProgress();

                map.put(localUrl, retData);
                listener.onSuccess(map);

            }

            @Override
            public void onFailed(String retMsg, int retCode, String retData) {
                // retMsg, retCode and retData are dropped; the error text names only the local
                // path.
                listener.hideProgress();
                listener.onError(new Throwable("文件上传失败：" + localUrl));
            }
        });
    }

    public interface ResourceUploadListener {
        void onSuccess(Map<String, String> map);

        void onError(Throwable throwable);

        void showProgress(String... text);

        void hideProgress();
    }
}
