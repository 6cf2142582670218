/*
 * Collects the relative server paths that the course and study requests use, as string constants
 * built on four version prefixes. Each path is assembled at compile time by interpolating a prefix
 * constant, so editing a prefix moves every path built on it. Most paths carry %s slots in
 * java.util.Formatter syntax, filled in order by String.format. For example,
 * GET_STUDENT_SELF_SCHEDULE_DETAIL formatted with "s1" and "c9" gives
 * "/api/v1/pub/study/student/s1/schedule/c9". The paths hold no host, and the number of slots
 * varies from none to three; GET_COURSE_EXPIRATION has three, and its third sits in the query
 * string.
 */
package com.xh.lkrdstu.req

/**
 * Because these are const val members of a Kotlin object, their text is inlined into each caller
 * when that caller is compiled. Code in other modules therefore keeps the old text until it is
 * rebuilt. The one var member is instead read through its getter at run time.
 */
object CourseRequestInterface {
    /**
     *公用接口第一版
     */
    const val COMMON_VERSION_CODE_V1 = "/api/v1"
    /**
     * These are the other three prefixes. Each is itself const, so the interpolated paths below
     * remain compile-time constants, which a plain val prefix would not allow.
     */
    const val COMMON_VERSION_CODE_V2 = "/api/v2"
    const val PRECISE_VERSION_CODE_V1 = "/precise/api/v1"
    const val COURSE_VERSION_CODE_V1 = "/course/api/v1"

    /*********服务端接口********/
    /**
     * 获取学生正在学的单个课程
     * GET /api/v1/pub/study/student/{studentId}/schedule/{courseNo}
     * */
    const val GET_STUDENT_SELF_SCHEDULE_DETAIL = "${COMMON_VERSION_CODE_V1}/pub/study/student/%s/schedule/%s"

    /**
     *获取学生自主学完成的课程详情
     * GET  /api/v1/pub/study/student/{studentId}/schedule/{courseNo}/detail
     */
    const val GET_STUDENT_ONGOING_COURSE_DETAIL =
        "${COMMON_VERSION_CODE_V1}/pub/study/student/%s/schedule/%s/detail"

    /**
     * 创建一个复习学习
     * POST /api/v1/pub/study/student/{studentId}/self/redo
     * */
    const val REDO_STUDY_SESSION = "${COMMON_VERSION_CODE_V1}/pub/study/student/%s/self/redo"

    /**
     * 查询当前学生创建的学习
     * GET /api/v1/pub/study/student/{studentId}/self/planned
     * */
    const val GET_STUDY_SESSION_PLANNED =
        "${COMMON_VERSION_CODE_V1}/pub/study/student/%s/self/planned"

    /**
     * 书课详情接口
     */
    const val GET_STUDY_VIDEO_LIST =
        "${PRECISE_VERSION_CODE_V1}/training/study/video"

    /**
     * 查询当前学生创建的学习,workId的集合，顺序和study接口返回的对应
     * GET /api/v1/pub/study/student/{studentId}/self/workIds
     */
    const val GET_STUDY_WORK_ID_LIST =
        "${COMMON_VERSION_CODE_V1}/pub/study/student/%s/self/workIds"

    /**
     *学生开始新学习的接口
     * POST /api/v1/pub/study/student/{studentId}/self
     */
    const val CREATE_STUDY_SESSION =
        "${COMMON_VERSION_CODE_V1}/pub/study/student/%s/self"

    /**
     *获取学生可增强学习的识点接口
     * POST /api/v1/pub/study/student/{studentId}/enhance_practices
     */
    const val CREATE_STUDY_ENHANCE_PRACTICES =
        "${COMMON_VERSION_CODE_V1}/pub/study/student/%s/enhance_practices"

    /**
     *获取课程自主学的报告
     * GET /api/v1/pub/study/student/{studentId}/self/report
     */
    const val GET_STUDY_REPORT =
        "${COMMON_VERSION_CODE_V1}/pub/study/student/%s/self/report"

    /**
     *获取题目的学习报告
     */
    const val GET_PRACTICE_REPORT =
        "${PRECISE_VERSION_CODE_V1}/training/question/report"

