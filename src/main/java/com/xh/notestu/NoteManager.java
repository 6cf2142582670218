/*
 * A process-wide singleton that coordinates the student notebook: a floating button, a popup note
 * layout, and the save and sync logic in NoteSaveViewModel. init stores the activity classes
 * allowed to show the button, resets state, and creates a PageChangeHelper that calls back into
 * mPageChangeListener. Those callbacks route to realToShow and realToDismiss for the popup, and to
 * the button-status listener for the button. show and showFullscreen wait for
 * NoteSaveViewModel.checkToStart before hiding the button and showing the page, and hide reverses
 * this. clearAll drops the helper, the view model state and the popup, so init must run again
 * before anything can be shown.
 */
package com.xh.notestu;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.xh.basecommon.StudentClassRoomConfig;
import com.xh.basecommon.utils.OnSendListenerHelper;
import com.xh.basecommon.utils.PageChangeHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.notestu.ui.layout.NotePopupLayout;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.PositionInfoConfig;

import org.json.JSONObject;

/**
 * 学生笔记本管理类(悬浮球显示与隐藏,笔记发送,加载状态管理)
 */
public class NoteManager {
    private static final String TAG = "NoteManager";
    /**
     * volatile makes double-checked locking in getInstance publish a fully constructed instance.
     */
    private static volatile NoteManager instance = null;
    private OnNoteBtnStatusListener onNoteBtnStatusListener;
    private OnNoteOpenStatusListener onNoteOpenStatusListener;
    /**
     * Created once with the singleton; clearAll empties its listener list but keeps the object, so
     * listeners can be added again afterwards.
     */
    private OnSendListenerHelper mSendListenerHelper = new OnSendListenerHelper();//发送指令监听
    /**
     * Null until init and again after clearAll; every use checks for null and silently does
     * nothing in that case.
     */
    private PageChangeHelper mPageChangeHelper;                            //悬浮窗管理
    /**
     * Created lazily in realToShow and discarded by hide and clearAll, but kept when it is only
     * dismissed.
     */
    private NotePopupLayout mNotePopupLayout;
    //悬浮球显示的界面
    private Class[] showClass;
    private boolean isStartPoint;
    private boolean isCanUseNote;
    /**
     * One-shot flag: set by showFullscreen and consumed by the next realToShow.
     */
    private boolean needFullscreen;
    /**
     * Remembered so that reShow can reopen the same classroom; closeFullscreen clears it.
     */
    private String lastClassroomId;
    public static String PARENT_TAG = "Note";


    /**
     * The unsynchronized first check skips the lock once the instance exists; the second check
     * inside the lock prevents two threads from each creating one.
     */
    public static NoteManager getInstance() {
        if (null == instance) {
            synchronized (NoteManager.class) {
                if (null == instance) {
                    instance = new NoteManager();
                }
            }
        }
        return instance;
    }

    private NoteManager() {
    }


