/*
 * Inflates and manages a full-screen panel listing saved history snapshots of the student's
 * classroom note, paged from NoteHistoryTask. Showing it attaches the view to a parent and reloads
 * from page 0; pull-to-refresh reloads, and load-more fetches the next page and steps back on
 * failure. Tapping row 0 selects the current note, other rows fetch snapshot detail for preview,
 * and restore asks for confirmation before asking the server to restore. Outcomes reach the host
 * through OnHistoryStatusListener, and isShow tracks whether the panel is attached.
 */
package com.xh.notestu.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.basecommon.StudentClassRoomConfig;
import com.xh.basecommon.utils.ViewUtil;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.SimpleRefreshLayout;
import com.xh.notestu.R;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteHistoryListBean;
import com.xh.notestu.ui.adapter.NoteHistoryAdapter;
import com.xh.notestu.viewmodel.task.NoteHistoryTask;

import java.util.List;

public class NoteHistoryListLayout {

    private final String TAG = "NoteHistoryListLayout";

    private View contentView;
    private ImageView ivCloseHistory;
    private RecyclerView rvHistory;
    private SimpleRefreshLayout swipeRLayout;
    private TextView tvEmpty;
    private NoteHistoryAdapter noteHistoryAdapter;
    /**
     * Zero-based page sent to the server: reset on refresh, incremented before load-more, and
     * decremented again if that load fails.
     */
    private int curPage = 0;

    private boolean isShow;

    /**
     * 历史记录状态监听
     */
    private OnHistoryStatusListener mListener;


    /**
     * Inflated without a parent, so show supplies the layout params.
     */
    public NoteHistoryListLayout(Context context, OnHistoryStatusListener listener) {
        this.mListener = listener;
        contentView = LayoutInflater.from(context).inflate(R.layout.note_history_layout, null);
        findView();
        initView();
        initListener();
    }

    public boolean isShow() {
        return isShow;
    }

    public void show(ViewGroup parent) {
        isShow = true;
        // The list covers the whole parent.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Detaching first lets show be called while already attached without adding the view
        // twice.
        ViewUtil.removeFromParent(contentView);
        contentView.setLayoutParams(layoutParams);
        ViewUtil.addView(contentView, parent);
        HLog.d(TAG, "show: 笔记本历史记录列表: ");
        // Every show reloads the list from the first page.
        getNoteHistoryList(true);
    }

    public void hide() {
        isShow = false;
        ViewUtil.removeFromParent(contentView);
    }

    /**
     * Only detaches the panel; the listener and adapter are kept.
     */
    public void clearAll() {
        hide();
    }

    private void findView() {
        ivCloseHistory = contentView.findViewById(R.id.ivCloseHistory);
        rvHistory = contentView.findViewById(R.id.rvHistory);
        swipeRLayout = contentView.findViewById(R.id.swipeRLayout);
        tvEmpty = contentView.findViewById(R.id.tvEmpty);
    }

    private void initView() {
        // The adapter is built with the activity that is current at construction time.
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        noteHistoryAdapter = new NoteHistoryAdapter(activity, new NoteHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemRestoreClick(NoteHistoryListBean noteBean, int position) {

                // Cancel does nothing; only the second button starts the restore.
                CommonDialogHelper.getInstance()
                    .setMsgContent("确定将笔记本还原到该版本吗？")
                    .setFirstButtonText("取消")
                    .setSecButtonText("确定")
                    .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {

                        }

                        @Override
                        public void secButtonClick() {
                            restoreHistoryDetail(noteBean);
                        }
                    })
                    .show(false);
            }

