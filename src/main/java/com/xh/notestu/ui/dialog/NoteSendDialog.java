/*
 * Confirmation dialog for sending a note, with an anonymity choice shown both as a switch and a
 * check text that start checked and are kept in sync. Confirm dismisses and then notifies
 * dialogListener; the switch holds the state that isAnonymityChecked reads.
 */
package com.xh.notestu.ui.dialog;

import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.xh.basecommon.view.check.CheckTextView;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.BaseDialog;
import com.xh.notestu.R;

public class NoteSendDialog extends BaseDialog {
    private SwitchCompat switchAnonymity;
    private CheckTextView ctvAnonymity;
    private TextView tvCancel;
    private TextView tvConfirm;

    /**是否默认匿名*/
    private boolean isDefaultChecked = true;

    public NoteSendDialog(BaseActivity activity) {
        super(activity);
        setContentView(R.layout.note_send_dialog);
        findView();
        initView();
        initListener();
    }

    private void findView() {
        switchAnonymity = findViewById(R.id.switch_anonymity);
        ctvAnonymity = findViewById(R.id.ctv_anonymity);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    private void initView() {
        switchAnonymity.setChecked(isDefaultChecked);
        ctvAnonymity.setCheck(isDefaultChecked);
        ctvAnonymity.setOnClickListener(v -> {
            // The new value is derived from the switch, not the check text, because the switch is
            // the stored state.
            boolean checked = !switchAnonymity.isChecked();
            ctvAnonymity.setCheck(checked);
            // Setting the switch also fires its change listener, which sets the check text again
            // to the same value.
            switchAnonymity.setChecked(checked);
        });

        switchAnonymity.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ctvAnonymity.setCheck(isChecked);
        });
    }

    private void initListener() {
        tvCancel.setOnClickListener(v -> {
            dismiss();
        });
        tvConfirm.setOnClickListener(v -> {
            // The listener is told only after dismissal; isAnonymityChecked can still be read
            // afterwards.
            dismiss();
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
        });
    }

    public boolean isAnonymityChecked() {
        return switchAnonymity.isChecked();
    }

}
