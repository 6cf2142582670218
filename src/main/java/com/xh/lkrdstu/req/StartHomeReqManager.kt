/*
 * Runs two start-screen GET requests for the current user. The first runs behind a progress dialog
 * and loads school details. It copies grade, sex, class and school name into UserInfoBean, then
 * passes feature permissions, the plan flag and an optional manual list to one lambda; on failure
 * it calls the same lambda with three nulls. The second loads the daily quotation without a dialog
 * and calls back only when the content list is non-empty. Apart from a log line, it stays silent
 * on failure.
 */
package com.xh.lkrdstu.req

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.bean.FeaturePermissionDTO
import com.xh.lkrdstu.bean.TodayInfo
import com.xh.lkrdstu.bean.UserManualPDFItemBean
import com.xh.lkrdstu.bean.UserSchoolInfoDTO
import com.xh.networkclient.HttpRequest
import java.util.Locale

/**
 * 开始那学生的request操作
 */
object StartHomeReqManager {
    /*************交互接口************/

    /**
     * 获取学生的学校基础信息
     */
    fun getStuStartUserInfo(
        successInvoke: (
            (featurePermissionDTO: ArrayList<FeaturePermissionDTO>?,
             enabledPlan :Boolean?,
             userManualPdf : ArrayList<UserManualPDFItemBean>?) -> Unit
        )
    ) {
        val url = StringBuilder(
            String.format(
                Locale.getDefault(),
                "/api/v1/pub/study/users/%s/start",
                UserInfoBean.mUserId
            )
        ).toString()
        HLog.d("StartHomeReqManager", "获取学生基础信息 请求url=$url")

        // The dialog is shown before the request starts, and each of the two callbacks hides it as
        // its first step.
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            methodType = HttpRequest.RequestMethod.GET,
            url = url,
            bodyData = null,
            requestCallBack = object : BaseRequestCallBack<UserSchoolInfoDTO>() {

                override fun successCallBack(baseResultBean: UserSchoolInfoDTO?) {
                    HLog.d("StartHomeReqManager", "获取学生基础信息 successCallBack: resBean=${baseResultBean}")
                    CommonDialogHelper.getInstance().hideProgress()
                    // The fields are copied only when the nested userSchoolInfoDTO is present;
                    // otherwise UserInfoBean keeps its earlier values. Either way, the callback
                    // still runs.
                    baseResultBean?.userSchoolInfoDTO?.apply {
                        UserInfoBean.mGradeName = gradeName
                        UserInfoBean.mSex = sex
                        UserInfoBean.className = className
                        UserInfoBean.mSchoolName = schoolName
                    }

                    // The manual list is passed on only when the feature code equals
                    // "USER_MANUAL". Any other code, or a missing featureInfoDTO, yields null.
                    val userManual = if(baseResultBean?.featureInfoDTO?.code == "USER_MANUAL"){
                        baseResultBean?.featureInfoDTO?.featureInfoDetailDTOS
                    }else null

                    successInvoke.invoke(
                        baseResultBean?.featurePermissionDTO,
                        baseResultBean?.enabledPlan,
                        userManual
                    )
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    "获取学生基础信息".logPrint(code, msg)
                    // Failure reuses the success lambda with all three arguments null. The caller
                    // must therefore read nulls as "no data", since there is no separate error
                    // path.
                    successInvoke.invoke(null,null,null)
                }
            })
    }

    /**
     * 获取每日一句话v2
     */
    fun getGuotationToday(
        successInvoke: (
            (content: ArrayList<String>?,fromSource: String?) -> Unit
        )
    ) {
        val url = StringBuilder(
            String.format(
                Locale.getDefault(),
                "/api/v2/pub/platform/quotations/today?userId=%s",
                UserInfoBean.mUserId
            )
        ).toString()
        HLog.d("StartHomeReqManager", "获取每日一言v2 请求url=$url")

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            methodType = HttpRequest.RequestMethod.GET,
            url = url,
            bodyData = null,
            requestCallBack = object : BaseRequestCallBack<TodayInfo>() {

                override fun successCallBack(baseResultBean: TodayInfo?) {
                    HLog.d("StartHomeReqManager", "获取每日一言v2 successCallBack: resBean=${baseResultBean}")
                    // Both null and empty content skip the callback, so the caller hears nothing
                    // in those cases. A list such as ["a"] triggers it with the source, which may
                    // itself be null.
                    if (baseResultBean?.content!= null && baseResultBean.content!!.isNotEmpty()){
                        successInvoke.invoke(baseResultBean.content,baseResultBean.source)
                    }
                }

                // Failure is only logged. No dialog was shown for this request, so there is
                // nothing to hide.
                override fun failedCallBack(code: Int, msg: String?) {
                    "获取每日一言v2".logPrint(code, msg)
                }
            })
    }
}
