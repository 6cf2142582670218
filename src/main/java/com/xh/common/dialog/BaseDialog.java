/*
 * Dialog with the common_custom_dialog theme that holds one DialogListener; each subclass decides
 * when onConfirm runs, as ConfirmDialog does from its OK button.
 */
package com.xh.common.dialog;

import android.app.Dialog;
import android.content.Context;

import com.xh.ztkt.R;

/**
 * 带确认回调的弹框基类
 */
public class BaseDialog extends Dialog {
    public interface DialogListener {
        void onConfirm();
    }

    /**
     * Null until setDialogListener is called, so callers of onConfirm check it first.
     */
    protected DialogListener dialogListener;

    public BaseDialog(Context context) {
        super(context, R.style.common_custom_dialog);
    }

    public void setDialogListener(DialogListener listener) {
        dialogListener = listener;
    }
}
