package com.xh.lkrdtch.preview

import com.xh.common.log.HLog
import com.xh.lkrdstu.studesktop.ui.StuPdfPreviewActivity

class TeaPreviewPdfActivity : StuPdfPreviewActivity() {

    override fun initView() {
        // Set before super.initView so the base setup already sees the teacher mode.
        isTeacher = true
        super.initView()
        HLog.d("TeaPreviewPdfActivity", "教师端预览pdf")
    }
}
