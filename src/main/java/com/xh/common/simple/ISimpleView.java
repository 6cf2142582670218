package com.xh.common.simple;

import com.xh.xhcore.common.base.IBaseView;

/**
 * 无额外方法的页面接口，配合 SimplePresenter 用于不需要 presenter 逻辑的页面
 */
public interface ISimpleView extends IBaseView {
}
