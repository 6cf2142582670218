/*
 * An abstract activity that plays one video course, either through an ExoPlayerController drawing
 * into a texture view or, when the "isCwp" extra is true, through the controller that the layout's
 * PlayerView supplies. initView reads the extras and findView picks between the two setups, then
 * wires the speed buttons, the seek bar and the tap gestures; a subclass then calls initCourse
 * with a URL. Controller callbacks size the player area to the video, fill in the seek bar and
 * time labels, and may resume a saved position. The playing flag is shared by the tap, button,
 * seek-bar, lifecycle and network handlers, and many pause and resume paths also call open
 * progress-reporting hooks that subclasses override.
 */
package com.xh.lkrdstu.studesktop.ui

import android.graphics.SurfaceTexture
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.alexvasilkov.gestures.GestureController
import com.alexvasilkov.gestures.views.GestureFrameLayout
import com.xh.android.exoplayer2.ui.BaseSurfaceTextureListener
import com.xh.android.exoplayer2.ui.PlayerTextureView
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.log.Log
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.TimeUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.util.ViewHandler
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.FrameActivity
import com.xh.lkrdstu.studesktop.manager.ExoPlayerController
import com.xh.player.base.IPlayerPrepareListener
import com.xh.player.base.IPlayerProgressChangeListener
import com.xh.player.presenter.IPlayerController
import com.xh.player.presenter.PlayerView
import com.xh.xhcore.common.util.XHScreenUtil
import com.xuehai.provider.core.font.FontProvider
import com.xuehai.provider.core.font.FontType

abstract class BaseVideoPlayerActivity : FrameActivity(),View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, IPlayerPrepareListener, IPlayerProgressChangeListener {

    protected var mPlayerView: PlayerView? = null
    private var mRlContent: RelativeLayout? = null
    protected var mPlayerController: IPlayerController? = null
    private var mGestureFrameLayout: GestureFrameLayout? = null
    private var mPauseOrStartIv: ImageView? = null
    private var playerProgressBar: ProgressBar? =null
    protected var playerTextureView: PlayerTextureView? = null

    private var mProgressLl: RelativeLayout? = null
    protected var mSeekBar: SeekBar? = null
    protected var mCurrentPlayTimeTv: TextView? = null
    private var mTotalTimeTv: TextView? = null
    private var mRateOneTv: TextView? = null
    private var mRateTwoTv: TextView? = null
    private var mRateThreeTv: TextView? = null
    private var mRateFourTv: TextView? = null

    /**
     * Cleared when the network is lost, so that the reconnect branch of netWorkChange runs once
     * after a loss and not on every connected event.
     */
    private var mHasNetWork = true
    /**
     * This activity's own view of playback state, set by resumePlayer, pausePlayer and the toggle.
     * onPause, onStartTrackingTouch and onStopTrackingTouch read it to decide whether to resume or
     * report.
     */
    private var playing = false
    /**
     * Set only when onPause paused an active texture-view playback, so that onResume resumes
     * exactly what onPause stopped and nothing else.
     */
    private var pausedInOnPause = false
    /**
     * Read from the intent before findView runs. True selects the PlayerView controller and also
     * stops onMyDestroy from releasing an ExoPlayerController.
     */
    private var isCwp: Boolean = false
    private var llSeekTip: LinearLayout? = null
    private var tvTipCurrentTime: TextView? = null
    private var tvTipTotalTime: TextView? = null

    /**
     * Last position from onProgressChange, forced to the duration in onPlayComplete. The report
     * and record hooks receive this value.
     */
    protected var currentProgress: Int =0
    /**
     * 5 * 60 * 1000 gives 300000.
     */
    protected val DELAY_TIME = 5 * 60 * 1000L
    protected var isPlayFinish: Boolean = false//是否播放完成
    protected var isProgressLayoutShow = false
    /**
     * When nonzero, onPrepareComplete starts playback from this position 200 ms after preparation.
     */
    protected var recoverProgress: Int =0// 恢复的进度



    protected var isNewMode: Boolean = false
    protected var testUrl: String? = ""

    /**
     * When true, onPrepareComplete skips checkNextTask.
     */
    protected var isStuCourseLibPreviewMp4: Boolean = false //标记是学生端架构的课程库预览
    protected var currentPreViewTime: Long = 0 //预览时间

