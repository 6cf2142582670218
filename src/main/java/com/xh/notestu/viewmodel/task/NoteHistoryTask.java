/*
 * Fetches note history through NoteNetWork and hands each result to an OnTaskResultListener.
 * Detail and restore share one callback: it turns each page's imgJson into its picture list, then
 * download walks every page and fetches its stroke file and picture URLs one after another by
 * recursion. The list is reported once every download has finished, or a failure is reported at
 * the first parse or download error. For a restore, moveIntoPages runs before that report.
 */
package com.xh.notestu.viewmodel.task;

import android.text.TextUtils;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseDownload;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteHistoryListBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.notestu.data.utils.ParseImgUtil;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.config.NoteConfig;
import com.xh.notestu.viewmodel.network.NoteNetWork;

import org.json.JSONException;

import java.io.File;
import java.util.List;

/**
 * 笔记历史记录：列表、预览详情与还原，结果在主线程回调；详情与还原的页先读出底图(imgJson)，
 * 再把笔迹(point)与底图下载到临时目录，还原的全部下载完才移入各页自己的目录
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

    /**
     * isPreview true serves the detail view and leaves the files in the temporary location; false
     * serves a restore and moves them into each page's folder.
     */
    private static BaseRequestCallBack<List<NoteBean>> noteListCallBack(boolean isPreview, OnTaskResultListener<List<NoteBean>> listener) {
        return new BaseRequestCallBack<List<NoteBean>>() {
            @Override
            public void successCallBack(List<NoteBean> bean) {
                try {
                    // A null list skips parsing and is later reported as success with null data.
                    for (int i = 0; bean != null && i < bean.size(); i++) {
                        bean.get(i).setImgList(ParseImgUtil.jsonArrayToNoteImg(bean.get(i).getImgJson()));
                    }
                } catch (JSONException e) {
                    // A parse error stops here, before any download starts.
                    listener.onResult(false, e.getMessage(), null);
                    return;
                }
                download(bean, 0, -1, isPreview, listener);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                listener.onResult(false, msg, null);
            }
        };
    }

    /** 依次下载各页的笔迹(img 为 -1)与各张底图 */
    private static void download(List<NoteBean> notes, int position, int img, boolean isPreview, OnTaskResultListener<List<NoteBean>> listener) {
        // Order for a page with two pictures: img -1 for the strokes, then 0, then 1; img 2 equals
        // the list size and moves on to the next page at -1.
        if (notes == null || position == notes.size()) {
            if (!isPreview && notes != null) {
                moveIntoPages(notes);
            }
            listener.onResult(true, "", notes);
            return;
        }
        NoteBean note = notes.get(position);
        if (img == note.getImgList().size()) {
            download(notes, position + 1, -1, isPreview, listener);
            return;
        }
        String url = img < 0 ? note.getPaintUrl() : note.getImgList().get(img).getImgUrl();
        // A page or picture with no URL is skipped, and its local path is left as it was.
        if (TextUtils.isEmpty(url)) {
            download(notes, position, img + 1, isPreview, listener);
            return;
        }
        // Files are named by page position: the strokes of page 1 go to 1.hw and its first picture
        // to 1_0.img.
        String path = NoteConfig.getPreviewPaintImagePath(position + (img < 0 ? ".hw" : "_" + img + ".img"));
        HttpBaseDownload.download(url, path, true, new HttpBaseDownload.BaseDownloadCallBack() {
            @Override
            public void onSuccess(String savePath) {
                if (img < 0) {
                    note.setPaintPath(savePath);
                } else {
                    note.getImgList().get(img).setImgPath(savePath);
                }
                download(notes, position, img + 1, isPreview, listener);
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed download ends the whole walk with a failure, so later files are not
                // fetched and nothing is moved.
                listener.onResult(false, msg, null);
            }
        });
    }

    /** 还原的页全部下载完后，笔迹与底图才移入各页自己的目录 */
    private static void moveIntoPages(List<NoteBean> notes) {
        for (NoteBean note : notes) {
            if (note.getPaintPath() != null) {
                File paint = new File(NoteConfig.getSavePaintPath(note.getUniqueTag()));
                // The parent folder is created, because a restored page may not have one yet.
                paint.getParentFile().mkdirs();
                new File(note.getPaintPath()).renameTo(paint);
                note.setPaintPath(paint.getPath());
            }
            for (int i = 0; i < note.getImgList().size(); i++) {
                NoteImgBean img = note.getImgList().get(i);
                if (img.getImgPath() != null) {
                    // renameCropName keeps the temporary path when the move fails, so the picture
                    // still points at its downloaded file.
                    img.setImgPath(NoteSaveViewModel.getInstance().renameCropName(note, img.getImgPath(), i));
                }
            }
        }
    }
}
