/*
 * Plays a list of lecture videos passed in the realVideoList parcelable extra, one at a time, with
 * previous and next buttons and an index tip such as 2/5. Each switch pauses the player, clears
 * the base player's progress flags, moves currentPlayIndex, writes the new lectureUrl into testUrl
 * and calls initCourse again. An empty or missing list only shows a toast and plays nothing.
 */
package com.xh.lkrdstu.studesktop.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.xh.common.util.ToastUtils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.practice.bean.VideoInfoBean
import com.xh.lkrdstu.studesktop.weiget.onNetAndQuickCheckClick

/**
 * 居家业务判断是多个视频预览、还是单个视频预览
 */
class MultipleVideoPreviewActivity : BaseVideoPlayerActivity() {
    private var realVideoList: ArrayList<VideoInfoBean> = ArrayList<VideoInfoBean>()
    /**
     * Zero-based position in realVideoList. The button handlers keep it between 0 and size - 1.
     */
    private var currentPlayIndex = 0
    private var ivPrev: ImageView? = null
    private var ivNext: ImageView? = null
    private var tvIndexTip: TextView? = null
    override fun initView() {
        super.initView()
        val llMultiple: LinearLayout = findViewById(R.id.llMultiple)
        ivPrev = findViewById(R.id.ivPrev)
        ivNext = findViewById(R.id.ivNext)
        tvIndexTip = findViewById(R.id.tvIndexTip)

        llMultiple.visibility = View.VISIBLE
        val intent: Intent? = intent
        if (intent != null) {
            // A missing extra becomes an empty list rather than null.
            realVideoList = intent.getParcelableArrayListExtra("realVideoList") ?: ArrayList()
        }
        if (realVideoList.isEmpty()) {
            ToastUtils.showShort("视频获取失败")
        } else {
            currentPlayIndex = 0
            testUrl = this.realVideoList.get(0).lectureUrl
            tvIndexTip?.setText("1/${realVideoList.size}")
            initCourse(testUrl)
            // With only one video both arrows are disabled, since either direction would hit a
            // boundary.
            if (realVideoList.size == 1) {
                ivPrev?.setEnabled(false)
                ivNext?.setEnabled(false)
            }
            ivPrev?.let {
                it.onNetAndQuickCheckClick {
                    if (currentPlayIndex == 0) {
                        ToastUtils.showShort("已经是第一个了")
                    } else {
                        resetInfo()
                        currentPlayIndex--
                        testUrl = this.realVideoList.get(currentPlayIndex).lectureUrl
                        tvIndexTip?.setText("${currentPlayIndex + 1}/${realVideoList.size}")
                        initCourse(testUrl)
                    }
                }
            }
            ivNext?.let {
                it.onNetAndQuickCheckClick {
                    // Boundary check: with 3 videos, pressing next at index 2 only shows a toast,
                    // because index 3 would read past the list.
                    if (currentPlayIndex == realVideoList.size - 1) {
                        ToastUtils.showShort("已经是最后一个了")
                    } else {
                        resetInfo()
                        currentPlayIndex++
                        testUrl = this.realVideoList.get(currentPlayIndex).lectureUrl
                        tvIndexTip?.setText("${currentPlayIndex + 1}/${realVideoList.size}")
                        initCourse(testUrl)
                    }
                }
            }
        }
    }

    /**
     * This runs before the index changes, so the previous video's progress, finish flag and
     * progress-layout flag are cleared before initCourse loads the next one.
     */
    private fun resetInfo() {
        pausePlayer()
        currentProgress = 0
        isPlayFinish = false
        isProgressLayoutShow = false
    }
}
