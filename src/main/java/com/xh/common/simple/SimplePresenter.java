/*
 * Presenter bound to ISimpleView, adding nothing to XhBasePresenter.
 */
package com.xh.common.simple;

import com.xh.xhcore.common.base.XhBasePresenter;

public class SimplePresenter extends XhBasePresenter<ISimpleView> {
}
