/*
 * Presenter for the web view screen with no logic of its own; it ties XhBasePresenter to
 * IYktWebViewView and the empty IYktWebViewPresenter contract.
 */
package com.xh.lkrdstu.base.presenter.impl;

import com.xh.lkrdstu.base.presenter.IYktWebViewPresenter;
import com.xh.lkrdstu.base.ui.IYktWebViewView;
import com.xh.xhcore.common.base.XhBasePresenter;

public class YktWebViewPresenter extends XhBasePresenter<IYktWebViewView> implements IYktWebViewPresenter {

    public static final String TAG = "YktWebViewPresenter";

    public YktWebViewPresenter() {
    }

}
