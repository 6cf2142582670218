/*
 * Holds the endpoint paths for the precise-course API. Each path is a compile-time concatenation
 * of a version prefix and an endpoint suffix, and some contain a %s slot for an identifier.
 */
package com.xh.lkrdstu.ui.jingzhun.req

object JingzhunCourseRequestInterface {
    const val COMMON_VERSION_CODE_V1 = "/api/v1"
    const val COURSE_VERSION_CODE_V1 = "/precise/api/v1"
    const val COURSE_VERSION_CODE_V2 = "/precise/api/v2"
    const val GET_BOOK_DETAIL = COURSE_VERSION_CODE_V1 + "/book/detail"
    const val GET_BOOK_DETAIL_LIST = COURSE_VERSION_CODE_V1 + "/book/knowledge_list"
    const val GET_EVALUATION_PAPER_LIST = COURSE_VERSION_CODE_V1 + "/evaluation/paper"
    /**
     * This is the only endpoint that uses the v2 course prefix.
     */
    const val GET_BOOK_META_DATA_CASCADE = COURSE_VERSION_CODE_V2 + "/book/meta_data/cascade"
    const val GET_KNOWLEDGE_TREE = COURSE_VERSION_CODE_V1 + "/book/knowledge_tree"
    const val GET_KNOWLEDGE_TREE_DETAIL = COURSE_VERSION_CODE_V1 + "/book/knowledge_tree_detail"
    const val GET_STAGE_KNOWLEDGE_TREE = COURSE_VERSION_CODE_V1 + "/book/stage/knowledge_tree"
    const val GET_KNOWLEDGE_TREE_DETAIL_LIST = COURSE_VERSION_CODE_V1 + "/book/stage/knowledge_list"
    /**
     * The %s slot takes a student identifier; for example, 42 gives
     * /api/v1/pub/study/student/42/calendar.
     */
    const val GET_STUDY_PLAN_CALENDAR = COMMON_VERSION_CODE_V1 + "/pub/study/student/%s/calendar"
    /**
     * The v2 common prefix is written inline here because there is no constant for it.
     */
    const val GET_STUDY_PLAN_CLASSROOM = "/api/v2/pub/study/student/%s/schedule"
    /**
     * The %s here comes after user rather than student.
     */
    const val GET_LESSON_KNOWLEDGE_TREE = COMMON_VERSION_CODE_V1 + "/pub/study/user/%s/schedule/Knowledge/tree/detail"
    const val POST_REPORT_CLOUD_WORK = COURSE_VERSION_CODE_V1 + "/pri/evaluation/work/submit"
    const val POST_START_EVALUATION = COURSE_VERSION_CODE_V1 + "/evaluation/create"
    const val POST_FINISH_EVALUATION = COURSE_VERSION_CODE_V1 + "/evaluation/finish"
    const val POST_GET_EVALUATION_RESULT = COURSE_VERSION_CODE_V1 + "/evaluation/result"
}
