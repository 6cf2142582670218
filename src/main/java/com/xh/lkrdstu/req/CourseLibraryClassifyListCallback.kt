/*
 * Handles the subject-classification list response. On code 200 the course type list is stored in
 * SubjectClassifyUtil, then the course type item id (as a string) and the stage list go to
 * successInvoke. Otherwise the message goes to failureInvoke. No progress display is hidden on
 * either path.
 */
package com.xh.lkrdstu.req

import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.CommonResBean
import com.xh.common.log.HLog
import com.xh.lkrdstu.bean.CourseLibraryClassifyBean
import com.xh.lkrdstu.bean.CourseLibraryStage
import com.xh.lkrdstu.manager.SubjectClassifyUtil

/**
 * 获取课程库科目分类列表
 */
class CourseLibraryClassifyListCallback(
    private val successInvoke:(String, List<CourseLibraryStage>?) ->Unit,
    private val failureInvoke:(String) ->Unit
): BaseRequestCallBack<CommonResBean<CourseLibraryClassifyBean>>() {
    override fun successCallBack(baseResultBean: CommonResBean<CourseLibraryClassifyBean>?) {
        HLog.d(CourseLibraryReqManger.TAG, "获取课程库科目分类列表 successCallBack: resBean=$baseResultBean")
        if (baseResultBean!=null && baseResultBean.code == 200){
            // This runs before successInvoke, so the success lambda can already read the updated
            // list through SubjectClassifyUtil.
            SubjectClassifyUtil.setCourseTypeList(baseResultBean.data?.courseTypeList)
            // If data is null, the id passed on is the text "null" and the stage list is null.
            successInvoke(baseResultBean.data?.courseTypeItemId.toString(),baseResultBean.data?.stageList)
        }else{
            logPrint("获取课程库科目分类列表",baseResultBean?.code,baseResultBean?.msg)
            failureInvoke(baseResultBean?.msg.toString())
        }
    }

    override fun failedCallBack(code: Int, msg: String?) {
        logPrint("获取课程库科目分类列表",code,msg)
        failureInvoke(msg ?: "")
    }
}
