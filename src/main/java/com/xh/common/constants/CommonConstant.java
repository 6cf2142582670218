/*
 * Holds shared constants. These are a service ID, two mutable static settings, user-type codes and
 * string keys used by recitation review, course-list refresh, study planning, paper viewing and
 * user type.
 */
package com.xh.common.constants;

public class CommonConstant {
    
	/**
     * 服务ID: 业务服务
     */
    public static String APP_SERVICE_ID = "SA102001";
    
    /**
     * Not final, so any code can reassign it at runtime; it starts at 0.
     */
    public static int CLASS_ID = 0;

    /**
     * Pairs with USER_TYPE_STUDENT (1); the user-type comment below also lists 0 as the default.
     */
    public static final int USER_TYPE_TEACHER = 4;    //老师
    
    /**
     * Also mutable; it stays false until some code sets it.
     */
    public static boolean IS_SCHOOL_MODEL = false;


    /**
     * 朗诵点评
     */
    public static final String  YZY_IS_CREATE_BY_STUDENT = "yzy_is_create_by_student";
    public static final String  YZY_IS_TEACHER = "yzy_is_teacher";
    public static final String  YZY_WORD_ID = "yzy_word_id";

    /**
     * 刷新课程列表
     * */
    public static final String REFRESH_COURSE_LIST_MSG = "refresh_course_list_msg";

    /**
     * 服务：学习规划
     * */
    public static final String REFRESH_STUDY_PLAN_DATE_INFO = "refresh_study_plan_date_info";
    /**
     * Key names for study-plan data, grouped under the study plan service comment above.
     */
    public static final String STU_PLAN_PLAN_ID = "stu_plan_plan_id";
    public static final String STU_PLAN_IS_SHOW_LOADING_VIEW = "stu_plan_is_show_loading_view";
    public static final String STU_PLAN_IS_RE_PLAN = "stu_plan_is_re_plan";


    /**
     * Key names for viewing a paper and whether the viewer is a teacher.
     */
    public static final String PAPER_VIEW_PAPER_ID = "paper_view_paper_id";
    public static final String PAPER_VIEW_IS_TEACHER = "paper_view_is_teacher";

    /**
     * 用户身份标识：老师 or 学生
     *
     * 0 默认值 ;
     *1 学生;
     *4 老师
     */
    public static final int USER_TYPE_STUDENT = 1;
    /**
     * Key whose values are USER_TYPE_STUDENT or USER_TYPE_TEACHER.
     */
    public static final String  USER_TYPE = "usertype";
}
