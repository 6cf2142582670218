/*
 * View contract extending IBaseView with one accessor for the page URL the view loads.
 */
package com.xh.lkrdtch.base.ui;

import com.xh.xhcore.common.base.IBaseView;

public interface IYktWebViewView extends IBaseView {

  public String getWebViewUrl();

}