            @Override
            public void onItemClick(NoteHistoryListBean noteBean, int position) {
                // Row 0 is handled locally without a request, reporting a null list with isCurNote
                // true; other rows change selection only after their detail loads.
                if (position == 0) {
                    noteHistoryAdapter.setmSelectedIndex(position);
                    if (mListener != null) {
                        mListener.onPreviewSelected(null, true);
                    }
                } else {
                    getHistoryDetail(noteBean, position);
                }
            }
        });
        rvHistory.setAdapter(noteHistoryAdapter);
        rvHistory.setLayoutManager(new LinearLayoutManager(activity));
    }

    //获取历史列表记录
    private void getNoteHistoryList(boolean isRefresh) {
        // Refresh shows the pull spinner and load-more shows the progress dialog. Example: after
        // two load-mores curPage is 2; a failed third goes to 3 and back to 2.
        if (isRefresh) {
            curPage = 0;
            swipeRLayout.setRefreshing(true);
        } else {
            curPage++;
            CommonDialogHelper.getInstance().showProgress();
        }

        NoteHistoryTask.getNoteHistoryList(
                StudentClassRoomConfig.getInstance().getStudentId(),
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                curPage,
                (isSuccess, msg, data) -> {
                    HLog.d(TAG, "分页获取笔记历史列表isSuccess： " + isSuccess + " msg: " + msg + " data: " + data);
                    // Both indicators are stopped whichever one was started.
                    swipeRLayout.setRefreshing(false);
                    swipeRLayout.finishRefresh();
                    CommonDialogHelper.getInstance().hideProgress();

                    if (isSuccess) {
                        if (isRefresh) {
                            // Refresh replaces the adapter data; load-more appends to it.
                            noteHistoryAdapter.setData(data);
                        } else {
                            noteHistoryAdapter.addData(data);
                        }
                        setCheckEmpty();
                    } else {
                        if (!isRefresh) {
                            curPage--;
                        }
                        ToastUtils.showShortSafe(msg);
                        // The empty label is updated on failure too, so a failed first load shows
                        // it.
                        setCheckEmpty();
                    }
                });
    }

    private void setCheckEmpty() {
        tvEmpty.setVisibility(noteHistoryAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    //获取历史预览记录数据
    private void getHistoryDetail(NoteHistoryListBean noteBean, int position) {
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();

        CommonDialogHelper.getInstance().showProgress();
        // Detail is fetched by snapshotId, while restore uses getId.
        NoteHistoryTask.getNoteHistoryDetail(
                studentId,
                classRoomId,
                noteBean.getSnapshotId(), (isSuccess, msg, data) -> {
                    CommonDialogHelper.getInstance().hideProgress();
                    HLog.d(TAG, "获取笔记历史详情预览数据 isSuccess： " + isSuccess + " msg: " + msg + " data: " + data);
                    if (isSuccess) {
                        // The highlight moves only on success with a listener present; a failed
                        // fetch leaves the previous row selected.
                        if (mListener != null) {
                            noteHistoryAdapter.setmSelectedIndex(position);
                            mListener.onPreviewSelected(data, false);
                        }
                    } else {
                        ToastUtils.showShortSafe(msg);
                    }
                });
    }

    //还原笔记数据
    private void restoreHistoryDetail(NoteHistoryListBean noteBean) {
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();

        CommonDialogHelper.getInstance().showProgress();
        NoteHistoryTask.restoreNoteHistoryDetail(
                studentId,
                classRoomId,
                noteBean.getId(), (isSuccess, msg, data) -> {
                    CommonDialogHelper.getInstance().hideProgress();
                    HLog.d(TAG, "还原历史详情数据 isSuccess： " + isSuccess + " msg: " + msg + " data: " + data);
                    if (isSuccess) {
                        // Preview mode is closed before the restored data is handed over, then the
                        // panel hides; without a listener the panel stays open.
                        if (mListener != null) {
                            mListener.onClosePreviewMode();
                            mListener.onRestoreSelected(data);
                            hide();
                        }
                    } else {
                        ToastUtils.showShortSafe(msg);
                    }
                });
    }

    private void initListener() {
        ivCloseHistory.setOnClickListener(v -> {
            HLog.d(TAG, "关闭笔记本历史列表");
            if (mListener != null) {
                // Closing exits preview and reverts to the current note before hiding; the panel
                // hides even without a listener.
                mListener.onClosePreviewMode();
                mListener.onRevertCurrentNote();
            }
            hide();
        });

        swipeRLayout.setOnRefreshLoadMoreListener(new SimpleRefreshLayout.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more has no network check, unlike refresh.
                getNoteHistoryList(false);
            }

            @Override
            public void onRefresh() {
                // Offline, the refresh indicator is stopped and the list is left unchanged without
                // a request.
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    swipeRLayout.finishRefresh();
                    return;
                }
                getNoteHistoryList(true);
            }
        });
    }

    /**
     * Host callbacks; onPreviewSelected receives null with isCurNote true for row 0, and the
     * snapshot's note list with false otherwise.
     */
    public interface OnHistoryStatusListener {

        void onClosePreviewMode();

        void onPreviewSelected(List<NoteBean> mList, boolean isCurNote);

        void onRestoreSelected(List<NoteBean> mList);

        void onRevertCurrentNote();

    }
}