    /**
     * Attached either to the gesture frame layout or to the PlayerView controller: a single tap
     * toggles play and pause, and a double tap shows or hides the progress layout.
     */
    private val gestureListener = object : GestureController.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            togglePauseOrResume()
            HLog.d("StuVideoPreviewActivity", "单击 onSingleTapConfirmed")
            return true
        }

        override fun onDoubleTap(event: MotionEvent): Boolean {
            HLog.d("StuVideoPreviewActivity", "双击 onDoubleTap")
            toggleSeekBarVisibility()
            return true
        }
    }


    /**
     * Hides the progress layout. It is posted on the seek bar so that the seek bar can cancel it.
     */
    private val runnable = Runnable { mProgressLl?.visibility = View.GONE }

    /**
     * Each touch cancels the pending hide and schedules a new one 5000 ms later, so only the
     * latest touch counts. For example, touches at 0 s and 3 s hide the controls at 8 s. Nothing
     * is scheduled while mSeekBar is null.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        mSeekBar?.removeCallbacks(runnable)
        mSeekBar?.postDelayed(runnable, 5000)
        return super.dispatchTouchEvent(ev)
    }
    /**
     * Only GONE counts as hidden. findView leaves the layout INVISIBLE, so a double tap before
     * preparation turns it GONE, not VISIBLE.
     */
    private fun toggleSeekBarVisibility() {
        if (mProgressLl!!.visibility == View.GONE) {
            mProgressLl!!.visibility = View.VISIBLE
        } else {
            mProgressLl!!.visibility = View.GONE
        }
    }


    override fun getLayoutResId() = R.layout.activity_stu_video_view_layout


    /**
     * The screen is kept on during playback. The extras are read before findView because findView
     * branches on isCwp.
     */
    override fun initView() {
        super.initView()
        window.addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        intent?.let {
            testUrl = it.getStringExtra("testUrl")
            isCwp = it.getBooleanExtra("isCwp", false)
        }
        findView()

    }

    /**
     * A null or empty URL closes the activity with a toast. Otherwise the prepare and progress
     * callbacks are registered on the controller, the loading spinner is shown, and loading
     * starts.
     */
    open fun initCourse(materialUrl : String?) {
        if (materialUrl.isNullOrEmpty()) {
            finish()
            ToastUtils.showShort("url地址为空")
            return
        }
        mPlayerController!!.setPptAllWaysFullScreen(true)
        mPlayerController!!.setPlayerPrepareCallBack(this)
        mPlayerController!!.setPlayerProgressChangeCallBack(this)
        (mPlayerController as? ExoPlayerController)?.setUseOkHttp(true)
        playerProgressBar?.visibility = View.VISIBLE
        mPlayerController?.initCourse(materialUrl)

        (mPlayerController as? ExoPlayerController)?.setErrorListener {
            playerProgressBar?.visibility = View.GONE
            showErrorDialog("加载异常", true) {
                playerProgressBar?.visibility = View.VISIBLE
                mPlayerController?.initCourse(materialUrl)
            }
        }
    }
    /**
     * The first button dismisses the dialog and finishes the activity. The second runs reTryRun
     * without dismissing the dialog itself, so closing on retry depends on autoDismiss as passed
     * to show.
     */
    private fun showErrorDialog(errorMsg: String, autoDismiss: Boolean, reTryRun: Runnable) {
        CommonDialogHelper.getInstance()
                .setTitle(errorMsg)
                .setFirstButtonText("退出")
                .setSecButtonText("重试")
                .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                    override fun firstButtonClick() {
                        CommonDialogHelper.getInstance().dissmissDialog()
                        finish()
                    }

                    override fun secButtonClick() {
                        reTryRun.run()
                    }
                })
                .show(false, autoDismiss)
    }


    private fun findView(){
        mPlayerView = findViewById<PlayerView>(R.id.syn_player_view)
        mRateOneTv = findViewById<TextView>(R.id.play_rate_one_tv)
        // The 1.0x button starts with the highlight colour, the same colouring setSeed applies for
        // 1.0x.
        mRateOneTv?.setTextColor(resources.getColor(R.color.comm_btn_menu_text_color))
        mRateTwoTv = findViewById<TextView>(R.id.play_rate_two_tv)
        mRateThreeTv = findViewById<TextView>(R.id.play_rate_three_tv)
        mRateFourTv = findViewById<TextView>(R.id.play_rate_four_tv)
        mRateOneTv?.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD))
        mRateTwoTv?.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD))
        mRateThreeTv?.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD))
        mRateFourTv?.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD))

        mRateOneTv?.setOnClickListener(this)
        mRateTwoTv?.setOnClickListener(this)
        mRateThreeTv?.setOnClickListener(this)
        mRateFourTv?.setOnClickListener(this)

        mRlContent = findViewById<RelativeLayout>(R.id.player_rl)

        findViewById<ImageView>(R.id.play_back_iv).setOnClickListener(this)

        mPauseOrStartIv = findViewById<ImageView>(R.id.pause_start_iv)
        mPauseOrStartIv?.setOnClickListener(this)


        // Without isCwp the activity makes its own ExoPlayerController, hides the PlayerView and
        // shows the gesture layout and texture view. With isCwp the PlayerView's controller is
        // used, and the !! below throws if the PlayerView supplies none.
        if (!isCwp) {
            mPlayerController = ExoPlayerController(this)
            playerTextureView = findViewById<PlayerTextureView>(R.id.player_texture_view)
            playerProgressBar = findViewById<ProgressBar>(R.id.player_progress_bar)
            mGestureFrameLayout = findViewById<GestureFrameLayout>(R.id.gesture_frameLayout)
            mPlayerView?.visibility = View.GONE
            mGestureFrameLayout?.visibility = View.VISIBLE
            playerTextureView?.visibility = View.VISIBLE

            // Each time the texture becomes available, it is wrapped in a new Surface and handed
            // to the ExoPlayerController for rendering.
            playerTextureView?.setSurfaceTextureListener(object : BaseSurfaceTextureListener() {
                override fun onSurfaceTextureAvailable(surface : SurfaceTexture, width : Int, height : Int) {
                    (mPlayerController as ExoPlayerController).setSurface(Surface(surface))
                }
            })
            mGestureFrameLayout?.controller?.setOnGesturesListener(gestureListener)
        } else {
            mPlayerView?.visibility = View.VISIBLE
            mPlayerController = mPlayerView?.playerController
            mPlayerController!!.setOnGestureListener(gestureListener)
        }
        mPauseOrStartIv?.setImageResource(R.mipmap.player_play_icon)

        mProgressLl = findViewById<RelativeLayout>(R.id.progress_ll)
        // The progress layout stays INVISIBLE until onPrepareComplete shows it.
        mProgressLl?.visibility = View.INVISIBLE

        mSeekBar = findViewById<SeekBar>(R.id.seek_bar)
        mCurrentPlayTimeTv = findViewById<TextView>(R.id.current_time_tv)
        mTotalTimeTv = findViewById<TextView>(R.id.total_time_tv)
        mCurrentPlayTimeTv?.typeface = FontProvider.getTypeface(FontType.DIN_BOLD)
        mTotalTimeTv?.typeface = FontProvider.getTypeface(FontType.DIN_BOLD)
        mSeekBar?.setOnSeekBarChangeListener(this)
        mCurrentPlayTimeTv?.visibility = View.VISIBLE
        mTotalTimeTv?.visibility = View.VISIBLE


        // The cast requires the seek bar's parent to be a LinearLayout and throws otherwise. The
        // width is then set to Utils.getPixelsFromDp(1).
        val params = mSeekBar?.layoutParams as LinearLayout.LayoutParams
        params.width = Utils.getPixelsFromDp(1)
        mSeekBar?.layoutParams = params

        llSeekTip = findViewById<LinearLayout>(R.id.llSeekTip)
        tvTipCurrentTime = findViewById<TextView>(R.id.tvTipCurrentTime)
        tvTipTotalTime = findViewById<TextView>(R.id.tvTipTotalTime)
        tvTipCurrentTime?.typeface = FontProvider.getTypeface(FontType.DIN_BOLD)
        tvTipTotalTime?.typeface = FontProvider.getTypeface(FontType.DIN_BOLD)
    }

    /**
     * The speed buttons map to 1.0, 1.25, 1.5 and 2.0. setSeed colours the chosen one with the
     * highlight colour and the other three white.
     */
    override fun onClick(v : View) {
        val id = v.id
        if (id == R.id.play_back_iv) {
            finish()
        } else if (id == R.id.pause_start_iv) {
            togglePauseOrResume()
        } else if (id == R.id.play_rate_one_tv) {
            setSeed(R.color.comm_btn_menu_text_color, R.color.color_ffffff, R.color.color_ffffff, R.color.color_ffffff, 1.0f)
        } else if (id == R.id.play_rate_two_tv) {
            setSeed(R.color.color_ffffff, R.color.comm_btn_menu_text_color, R.color.color_ffffff, R.color.color_ffffff, 1.25f)
        } else if (id == R.id.play_rate_three_tv) {
            setSeed(R.color.color_ffffff, R.color.color_ffffff, R.color.comm_btn_menu_text_color, R.color.color_ffffff, 1.5f)
        } else if (id == R.id.play_rate_four_tv) {
            setSeed(R.color.color_ffffff, R.color.color_ffffff, R.color.color_ffffff, R.color.comm_btn_menu_text_color, 2.0f)
        }
    }

    /**
     * Only the ExoPlayerController created in findView is released here. The PlayerView's
     * controller is left alone.
     */
    override fun onMyDestroy() {
        super.onMyDestroy()
        if (mPlayerController != null && !isCwp) {
            (mPlayerController as ExoPlayerController).release()
        }
    }

    /**
     * Recolours all four speed labels from the given colour resources, then applies the speed to
     * the controller.
     */
    private fun setSeed(rateOneId: Int, rateTwoId: Int, rateThreeId: Int, rateFourId: Int, speed: Float) {
        mRateOneTv!!.setTextColor(resources.getColor(rateOneId))
        mRateTwoTv!!.setTextColor(resources.getColor(rateTwoId))
        mRateThreeTv!!.setTextColor(resources.getColor(rateThreeId))
        mRateFourTv!!.setTextColor(resources.getColor(rateFourId))
        mPlayerController!!.setSpeed(speed)
    }

    /**
     * Quick repeated clicks are dropped by QuickClickCheckHelper. A toggle also reveals the
     * progress layout if it is GONE. Resuming restarts progress recording, and pausing reports the
     * position with isPause true.
     */
    private fun togglePauseOrResume() {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return
        }
        playing = !playing
        if (mProgressLl!!.visibility == View.GONE) {
            mProgressLl!!.visibility = View.VISIBLE
        }
        if (playing) {
            resumePlayer()
            startRecordCwpProgress(currentProgress)
        } else {
            pausePlayer()
            reportStuCwpProgress(currentProgress,true)
        }
    }

    /**
     * When the network is lost, playback pauses and a non-auto-dismissing dialog opens, whose
     * retry runs NetWorkCheckHelper's no-network check. On the first connected event after a loss,
     * playback resumes unless the video has finished, and the dialog is dismissed.
     */
    override fun netWorkChange(hasNetWork : Boolean, netWorkType : Int) {
        super.netWorkChange(hasNetWork, netWorkType)
        if (!hasNetWork) {
            mHasNetWork = false
            pausePlayer()
            HLog.d("StuVideoPreviewActivity", "netWorkChange: ai上课中无网络，弹窗提示用户没有网络")
            showErrorDialog("网络已断开，请连接网络后点击重试", false
            ) { NetWorkCheckHelper.getInstance().noNetWorkCheck() }

        } else if (!mHasNetWork) {
            if (!isPlayFinish) {
                resumePlayer()
            }
            mHasNetWork = true
            CommonDialogHelper.getInstance().dissmissDialog()
        }
    }


    /**
     * Playback resumes only when onPause had paused it. The course-library preview-time hook runs
     * on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (playerTextureView != null && pausedInOnPause) {
            pausedInOnPause = false
            resumePlayer()
            startRecordCwpProgress(currentProgress)
        }
        resumeStuCourseLibPreViewTime()

    }

    /**
     * playerTextureView is non-null only on the ExoPlayerController path, so the PlayerView path
     * is never paused here. Exceptions from pausing or reporting are caught and printed so they
     * cannot fail onPause.
     */
    override fun onPause() {
        super.onPause()
        try {
            if (playerTextureView != null && playing) {
                pausedInOnPause = true
                pausePlayer()
                reportStuCwpProgress(currentProgress,true)
            }
            pauseStuCourseLibPreViewTime()
        }catch (e : Exception){
            e.printStackTrace()
        }
    }


    /**
     * With a position, startPlayer plays from that point; without one, the controller simply
     * resumes. The icon switches to pause in both cases.
     */
    private fun resumePlayer(progress:Int?=null) {
        playing = true
        mPauseOrStartIv!!.setImageResource(R.mipmap.player_pause_icon)
        progress?.let {
            mPlayerController!!.startPlayer(progress)
        }?: mPlayerController!!.resumePlayer()

    }

    /**
     * Mirrors resumePlayer: with a position the controller pauses at that point, otherwise where
     * it is. Subclasses can call this.
     */
    protected fun pausePlayer(progress: Int?=null) {
        playing = false
        mPauseOrStartIv!!.setImageResource(R.mipmap.player_play_icon)
        progress?.let {
            mPlayerController!!.pausePlayer(progress)
        }?: mPlayerController!!.pausePlayer()
    }


    /**
     * Only drags by the user update the tip. For example, progress p and max m are shown as
     * getGapTime(p) followed by " / " and getGapTime(m). Changes made in code, such as those from
     * onProgressChange, arrive with fromUser false and are skipped.
     */
    override fun onProgressChanged(seekBar : SeekBar, progress : Int, fromUser : Boolean) {
        if (fromUser) {
            tvTipCurrentTime!!.text = TimeUtil.getGapTime(progress)
            tvTipTotalTime!!.text = " / " + TimeUtil.getGapTime(seekBar.max)
        }
    }

    /**
     * Shows the tip and swaps in the dragging drawables. The controller is paused directly,
     * without touching playing, so that onStopTrackingTouch can still tell whether to resume.
     * Progress is reported only if playback was running.
     */
    override fun onStartTrackingTouch(seekBar : SeekBar) {
        llSeekTip!!.visibility = View.VISIBLE
        val params = mSeekBar!!.layoutParams as LinearLayout.LayoutParams
        mSeekBar!!.layoutParams = params
        mSeekBar!!.setProgressDrawable(getDrawable(R.drawable.player_stu_seekbar_6_bg))
        mSeekBar!!.thumb = getDrawable(R.drawable.player_tea_seekbar_thumb_bg)
        mPlayerController!!.pausePlayer()
        if (playing) {
            reportStuCwpProgress(seekBar.progress,false)
        }
    }

    /**
     * Restores the idle drawable and removes the thumb. If playback was running, it restarts from
     * the released position and progress recording restarts there; otherwise it stays paused at
     * that position.
     */
    override fun onStopTrackingTouch(seekBar : SeekBar) {
        llSeekTip!!.visibility = View.GONE
        val params = mSeekBar!!.layoutParams as LinearLayout.LayoutParams
        mSeekBar!!.layoutParams = params
        mSeekBar!!.setProgressDrawable(getDrawable(R.drawable.player_stu_seekbar_bg))
        mSeekBar!!.thumb = null

        if (mPlayerController == null) {
            return
        }
        if (playing) {
            resumePlayer(seekBar.progress)
            startRecordCwpProgress(seekBar.progress)
        } else {
            pausePlayer(seekBar.progress)
        }
    }

    override fun onPrepareStart() {
        HLog.d("StuVideoPreviewActivity", "onPrepareStart: ")
    }

    /**
     * Hides the loading indicators, sizes the player area, shows the controls, and sets the seek
     * bar range and total-time label from the controller's duration. The volume factor is set to
     * 6.0.
     */
    override fun onPrepareComplete() {
        HLog.d("StuVideoPreviewActivity", "onPrepareComplete: ")
        playerProgressBar?.visibility = View.GONE
        isProgressLayoutShow = true
        CommonDialogHelper.getInstance().hideProgress()
        if (mPlayerController == null) {
            return
        }

        initPlayerViewWidthAndHeight()
        if (!isStuCourseLibPreviewMp4) checkNextTask()

        mProgressLl!!.visibility = View.VISIBLE

        val duration = mPlayerController!!.duration
        mPlayerController!!.setVolume(6.0f)
        HLog.d("StuVideoPreviewActivity", "放大系数 ： 6.0")

        HLog.d("StuVideoPreviewActivity", "完成: $duration recoverProgress = $recoverProgress")
        mSeekBar!!.max = duration
        mTotalTimeTv!!.text = TimeUtil.getGapTime(duration)

        // The resume from recoverProgress waits 200 ms and checks the controller again, because
        // onDestroy may have nulled it in the meantime. It sets playing and the icon itself rather
        // than calling resumePlayer, then schedules the controls to hide 5000 ms later.
        if (recoverProgress != 0) {
            mTotalTimeTv!!.postDelayed({
                if (mPlayerController == null) return@postDelayed

                playing = true
                mPauseOrStartIv!!.setImageResource(R.mipmap.player_pause_icon)
                mPlayerController!!.startPlayer(recoverProgress)
                mSeekBar?.postDelayed(runnable, 5000)
                startRecordCwpProgress(recoverProgress)
            }, 200)
        }

    }

    /**
     * Scales the video's width and height by the smaller screen-to-video ratio, so the video fills
     * one screen dimension and keeps its aspect ratio. For example, a 1920x1200 screen and a
     * 1280x720 video give ratios 1.5 and 1.667, so the scale is 1.5 and the area is 1920x1080.
     */
    private fun initPlayerViewWidthAndHeight() {
        val screenHeight = XHScreenUtil.getScreenHeight()
        val screenWidth = XHScreenUtil.getScreenWidth()
        val courseWidthHeight = mPlayerController!!.courseWidthHeight
        Log.d("StuVideoPreviewActivity", "stuPreview 课件的宽高 courseWidthHeight[0]: " + courseWidthHeight[0] + " 高courseWidthHeight[1]: " + courseWidthHeight[1])

        val widthRatio = screenWidth * 1.0f / courseWidthHeight[0]
        val heightRatio = screenHeight * 1.0f / courseWidthHeight[1]
        val scaleSize = Math.min(widthRatio, heightRatio)

        val mstuRealWidth = (courseWidthHeight[0] * scaleSize).toInt()
        val mstuRealHeight = (courseWidthHeight[1] * scaleSize).toInt()

        Log.d("StuVideoPreviewActivity", "stuPreview mstuRealWidth： $mstuRealWidth mstuRealHeight： $mstuRealHeight scaleSize：  $scaleSize")

        // If the container has no layout params yet, WRAP_CONTENT params are created and then
        // overwritten with the computed size.
        var layoutParams = mRlContent!!.layoutParams
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        layoutParams.height = mstuRealHeight
        layoutParams.width = mstuRealWidth
        Log.d("StuVideoPreviewActivity", "stuPreview setArea 学生原来高=$screenHeight 原来宽=$screenWidth")
        Log.d("StuVideoPreviewActivity", "stuPreview setArea 学生现在高=$mstuRealHeight 现在宽=$mstuRealWidth")
        mRlContent!!.layoutParams = layoutParams

    }


    /**
     * Called by the controller as playback advances. The seek bar's progress is set in code here,
     * so onProgressChanged sees fromUser false and leaves the drag tip alone.
     */
    override fun onProgressChange(currentProgress : Int) {
        this.currentProgress = currentProgress
        mCurrentPlayTimeTv!!.text = TimeUtil.getGapTime(currentProgress)
        mSeekBar!!.progress = currentProgress
    }

    /**
     * The callback is handed to the main thread before touching views. The video is marked
     * finished, so a network reconnect will not resume it, and the full duration is reported with
     * isPause false.
     */
    override fun onPlayComplete() {
        ViewHandler.runOnMain {
            mProgressLl!!.visibility = View.VISIBLE
            isPlayFinish = true
            currentProgress = mPlayerController!!.duration
            playing = false
            mPauseOrStartIv!!.setImageResource(R.mipmap.player_play_icon)
            reportStuCwpProgress(currentProgress,false)
        }
    }


    /**
     * Cancels the pending hide and sends the "refresh_data" message. The references are nulled so
     * that a late delayed block, such as the resume in onPrepareComplete, finds no controller and
     * returns.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSeekBar?.removeCallbacks(runnable)
        ContextMessage.sendMsg("refresh_data", "")
        Log.d("StuVideoPreviewActivity", "mp4 播放页面关闭 onDestroy ")
        exitStuCourseLibPreViewTime()
        playerTextureView = null
        mPlayerController = null
        mRlContent = null
        mGestureFrameLayout = null
    }

    /**
     * Lifecycle and progress hooks that do nothing by default. Subclasses override them to track
     * preview time and report progress.
     */
    protected open fun resumeStuCourseLibPreViewTime(){}

    protected open fun pauseStuCourseLibPreViewTime(){}
    protected open fun exitStuCourseLibPreViewTime(){}

    protected open fun checkNextTask(){}

    protected open fun reportStuCwpProgress(endProgress : Int, isPause : Boolean) {}

    protected open fun startRecordCwpProgress(progress : Int) {}

    protected open fun uploadPreviewTime(time: Long){}
}
