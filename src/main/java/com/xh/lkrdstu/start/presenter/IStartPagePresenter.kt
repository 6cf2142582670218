/*
 * Declares the start page's startup steps: the login check and the microservice request default to
 * doing nothing, while the trial check must be implemented and reports through optional callbacks.
 */
package com.xh.lkrdstu.start.presenter

import com.xh.xhcore.common.base.IBasePresenter

interface IStartPagePresenter : IBasePresenter {
    /**
     * 检查登录状态
     */
    fun checkLoginStatus() {}

    /**
     * 请求微服务
     */
    fun requestMicroService() {}

    /**
     * 检查试看有效期是否过期
     */
    fun checkTrialViewEnd(successCall: ((isViewEnd: Boolean) -> Unit)?, failedCall: ((code: Int, msg: String?) -> Unit)?)

}
