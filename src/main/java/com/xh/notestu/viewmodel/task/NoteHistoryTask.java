package com.xh.notestu.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteHistoryListBean;
import com.xh.notestu.viewmodel.network.NoteNetWork;

import java.util.List;

/**
 * 笔记历史记录：列表、预览详情与还原，结果在主线程回调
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
        NoteNetWork.getInstance().getNoteHistoryDetail(userId, businessNo, snapshotId, noteListCallBack(listener));
    }

    public static void restoreNoteHistoryDetail(long userId, String businessNo, String id,
                                                OnTaskResultListener<List<NoteBean>> listener) {
        NoteNetWork.getInstance().restoreNoteHistoryDetail(userId, businessNo, id, noteListCallBack(listener));
    }

    private static BaseRequestCallBack<List<NoteBean>> noteListCallBack(OnTaskResultListener<List<NoteBean>> listener) {
        return new BaseRequestCallBack<List<NoteBean>>() {
            @Override
            public void successCallBack(List<NoteBean> bean) {
                listener.onResult(true, "", bean);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                listener.onResult(false, msg, null);
            }
        };
    }
}
