/*
 * Presenter bound to IYktWebViewView through XhBasePresenter; it adds only a log tag constant and
 * no behaviour of its own.
 */
package com.xh.lkrdtch.base.presenter.impl;

import com.xh.lkrdtch.base.presenter.IYktWebViewPresenter;
import com.xh.lkrdtch.base.ui.IYktWebViewView;
import com.xh.xhcore.common.base.XhBasePresenter;

public class YktWebViewPresenter extends XhBasePresenter<IYktWebViewView>
    implements IYktWebViewPresenter {
  public static final String TAG = "YktWebViewPresenter";

}
