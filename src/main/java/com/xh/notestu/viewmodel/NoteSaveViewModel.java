/*
 * Keeps the notebook's pages as a process-wide singleton list of NoteBean, loaded from and written
 * back to a JSON list file. Pages are created by addPage and filled by savePage from a
 * NoteHandWritingView, and each change that stamps an update time also rewrites the list.
 * checkNeedUploadNote picks the pages stamped after the last recorded sync. It walks them one at a
 * time, uploading each page's strokes, snapshot and pictures, before a single sync call posts them
 * all. It also holds the history-preview flag and passes each change to registered listeners.
 */
package com.xh.notestu.viewmodel;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.basecommon.StudentClassRoomConfig;
import com.xh.common.base.BaseActivity;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.notestu.ui.view.NoteHandWritingView;
import com.xh.notestu.viewmodel.config.NoteConfig;
import com.xh.notestu.viewmodel.listener.OnHistoryNotePreviewModeHelper;
import com.xh.notestu.viewmodel.network.NoteNetWork;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 笔记页的保存与同步：每页的笔迹(.hw)与快照(.webp)存在本课堂的笔记目录，页列表存为 notes.json；
 * 同步时上传笔迹、快照与底图，再把页提交到服务端
 */
public class NoteSaveViewModel {
    private static final String TAG = "NoteSaveViewModel";
    /**
     * At most twenty pages can be added through addNewNote.
     */
    private static final int MAX_NOTE_NUMBER = 20;
    private static volatile NoteSaveViewModel instance;
    private List<NoteBean> mNoteList = new ArrayList<>();
    private OnNumberChangedListener mNumberChangedListener;
    private final OnHistoryNotePreviewModeHelper mPreviewModeHelper = new OnHistoryNotePreviewModeHelper();
    /**
     * setPreviewHistoryMode both stores this flag and notifies the listeners through the helper
     * above.
     */
    private boolean isPreviewHistoryMode;

    public interface OnNumberChangedListener {
        void onNumberChanged(int number);
    }

    public interface OnStartCallback {
        void onStart(boolean isSuccess, String message);
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the lock is taken only while the instance is still null.
     */
    public static NoteSaveViewModel getInstance() {
        if (instance == null) {
            synchronized (NoteSaveViewModel.class) {
                if (instance == null) {
                    instance = new NoteSaveViewModel();
                }
            }
        }
        return instance;
    }

    public void init(BaseActivity baseActivity) {
        // NoteConfig is set up with the current classroom id before any path, including the list
        // file's, is built from it.
        NoteConfig.init(StudentClassRoomConfig.getInstance().getClassRoomId());
        // The list is reset first, so a missing file, a read error or a null parse result leaves
        // an empty notebook instead of the previous pages.
        mNoteList = new ArrayList<>();
        File file = new File(getListPath());
        if (file.isFile()) {
            try {
                List<NoteBean> list = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                        new TypeToken<List<NoteBean>>() {
                        }.getType());
                if (list != null) {
                    mNoteList = list;
                }
            } catch (IOException e) {
                HLog.e(TAG, "init: e = " + e);
            }
        }
    }

    /** Opens with at least one page. */
    public void checkToStart(OnStartCallback callback) {
        // The page added here is not written to the list file until a later save.
        if (mNoteList.isEmpty()) {
            addPage();
        }
        callback.onStart(true, "");
    }

    public List<NoteBean> getNoteList() {
        return mNoteList;
    }

    public int getNoteNumber() {
        return mNoteList.size();
    }

    public void setNoteNumberListener(OnNumberChangedListener listener) {
        mNumberChangedListener = listener;
    }

    public boolean canAddNewNote() {
        return mNoteList.size() < MAX_NOTE_NUMBER;
    }

    /** A new page, with the image as its first picture when one is given. */
    public boolean addNewNote(String lessonId, NoteImgBean noteImgBean, String extra, boolean isSave) {
        if (!canAddNewNote()) {
            return false;
        }
        // addPage already notifies the count listener; the list file is written only at the end,
        // after the picture and the time are set.
        NoteBean noteBean = addPage();
        if (noteImgBean != null) {
            noteBean.getImgList().add(noteImgBean);
        }
        noteBean.setUpdateTime(System.currentTimeMillis());
        saveList();
        return true;
    }

