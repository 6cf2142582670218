/*
 * Routes the handwriting toolbar's screenshot, photo, undo and clear actions to the current note
 * page, which the page-change listener swaps in. Screenshot and photo both remember that page in
 * tempHandWritingView and pass its index as a tag to the crop or photo manager. The crop callback
 * applies a result only when the returned tag still equals that page's index. Photo results are
 * compressed and then sent through the same crop flow. A preview-mode listener registered with
 * NoteSaveViewModel hides the toolbar during history preview, and clearAll undoes these hookups on
 * teardown.
 */
package com.xh.notestu.ui.assist;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.xh.basecommon.imagecrop.ImageCropManager;
import com.xh.basecommon.imagecrop.ImagePhotoManager;
import com.xh.basecommon.utils.ImageUtil;
import com.xh.basecommon.utils.UnifiedToast;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.notestu.ui.utils.HandWritingUtil;
import com.xh.notestu.ui.view.NoteHandWritingView;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.listener.OnHistoryNotePreviewModeHelper;
import com.xh.xhcore.common.util.XHScreenUtil;

import java.io.File;
import java.io.IOException;

//笔记本工具栏(截图、拍照、撤销、清空)的处理
public class NoteToolsAssist {
    private HandWritingToolView mHandWritingToolsView;
    private View contentView;
    //当前操作中的笔记本视图
    private NoteHandWritingView noteHandWritingView;

    //发生截图或拍照操作时,暂时保存的笔记本对象
    private NoteHandWritingView tempHandWritingView;
    /**
     * Holds at most one prompt dialog: showMsgDialog dismisses the previous one before replacing
     * it, and clearAll dismisses and drops it.
     */
    private ConfirmDialog mConfirmDialog;

    /**
     * contentView is the area captured by screenshots; the tools view receives the observers
     * registered in initListener.
     */
    public NoteToolsAssist(View view, HandWritingToolView tools) {
        this.contentView = view;
        this.mHandWritingToolsView = tools;
        initView();
        initListener();
    }

    /**
     * Hand this listener to the page-switching code; until it delivers a non-null page, every
     * toolbar action returns without doing anything.
     */
    public HandleWriteAssist.IPageChangeListener getPageChangeListener() {
        return mPageChangeListener;
    }

    private void initView() {

    }

    public void clearAll() {
        if (mConfirmDialog != null && mConfirmDialog.isShowing()){
            mConfirmDialog.dismiss();
        }
        // Nulling the remembered page makes any crop or photo result that arrives later return
        // early.
        mConfirmDialog = null;
        tempHandWritingView = null;
        // Calls the managers' listener-clearing methods and removes the preview-mode listener
        // added in initListener.
        ImageCropManager.getInstance().clearCropListener();
        ImagePhotoManager.getInstance().clearPhotoListener();
        NoteSaveViewModel.getInstance().removeOnNotePreviewModeListener(onPreviewHistoryModeListener);
    }

    /**
     * 截取当前页面内容后进行裁剪,保存到相对应的页面
     */
    private void initListener() {
        // Paired with the removal in clearAll.
        NoteSaveViewModel.getInstance().addOnNotePreviewModeListener(onPreviewHistoryModeListener);

        mHandWritingToolsView.registerScreenshotObserver(() -> {
            // isInterpolator also shows the prompt dialog when it blocks the action.
            if (noteHandWritingView == null || isInterpolator()) {
                return;
            }
            BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
            Bitmap bitmap = null;
            if (null != baseActivity) {
                // Captures contentView relative to the current activity's root content view; with
                // no activity the bitmap stays null.
                ViewGroup mRootViewTarget = (ViewGroup) baseActivity.getContentView();
                bitmap = HandWritingUtil.getBitmapByView(mRootViewTarget, contentView);
            }
            // A null bitmap and a failed save both end in the failure toast.
            String path = bitmap == null ? null : NoteSaveViewModel.getInstance().saveTempBitmap(bitmap);
            if (path != null) {
                // Snapshotting the page here means a later page switch does not redirect the crop
                // result; its index becomes the tag checked in mOnCropListener.
                tempHandWritingView = noteHandWritingView;
                ImageCropManager.getInstance().startCrop(Utils.getContext(), path
                        , String.valueOf(tempHandWritingView.getIndex()), true, mOnCropListener);
            }else {
                UnifiedToast.showMsg("截图失败，请重试！");
            }
        });

        mHandWritingToolsView.registerTakePhotoObserver(() -> {
            if (noteHandWritingView == null || isInterpolator()) {
                return;
            }
            tempHandWritingView = noteHandWritingView;
            ImagePhotoManager.getInstance().startPhoto(Utils.getContext()
                    , String.valueOf(tempHandWritingView.getIndex())
                    , mOnPhotoListener);
        });

        // Unlike screenshot and photo, undo needs only a current page; the observer expects a
        // return value, so null is returned on both paths.
        mHandWritingToolsView.registerRevokeStrokesObserver(() -> {
            if (noteHandWritingView == null) {
                return null;
            }
            noteHandWritingView.revokeStrokesChanged();
            return null;
        });

        // Clearing, like undo, is not blocked by image editing or the base-image limit.
        mHandWritingToolsView.registerClearStrokesObserver(false, new HandToolObserver.IClearStrokesObserver() {
            @Override
            public void onClearAll() {
                if (noteHandWritingView == null) {
                    return;
                }
                noteHandWritingView.clearBitmapPaint();
            }
        }, true);
    }

