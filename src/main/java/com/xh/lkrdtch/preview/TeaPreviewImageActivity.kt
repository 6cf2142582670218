/*
 * Opens the student image preview screen and adds a teacher log line at setup.
 */
package com.xh.lkrdtch.preview

import com.xh.common.log.HLog
import com.xh.lkrdstu.studesktop.ui.StuImagePreviewActivity

class TeaPreviewImageActivity : StuImagePreviewActivity() {

    override fun initView() {
        super.initView()
        HLog.d("TeaPreviewImageActivity", "教师端预览图片")
    }
}
