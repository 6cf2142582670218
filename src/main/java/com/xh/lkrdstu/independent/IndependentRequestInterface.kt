/*
 * Server path templates for class lists, regions, school search and student exam plans; the ones
 * with %s take a user, student, school or plan id through String.format.
 */
package com.xh.lkrdstu.independent

object IndependentRequestInterface {

    /**
     * 获取用户的班级列表
     */
    const val GET_STUDENT_CLASS_LIST = "/api/v1/users/%s/classes/learning"

    /**
     * 获取区域信息列表
     */
    const val GET_ADMINISTRATIVE_DIVISIONS = "/api/v2/pri/administrative-divisions"

    /**
     * 查询学校 (申请加入时）
     */
    const val GET_SEARCH_SCHOOL_LIST = "/course/api/v1/share/search/school"

    //学生版 考试计划
    const val GET_MY_PLAN = "/course/api/v1/plan/student/studentId/%s"//获取所有计划列表
    const val GET_EXAM_TIME = "/course/api/v1/plan/exam_time/schoolId/%s"//获取考试时间
    /**
     * Uses the same template as GET_PLAN_DETAIL.
     */
    const val EDIT_STUDENT_PLAN = "/course/api/v1/plan/student/planId/%s"//编辑学生计划
    const val ADD_STUDENT_PLAN = "/course/api/v1/plan/student"//添加学生计划
    const val GET_PLAN_DETAIL = "/course/api/v1/plan/student/planId/%s"//计划详情
}