    /**
     * 图片正在编辑中或底图数量已满时,不能再添加图片
     */
    private boolean isInterpolator() {
        // The edit check runs first, so a page that is both in edit and full shows only the
        // editing message; with no page the result is false.
        if (noteHandWritingView != null) {
            boolean mIsInterpolator = noteHandWritingView.isInEdit();
            boolean canAddImg = noteHandWritingView.isCanAddImg();
            if (mIsInterpolator) {
                showMsgDialog("图片正在编辑中");
                return true;
            }
            if (!canAddImg) {
                showMsgDialog("只能有三张底图");
                return true;
            }
        }
        return false;
    }
    /**
     * 提示弹窗
     */
    private void showMsgDialog(String msg) {
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        // Built on whichever activity is current when the prompt is needed.
        mConfirmDialog = new ConfirmDialog(AppManager.getAppManager().currentActivity());
        mConfirmDialog.setTitle(msg);
        mConfirmDialog.toShow();
    }


    /**
     * The tag is compared with the remembered page's current index, so a result for another page
     * is dropped.
     */
    private ImageCropManager.OnCropListener mOnCropListener = (path, tag) -> {
        if (tempHandWritingView == null) {
            return;
        }
        String nowTag = String.valueOf(tempHandWritingView.getIndex());
        HLog.d("NoteToolsAssist", ": nowTag = " + nowTag + " tag = " + tag);
        if (TextUtils.equals(nowTag, tag)) {
            // Position and page are captured before the background rename, since
            // tempHandWritingView can be reassigned before it finishes.
            int index = tempHandWritingView.getCurImgPosition();
            NoteHandWritingView cropTarget = tempHandWritingView;
            Utils.mostExecutor.execute(() -> {
                String newName = NoteSaveViewModel.getInstance().renameCropName(cropTarget.getNoteBean(), path, index);
                // The result is applied back on the main handler.
                Utils.sHandler.post(() -> {
                    // Skipped if clearAll ran meanwhile; either way the remembered page is
                    // released.
                    if (tempHandWritingView != null) {
                        tempHandWritingView.setBotImgPhoto(newName);
                    }
                    tempHandWritingView = null;
                });
            });
        }
    };

    private ImagePhotoManager.OnPhotoListener mOnPhotoListener = (path, tag) -> {
        if (tempHandWritingView == null) {
            return;
        }
        String nowTag = String.valueOf(tempHandWritingView.getIndex());
        HLog.d("NoteToolsAssist", ": nowTag = " + nowTag + " tag = " + tag);
        if (TextUtils.equals(nowTag, tag)) {
            try {
                // Compresses in place to screen size as JPEG at quality 100, overwriting the same
                // path; a failure is only logged and cropping continues with the original file.
                ImageUtil.compressImage(new File(path), XHScreenUtil.getScreenWidth(), XHScreenUtil.getScreenHeight(), Bitmap.CompressFormat.JPEG, 100, path);
            } catch (IOException e) {
                HLog.e("NoteToolsAssist", "onTakePhotoClicked: e = " + e);
            }
            // Reusing nowTag as the crop tag lets mOnCropListener's check pass for the same page.
            ImageCropManager.getInstance().startCrop(Utils.getContext(), path, nowTag, true, mOnCropListener);
        }
    };

    /**
     * 页面切换,切换墨水bitmap引用
     */
    private HandleWriteAssist.IPageChangeListener mPageChangeListener = (oldPageNum, newNoteHandWritingView) -> {
        // A null page is ignored, keeping the previous page as the target.
        if (newNoteHandWritingView == null) {
            return;
        }
        noteHandWritingView = newNoteHandWritingView;
        if (mHandWritingToolsView != null) {
            mHandWritingToolsView.setHandWritingView(newNoteHandWritingView.getHandWritingView());
            mHandWritingToolsView.resetUI();
            // Drawing stays disabled while the view model is in history preview mode, so a page
            // switched to during preview is read-only.
            newNoteHandWritingView.getHandWritingView().setCanDraw(!NoteSaveViewModel.getInstance().isPreviewHistoryMode());
        }
    };


    private OnHistoryNotePreviewModeHelper.OnPreviewHistoryModeListener onPreviewHistoryModeListener = new OnHistoryNotePreviewModeHelper.OnPreviewHistoryModeListener() {
        @Override
        public void onPreviewModeChanged(boolean isPreview) {
            if (isPreview) {
                mHandWritingToolsView.setVisibility(View.GONE);
            } else {
                mHandWritingToolsView.setVisibility(View.VISIBLE);
            }
        }
    };

}
