/*
 * Holds string keys that identify course-related messages, so senders and receivers can match on
 * the same constants.
 */
package com.xh.lkrdstu.manager

/**
 * @Description: ICourse 相关消息标识
 */
object ICourseMessageCode {
    //具体消息标识
    const val CODE_YZY_WORK_STATUS_RECEIVER = "code_yzy_work_status_receiver"
    const val CODE_SAVE_STUDENT_SELF_SCHEDULE = "code_save_student_self_schedule"
    const val CODE_SAVE_STUDENT_SELF_SCHEDULE2 = "code_save_student_self_schedule2"
}
