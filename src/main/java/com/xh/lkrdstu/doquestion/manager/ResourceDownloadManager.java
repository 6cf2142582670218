/*
 * Resolves a remote file to a local copy and reports the outcome through ResourceDownloadListener.
 * downloadFile is the single entry point: an existing local path or an already saved file succeeds
 * at once, and otherwise HttpBaseDownload fetches the file with progress shown around the request.
 * The single-file methods only pick a save path via FileUtils. downloadAnswerFiles wraps each file
 * in an Observable and merges them, so the caller hears one success after all finish, or the first
 * error.
 */
package com.xh.lkrdstu.doquestion.manager;

import android.text.TextUtils;

import com.xh.common.http.HttpBaseDownload;
import com.xh.lkrdstu.doquestion.utils.FileUtils;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHFileUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 资源下载管理
 */
public class ResourceDownloadManager {

    public static final String TAG = "ResourceDownloadManager";

    /**
     * 功能：下载听力文件
     */
    public void downloadListenerFile(String remoteUrl, ResourceDownloadListener listener){
        String localPath = FileUtils.getLocalPathForListener(remoteUrl);
        downloadFile(remoteUrl, localPath,listener);
    }

    /**
     * 功能：下载讲评视频文件
     */
    public void downloadLectureFile(String remoteUrl, ResourceDownloadListener listener){
        String localPath = FileUtils.getLocalPathForLecture(remoteUrl);
        downloadFile(remoteUrl, localPath,listener);
    }

    /**
     * 功能：下载解析文件
     */
    public void downloadAnswerFiles(List<String> remoteUrlList, final ResourceDownloadListener listener){
        List<Observable<String>> downloadTaskList = new ArrayList<>();
        for (String remoteUrl : remoteUrlList) {
            String savePath = FileUtils.getAnswerFileSavePath(remoteUrl);
            Observable<String> downloadTask = createDownloadTask(remoteUrl, savePath);
            downloadTaskList.add(downloadTask);
        }
        // The outer progress spans the whole batch; the per-file listeners built in
        // createDownloadTask ignore progress calls.
        listener.showProgress();
        // merge subscribes to every task at once on the io scheduler and delivers to this observer
        // on the main thread. The first error ends the batch and disposes the rest, and an empty
        // list completes immediately, so onSuccess fires with nothing downloaded.
        Observable.merge(downloadTaskList).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String localPath) {
                        //下载一个文件成功
                        LogUtils.d(TAG, "DownloadSuccess: " + localPath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.hideProgress();
                        listener.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        // Reached only after every task has emitted and completed; the string
                        // passed is a fixed message, not a path.
                        listener.hideProgress();
                        //下载所有文件成功
                        listener.onSuccess("All download success!");
                    }
                });
    }

    private Observable<String> createDownloadTask(String remoteUrl, String savePath) {
        Observable<String> listObservable = Observable.create(e -> {
            ResourceDownloadListener listener = new ResourceDownloadListener() {
                @Override
                public void onSuccess(String localPath) {
                    // Each task emits exactly one path and completes, whether the path came from
                    // the cache check or a real download.
                    e.onNext(localPath);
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
            downloadFile(remoteUrl, savePath, listener);
        });
        return listObservable;
    }

    /**
     * 功能：  下载文件
     *        把云端地址下载到本地保存的位置
     */
    public void downloadFile(String remoteUrl, String savePath, ResourceDownloadListener listener) {
        // A null listener is rejected up front because every branch below reports through it.
        if(listener == null){
            throw new IllegalArgumentException("listener不能为空");
        }

        // Checked before savePath, so a remoteUrl that already names an existing local file
        // succeeds even when savePath is empty.
        if (XHFileUtil.isFileExists(remoteUrl)) {
            //文件已经是本地地址，直接返回
            listener.onSuccess(remoteUrl);
            return;
        }

        if(TextUtils.isEmpty(savePath)){
            listener.onError(new IllegalArgumentException("本地路径为空"));
            return;
        }

        //判断本地是否有指定文件
        if (new File(savePath).exists()) {
            // Any file already at savePath is returned without contacting the server.
            listener.onSuccess(savePath);
        } else {
            httpDownload(remoteUrl, savePath, listener);
        }
    }

    //开始下载
    private void httpDownload(final String remoteUrl, final String savePath, final ResourceDownloadListener listener) {
        listener.showProgress();
        HttpBaseDownload.download(remoteUrl, savePath, false, new HttpBaseDownload.BaseDownloadCallBack() {

            @Override
            public void onSuccess(String url) {
                // Progress is hidden before the result callback in both outcomes, so a listener
                // that starts new work in onSuccess or onError sees the indicator already closed.
                listener.hideProgress();
                //下载成功
                listener.onSuccess(url);
            }

            @Override
            public void onFailed(int retCode, String retMsg) {
                // The server's retCode and retMsg are dropped; the error carries only the remote
                // URL.
                listener.hideProgress();
                //下载失败
                listener.onError(new Throwable("文件下载失败：" + remoteUrl));
            }
        });
    }


    public interface ResourceDownloadListener {
        void onSuccess(String localPath);

        void onError(Throwable throwable);

        void showProgress(String... text);

        void hideProgress();
    }
}
