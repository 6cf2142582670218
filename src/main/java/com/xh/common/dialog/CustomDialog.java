/*
 * Dialog built with the common_custom_dialog theme, the same one BaseDialog uses;
 * CommonDialogHelper fills it with its layouts.
 */
package com.xh.common.dialog;

import android.app.Dialog;
import android.content.Context;

import com.xh.ztkt.R;

/**
 * 无标题、透明背景的弹框，内容由调用方设置
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context, R.style.common_custom_dialog);
    }
}
