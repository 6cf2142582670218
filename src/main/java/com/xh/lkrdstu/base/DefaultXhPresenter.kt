/*
 * Minimal presenter typed on Any that FrameActivity returns from initPresenter.
 */
package com.xh.lkrdstu.base

import com.xh.xhcore.common.base.XhBasePresenter

class DefaultXhPresenter : XhBasePresenter<Any>()
