/*
 * Plays course material video for a teacher and reports viewing time to a per-user endpoint. The
 * course, lesson and material ids come from intent extras in initView. When playback is prepared,
 * it reports 5 seconds at once, then posts previewMp4TimeRunnable on playerTextureView every
 * DELAY_TIME, and each run reports 5 minutes. Pause reports the time since currentPreViewTime,
 * resume reschedules the runnable, and exit only cancels it.
 */
package com.xh.lkrdtch.preview

import com.xh.common.base.BaseResBean
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.common.log.Log
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.studesktop.bean.ReportTeaVideoReq
import com.xh.lkrdstu.studesktop.ui.BaseVideoPlayerActivity
import com.xh.networkclient.HttpRequest

class TeaVideoPreviewActivity : BaseVideoPlayerActivity() {

    private var courseNo: String? = ""
    private var lessonNo: String? = ""
    private var materialNo: String? = ""

    override fun initView() {
        super.initView()
        HLog.d("TeaVideoPreviewActivity", "教师端预览mp4")
        // getStringExtra returns null when the extra is absent. WebViewActivity passes empty
        // strings instead of nulls.
        courseNo = intent.getStringExtra("courseNo")
        lessonNo = intent.getStringExtra("lessonNo")
        materialNo = intent.getStringExtra("materialNo")
        initCourse(testUrl)
    }

    override fun onPrepareComplete() {
        super.onPrepareComplete()
        checkStuCourseLibPreViewTime()
    }

    override fun resumeStuCourseLibPreViewTime() {
        // Restarts timing only while the progress layout is shown. The pending runnable is removed
        // first, so only one copy stays queued.
        if (isProgressLayoutShow) {
            currentPreViewTime = System.currentTimeMillis()
            if (playerTextureView != null) {
                playerTextureView!!.removeCallbacks(previewMp4TimeRunnable)
                playerTextureView!!.postDelayed(previewMp4TimeRunnable, DELAY_TIME)
            }
        }
    }

    override fun pauseStuCourseLibPreViewTime() {
        // A currentPreViewTime of 0 means timing never started, so nothing is reported. Example: a
        // pause 90 s after the last reset uploads 90000 ms and resets the timestamp.
        if (playerTextureView!=null && currentPreViewTime != 0L) {
            playerTextureView!!.removeCallbacks(previewMp4TimeRunnable)
            uploadPreviewTime(System.currentTimeMillis() - currentPreViewTime)
            currentPreViewTime = System.currentTimeMillis()
        }
    }

    override fun exitStuCourseLibPreViewTime() {
        // Cancels the timer only. Time since the last report is not uploaded.
        if (playerTextureView!=null && currentPreViewTime != 0L) {
            playerTextureView!!.removeCallbacks(previewMp4TimeRunnable)
        }
    }

    private fun checkStuCourseLibPreViewTime() {
        //开始播放时先上报一次5秒观看时长，再定时上报
        uploadPreviewTime(5 * 1000L)
        currentPreViewTime = System.currentTimeMillis()
        playerTextureView?.postDelayed(previewMp4TimeRunnable, DELAY_TIME)
    }

    private val previewMp4TimeRunnable: Runnable = object : Runnable {
        override fun run() {
            // The timestamp is reset before the report, so a later pause reports only the time
            // since this run.
            currentPreViewTime = System.currentTimeMillis()
            uploadPreviewTime(5 * 60 * 1000L)
            if (playerTextureView != null) {
                // Reschedules itself for as long as the view exists.
                playerTextureView!!.postDelayed(this, DELAY_TIME)
            }
        }
    }

    override fun uploadPreviewTime(time: Long) {
        // The user id is placed in the request path.
        val reqApi = String.format(
            "/api/v1/pub/study/teacher/%s/schedule/browse/material/time",
            UserInfoBean.mUserId
        )
        Log.d(
            "TeaVideoPreviewActivity", "老师mp4观看相关信息上报： url: $reqApi,入参： $"
        )
        // The time is in milliseconds and the material type is fixed to "VIDEO".
        val req = ReportTeaVideoReq(courseNo, lessonNo, materialNo, "VIDEO", time)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, reqApi, req,
            object : BaseRequestCallBack<BaseResBean?>() {
                // Both results are only logged, and a failed report is not retried.
                override fun successCallBack(baseResBean: BaseResBean?) {
                    HLog.d("TeaVideoPreviewActivity", "mp4观看时长上报成功")
                }

                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d("TeaVideoPreviewActivity", "mp4观看时长上报失败，code：$code,msg:$msg")
                }
            })
    }
}
