/*
 * Opens the student study report page for a work item. It reads the workId and schedule type from
 * the tapped ReportInfoBean, puts them in Intent extras, and starts YZYStudyReportActivity from
 * whichever activity AppManager reports as current.
 */
package com.xh.lkrdstu.ui

import android.content.Context
import android.content.Intent

import com.xh.common.base.AppManager
import com.xh.common.log.Log
import com.xh.lkrdstu.bean.ReportInfoBean
import com.xh.lkrdstu.studesktop.ui.YZYStudyReportActivity
import com.xh.xhcore.common.util.XHActivityUtil

/*
 * 查看报告
 */
internal object ViewReportItemClick : Function2<ReportInfoBean, Int, Unit> {
    /**
     * The position argument plays no part in the result.
     */
    override fun invoke(moreItem: ReportInfoBean, position: Int) {
        val workId = moreItem.workId
        val isAutonomous = moreItem.scheduleType == 1 // 是否是自主学习

        Log.d("NewCourseLibraryDetailActivity", "学生跳转云作业学情报告页面: workId = $workId 是否自主学习createByStudent： $isAutonomous")

        val bundle = Intent()
        bundle.putExtra("yzy_word_id", workId)
        bundle.putExtra("yzy_is_teacher", false)
        // Derived from scheduleType: a value of 1 sends false, and any other value sends true.
        bundle.putExtra("yzy_is_create_by_student", !isAutonomous)

        // Launches from AppManager's current activity, not from a passed-in context; the cast
        // fails if that activity is null.
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity() as Context, YZYStudyReportActivity::class.java, bundle)
    }

}
