/*
 * Launch screen that decides whether the user reaches HomeActivity. Once permissions are granted,
 * the presenter's login check and a control check both start. A successful chain runs
 * afterLoginCheck, then the microservice request, then requestMicroServiceDone, then
 * checkTrialViewEnd. That last step ends in enterMainPage, or in a dialog that quits the app. The
 * flags guard against asking for permissions twice and against starting the main page twice.
 */
package com.xh.lkrdstu.start.ui.impl

import android.content.Intent
import android.util.Log
import android.widget.TextView
import com.xh.common.base.BaseActivity
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.ExitApp
import com.xh.common.util.PermissionReqManager
import com.xh.lkrdstu.R
import com.xh.lkrdstu.start.presenter.StartPagePresenter
import com.xh.lkrdstu.start.ui.IStartPageView
import com.xh.lkrdstu.studesktop.weiget.AiCourseTrialViewEndTipDialog
import com.xh.lkrdstu.ui.HomeActivity
import com.xh.xhcore.common.util.XHAppUtil
import com.xuehai.service.control.ControlDialog
import com.xuehai.service.control.ControlRealTimeManager
import com.xuehai.service.control.ControlReq

class StartActivity : BaseActivity<IStartPageView, StartPagePresenter>(), IStartPageView {
    private val TAG = "StartActivity"
    /**
     * This is set only inside the permission callback, and onRestart uses it to decide whether to
     * ask again.
     */
    private var hasPermissions = false
    private lateinit var tvLog: TextView
    /**
     * Makes sure HomeActivity is started, and this activity finished, at most once, however often
     * enterMainPage is called.
     */
    private var isJumpSuccess = false
    private var isRequestSuccess = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_start_layout
    }

    override fun initView() {
        tvLog = generateFindViewById(R.id.tv_log)
        checkAndRequestPermissions()
    }

    /**
     * 权限判断和申请
     * 管控判断
     */
    private fun checkAndRequestPermissions() {
        // Both steps run only after the grant callback, login first and then control.
        // handleControl does not wait for the login chain to finish.
        PermissionReqManager.checkAllPermission(this@StartActivity) {
            //权限有了之后要做什么
            onPermissionsGranted()
            handleControl()
        }
    }

    private fun onPermissionsGranted() {
        hasPermissions = true
        //处理登录状态
        presenter.checkLoginStatus()
    }

    private fun handleControl() {
        val packageName = XHAppUtil.getPackageName()
        val controlReq = ControlReq(this, packageName)
        // onExit quits the app. onSure only logs, so startup goes on through the login chain.
        ControlRealTimeManager.get().checkControl(
            controlReq,
            5,
            object : ControlDialog.ControlCallBack {
                override fun onSure() {
                    Log.d(TAG, "checkControlAndShow = onSure")
                }

                override fun onExit() {
                    Log.d(TAG, "checkControlAndShow = onExit")
                    // 退出APP
                    ExitApp.exitApp()
                }
            })
    }


    override fun initPresenter(): StartPagePresenter {
        return StartPagePresenter()
    }

    override fun afterLoginCheck() {
        presenter.requestMicroService()
    }

    override fun enterMainPage(isSuccess: Boolean) {
        isRequestSuccess = isSuccess
        // The jump happens 200 ms later on the view's handler. The flag is read inside the delayed
        // block and set there after startActivity, so several queued calls still launch only once.
        tvLog.postDelayed({
            Log.d(TAG, "enterMainPage: 获取服务成功了?=$isSuccess，之前跳转了吗？ $isJumpSuccess")
            if (!isJumpSuccess) {
                var intent = Intent(Intent(this, HomeActivity::class.java))
                // Only the int "tag" extra is passed on, with -1 when the incoming extras lack it.
                // Other extras are not copied.
                if (this@StartActivity.intent.extras != null) {
                    val extras = this@StartActivity.intent.extras
                    intent.putExtra("tag", extras!!.getInt("tag", -1))
                }
                startActivity(intent)
                isJumpSuccess = true
                this.finish()
            }
        }, 200)
    }

    override fun onRestart() {
        super.onRestart()
        // Runs the permission check again when the activity returns to the foreground without
        // permissions having been granted.
        if (!hasPermissions) {
            checkAndRequestPermissions()
        }
    }

    override fun requestMicroServiceDone(isSuccess: Boolean) {
        isRequestSuccess = isSuccess
        // The presenter only calls this after a successful request; the trial check comes next
        // and opens the main page only while the trial is still valid.
        checkTrialViewEnd()
    }

    /**
     * 检查试看有效期是否过期
     */
    fun checkTrialViewEnd() {
        CommonDialogHelper.getInstance().showProgress()
        presenter.checkTrialViewEnd(
            successCall = {
                if (it) {
                    enterMainPage(true)
                } else {
                    showTrialViewEndDialog()
                }
            },
            failedCall = { code, msg ->
                CommonDialogHelper.getInstance().hideProgress()
                showRetryDialog(false, msg ?: "获取有效期失败")
            }
        )
    }

    private fun showTrialViewEndDialog() {
        val dialog = AiCourseTrialViewEndTipDialog()
        // Closing the tip dialog finishes this activity and quits the app, so startup cannot
        // continue from it.
        dialog.closeListener = {
           finish()
            ExitApp.exitApp()
        }
        dialog.removeAndShowDialog("AiCourseTrialViewEndTipDialog", null)

    }

    private fun showRetryDialog(isSubject: Boolean, msg: String?) {
        val des = msg ?: "获取有效期失败"
        CommonDialogHelper.getInstance()
            .setMsgContent(des)
            .setFirstButtonText("重试")
            .setSecButtonText("退出")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    // The only caller passes false, so retry re-runs the trial check. A true value
                    // would skip the check and open the main page directly.
                    if (isSubject) {
                        enterMainPage(true)
                    } else {
                        checkTrialViewEnd()
                    }
                }

                // The exit button finishes the activity before quitting the app.
                override fun secButtonClick() {
                    finish()
                    ExitApp.exitApp()
                }
            })
            .show(false)
    }

}
