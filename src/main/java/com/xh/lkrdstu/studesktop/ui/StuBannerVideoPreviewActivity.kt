/*
 * Plays the base player's testUrl as soon as the view is set up, and logs the start.
 */
package com.xh.lkrdstu.studesktop.ui

import com.xh.common.log.HLog

/**
 * 播放预览
 */
class StuBannerVideoPreviewActivity : BaseVideoPlayerActivity() {
    override fun initView() {
        super.initView()
        HLog.d("StuBannerVideoPreviewActivity", "学生端banner预览mp4")
        initCourse(testUrl)
    }
}
