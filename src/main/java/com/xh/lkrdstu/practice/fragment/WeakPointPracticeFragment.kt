/*
 * Shows weak-point statistics for the currently selected knowledge node and opens a redo-question
 * screen for that node. Each resume or pull-to-refresh calls
 * StudyPracticeReqManager.getWeakPointData. Its callbacks switch between an empty-state image and
 * a stats container that holds question count, duration and accuracy. The selected node,
 * practiceTabBean and chapterDataList come from the base class. A node whose id equals its
 * parentId is treated as a book-tree node and its id is sent as node id; otherwise its id is sent
 * as tag code, so exactly one of the two is non-null.
 */
package com.xh.lkrdstu.practice.fragment

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xh.common.util.TimeUtil
import com.xh.common.util.ToastUtils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.doquestion.ui.ReDoQuestionActivity
import com.xh.lkrdstu.practice.StuStudyPracticeActivity
import com.xh.lkrdstu.practice.req.StudyPracticeReqManager
import com.xh.lkrdstu.studesktop.weiget.onNetAndQuickCheckClick

/**
 * - @Description:  薄弱点练习
 */
class WeakPointPracticeFragment : BaseStuStudyPracticeFragment() {

    /**
     * Pull-to-refresh spinner: turned on at the start of every fetch and turned off in each
     * success, failure and skipped-request branch.
     */
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    // 数据信息容器
    private var llDataInfo: ConstraintLayout? = null

    //数据空布局
    private var iv_empty_data: ImageView? = null

    //题目总数
    private var tvTopicCount: TextView? = null

    //作答时长
    private var tvDuration: TextView? = null

    //正确率
    private var tvAccuracy: TextView? = null

    override fun layoutId(): Int {
        return R.layout.fragment_weak_point_practice
    }

    override fun initView() {
        super.initView()
        val ivGoPractice: ImageView = findViewById(R.id.ivGoPractice)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        iv_empty_data = findViewById(R.id.iv_empty_data)
        llDataInfo = findViewById(R.id.llDataInfo)
        tvTopicCount = findViewById(R.id.tvTopicCount)
        tvDuration = findViewById(R.id.tvDuration)
        tvAccuracy = findViewById(R.id.tvAccuracy)


        // Does nothing unless a node, a tab bean and a non-empty chapter list are all present;
        // chapterDataList only gates the click and is not passed on.
        ivGoPractice.onNetAndQuickCheckClick {
            // 点击练习按钮
            val currentSelectedKnowledgeFlowItemBean = currentSelectedKnowledgeFlowItemBean
            val practiceTabBean = practiceTabBean
            val chapterDataList = chapterDataList
            if (currentSelectedKnowledgeFlowItemBean != null && practiceTabBean != null && !chapterDataList.isNullOrEmpty()) {
                val grade = practiceTabBean.grade
                val subject = practiceTabBean.subject
                val stage = practiceTabBean.stage
                val textbookVersion = practiceTabBean.textbookVersion
                val userId = UserInfoBean.mUserId
                // 书本树id
                val bookNodeId = if (currentSelectedKnowledgeFlowItemBean.id == currentSelectedKnowledgeFlowItemBean.parentId) {
                    currentSelectedKnowledgeFlowItemBean.id
                } else {
                    null
                }
                // 知识树id
                val nodeId = if (currentSelectedKnowledgeFlowItemBean.id != currentSelectedKnowledgeFlowItemBean.parentId) {
                    currentSelectedKnowledgeFlowItemBean.id
                } else {
                    null
                }
                // Uses the same split as getWeakPointData: bookNodeId goes as EXTRA_NODE_ID and
                // nodeId as EXTRA_TAG_CODE, with stage sent under EXTRA_TAG_STAGE.
                startActivity(Intent(requireContext(), ReDoQuestionActivity::class.java).apply {
                    putExtra(ReDoQuestionActivity.EXTRA_GRADE, grade)
                    putExtra(ReDoQuestionActivity.EXTRA_SUBJECT, subject)
                    putExtra(ReDoQuestionActivity.EXTRA_TEXTBOOK_VERSION, textbookVersion)
                    putExtra(ReDoQuestionActivity.EXTRA_NODE_ID, bookNodeId)
                    putExtra(ReDoQuestionActivity.EXTRA_TAG_CODE, nodeId)
                    putExtra(ReDoQuestionActivity.EXTRA_TAG_STAGE, stage)
                })
            }
        }

        swipeRefreshLayout?.setOnRefreshListener {
            refreshData()
        }
    }

