package com.xh.notestu.ui.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.basecommon.utils.OnSendListenerHelper;
import com.xh.basecommon.utils.ViewUtil;
import com.xh.common.base.BaseActivity;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.notestu.NoteManager;
import com.xh.notestu.R;
import com.xh.notestu.ui.assist.HandleWriteAssist;
import com.xh.notestu.ui.assist.NoteToolsAssist;
import com.xh.notestu.ui.view.NewNoteIndicatorView;
import com.xh.notestu.ui.view.NoteHandWritingView;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.PositionInfoConfig;

import org.json.JSONObject;

/**
 * 笔记本页面：工具栏、页码与新页、当前笔记页；换页、关闭与自动保存时保存当前页
 */
public class NotePopupLayout {
    private View contentView;
    private NoteToolsAssist mToolsAssist;
    private HandleWriteAssist mHandleWriteAssist;
    private NewNoteIndicatorView mIndicatorView;
    private boolean isShow;

    public void init(BaseActivity baseActivity) {
        contentView = LayoutInflater.from(baseActivity).inflate(R.layout.note_popup_layout, null);
        HandWritingToolView tools = contentView.findViewById(R.id.note_tools);
        mToolsAssist = new NoteToolsAssist(contentView, tools);
        mHandleWriteAssist = new HandleWriteAssist(contentView.findViewById(R.id.fl_note_page), mToolsAssist.getPageChangeListener());
        mIndicatorView = contentView.findViewById(R.id.note_indicator);
        mIndicatorView.setOnClickListener(new NewNoteIndicatorView.IndicatorClickListener() {
            @Override
            public void addClick() {
                saveCurrentPage();
                if (NoteSaveViewModel.getInstance().addNewNote(null, null, null, true)) {
                    showPage(NoteSaveViewModel.getInstance().getNoteNumber() - 1);
                }
            }

            @Override
            public void reduceClick() {
            }
        });
        contentView.findViewById(R.id.tv_note_close).setOnClickListener(v -> NoteManager.getInstance().hide());
        NoteManager.getInstance().addSendListener(mSendListener);
    }

    public void show(ViewGroup parent) {
        isShow = true;
        ViewUtil.removeFromParent(contentView);
        ViewUtil.addView(parent, contentView, ViewUtil.ViewLevel.HIGH);
        showPage(Math.min(PositionInfoConfig.getPageIndex(), NoteSaveViewModel.getInstance().getNoteNumber() - 1));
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
        PositionInfoConfig.setPageIndex(Math.max(mHandleWriteAssist.getCurrentPage(), 0));
        ViewUtil.removeFromParent(contentView);
    }

    public boolean isShow() {
        return isShow;
    }

    public void autoSyncNote() {
        saveCurrentPage();
        NoteSaveViewModel.getInstance().checkNeedUploadNote();
    }

    public void clearAll() {
        if (isShow) {
            dismiss();
        }
        NoteManager.getInstance().removeSendListener(mSendListener);
        mToolsAssist.clearAll();
    }

    private void showPage(int page) {
        mHandleWriteAssist.showPage(NoteSaveViewModel.getInstance().getNoteList(), page);
        mIndicatorView.setIndex(page + 1, NoteSaveViewModel.getInstance().getNoteNumber());
    }

    private void saveCurrentPage() {
        NoteHandWritingView page = mHandleWriteAssist.getCurrentView();
        if (page != null) {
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
            saveCurrentPage();
        }
    };
}
