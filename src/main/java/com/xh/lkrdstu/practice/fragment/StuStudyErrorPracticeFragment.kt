/*
 * Error-book tab: it shows how many wrong questions are well known out of the total as a circular
 * progress bar plus an "x/y" label. It fetches the counts through StudyPracticeReqManager on every
 * resume and on every swipe-to-refresh. It shows an empty-state image when there is no data or the
 * request fails. Its button opens a separate error-book app by deep link, passing the subject and
 * the currently selected knowledge node. It takes the selection and subject from the host activity
 * through the base-class properties.
 */
package com.xh.lkrdstu.practice.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xh.common.base.AppManager
import com.xh.common.circleprogressbar.CircleProgressBar
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.practice.StuStudyPracticeActivity
import com.xh.lkrdstu.practice.req.StudyPracticeReqManager
import com.xh.lkrdstu.studesktop.weiget.onNetAndQuickCheckClick
import com.xh.lkrdstu.utils.AppUtil
import java.io.Serializable

/**
 * @Description: 错题本tab
 */
class StuStudyErrorPracticeFragment : BaseStuStudyPracticeFragment() {

    private var circularProgressBar: CircleProgressBar? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var llCenterData: LinearLayout? = null
    private var tvProgress: TextView? = null
    private var iv_empty_data: ImageView? = null

    override fun layoutId(): Int {
        return R.layout.fragment_stu_study_error_practice
    }

    override fun initView() {
        super.initView()
        circularProgressBar = findViewById(R.id.circularProgressBar)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        llCenterData = findViewById(R.id.llCenterData)
        iv_empty_data = findViewById(R.id.iv_empty_data)
        tvProgress = findViewById(R.id.tvProgress)
        val ivGoWrongApp = findViewById<ImageView>(R.id.ivGoWrongApp)
        ivGoWrongApp.onNetAndQuickCheckClick {
            jumpWrongApp()
        }
        // These are placeholder values until the first response arrives. The formatter returns
        // empty text so the bar draws no label of its own, and the counts appear only in
        // tvProgress.
        circularProgressBar?.max = 100
        circularProgressBar?.progress = 0
        circularProgressBar?.setSetCenterProText(true)
        circularProgressBar?.setProgressFormatter {
                number, max ->
            ""
        }
        tvProgress?.text="0/0"
        swipeRefreshLayout?.setOnRefreshListener {
            refreshData()
        }
    }

    override fun getType(): Int {
        return StuStudyPracticeActivity.TYPE_STU_STUDY_ERROR_PRACTICE
    }

    /**
     * Reloading on every resume refreshes the counts whenever the tab comes back into view,
     * including after returning from the error-book app.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    /**
     * 刷新数据
     */
    override fun refreshData() {
        getWrongTopicData()
    }

    /**
     * 获取错题本数据
     */
    private fun getWrongTopicData() {
        // The spinner is turned on before validation, so the early return must turn it off again
        // or it would keep spinning.
        swipeRefreshLayout?.isRefreshing = true
        val bean = practiceTabBean
        val currentSelectedKnowledgeFlowItem = currentSelectedKnowledgeFlowItemBean
        if (currentSelectedKnowledgeFlowItem == null || bean == null || !isAdded) {
            swipeRefreshLayout?.isRefreshing = false
            return
        }
        // An item whose id equals its parentId is treated as a chapter node and sent as nodeId;
        // any other item is sent as tagCode, so exactly one of the two is non-null. For example,
        // id 5 with parentId 5 gives nodeId=5 and tagCode=null, while id 7 with parentId 5 gives
        // nodeId=null and tagCode=7.
        StudyPracticeReqManager.getWrongTopicData(
            textbookVersion = bean.textbookVersion,
            grade = bean.grade,
            subjectId = bean.subject ?: 0,
            nodeId = if (currentSelectedKnowledgeFlowItem.id == currentSelectedKnowledgeFlowItem.parentId) {currentSelectedKnowledgeFlowItem.id} else null,
            tagCode = if (currentSelectedKnowledgeFlowItem.id != currentSelectedKnowledgeFlowItem.parentId) {currentSelectedKnowledgeFlowItem.id} else null,
            successInvoke = {
                swipeRefreshLayout?.isRefreshing = false
                if (it != null && it.totalCount != 0L) {
                    // The bar's max is rescaled to the real total. For example, knowWellCount 3
                    // and totalCount 12 fill a quarter of the ring and show "3/12".
                    iv_empty_data?.visibility = View.GONE
                    circularProgressBar?.visibility = View.VISIBLE
                    llCenterData?.visibility = View.VISIBLE
                    circularProgressBar?.max = it.totalCount.toInt()
                    circularProgressBar?.progress = it.knowWellCount.toInt()
                    tvProgress?.text=it.knowWellCount.toString()+"/"+it.totalCount.toString()
                } else {
                    // Both a null result and a zero total fall through to the empty state.
                    iv_empty_data?.visibility = View.VISIBLE
                    circularProgressBar?.visibility = View.GONE
                    llCenterData?.visibility = View.GONE
                }
            },
            failureInvoke = {
                swipeRefreshLayout?.isRefreshing = false
                iv_empty_data?.visibility = View.VISIBLE
                circularProgressBar?.visibility = View.GONE
                llCenterData?.visibility = View.GONE
                ToastUtils.showShortSafe(it)
            }
        )
    }

    /**
     * 跳转错题本
     */
    private fun jumpWrongApp() {
        // The target package is checked first, so a missing app produces a toast instead of a
        // failed intent.
        if (!AppUtil.isAppInstalled(AppManager.getAppManager().currentActivity(), "com.xh.mistakenotebook")) {
            ToastUtils.showLongSafe("请先安装错题本")
            return
        }
        val knowledgeFlowItemBean = currentSelectedKnowledgeFlowItemBean
        val stuPracticeItemTabBean = practiceTabBean
        val chapterDataList = chapterDataList
        // A non-empty chapter list is required even when a single knowledge point is selected,
        // although only the chapter branch below reads it.
        if (knowledgeFlowItemBean == null || stuPracticeItemTabBean == null || chapterDataList.isNullOrEmpty()) {
            ToastUtils.showLongSafe("数据有误")
            return
        }
        val subject = stuPracticeItemTabBean.subject
        HLog.d("StuStudyErrorPracticeFragment", "学生跳转错误本的作业信息： action:${knowledgeFlowItemBean}")
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse("app://com.xh.mistakenotebook.wronglist")
            intent.putExtra("targetPage", "STUDY_ROAD_TO_WRONG_LIST")
            intent.putExtra("ALLOW_SWITCH_TAB", true)
            intent.putExtra("subjectId", subject as Serializable?)
            // For a chapter selection, TAGS_ID is the comma-joined ids of the chapter-list entries
            // that are not chapter nodes themselves. For example, entries with ids 5/5, 7/5 and
            // 9/5 give "7,9". For a single point, TAGS_ID is that point's own id. TAGS_NAME is the
            // selected item's name in both cases.
            if (knowledgeFlowItemBean.id == knowledgeFlowItemBean.parentId) {
                val knowledgePointIds = chapterDataList.filter { it.id != it.parentId }.map { it.id }.joinToString(separator = ",")
                intent.putExtra("TAGS_NAME", knowledgeFlowItemBean.name)
                intent.putExtra("TAGS_ID", knowledgePointIds)
            } else {
                intent.putExtra("TAGS_NAME", knowledgeFlowItemBean.name)
                intent.putExtra("TAGS_ID", knowledgeFlowItemBean.id)
            }
            startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.showLongSafe("跳转错题本失败")
            e.printStackTrace()
        }
    }
}
