package com.xh.lkrdstu.base;

/**
 * Request resource
 *
 */
public interface HttpRequestResources {
    String REQUEST_PATH = "";

    /**
     * Version number
     */
    String VERSION_CODE_V1 = "/api/v1";

    String VERSION_CODE_V2 = "/api/v2";

    String VERSION_CODE_V4 = "/api/v4";
    /**
     * Preview student materials
     */
    String STU_PREVIEW_MATERIAL = "/course/api/v1/userId/%s/material/view";

    String STU_PREVIEW_MP4_VIEW_DURATION = "/course/api/v1/userId/%s/material/view_duration";


    /**
     * Get student information
     */
    String GET_STU_USER_INFO = VERSION_CODE_V1 + "/pub/study/users/%s/start";

    /**
     * Get the video URL
     */
    String GET_SOURCE_URL_BY_SOURCE_ID = VERSION_CODE_V1+"/pub/study/users/%s/routing-urls/%s";

    /**
     * Get learning task details
     */
    String STU_GET_LESSON_DETAIL = VERSION_CODE_V1 + "/pub/study/student/%s/lesson/detail";

    /**
     * First entry to student report learning tasks
     */
    String STU_FIRST_REPORT_START_STUDY = VERSION_CODE_V1 + "/pub/study/student/%s/first";

    /**
     * Upload practice progress data
     */

    String STU_STUDY_REPORT_TASK_PROGRESS = VERSION_CODE_V1 + "/pub/study/student/%s/submit/progress";
    /**
     * Get learning tasks details, full course learning, single course learning, etc
     */
    String STU_GET_SINGLE_LESSON_DETAIL = VERSION_CODE_V1 + "/pub/study/student/%s/schedule/%s/single/lesson/detail";

    /**
     * Query the learning duration of teachers and students watching videos
     */
    String TEA_VIEW_VIDEO_TIME = VERSION_CODE_V1 + "/pub/study/teacher/%s/schedule/browse/material/time";

    /**
     * Authorized students
     */
    String STU_APP_CENTER_VALID_STUDENT = "/appcenter/api/v1/learnRoute/validStudents";

    /**
     * The classic sentence of the day
     */
    String GET_QUOTATION = "/api/v2/pub/platform/quotations/today?userId=%s";

}