    /**
     * 初始化
     *
     * @param showClass 显示悬浮球的界面
     */
    public void init(BaseActivity baseActivity, Class[] showClass) {
        this.showClass = showClass;
        isStartPoint = false;
        PositionInfoConfig.reset();
        isCanUseNote = true;
        // init does not release an earlier helper; showFullscreen runs clearAll before calling
        // init.
        mPageChangeHelper = new PageChangeHelper(baseActivity.getApplication(), " 笔记本");
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);
        mPageChangeHelper.setRequestActivityFocus(false);
        NoteSaveViewModel.getInstance().init(baseActivity);
        // The last step, after the view model is initialised, asks the helper to show the floating
        // button in this activity.
        mPageChangeHelper.showBtn(baseActivity);
    }

    public void checkNeedUploadNote() {
        NoteSaveViewModel.getInstance().checkNeedUploadNote();
    }

    public void autoSyncNote() {
        // Syncing is only triggered while the popup is visible; otherwise the call does nothing.
        if (mNotePopupLayout != null && mNotePopupLayout.isShow()) {
            mNotePopupLayout.autoSyncNote();
        }
    }


    /**
     * 添加笔记图片
     *
     * @param lessonId
     * @param imgPath
     * @param width
     * @param height
     * @param fingerTransX
     * @param fingerTransY
     */
    public boolean addNewNote(String lessonId, String imgPath, int width, int height, int fingerTransX, int fingerTransY, String addExtra) {
        NoteImgBean noteImgBean = new NoteImgBean();
        noteImgBean.setImgPath(imgPath);
        noteImgBean.setTransX(fingerTransX);
        noteImgBean.setTransY(fingerTransY);
        noteImgBean.setWidth(width);
        noteImgBean.setHeight(height);
        Log.d(TAG, "addNewNote: noteImgBean: " + noteImgBean);
        boolean isAdd = NoteSaveViewModel.getInstance().addNewNote(lessonId, noteImgBean, addExtra, false);
        // The page index is refreshed only when the note was accepted and the popup is on screen.
        if (isAdd && isShow()) {
            mNotePopupLayout.refreshIndex();
        }
        return isAdd;
    }

    /**
     * 获取笔记本数量
     */
    public int getNoteNumber() {
        return NoteSaveViewModel.getInstance().getNoteNumber();
    }

    /**
     * 设置笔记本数量监听
     */
    public void setNoteNumberListener(NoteSaveViewModel.OnNumberChangedListener onNumberChangedListener) {
        NoteSaveViewModel.getInstance().setNoteNumberListener(onNumberChangedListener);
    }

    public boolean canAddNewNote() {
        return NoteSaveViewModel.getInstance().canAddNewNote();
    }

    /**
     * 刷新Note显示状态
     */
    public void refreshShow() {
        if (mPageChangeHelper != null) {
            mPageChangeHelper.refreshShowStatus();
        }
    }

    /**
     * 显示笔记本
     */
    public void show() {
        HLog.d(TAG, "show: ");
        // The callback ignores isSuccess and message, so the page is shown whenever checkToStart
        // calls back, in whichever activity is current at that moment.
        NoteSaveViewModel.getInstance().checkToStart((isSuccess, message) -> {
            HLog.d(TAG, "show: 开启显示");
            if (mPageChangeHelper != null) {
                mPageChangeHelper.hideBtn();
                mPageChangeHelper.showPage(AppManager.getAppManager().currentActivity());
            }
        });
    }

    /**
     * 全屏显示
     *
     * @param baseActivity
     * @param classRoomId
     */
    public void showFullscreen(BaseActivity baseActivity, String classRoomId) {
        // An already visible popup makes this a no-op, and lastClassroomId stays as it was.
        if (isShow()) {
            return;
        }
        // Starts fresh so that init below does not sit on top of the previous helper and popup.
        NoteManager.getInstance().clearAll();
        this.lastClassroomId = classRoomId;
        // Set before init and showPage so that realToShow switches the new popup to full screen.
        needFullscreen = true;
        StudentClassRoomConfig.getInstance().setClassRoomId(classRoomId);
        StudentClassRoomConfig.getInstance().setVersionName("v5.2.0");
        // An empty class array makes isCanShow return false for every activity.
        init(baseActivity, new Class[0]);

        NoteSaveViewModel.getInstance().checkToStart((isSuccess, message) -> {
            HLog.d(TAG, "showFullscreen: 开启显示");
            if (mPageChangeHelper != null) {
                mPageChangeHelper.hideBtn();
                // Unlike show, the page is attached to the activity that was passed in rather than
                // the current one.
                mPageChangeHelper.showPage(baseActivity);
            }
        });
    }

    public void closeFullscreen() {
        lastClassroomId = null;
    }

    public void reShow(BaseActivity baseActivity) {
        // After closeFullscreen the id is null, so reShow does nothing.
        if (!TextUtils.isEmpty(lastClassroomId)) {
            showFullscreen(baseActivity, lastClassroomId);
        }
    }


    public void hide() {
        HLog.d(TAG, "hide: 笔记本关闭");
        //隐藏弹框的时候 把历史展示标记为false
        NoteSaveViewModel.getInstance().setPreviewHistoryMode(false);
        if (mPageChangeHelper != null) {
            mPageChangeHelper.hidePage();
            // Once the page is hidden, the button is shown again in the current activity.
            mPageChangeHelper.showBtn(AppManager.getAppManager().currentActivity());
        }
        if (mNotePopupLayout != null) {
            // Dropping the popup means the next realToShow builds a new one and fires onOpen(true)
            // again.
            mNotePopupLayout.clearAll();
            mNotePopupLayout = null;
        }
    }

    public void clearAll() {
        // Only the listeners are removed; the helper object itself stays usable.
        mSendListenerHelper.clearListenerList();
        isStartPoint = false;
        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
            // From here on, show, hide and refreshShow have no helper to act on until init runs
            // again.
            mPageChangeHelper = null;
        }
        NoteSaveViewModel.getInstance().clearAll();
        if (mNotePopupLayout != null) {
            mNotePopupLayout.clearAll();
            mNotePopupLayout = null;
        }
    }

    private void realToShow(BaseActivity baseActivity) {
        HLog.d(TAG, "realToShow: ");
        // onOpen(true) is reported only when a popup is newly built; reusing an existing popup
        // skips it.
        if (mNotePopupLayout == null) {
            mNotePopupLayout = new NotePopupLayout();
            mNotePopupLayout.init(baseActivity);
            if (onNoteOpenStatusListener != null) {
                onNoteOpenStatusListener.onOpen(true);
            }
        }
        // Assumes the activity's content view is a ViewGroup that the popup can be added to.
        mNotePopupLayout.show((ViewGroup) baseActivity.getContentView());
        // Cleared before switching so that later shows of the same popup stay in normal size.
        if (needFullscreen) {
            needFullscreen = false;
            mNotePopupLayout.fullScreen();
        }
    }

    private void realToDismiss() {
        HLog.d(TAG, "realToDismiss: ");
        if (mNotePopupLayout != null) {
            // onOpen(false) fires only if a popup exists; the popup is kept for reuse.
            mNotePopupLayout.dismiss();
            if (onNoteOpenStatusListener != null) {
                onNoteOpenStatusListener.onOpen(false);
            }
        }

    }

    /**
     * 悬浮视图回调
     */
    private PageChangeHelper.BasePageChangeListener mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {
        @Override
        public void showPage(BaseActivity baseActivity) {
            realToShow(baseActivity);
        }

        @Override
        public void hidePage() {
            realToDismiss();
        }

        @Override
        public void showBtn(BaseActivity baseActivity) {
            showFloatBtn(baseActivity);
        }

        @Override
        public void hideBtn(boolean isSwitchPage) {
            hideFloatBtn();
        }

        @Override
        public boolean isCanShow(Class clazz) {
            // Matches by exact class identity; a subclass of a listed activity does not count, and
            // an empty array denies every activity.
            if (showClass.length == 0) {
                return false;
            } else {
                boolean isCanDisPlay = false;
                for (Class showC : showClass) {
                    if (showC == clazz) {
                        isCanDisPlay = true;
                        break;
                    }
                }
                return isCanDisPlay;
            }
        }

        @Override
        public boolean onBackInterpolator() {
            // Consumes the back press only while the popup is visible; otherwise the helper falls
            // through to normal back handling.
            if (isShow()) {
                hide();
                return true;
            }
            return false;
        }

    };

    public boolean isShow() {
        if (mNotePopupLayout != null && mNotePopupLayout.isShow()) {
            return true;
        }
        return false;
    }

    private void showFloatBtn(BaseActivity baseActivity) {
        HLog.d(TAG, "showFloatBtn: ");
        if (onNoteBtnStatusListener != null) {
            onNoteBtnStatusListener.isShow(true);
        }
    }

    private void hideFloatBtn() {
        HLog.d(TAG, "hideFloatBtn: ");
        if (onNoteBtnStatusListener != null) {
            onNoteBtnStatusListener.isShow(false);
        }
    }

    /**
     * 发送指令给这些监听
     */
    public void doSend(JSONObject jsonObject) {
        mSendListenerHelper.doSend(jsonObject);
    }


    public void needSaveNoteTip(boolean isTrue) {
        // Posted to Utils.sHandler, so the listeners run on that handler's thread rather than on
        // the caller's.
        Utils.sHandler.post(() -> mSendListenerHelper.needSaveNoteTip(isTrue));
    }

    public void autoSaveNote() {
        // Unlike needSaveNoteTip, this runs on the caller's thread.
        mSendListenerHelper.autoSaveNote();
    }

    /**
     * 添加发送指令监听
     */
    public void addSendListener(OnSendListenerHelper.OnSendListener listener) {
        mSendListenerHelper.addSendListener(listener);
    }

    /**
     * 移除发送指令监听
     */
    public void removeSendListener(OnSendListenerHelper.OnSendListener listener) {
        mSendListenerHelper.removeSendListener(listener);
    }

    public void setOnNoteBtnStatusListener(OnNoteBtnStatusListener onNoteBtnStatusListener) {
        this.onNoteBtnStatusListener = onNoteBtnStatusListener;
    }

    public void setOnNoteOpenStatusListener(OnNoteOpenStatusListener onNoteOpenStatusListener) {
        this.onNoteOpenStatusListener = onNoteOpenStatusListener;
    }

    public void clearOnNoteBtnStatusListener() {
        // There is no matching clear method for the open listener; passing null to its setter has
        // the same effect.
        this.onNoteBtnStatusListener = null;
    }

    public interface OnNoteBtnStatusListener {
        void isShow(boolean isShow);
    }

    public interface OnNoteOpenStatusListener {
        void onOpen(boolean isOpen);
    }


}
