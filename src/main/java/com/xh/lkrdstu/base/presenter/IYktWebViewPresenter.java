/*
 * Empty presenter contract that adds nothing to IBasePresenter.
 */
package com.xh.lkrdstu.base.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IYktWebViewPresenter extends IBasePresenter {

}