    /**
     * 获取课资中心标签信息
     * GET /precise/api/v1/training/study/tag
     */
    const val GET_STUDY_TAG_INFO =
        "${PRECISE_VERSION_CODE_V1}/training/study/tag"

    /**
     *获取推荐的课程列表
     * GET /course/api/v1/material/like/search/userId/{userId}
     */
    const val GET_RECOMMENDATION_LIST =
        "${COURSE_VERSION_CODE_V1}/material/like/search/userId/%s"

    /**
     *我的课单课
     * GET /course/api/v1/share/userId/{userId}
     */
    const val GET_COURSE_LIBRARY_MY_COURSE =
        "${COURSE_VERSION_CODE_V1}/share/userId/%s"

    /**
     *筛选项接口
     * GET /course/api/v1/share/search/meta_data
     */
    const val GET_SHARE_SEARCH_META_DATA =
        "${COURSE_VERSION_CODE_V1}/share/search/meta_data"

    /**
    筛选项接口
     * GET / course / api / v1 / share / search / meta_data / cascade
     */
    const val GET_COURSE_LIBRARY_CATEGORY_LIST =
        "${COURSE_VERSION_CODE_V1}/share/search/meta_data/cascade"

    /**
     *课单课(校本库)详情
     * GET /course/api/v1/share/courseNo/{courseNo}
     */
    const val GET_COURSE_LIBRARY_COURSE_DETAIL = "${COURSE_VERSION_CODE_V1}/share/courseNo/%s"

    /**
     *课单课学习记录
     * GET /api/v1/pub/study/student/{studentId}/self/progress/data
     */
    const val GET_COURSE_LIBRARY_LEARN_DATA = "${COMMON_VERSION_CODE_V1}/pub/study/student/%s/self/progress/data"

    /**
     *获取开通服务详情
     *GET /course/api/v1/course/expiration/{userId}/{schoolId}?schoolId={schoolId}
     */
    const val GET_COURSE_EXPIRATION = "${COURSE_VERSION_CODE_V1}/course/expiration/%s/%s?schoolId=%s"

    /**
     *已购课程列表
     *GET /course/api/v1/course/bought/userId/{userId}
     */
    const val GET_COURSE_BOUGHT_COURSE_LIST = "${COURSE_VERSION_CODE_V1}/course/bought/userId/%s"

    /**
     * 获取学科
     * 获取学生学科列表接口
     */
    const val GET_STUDENT_COURSE_SUBJECT_LIST =
        "${COMMON_VERSION_CODE_V1}/pub/study/student/%s/subject"

    /**
     * 获取自主学列表接口
     */
    const val GET_STUDENT_ONGOING_COURSE_LIST =
        "${COMMON_VERSION_CODE_V1}/pub/study/student/%s/schedule"

    /**
     * 保存自主学进度详情
     */
    const val SAVE_STUDENT_SELF_SCHEDULE =
        "${COMMON_VERSION_CODE_V1}/pub/study/student/%s/schedule"

    /**
     * 获取历史课程列表接口
     */
    const val GET_STUDENT_HISTORY_COURSE_LIST =
        "${COMMON_VERSION_CODE_V1}/pub/study/student/%s/schedule/history"

    /**
     * 移动学生自主课程到历史课程列表
     */
    const val MOVE_STUDENT_COURSE_TO_HISTORY =
        "${COMMON_VERSION_CODE_V1}/pub/study/user/%s/schedule/history"

    /**
     * This path has two %s slots, both inside the path, filled in order. With the values "a" and
     * "b", String.format gives "/api/v1/pub/study/student/a/schedule/courses/b/detail".
     */
    const val GET_COURSE_SELF_SCHEDULE_STATUS =
        "${COMMON_VERSION_CODE_V1}/pub/study/student/%s/schedule/courses/%s/detail"


    /*
    *购买的课程配置信息
    */
    const val GET_COURSE_BOUGHT_WEIGHT = "${COURSE_VERSION_CODE_V1}/course/bought/setup_weight"

    /**
     * 学生错题总数
     */
    var STU_GET_MISTAKE_QUESTION_COUNT: String =
        "${PRECISE_VERSION_CODE_V1}/training/mistake_question/count"

}
