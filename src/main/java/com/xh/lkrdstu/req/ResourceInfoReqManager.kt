/*
 * Fetches routing information for one resource of the current user. The path is built from the
 * stored user id and the resource type, and the source id is added as a query parameter. A shared
 * progress dialog may be shown, and the parsed SourceInfoBean, or the failure code and message, is
 * handed to the caller's lambdas.
 */
package com.xh.lkrdstu.req

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.studesktop.bean.SourceInfoBean
import com.xh.networkclient.HttpRequest

object ResourceInfoReqManager {
    private val TAG = "ResourceInfoReqManager"

    //获取资源信息
    fun getSourceUrlBySourceId(
        sourceId: String,
        type: String,
        callback: ((SourceInfoBean) -> Unit),
        failedCallback: ((code: Int, msg: String) -> Unit),
        isHide: Boolean? = null
    ) {
        var url = String.format(
            "/api/v1/pub/study/users/%s/routing-urls/%s",
            UserInfoBean.mUserId,
            type
        )
        // The source id is appended as is, so sourceId "42" ends the URL with "?sourceId=42".
        url += "?sourceId=$sourceId"

        // The dialog shows unless isHide is exactly true, so both the null default and false show
        // it. Both callbacks call hideProgress before invoking the caller.
        if (isHide != true) {
            CommonDialogHelper.getInstance().showProgress()
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            methodType = HttpRequest.RequestMethod.GET,
            url = url,
            bodyData = null,
            requestCallBack = object : BaseRequestCallBack<SourceInfoBean>() {
                override fun successCallBack(baseResBean: SourceInfoBean) {
                    CommonDialogHelper.getInstance().hideProgress()
                    callback.invoke(baseResBean)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d("StudentDeskTopViewModel", "获取资源失败，code：$code,msg:$msg")
                    failedCallback.invoke(code, msg)
                }
            })
    }
}
