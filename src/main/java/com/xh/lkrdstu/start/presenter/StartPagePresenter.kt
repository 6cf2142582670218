/*
 * Runs the start page's startup sequence and reports each result back to the attached view. The
 * order is checkLoginStatus, then the view's afterLoginCheck, then requestMicroService, then the
 * view's requestMicroServiceDone; after that the view calls checkTrialViewEnd with its own
 * callbacks. A failed login or microservice step shows a dialog, so the chain stops there until
 * the user exits or retries. Every call to the view goes through the nullable mView, so a detached
 * view receives nothing.
 */
package com.xh.lkrdstu.start.presenter

import com.xh.common.base.BusinessApp
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.dialog.CommonNewInstanceDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.common.util.ExitApp
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.start.ui.IStartPageView
import com.xh.lkrdstu.studesktop.bean.CourseValidStuBean
import com.xh.lkrdstu.studesktop.bean.CourseValidStuReq
import com.xh.networkclient.HttpRequest
import com.xh.xhcore.common.base.XhBasePresenter
import com.xh.xhcore.common.http.XHMicroServer
import com.xh.xhcore.common.http.XHRequestCallBack

class StartPagePresenter : XhBasePresenter<IStartPageView>(), IStartPagePresenter {

    /**
     * The chain continues only when the stored user info loads; otherwise a dialog appears whose
     * only button quits the app.
     */
    override fun checkLoginStatus() {
        if (UserInfoBean.initUserInfo(BusinessApp.mContext)) {
            initLogPath()
            mView?.afterLoginCheck()
        } else {
            showUnLogin()
        }
    }

    /**
     * 用户未登录弹框
     */
    private fun showUnLogin() {
        CommonDialogHelper.getInstance()
            .setMsgContent("请从平台登陆").setFirstButtonText("确定")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    ExitApp.exitApp()
                }

                override fun secButtonClick() {
                }
            })
            .showSingleDialog(false)

    }

    override fun requestMicroService() {
        // On success the view gets true and starts the trial check. On failure a dialog offers a
        // retry that calls this method again, so it repeats until it succeeds or the user exits.
        XHMicroServer.getInstance().getMicroServiceIPList(object : XHRequestCallBack.HttpCallBack<String>() {
            override fun success(parse: String?) {
                mView?.requestMicroServiceDone(true)
                HLog.d("xhhyj", "requestMicroService success")
            }

            override fun failed(code: Int, msg: String) {
                showErrorDialog(msg)
                HLog.d("xhhyj", "requestMicroService failed")
            }
        })
    }

    private fun showErrorDialog(msg: String?) {
        // A null message falls back to a default title. The first button quits the app and the
        // second re-runs the microservice request.
        val errorMsg = msg ?: "初始化失败"
        CommonNewInstanceDialogHelper.getInstance()
            .setFirstButtonText("退出应用")
            .setSecButtonText("重试")
            .setTitle(errorMsg)
            .setCallBackListener(object : CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    ExitApp.exitApp()
                }

                override fun secButtonClick() {
                    requestMicroService()
                }
            }).show(false)
    }

    /**
     * 检查试看有效期是否过期
     */
    override fun checkTrialViewEnd(
        successCall: ((isViewEnd: Boolean) -> Unit)?,
        failedCall: ((code: Int, msg: String?) -> Unit)?
    ) {
        // The request body is a one-element list holding the current user id as an Int, so the id
        // must be set and numeric before this runs.
        val valids = arrayListOf(UserInfoBean.mUserId!!.toInt())
        val courseValidStuReq = CourseValidStuReq(valids)
        val url: String = "/appcenter/api/v1/learnRoute/validStudents"
        HLog.d("StartModel", "获取学之路优选是否到期url："+url)

                HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,url,courseValidStuReq,object : BaseRequestCallBack<ArrayList<CourseValidStuBean>>(){
                    override fun successCallBack(bean: ArrayList<CourseValidStuBean>?) {
                        HLog.d("StartModel", "获取学之路优选是否到期是：${bean}, isEmpty: ${bean.isNullOrEmpty()}")
                        // successCall receives the first element's valid flag, and any other
                        // elements are ignored. An empty or null list, a null first element or a
                        // null flag all give false. For example, [ {valid=true} ] gives true and
                        // [] gives false.
                        if(bean.isNullOrEmpty()){
                            successCall?.invoke(false)
                        }else{
                            if(bean[0] != null){
                                successCall?.invoke(bean[0]?.valid ?: false)
                            }else{
                                successCall?.invoke(false)
                            }
                        }
                    }

                    // The code and message go to failedCall unchanged, and nothing is retried
                    // here.
                    override fun failedCallBack(code: Int, msg: String?) {
                        HLog.d("StartModel", "获取学之路优选是否到期失败：code: $code,msg:$msg")
                        failedCall?.invoke(code,msg)
                    }

                })
    }


    private fun initLogPath() {
    }

}