    private NoteBean addPage() {
        NoteBean noteBean = new NoteBean();
        noteBean.setUserId(StudentClassRoomConfig.getInstance().getStudentId());
        noteBean.setClassroomId(StudentClassRoomConfig.getInstance().getClassRoomId());
        // A random UUID names the page's own folder and files, so each page's strokes and snapshot
        // are kept apart.
        noteBean.setUniqueTag(UUID.randomUUID().toString());
        // The index is the list size before adding, so after pages 0, 1 and 2 the next one gets
        // index 3, matching its list position.
        noteBean.setIndex(mNoteList.size());
        mNoteList.add(noteBean);
        if (mNumberChangedListener != null) {
            mNumberChangedListener.onNumberChanged(mNoteList.size());
        }
        return noteBean;
    }

    /** Keeps the page's strokes and a .webp snapshot of it, and lists it. */
    public void savePage(NoteHandWritingView page) {
        NoteBean noteBean = page.getNoteBean();
        String dir = NoteConfig.getSaveImgDir(noteBean.getUniqueTag());
        new File(dir).mkdirs();
        String paintPath = NoteConfig.getSavePaintPath(noteBean.getUniqueTag());
        // Strokes are written first; if that fails the method returns before the snapshot is made
        // and before the bean and the list are touched.
        try (FileOutputStream out = new FileOutputStream(paintPath)) {
            out.write(page.getHandWritingView().getStrokes().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            HLog.e(TAG, "savePage: e = " + e);
            return;
        }
        // Math.max keeps the bitmap at least 1x1, since createBitmap rejects a zero size on a page
        // that is not laid out yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(page.getWidth(), 1), Math.max(page.getHeight(), 1), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        String thumbPath = dir + File.separator + NoteConfig.getUploadThumbImgName(noteBean.getUniqueTag());
        // The snapshot is compressed to WebP at quality 80 into the page's folder.
        ConvertWebpTools.getInstance().compress(bitmap, 80, thumbPath);
        noteBean.setPaintPath(paintPath);
        noteBean.setThumbPath(thumbPath);
        // Stamping the time after the files exist is what makes checkNeedUploadNote pick this page
        // up on the next sync.
        noteBean.setUpdateTime(System.currentTimeMillis());
        saveList();
    }

    /** Uploads the pages changed since the last sync, then posts them. */
    public void checkNeedUploadNote() {
        long userId = StudentClassRoomConfig.getInstance().getStudentId();
        String businessNo = StudentClassRoomConfig.getInstance().getClassRoomId();
        long lastSync = NoteConfig.getNoteUpdateTime(userId, businessNo);
        // The sync time is taken before any upload starts, so a page saved while uploads run gets
        // a later stamp, stays newer than this time and is sent again next sync.
        long syncTime = System.currentTimeMillis();
        List<NoteBean> changed = new ArrayList<>();
        for (NoteBean noteBean : mNoteList) {
            // Example: with the last sync at 1000, pages stamped 1500 and 2000 are sent and a page
            // stamped 900 is skipped.
            if (noteBean.getUpdateTime() > lastSync) {
                changed.add(noteBean);
            }
        }
        if (!changed.isEmpty()) {
            uploadAndSync(changed, 0, lastSync, syncTime);
        }
    }

    private void uploadAndSync(List<NoteBean> changed, int position, long lastSync, long syncTime) {
        // Runs after the last page's uploads: the whole changed list is posted with the previous
        // sync time, and only on success is the new time stored and the list with its URLs
        // written.
        if (position == changed.size()) {
            NoteNetWork.getInstance().syncNote(changed, lastSync, new BaseRequestCallBack<Object>() {
                @Override
                public void successCallBack(Object bean) {
                    NoteConfig.setNoteUpdateTime(StudentClassRoomConfig.getInstance().getStudentId(),
                            StudentClassRoomConfig.getInstance().getClassRoomId(), syncTime);
                    saveList();
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    HLog.e(TAG, "syncNote: " + code + " " + msg);
                }
            });
            return;
        }
        NoteBean noteBean = changed.get(position);
        // Each page uploads strokes, then snapshot, then pictures, each step started from the
        // previous step's callback, and only then recurses to the next page, so one upload runs at
        // a time.
        upload(noteBean.getPaintPath(), paintUrl -> {
            noteBean.setPaintUrl(paintUrl);
            upload(noteBean.getThumbPath(), thumbUrl -> {
                // 没有本地快照(如未打开过的还原页)时保留原有地址
                if (thumbUrl != null) {
                    noteBean.setThumbUrl(thumbUrl);
                }
                uploadImg(noteBean, 0, () -> uploadAndSync(changed, position + 1, lastSync, syncTime));
            });
        });
    }

    /** Uploads the page's pictures that have no URL yet, one after another. */
    private void uploadImg(NoteBean noteBean, int position, Runnable onDone) {
        if (position == noteBean.getImgList().size()) {
            onDone.run();
            return;
        }
        NoteImgBean img = noteBean.getImgList().get(position);
        // A picture that already has a URL passes a null path, which upload answers at once with
        // null, so the old URL is kept and the file is not sent again.
        upload(img.getImgUrl() == null ? img.getImgPath() : null, imgUrl -> {
            if (imgUrl != null) {
                img.setImgUrl(imgUrl);
            }
            uploadImg(noteBean, position + 1, onDone);
        });
    }

    private interface OnUploaded {
        void onUrl(String url);
    }

    private void upload(String path, OnUploaded onUploaded) {
        // A null path or a missing file is answered with null at once, without contacting the
        // server.
        if (path == null || !new File(path).isFile()) {
            onUploaded.onUrl(null);
            return;
        }
        NoteNetWork.getInstance().uploadFile(path, new RequestCallBack.UploadListener() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess(String reqFlag, String message, String fileNetUrl, String... more) {
                onUploaded.onUrl(fileNetUrl);
            }

            @Override
            public void onFailed(String reqFlag, int errorCode, String errorStr) {
                HLog.e(TAG, "upload: " + path + " " + errorStr);
            }
        });
    }

