/*
 * Callbacks the start presenter uses to move the start screen past login and the microservice
 * step, plus the jump to the main page.
 */
package com.xh.lkrdstu.start.ui

import com.xh.xhcore.common.base.IBaseView

interface IStartPageView : IBaseView {
    /**
     * 登录检查完后操作
     */
    fun afterLoginCheck()

    fun enterMainPage(isSuccess:Boolean)

    fun requestMicroServiceDone(isSuccess:Boolean)
}
