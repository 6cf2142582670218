/*
 * View contract whose only addition to IBaseView is reporting the page URL.
 */
package com.xh.lkrdstu.base.ui;

import com.xh.xhcore.common.base.IBaseView;

public interface IYktWebViewView extends IBaseView {

    String getWebViewUrl();
}
