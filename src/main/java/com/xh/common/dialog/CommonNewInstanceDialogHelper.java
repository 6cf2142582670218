/*
 * Each getInstance call returns a fresh helper with its own staged settings and dialog fields. Its
 * dialogs and those of the shared CommonDialogHelper never dismiss each other.
 */
package com.xh.common.dialog;

/**
 * 每次 getInstance 得到新的弹框，不与 CommonDialogHelper 的弹框互相替换
 */
public class CommonNewInstanceDialogHelper extends CommonDialogHelper {
    public interface IDialogButtonOnClickListener extends CommonDialogHelper.IDialogButtonOnClickListener {
    }

    public static CommonNewInstanceDialogHelper getInstance() {
        return new CommonNewInstanceDialogHelper();
    }
}