    public void setPreviewHistoryMode(boolean previewHistoryMode) {
        // Listeners are notified even when the value has not changed.
        isPreviewHistoryMode = previewHistoryMode;
        mPreviewModeHelper.notifyChanged(previewHistoryMode);
    }

    public boolean isPreviewHistoryMode() {
        return isPreviewHistoryMode;
    }

    public void addOnNotePreviewModeListener(OnHistoryNotePreviewModeHelper.OnPreviewHistoryModeListener listener) {
        mPreviewModeHelper.addListener(listener);
    }

    public void removeOnNotePreviewModeListener(OnHistoryNotePreviewModeHelper.OnPreviewHistoryModeListener listener) {
        mPreviewModeHelper.removeListener(listener);
    }

    /** A screenshot kept in the temp folder for cropping. */
    public String saveTempBitmap(Bitmap bitmap) {
        File dir = new File(NoteConfig.getTempDir());
        dir.mkdirs();
        // The file is named by the current time in milliseconds and written as lossless PNG; null
        // is returned if writing fails.
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            HLog.e(TAG, "saveTempBitmap: e = " + e);
            return null;
        }
        return file.getPath();
    }

    /** Moves a cropped image into the page's folder as its image number index. */
    public String renameCropName(NoteBean noteBean, String path, int index) {
        File dir = new File(NoteConfig.getSaveImgDir(noteBean.getUniqueTag()));
        dir.mkdirs();
        // The index and the current time both go into the name, for example img_2_ followed by the
        // time for the third picture.
        File target = new File(dir, "img_" + index + "_" + System.currentTimeMillis() + ".png");
        // If the move fails the original path is returned, so the caller keeps using the original
        // file.
        return new File(path).renameTo(target) ? target.getPath() : path;
    }

    public void clearAll() {
        // Only the count listener and the preview flag are dropped; the page list stays in memory.
        mNumberChangedListener = null;
        isPreviewHistoryMode = false;
    }

    private String getListPath() {
        return NoteConfig.getLocalFileBasePath() + File.separator + "notes.json";
    }

    private void saveList() {
        // The whole list is serialized and replaces the previous file each time.
        try (FileOutputStream out = new FileOutputStream(getListPath())) {
            out.write(new Gson().toJson(mNoteList).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            HLog.e(TAG, "saveList: e = " + e);
        }
    }
}
