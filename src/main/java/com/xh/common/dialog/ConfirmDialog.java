/*
 * Dialog with a title and one OK button, from common_confirm_dialog. OK closes it and then calls
 * the listener set through setDialogListener, if there is one.
 */
package com.xh.common.dialog;

import android.content.Context;
import android.widget.TextView;

import com.xh.ztkt.R;

/**
 * 只有“确定”按钮的提示弹框
 */
public class ConfirmDialog extends BaseDialog {
    private final TextView mTvTitle;

    public ConfirmDialog(Context context) {
        super(context);
        setContentView(R.layout.common_confirm_dialog);
        mTvTitle = findViewById(R.id.tv_confirm_dialog_title);
        // dismiss comes before onConfirm, so the callback sees the dialog already closed.
        findViewById(R.id.tv_confirm_dialog_ok).setOnClickListener(v -> {
            dismiss();
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
        });
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void toShow() {
        show();
    }
}
