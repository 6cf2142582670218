package com.xh.notestu.viewmodel.task;

import android.text.TextUtils;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseDownload;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteHistoryListBean;
import com.xh.notestu.viewmodel.config.NoteConfig;
import com.xh.notestu.viewmodel.network.NoteNetWork;

import java.util.List;

/**
 * 笔记历史记录：列表、预览详情与还原，结果在主线程回调；详情与还原的页先下载笔迹(point)，
 * 预览的放在临时目录，还原的放在页自己的笔迹路径
 */
public class NoteHistoryTask {

    public interface OnTaskResultListener<T> {
        void onResult(boolean isSuccess, String msg, T data);
    }

    public static void getNoteHistoryList(long userId, String businessNo, int page,
                                          OnTaskResultListener<List<NoteHistoryListBean>> listener) {
        NoteNetWork.getInstance().getNoteHistoryList(userId, businessNo, page, new BaseRequestCallBack<List<NoteHistoryListBean>>() {
            @Override
            public void successCallBack(List<NoteHistoryListBean> bean) {
                listener.onResult(true, "", bean);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                listener.onResult(false, msg, null);
            }
        });
    }

    public static void getNoteHistoryDetail(long userId, String businessNo, long snapshotId,
                                            OnTaskResultListener<List<NoteBean>> listener) {
        NoteNetWork.getInstance().getNoteHistoryDetail(userId, businessNo, snapshotId, noteListCallBack(true, listener));
    }

    public static void restoreNoteHistoryDetail(long userId, String businessNo, String id,
                                                OnTaskResultListener<List<NoteBean>> listener) {
        NoteNetWork.getInstance().restoreNoteHistoryDetail(userId, businessNo, id, noteListCallBack(false, listener));
    }

    private static BaseRequestCallBack<List<NoteBean>> noteListCallBack(boolean isPreview, OnTaskResultListener<List<NoteBean>> listener) {
        return new BaseRequestCallBack<List<NoteBean>>() {
            @Override
            public void successCallBack(List<NoteBean> bean) {
                downloadPaint(bean, 0, isPreview, listener);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                listener.onResult(false, msg, null);
            }
        };
    }

    private static void downloadPaint(List<NoteBean> notes, int position, boolean isPreview, OnTaskResultListener<List<NoteBean>> listener) {
        if (notes == null || position == notes.size()) {
            listener.onResult(true, "", notes);
            return;
        }
        NoteBean note = notes.get(position);
        if (TextUtils.isEmpty(note.getPaintUrl())) {
            downloadPaint(notes, position + 1, isPreview, listener);
            return;
        }
        String path = isPreview ? NoteConfig.getPreviewPaintImagePath(position + ".hw")
                : NoteConfig.getSavePaintPath(note.getUniqueTag());
        HttpBaseDownload.download(note.getPaintUrl(), path, true, new HttpBaseDownload.BaseDownloadCallBack() {
            @Override
            public void onSuccess(String savePath) {
                note.setPaintPath(savePath);
                downloadPaint(notes, position + 1, isPreview, listener);
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onResult(false, msg, null);
            }
        });
    }
}
