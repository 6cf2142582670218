/*
 * Plays a lesson video for a student and reports viewing to the server through
 * StuVideoPreviewViewModel. initView picks one of two modes from the intent: material mode, which
 * needs a MaterialInfoDTO and restores the saved position, or course-library preview mode, which
 * needs a RecommendationBean. Once the player is prepared, 5000 ms of viewing is reported at once,
 * and previewMp4TimeRunnable then reposts itself every DELAY_TIME. Pause and resume cancel or
 * reschedule it around the currentPreViewTime baseline. Task completion is reported 2 s after
 * preparation in the old mode, or when playback reaches the end in new mode.
 */
package com.xh.lkrdstu.studesktop.ui

import android.os.Parcelable
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.xh.common.util.TimeUtil
import com.xh.common.util.ToastUtils
import com.xh.lkrdstu.bean.RecommendationBean
import com.xh.lkrdstu.req.TaskProgressReqManager
import com.xh.lkrdstu.studesktop.bean.MaterialInfoDTO
import com.xh.lkrdstu.studesktop.bean.StuCwpActionDetail
import com.xh.lkrdstu.studesktop.bean.UploadNowProgressBean
import com.xh.lkrdstu.studesktop.model.StuVideoPreviewViewModel

//学生视频预览
class StuVideoPreviewActivity : BaseVideoPlayerActivity() {

    //上一页传递的参数
    private var mMaterialInfoDTO: MaterialInfoDTO? = null
    private var mRecommendationBean: RecommendationBean? = null
    /**
     * Holds the start status set by startRecordCwpProgress; reportStuCwpProgress copies it into a
     * fresh detail before setting end values, so the end fields go on the copy rather than this
     * shared object.
     */
    private val progressDetail = StuCwpActionDetail()
    private val viewModel: StuVideoPreviewViewModel by lazy {
        ViewModelProvider(this).get(StuVideoPreviewViewModel::class.java)
    }

    override fun initView(
    ) {
        super.initView()

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        intent?.apply {
            isNewMode = getBooleanExtra("newMode", false)
            val materialInfoDTO = getSerializableExtra("MaterialInfoDTO")
            val mRecommendationBean = getParcelableExtra<Parcelable>("RecommendationBean")
            testUrl = getStringExtra("testUrl")
            isStuCourseLibPreviewMp4 = getBooleanExtra("isStuCourseLibPreviewMp4" , false)
            HLog.d(
                "StuVideoPreviewActivity",
                "mp4播放页面开启，materialInfoDTO = $materialInfoDTO , isStuCourseLibPreviewMp4 = $isStuCourseLibPreviewMp4 ,recommendationBean = $mRecommendationBean "
            )
            // Material mode needs the DTO and preview mode needs the bean; otherwise a toast is
            // shown and the activity finishes. The return leaves initView itself, so initCourse
            // never runs.
            if ((materialInfoDTO == null && !isStuCourseLibPreviewMp4) || (isStuCourseLibPreviewMp4 && mRecommendationBean==null)){
                ToastUtils.showShort("传递参数错误")
                finish()
                return
            }
            if (!isStuCourseLibPreviewMp4) {
                this@StuVideoPreviewActivity.mMaterialInfoDTO = materialInfoDTO as MaterialInfoDTO
                // viewedPoint is JSON of an UploadNowProgressBean; its currProgress becomes the
                // resume position, and 0 when parsing or the field yields null.
                mMaterialInfoDTO?.viewedPoint?.let {
                    recoverProgress = GsonUtil.fromJson(UploadNowProgressBean::class.java, it)?.currProgress?:0
                }
            }else{
                val recommendationBean = mRecommendationBean as RecommendationBean?
                if (recommendationBean!=null ){
                    this@StuVideoPreviewActivity.mRecommendationBean = recommendationBean
                    // Marks the recommendation as previewed once, each time this screen opens with
                    // a valid bean.
                    TaskProgressReqManager.reportPreViewed(recommendationBean)
                }
            }

        }

        initCourse(
            testUrl
        )
    }

    override fun startRecordCwpProgress(progress: Int) {
        progressDetail.setCurrentStatus(1, progress)
    }

    /**
     * Material mode only, because the DTO is force-unwrapped; sends the elapsed viewing time
     * together with the current position JSON.
     */
    override fun uploadPreviewTime(time : Long) {
        viewModel.reportViewedTimeAndPlaybackTime(
            mMaterialInfoDTO!!.lessonMaterialId,
            mMaterialInfoDTO!!.courseNo,
            mMaterialInfoDTO!!.resourceId,
            time,
            getUploadNowProgressBean()
        )
    }

    /**
     * Returns an empty string when the position equals the duration, so a finished video is not
     * saved as a resume point. For example, duration 60000 and position 30000 produce
     * UploadNowProgressBean(60000, 30000).
     */
    private fun getUploadNowProgressBean(): String {
        val currentProgress = currentProgress
        val duration: Int = mPlayerController!!.duration
        if (this.currentProgress == duration) {
            HLog.d("StuVideoPreviewActivity", "saveProgress: 保存当前播放进度 播放结束，不保存")
            return ""
        }
        HLog.d(
            "StuVideoPreviewActivity",
            "saveProgress: 保存当前播放进度 currentPosition=" + currentProgress + ", duration=" + duration
        )
        return GsonUtil.toJsonStr(UploadNowProgressBean(duration, currentProgress))
    }

