/*
 * init builds the notebook UI once, and show and dismiss then move that same contentView between
 * parents. Pages come from NoteSaveViewModel's note list and are shown through HandleWriteAssist.
 * mPage tracks the notebook page while a history preview shows pages that are not in that list.
 * Adding a page, listing thumbnails, sending, opening history, showing, dismissing and both
 * auto-save paths call saveCurrentPage first. init must run before the other methods, and clearAll
 * removes the send listener that init registered.
 */
package com.xh.notestu.ui.layout;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xh.basecommon.utils.OnSendListenerHelper;
import com.xh.basecommon.utils.ViewUtil;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.notestu.NoteManager;
import com.xh.notestu.R;
import com.xh.notestu.ui.assist.HandleWriteAssist;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.ui.assist.NoteToolsAssist;
import com.xh.notestu.ui.dialog.NoteMorePopWindow;
import com.xh.notestu.ui.dialog.NoteSendDialog;
import com.xh.notestu.ui.view.NewNoteIndicatorView;
import com.xh.notestu.ui.view.NoteHandWritingView;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.PositionInfoConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import kotlin.Unit;

/**
 * 笔记本页面：工具栏、页码与新页、当前笔记页；换页、关闭与自动保存时保存当前页
 */
public class NotePopupLayout {
    /**
     * Inflated without a parent, so it has no layout params until show adds it. fullScreen
     * therefore needs show to have run first.
     */
    private View contentView;
    private NoteToolsAssist mToolsAssist;
    private HandleWriteAssist mHandleWriteAssist;
    private NewNoteIndicatorView mIndicatorView;
    private NoteHistoryListLayout mHistoryListLayout;
    /** 笔记本的当前页，预览历史版本时不变 */
    private int mPage;
    private boolean isShow;