    /**
     * Reloads on every resume, so the stats are fetched again when the user comes back from
     * ReDoQuestionActivity.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun refreshData() {
        getWeakPointData()
    }

    private fun getWeakPointData() {
        // Shows the spinner before the checks below; if no request is made, the else branch clears
        // it.
        swipeRefreshLayout?.isRefreshing = true

        val practiceTabBean = practiceTabBean
        val currentSelectedKnowledgeFlowItemBean = currentSelectedKnowledgeFlowItemBean

        // Requests only when the fragment is attached and both the tab bean and a node are
        // selected; a null subject is sent as 0.
        if (currentSelectedKnowledgeFlowItemBean != null && practiceTabBean != null && isAdded) {
            StudyPracticeReqManager.getWeakPointData(textbookVersion = practiceTabBean.textbookVersion,
                grade = practiceTabBean.grade, subjectId = practiceTabBean.subject ?: 0,
                // node_id和tag_code,只能出现一个
                nodeId = if (currentSelectedKnowledgeFlowItemBean.id == currentSelectedKnowledgeFlowItemBean.parentId) currentSelectedKnowledgeFlowItemBean.id else null,
                tagCode = if (currentSelectedKnowledgeFlowItemBean.id != currentSelectedKnowledgeFlowItemBean.parentId) currentSelectedKnowledgeFlowItemBean.id else null,
                successInvoke = {
                    swipeRefreshLayout?.isRefreshing = false
                    if (it == null || it.totalCount?.toInt() == 0) {
                        // A null payload or a totalCount of 0 shows only the empty image. A failed
                        // request does the same and also toasts the message.
                        iv_empty_data?.visibility = View.VISIBLE
                        llDataInfo?.visibility = View.GONE
                    } else {
                        iv_empty_data?.visibility = View.GONE
                        llDataInfo?.visibility = View.VISIBLE
                        // 题目总数
                        tvTopicCount?.text = (it.totalCount ?: 0).toString()
                        // A null or zero duration leaves the duration text blank instead of
                        // formatting a zero length.
                        val formatTimeLength = if ((it.duration ?: 0).toInt() == 0) {
                            ""
                        } else {
                            // 时长
                            TimeUtil.getFormatTimeLength(it.duration ?: 0)
                        }
                        tvDuration?.text = formatTimeLength
                        // Example: accuracy 85 gives "85%" and a null accuracy gives "0%", so the
                        // string always ends in "%".
                        val str = "${it.accuracy ?: 0}%"
                        // 正确率
                        tvAccuracy?.let { tv ->
                            val spannableString = SpannableString(str)
                            // Shrinks only the final "%" character to 0.6 of the text size; the
                            // range is never empty because str always has at least that one
                            // character.
                            spannableString.setSpan(RelativeSizeSpan(0.6f), str.length - 1, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            tv.text = spannableString
                        }
                    }
                },
                failureInvoke = {
                    iv_empty_data?.visibility = View.VISIBLE
                    llDataInfo?.visibility = View.GONE
                    swipeRefreshLayout?.isRefreshing = false
                    ToastUtils.showShortSafe(it)
                })
        } else {
            // A missing selection or a detached fragment only stops the spinner, so the views keep
            // whatever they showed before.
            swipeRefreshLayout?.isRefreshing = false
        }

    }

    /**
     * Reports this page as the weak-point tab using
     * StuStudyPracticeActivity.TYPE_WEAK_POINT_PRACTICE.
     */
    override fun getType(): Int {
        return StuStudyPracticeActivity.TYPE_WEAK_POINT_PRACTICE
    }


}
