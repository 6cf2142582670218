/*
 * Loads the subject list through XueZhiLuLibraryReqManger and, on failure, tells the parent screen
 * which reminder to show before passing the failure on.
 */
package com.xh.lkrdstu.ui.jingzhun.xuezhilu

import com.xh.lkrdstu.bean.CourseLibraryStage
import com.xh.lkrdstu.ui.jingzhun.intensivepratice.IntensivePracticeLeftContentFragment

open class IntensivePracticeLeftContentFragment2 : IntensivePracticeLeftContentFragment() {
    companion object {
        //成为会员并且课程过期需要续费
        const val COURSE_EXPIRED_AND_BUY_MSG = 7001

        /**
         * Second reminder code, matched against the failure code together with
         * COURSE_EXPIRED_AND_BUY_MSG.
         */
        const val COURSE_EXPIRED_MSG = 7002
    }

    override fun getSubjectList(
        successInvoke: (String?, List<CourseLibraryStage>?) -> Unit,
        failureInvoke: (Boolean, String) -> Unit
    ) {
        // Success results go straight to the caller; only the failure path is wrapped.
        XueZhiLuLibraryReqManger.getBookMetaData(successInvoke , fun(
            code: Int?, msg: String
        ) {
            (parentFragment as? IntensivePracticeFragment2)?.setRemindLayoutVisibility(code)
            val isNeedBuy = ((code == COURSE_EXPIRED_AND_BUY_MSG) || code == COURSE_EXPIRED_MSG)
            // The flag is false for 7001 and 7002 and true for any other code, null included.
            failureInvoke(!isNeedBuy, msg)
        })
    }
}