    public void init(BaseActivity baseActivity) {
        contentView = LayoutInflater.from(baseActivity).inflate(R.layout.note_popup_layout, null);
        HandWritingToolView tools = contentView.findViewById(R.id.note_tools);
        mToolsAssist = new NoteToolsAssist(contentView, tools);
        // The tools' listener receives every page swap, including history previews.
        mHandleWriteAssist = new HandleWriteAssist(contentView.findViewById(R.id.fl_note_page), mToolsAssist.getPageChangeListener());
        mIndicatorView = contentView.findViewById(R.id.note_indicator);
        mIndicatorView.setOnClickListener(new NewNoteIndicatorView.IndicatorClickListener() {
            @Override
            public void addClick() {
                saveCurrentPage();
                // On success the new page is the last one: with 3 pages, the count becomes 4 and
                // index 3 is shown. On failure only the save has happened.
                if (NoteSaveViewModel.getInstance().addNewNote(null, null, null, true)) {
                    showPage(NoteSaveViewModel.getInstance().getNoteNumber() - 1);
                }
            }

            // Does nothing.
            @Override
            public void reduceClick() {
            }
        });
        mIndicatorView.setIndicatorShowThumbClickListener(() -> showThumbs(baseActivity));
        View more = contentView.findViewById(R.id.tv_note_more);
        more.setOnClickListener(v -> showMore(baseActivity, more));
        mHistoryListLayout = new NoteHistoryListLayout(baseActivity, mHistoryStatusListener);
        // 历史记录列表在页旁的一栏，只在列表打开时占位
        ViewGroup historyPanel = contentView.findViewById(R.id.fl_note_history);
        // Any added child shows the panel, and any removed child hides it, even if other children
        // remain.
        historyPanel.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                parent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                parent.setVisibility(View.GONE);
            }
        });
        contentView.findViewById(R.id.tv_note_close).setOnClickListener(v -> NoteManager.getInstance().hide());
        // Registered here and removed in clearAll.
        NoteManager.getInstance().addSendListener(mSendListener);
    }

    public void show(ViewGroup parent) {
        // Saves before the move, so moving to another parent while showing keeps the latest
        // strokes.
        saveCurrentPage();
        ViewUtil.removeFromParent(contentView);
        ViewUtil.addView(parent, contentView, ViewUtil.ViewLevel.HIGH);
        // 已显示时留在正在书写的页
        if (!isShow) {
            // Clamps the stored index to the last page: a stored 5 with 3 pages shows page 2. The
            // list needs at least one page.
            showPage(Math.min(PositionInfoConfig.getPageIndex(), NoteSaveViewModel.getInstance().getNoteNumber() - 1));
        }
        isShow = true;
    }

    public void fullScreen() {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        contentView.setLayoutParams(params);
    }

    public void dismiss() {
        saveCurrentPage();
        isShow = false;
        // Remembered so the next show reopens this page.
        PositionInfoConfig.setPageIndex(mPage);
        ViewUtil.removeFromParent(contentView);
    }

    public boolean isShow() {
        return isShow;
    }

    /** 页数变化后刷新页码 */
    public void refreshIndex() {
        // Passes mPage as a 1-based number together with the page count.
        mIndicatorView.setIndex(mPage + 1, NoteSaveViewModel.getInstance().getNoteNumber());
    }

    public void autoSyncNote() {
        saveCurrentPage();
        // Saves first, so the upload check sees the latest strokes.
        NoteSaveViewModel.getInstance().checkNeedUploadNote();
    }

    public void clearAll() {
        if (isShow) {
            // Dismissing first stores the page index and saves the page.
            dismiss();
        }
        NoteManager.getInstance().removeSendListener(mSendListener);
        mToolsAssist.clearAll();
        mHistoryListLayout.clearAll();
    }

    /** 更多：发送当前页，查看历史记录 */
    private void showMore(BaseActivity baseActivity, View anchor) {
        NoteMorePopWindow popWindow = new NoteMorePopWindow(baseActivity, anchor);
        popWindow.setEnableNoteSend(true);
        popWindow.setOnSendCallback(() -> {
            popWindow.dismiss();
            NoteSendDialog dialog = new NoteSendDialog(baseActivity);
            dialog.setDialogListener(() -> {
                // Saves first, so the page's thumbPath is read after the latest save. During a
                // history preview nothing is saved, and the preview page is what gets sent.
                saveCurrentPage();
                NoteHandWritingView page = mHandleWriteAssist.getCurrentView();
                try {
                    NoteManager.getInstance().doSend(new JSONObject().put("isAnonymity", dialog.isAnonymityChecked())
                            .put("noteIndex", page.getIndex()).put("thumbPath", page.getNoteBean().getThumbPath()));
                } catch (JSONException e) {
                    HLog.e("NotePopupLayout", "send: e = " + e);
                }
            });
            dialog.show();
            // The callbacks are Kotlin function types, so they must return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        popWindow.setOnNoteHistoryCallback(() -> {
            popWindow.dismiss();
            saveCurrentPage();
            // Adding the list to fl_note_history makes the panel visible through its hierarchy
            // listener.
            mHistoryListLayout.show(contentView.findViewById(R.id.fl_note_history));
            return Unit.INSTANCE;
        });
        popWindow.show();
    }

    /** 页码：保存当前页后列出各页快照，点一页打开该页 */
    private void showThumbs(BaseActivity baseActivity) {
        saveCurrentPage();
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.note_thumb_pop_layout, null);
        LinearLayout thumbs = view.findViewById(R.id.ll_note_thumbs);
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        List<NoteBean> notes = NoteSaveViewModel.getInstance().getNoteList();
        for (int i = 0; i < notes.size(); i++) {
            // Each thumbnail is decoded from its file on the calling thread. A missing or
            // unreadable file leaves that image empty.
            View item = LayoutInflater.from(baseActivity).inflate(R.layout.note_thumb_item, thumbs, false);
            ((ImageView) item.findViewById(R.id.iv_note_thumb)).setImageBitmap(BitmapFactory.decodeFile(notes.get(i).getThumbPath()));
            ((TextView) item.findViewById(R.id.tv_note_thumb_index)).setText(String.valueOf(i + 1));
            // A final copy of i for the click lambda.
            int page = i;
            item.setOnClickListener(v -> {
                popup.dismiss();
                showPage(page);
            });
            thumbs.addView(item);
        }
        popup.showAsDropDown(mIndicatorView);
    }

    private final NoteHistoryListLayout.OnHistoryStatusListener mHistoryStatusListener = new NoteHistoryListLayout.OnHistoryStatusListener() {
        @Override
        public void onClosePreviewMode() {
            NoteSaveViewModel.getInstance().setPreviewHistoryMode(false);
        }

        @Override
        public void onPreviewSelected(List<NoteBean> mList, boolean isCurNote) {
            // Preview mode is on only while a past version is shown.
            NoteSaveViewModel.getInstance().setPreviewHistoryMode(!isCurNote);
            if (isCurNote) {
                showPage(mPage);
            } else if (mList != null && !mList.isEmpty()) {
                // Shows the version's first page without changing mPage, so returning to the
                // current note reopens mPage. saveCurrentPage skips this page because it is not in
                // the note list.
                mHandleWriteAssist.showPage(mList, 0);
            }
        }

        @Override
        public void onRestoreSelected(List<NoteBean> mList) {
            if (mList != null && !mList.isEmpty()) {
                // 还原的页随下次同步提交
                for (NoteBean note : mList) {
                    note.setUpdateTime(System.currentTimeMillis());
                }
                // Replaces the view model's list contents in place rather than the list itself,
                // then opens the first restored page.
                NoteSaveViewModel.getInstance().getNoteList().clear();
                NoteSaveViewModel.getInstance().getNoteList().addAll(mList);
                showPage(0);
            }
        }

        @Override
        public void onRevertCurrentNote() {
            // Rebuilds the page view from its stored NoteBean without saving the displayed view
            // first.
            showPage(mPage);
        }
    };

    private void showPage(int page) {
        // Set before the view and index refresh, so refreshIndex shows the new number.
        mPage = page;
        mHandleWriteAssist.showPage(NoteSaveViewModel.getInstance().getNoteList(), page);
        refreshIndex();
    }

    private void saveCurrentPage() {
        // The contains check matches by instance, since NoteBean keeps Object.equals.
        NoteHandWritingView page = mHandleWriteAssist.getCurrentView();
        // 预览中的历史版本不是笔记本的页，不保存
        if (page != null && NoteSaveViewModel.getInstance().getNoteList().contains(page.getNoteBean())) {
            NoteSaveViewModel.getInstance().savePage(page);
        }
    }

    private final OnSendListenerHelper.OnSendListener mSendListener = new OnSendListenerHelper.OnSendListener() {
        @Override
        public void onSend(JSONObject jsonObject) {
        }

        @Override
        public void needSaveNoteTip(boolean isTrue) {
        }

        @Override
        public void autoSaveNote() {
            // The only callback here that acts. onSend and needSaveNoteTip do nothing.
            saveCurrentPage();
        }
    };
}