    /**
     * Not used in preview mode. The segment is dropped when its end is not after the copied start,
     * for example start 10000 and end 10000.
     */
    override fun reportStuCwpProgress(endProgress: Int, isPause: Boolean) {
        if (isStuCourseLibPreviewMp4)
            return
        val detail = StuCwpActionDetail()
        detail.copeData(progressDetail)
        detail.setEndTime(endProgress)
        detail.setPause(isPause)
        // The total is 0 when the controller is null.
        detail.setTotalTime(mPlayerController?.duration?:0)
        if (detail.getEndTime() <= detail.getStartTime()) {
            return
        }
        val formatProgressDetail = GsonUtil.toJsonStr(detail)
        viewModel.reportViewedProgress(
            mMaterialInfoDTO!!.lessonMaterialId,
            mMaterialInfoDTO!!.courseNo,
            mMaterialInfoDTO!!.resourceId,
            formatProgressDetail
        )

    }

    override fun onPrepareComplete() {
        super.onPrepareComplete()
        // Starts two timers: the task-finish check after 2000 ms, and the preview-time reporting
        // below.
        playerTextureView?.postDelayed(runnable, 2000)
        checkStuCourseLibPreViewTime()
    }

    /**
     * Left empty, so no next task is opened from here.
     */
    override fun checkNextTask() {
    }


    private var runnable: Runnable = Runnable {
        // When the texture view is gone, nothing is reported. Only material mode in the old flow
        // reports completion here; new mode waits for the end of playback.
        if (playerTextureView == null) {
            return@Runnable
        }
        if (!isStuCourseLibPreviewMp4 && !isNewMode)
            viewModel.reportTaskFinish(
                mMaterialInfoDTO!!.lessonMaterialId,
                mMaterialInfoDTO!!.courseNo,
                mMaterialInfoDTO!!.resourceId
            )
    }


    /**
     * 上报开始的5秒预览时长，并开启定时上报
     */
    private fun checkStuCourseLibPreViewTime() {
        if (isStuCourseLibPreviewMp4)
            viewModel.reportPreViewedTime(mRecommendationBean!!, 5000)
        else
            uploadPreviewTime(5000)
        // Sets the baseline that pauseStuCourseLibPreViewTime measures elapsed time from.
        currentPreViewTime = System.currentTimeMillis()

        playerTextureView?.postDelayed(previewMp4TimeRunnable, DELAY_TIME)
    }


    private var previewMp4TimeRunnable: Runnable = Runnable {
        // Resets the baseline first, so a later pause reports only the time since this tick. It
        // reports a fixed 300000 ms and keeps rescheduling until removeCallbacks cancels it.
        currentPreViewTime = System.currentTimeMillis()
        if (isStuCourseLibPreviewMp4)
            viewModel.reportPreViewedTime(mRecommendationBean!!, 300000L)
        else
            uploadPreviewTime(300000L)
        playerTextureView?.postDelayed(previewMp4TimeRunnable, DELAY_TIME)
    }


    override fun resumeStuCourseLibPreViewTime() {
        if (isProgressLayoutShow) {
            currentPreViewTime = System.currentTimeMillis()
            // Removing before posting keeps a single chain of ticks running even if resume is
            // called twice.
            playerTextureView?.removeCallbacks(previewMp4TimeRunnable)
            playerTextureView?.postDelayed(previewMp4TimeRunnable, DELAY_TIME)
        }
    }

    override fun pauseStuCourseLibPreViewTime() {
        // A baseline of 0 means timing never started, because onPrepareComplete has not run.
        // Otherwise the real elapsed time is reported; for example, a pause 42000 ms after the
        // last tick reports 42000.
        if (playerTextureView != null && currentPreViewTime != 0L) {
            playerTextureView?.removeCallbacks(previewMp4TimeRunnable)
            if (isStuCourseLibPreviewMp4)
                viewModel.reportPreViewedTime(
                    mRecommendationBean!!,
                    System.currentTimeMillis() - currentPreViewTime
                )
            else
                uploadPreviewTime(System.currentTimeMillis() - currentPreViewTime)
            currentPreViewTime = System.currentTimeMillis()
        }
    }

    override fun exitStuCourseLibPreViewTime() {

        // Only cancels the timer; the time since the last tick is not reported here.
        if (playerTextureView != null && currentPreViewTime != 0L) {
            playerTextureView?.removeCallbacks(previewMp4TimeRunnable)
        }
    }

    /**
     * 播放器播放进度变更
     */
    override fun onProgressChange(progress: Int) {
        currentProgress = progress
        //更新播放时间
        mCurrentPlayTimeTv!!.text = TimeUtil.getGapTime(progress.toLong())
        //更新滚动条进度
        mSeekBar!!.progress = progress
        // In new mode, reaching the duration reports completion; onPlayComplete makes the same
        // report.
        if (progress == mPlayerController!!.duration && isNewMode) {
            viewModel.reportTaskFinish(
                mMaterialInfoDTO!!.lessonMaterialId,
                mMaterialInfoDTO!!.courseNo,
                mMaterialInfoDTO!!.resourceId
            )
        }
    }


    override fun onPlayComplete() {
        super.onPlayComplete()
        if (isNewMode) {
            viewModel.reportTaskFinish(
                mMaterialInfoDTO!!.lessonMaterialId,
                mMaterialInfoDTO!!.courseNo,
                mMaterialInfoDTO!!.resourceId
            )
        }
    }
}
