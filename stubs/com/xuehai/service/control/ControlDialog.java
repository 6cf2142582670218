// Stand-in for the school platform's usage-control SDK (com.xuehai.service.control), which no registry
// serves: the dialog that tells the student the device is under usage control, with "确定" and "退出".
package com.xuehai.service.control;

import android.app.Activity;
import android.app.AlertDialog;

public class ControlDialog {

    public interface ControlCallBack {
        void onSure();

        void onExit();
    }

    static void show(Activity activity, ControlCallBack callBack) {
        new AlertDialog.Builder(activity)
                .setMessage("当前处于管控时段，应用暂不可用")
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> callBack.onSure())
                .setNegativeButton("退出", (dialog, which) -> callBack.onExit())
                .show();
    }
}
