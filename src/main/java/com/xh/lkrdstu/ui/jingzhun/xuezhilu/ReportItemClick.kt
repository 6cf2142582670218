package com.xh.lkrdstu.ui.jingzhun.xuezhilu

import android.content.Intent

import com.xh.common.base.AppManager
import com.xh.common.log.Log
import com.xh.lkrdstu.bean.ReportInfoBean
import com.xh.lkrdstu.studesktop.ui.YZYStudyReportActivity
import com.xh.xhcore.common.util.XHActivityUtil

//点击一个report信息项跳转到学习报告
internal val ReportItemClickFun: (ReportInfoBean, Int) -> Unit = { moreItem, position ->
    val workId = moreItem.workId
    val scheduleType = moreItem.scheduleType
    val isCreateByStudent = scheduleType != null && scheduleType == 1
    Log.d("NewCourseLibraryDetailActivity", "学生跳转云作业学情报告页面: workId = $workId 是否自主学习createByStudent： $isCreateByStudent")
    val intent = Intent()
    intent.putExtra("yzy_word_id", workId)
    intent.putExtra("yzy_is_teacher", false)
    intent.putExtra("yzy_is_create_by_student", !isCreateByStudent)
    XHActivityUtil.startActivity(
        AppManager.getAppManager().currentActivity(),
        YZYStudyReportActivity::class.java,
        intent
    )
}
