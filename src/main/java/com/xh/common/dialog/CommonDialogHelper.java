/*
 * Shows a prompt dialog (title, message, one or two buttons) and a separate progress dialog on the
 * Activity that ContextMessage reports as current. Setters stage values in fields. showDialog
 * copies those fields to locals, clears them with reset, and builds the dialog from the copies, so
 * each show uses only what was set since the previous show. Each helper instance keeps one prompt
 * in mDialog, and a new show dismisses the previous one first. The progress dialog is reused while
 * it belongs to the current Activity.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.ztkt.R;

/**
 * 在当前 Activity 上显示的通用提示弹框（标题、内容、一或两个按钮）与进度弹框。
 * 链式设置后以 show/showSingleDialog 显示，显示后设置清空
 */
public class CommonDialogHelper {
    private static final String TAG = "CommonDialogHelper";

    public interface IDialogButtonOnClickListener {
        void firstButtonClick();

        /**
         * 单按钮弹框没有第二个按钮
         */
        default void secButtonClick() {
        }
    }

    /**
     * Every getInstance caller stages settings into these same fields. Setters and the show that
     * follows them need to run without another caller in between, or their values mix.
     */
    private static final CommonDialogHelper sInstance = new CommonDialogHelper();
    private String mTitle;
    private String mMsgContent;
    private String mFirstButtonText;
    private String mSecButtonText;
    /**
     * Starts as single-line and returns to true on each reset.
     */
    private boolean mSingleLine = true;
    private IDialogButtonOnClickListener mListener;
    private CustomDialog mDialog;
    private CustomDialog mProgressDialog;

    protected CommonDialogHelper() {
    }

    public static CommonDialogHelper getInstance() {
        return sInstance;
    }

    public CommonDialogHelper setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CommonDialogHelper setMsgContent(String msgContent) {
        mMsgContent = msgContent;
        return this;
    }

    public CommonDialogHelper setFirstButtonText(String text) {
        mFirstButtonText = text;
        return this;
    }

    public CommonDialogHelper setSecButtonText(String text) {
        mSecButtonText = text;
        return this;
    }

    /**
     * 内容是否单行显示
     */
    public CommonDialogHelper setSingleLine(boolean singleLine) {
        mSingleLine = singleLine;
        return this;
    }

    public CommonDialogHelper setCallBackListener(IDialogButtonOnClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * 两个按钮，点击后关闭弹框
     */
    public void show(boolean cancelable) {
        show(cancelable, true);
    }

    /**
     * @param autoDismiss false 时点击按钮不关闭弹框（由回调调用 dissmissDialog）
     */
    public void show(boolean cancelable, boolean autoDismiss) {
        showDialog(cancelable, autoDismiss, false);
    }

    /**
     * 只有第一个按钮
     */
    public void showSingleDialog(boolean cancelable) {
        showDialog(cancelable, true, true);
    }

    /**
     * mDialog is cleared even when the dialog was already closed, such as by a button with
     * autoDismiss or by cancel.
     */
    public void dissmissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    private void showDialog(boolean cancelable, final boolean autoDismiss, boolean single) {
        Activity activity = ContextMessage.getCurrentActivity();
        // The copies keep this call's values for the view and the click lambdas, while reset frees
        // the fields for the next caller.
        final IDialogButtonOnClickListener listener = mListener;
        String title = mTitle;
        String msg = mMsgContent;
        String first = mFirstButtonText;
        String sec = mSecButtonText;
        boolean singleLine = mSingleLine;
        reset();
        // Reset has already run here, so settings staged for a show with no Activity are dropped,
        // not kept for later.
        if (activity == null) {
            HLog.e(TAG, "no activity to show: " + title + " " + msg);
            return;
        }
        // Closes any prompt this helper still shows before building the new one.
        dissmissDialog();
        View view = LayoutInflater.from(activity).inflate(R.layout.common_dialog_layout, null);
        TextView tvTitle = view.findViewById(R.id.tv_common_dialog_title);
        TextView tvMsg = view.findViewById(R.id.tv_common_dialog_msg);
        TextView tvFirst = view.findViewById(R.id.tv_common_dialog_first);
        TextView tvSec = view.findViewById(R.id.tv_common_dialog_sec);
        tvTitle.setText(title);
        // A null or empty title hides the title view. The message below is handled the same way.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvMsg.setText(msg);
        tvMsg.setSingleLine(singleLine);
        tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        if (single) {
            // With no first-button text staged, the single-button form falls back to
            // R.string.confirm. The two-button form keeps the layout's own labels for any text not
            // set.
            tvFirst.setText(first == null ? activity.getString(R.string.confirm) : first);
            tvSec.setVisibility(View.GONE);
            view.findViewById(R.id.v_common_dialog_divider).setVisibility(View.GONE);
        } else {
            if (first != null) {
                tvFirst.setText(first);
            }
            if (sec != null) {
                tvSec.setText(sec);
            }
        }
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // cancelable controls both the back key and touches outside the dialog.
        dialog.setCanceledOnTouchOutside(cancelable);
        tvFirst.setOnClickListener(v -> {
            // The dialog closes before the callback runs. mDialog still refers to it until the
            // next show or dissmissDialog.
            if (autoDismiss) {
                dialog.dismiss();
            }
            if (listener != null) {
                listener.firstButtonClick();
            }
        });
        tvSec.setOnClickListener(v -> {
            if (autoDismiss) {
                dialog.dismiss();
            }
            if (listener != null) {
                // The single-button form hides this button, so secButtonClick (empty by default)
                // is reached only from two-button dialogs.
                listener.secButtonClick();
            }
        });
        mDialog = dialog;
        dialog.show();
    }

    private void reset() {
        mTitle = null;
        mMsgContent = null;
        mFirstButtonText = null;
        mSecButtonText = null;
        mSingleLine = true;
        mListener = null;
    }

    public void showProgress() {
        showProgress(true);
    }

    public void showProgress(boolean cancelable) {
        Activity activity = ContextMessage.getCurrentActivity();
        if (activity == null) {
            return;
        }
        // A new progress dialog is built when none exists or the current Activity has changed, and
        // the old one is hidden first. Example: a dialog created on A, then B comes to the front:
        // this call dismisses A's dialog and creates one owned by B.
        if (mProgressDialog == null || mProgressDialog.getOwnerActivity() != activity) {
            hideProgress();
            mProgressDialog = new CustomDialog(activity);
            mProgressDialog.setOwnerActivity(activity);
            mProgressDialog.setContentView(R.layout.comment_process_dialog);
        }
        mProgressDialog.setCancelable(cancelable);
        // A touch outside never cancels the progress dialog; cancelable only affects the back key.
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Repeated calls while it shows only update cancelable and do not show it a second time.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * The dialog stays in mProgressDialog, so the next showProgress in the same Activity reuses
     * it.
     */
    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
