/*
 * Shows the knowledge points under one chapter or knowledge-tree node as a winding path of rows,
 * five cells per row, with a start cell and an end cell. The screen reads its
 * StuPracticeItemTabBean from the intent in initView. It reloads data on every resume and on
 * pull-to-refresh through StuChaptersKnowledgeManager, choosing the textbook request or the
 * knowledge-tree request by type. handleData takes the root item, sorts the rest, and splits them
 * into rows of three. It pads each row with start, end and placeholder items, reverses
 * even-numbered rows, and adds one KnowledgeFlowLinearLayout per row. Tapping a cell opens
 * StuStudyPracticeActivity with the whole cached list.
 */
package com.xh.lkrdstu.practice

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.xh.basecommon.view.alpha.AlphaImageView
import com.xh.common.base.AppManager
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.FrameActivity
import com.xh.lkrdstu.practice.bean.KnowledgeFlowItemBean
import com.xh.lkrdstu.practice.bean.StuPracticeItemTabBean
import com.xh.lkrdstu.practice.req.StuChaptersKnowledgeManager
import com.xh.lkrdstu.practice.weiget.KnowledgeFlowLinearLayout
import com.xh.lkrdstu.ui.fragment.DifficultyEvaluationDialogFragment
import com.xh.lkrdstu.utils.AppUtil
import com.xh.lkrdstu.weiget.MasteryStatusCombinedView

class StuChaptersKnowledgeActivity : FrameActivity() {

    private var llFlowContainer: LinearLayout? = null
    /**
     * Holds the last list returned by a successful request, root item included and unsorted; the
     * click handlers read it, so they see the same objects that were drawn.
     */
    private var chapterDataList: List<KnowledgeFlowItemBean>? = null
    private var ivEmptyData: ImageView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Assigned from the intent extra in initView; getDataDetail reads it, so that assignment must
     * run before any load.
     */
    private lateinit var stuPracticeItemTabBean: StuPracticeItemTabBean
    private var tvKnowledgeTitle: TextView? = null
    private var ivDirectDo: ImageView? = null //直接做题图标
    private var masteryStatusView: MasteryStatusCombinedView? = null

    companion object {
        private const val TAG = "StuChaptersKnowledgeActivity"
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_stu_chapters_knowledge
    }

    override fun initView() {
        super.initView()
        stuPracticeItemTabBean =
            intent.getParcelableExtra<StuPracticeItemTabBean>("StuPracticeItemTabBean")!!
        HLog.d(TAG, "知识点流程页面开启，参数stuPracticeItemTabBean=$stuPracticeItemTabBean")
        llFlowContainer = findViewById(R.id.llFlowContainer)
        ivEmptyData = findViewById(R.id.iv_empty_data)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        tvKnowledgeTitle = findViewById(R.id.tvKnowledgeTitle)
        ivDirectDo = findViewById(R.id.ivDirectDo)
        ivDirectDo?.visibility = View.GONE
        masteryStatusView = findViewById(R.id.masteryStatusView)
        masteryStatusView?.visibility = View.GONE
        llFlowContainer?.removeAllViews()
        /**
         * 返回
         */
        findViewById<AlphaImageView>(R.id.btn_back).setOnClickListener {
            finish()

        }

        // Pull-to-refresh runs the same request as onResume and redraws every row from scratch.
        swipeRefreshLayout?.setOnRefreshListener {
            getDataDetail()
        }
    }

    override fun onResume() {
        super.onResume()
        // The data is requested again each time the screen comes back to the foreground, including
        // after the practice screen opened from here closes.
        getDataDetail()
    }

    /**
     * 获取数据
     */
    private fun getDataDetail() {
        // The spinner is switched on here, and both the success and the failure callbacks switch
        // it off again.
        swipeRefreshLayout?.isRefreshing = true
        // type 为 0 时按教材章节获取，否则按知识树获取
        if (stuPracticeItemTabBean.type == 0) {
            StuChaptersKnowledgeManager.getBookDetail(
                stuPracticeItemTabBean.grade,
                stuPracticeItemTabBean.subject,
                stuPracticeItemTabBean.textbookVersion,
                stuPracticeItemTabBean.subTreeRootId,
                { list ->
                    swipeRefreshLayout?.isRefreshing = false
                    // The list is cached before it is drawn, so a tap always matches the rows on
                    // screen.
                    chapterDataList = list
                    handleData(list)
                },
                {
                    ToastUtils.showShort(it)
                    swipeRefreshLayout?.isRefreshing = false
                }
            )
        } else {
            StuChaptersKnowledgeManager.getKnowledgeTreeDetail(
                stuPracticeItemTabBean.stage,
                stuPracticeItemTabBean.subject,
                stuPracticeItemTabBean.subTreeRootId,
                { list ->
                    swipeRefreshLayout?.isRefreshing = false
                    chapterDataList = list
                    handleData(list)
                },
                {
                    swipeRefreshLayout?.isRefreshing = false
                    ToastUtils.showShort(it)
                }
            )

        }
    }

    /**
     * 处理数据
     */
    private fun handleData(list: List<KnowledgeFlowItemBean>?) {
        // Old rows are removed first, so repeated loads replace the path instead of stacking new
        // rows under it.
        llFlowContainer?.removeAllViews()
        if (list.isNullOrEmpty()) {
            masteryStatusView?.visibility = View.GONE
            ivEmptyData?.visibility = View.VISIBLE
            ToastUtils.showShort("没有数据")
            return
        }

        ivEmptyData?.visibility = View.GONE
        // 获取最顶层的
        val topItem = list.firstOrNull { it.id == it.parentId }
        if (topItem == null) {
            HLog.d(TAG, "没有章节信息,一定要有该信息才对哦")
            ToastUtils.showShort("数据异常")
            return
        }
        tvKnowledgeTitle?.text = topItem.name ?: " "
        // All non-root items are sorted in ascending order of sort before they are split into
        // rows.
        val filterList = list.filter { it.id != it.parentId }.sortedBy { it.sort }.toMutableList()

        // 分批次 （每条三个的数据）
        val splitList = filterList.chunked(3).map { ArrayList(it) }
        splitList.forEachIndexed { index, mutableList ->
            val currentIndex = index + 1
            //特殊情况(第一行，且只有一行)
            if (index == 0 && splitList.size == 1) {
                HLog.d("wwz", " 第一行，且只有一行的情况")
                // 最后一行插入占位 保证三个数据
                if (mutableList.size == 1) {
                    mutableList.add(getMiddleReplaceData())
                    mutableList.add(getMiddleReplaceData())
                } else if (mutableList.size == 2) {
                    mutableList.add(getMiddleReplaceData())
                }
                // 第一行列表添加开始
                mutableList.add(0, getStartData())
                //最后一行添加结束数据
                mutableList.add(getEndData(topItem))

            } else {
                // The first of several rows is always [start, a, b, c, placeholder], because
                // chunked gives every row but the last exactly three items.
                if (index == 0) {
                    HLog.d("wwz", "第一行，且有多行的情况")
                    // 第一行列表添加开始
                    mutableList.add(0, getStartData())
                    // 第一行添加占位
                    mutableList.add(getReplaceData())
                } else if (index == splitList.size - 1) {
                    //最后一行
                    if (currentIndex % 2 == 0) {
                        HLog.d("wwz", "最后一行的情况 偶数个的情况")
                        // 倒序
                        mutableList.reverse()
                        // 最后一行插入占位 保证三个数据
                        if (mutableList.size == 1) {
                            mutableList.add(0, getMiddleReplaceData())
                            mutableList.add(0, getMiddleReplaceData())
                        } else if (mutableList.size == 2) {
                            mutableList.add(0, getMiddleReplaceData())
                        }
                        // 第一位插入结束数据
                        mutableList.add(0, getEndData(topItem))
                        // 倒序后,末尾插入占位
                        mutableList.add(getReplaceData())

                    } else {
                        // On an odd-numbered last row, the path runs left to right. For 7 items,
                        // row 3 [g] becomes [placeholder, g, P, P, end].
                        HLog.d("wwz", "最后一行的情况 奇数个的情况")
                        // 最后一行插入占位 保证三个数据
                        if (mutableList.size == 1) {
                            mutableList.add(getMiddleReplaceData())
                            mutableList.add(getMiddleReplaceData())
                        } else if (mutableList.size == 2) {
                            mutableList.add(getMiddleReplaceData())
                        }
                        // 头部插入占位
                        mutableList.add(0, getReplaceData())
                        //末尾插入结束数据
                        mutableList.add(getEndData(topItem))
                    }
                } else {
                    //中间行
                    if (currentIndex % 2 == 0) {
                        //偶数中间行
                        mutableList.reverse()
                    }
                    //奇数和偶数 中间行的相同代码段
                    HLog.d("wwz", " 中间行的情况")
                    //头部插入占位
                    mutableList.add(0, getReplaceData())
                    //尾部插入占位
                    mutableList.add(getReplaceData())
                }
            }
            //填充数据
            addSingleLineData(currentIndex, splitList.size, mutableList)
        }


    }

    /**
     * Builds one row view and appends it to the container; setData receives the 1-based row number
     * and the total row count along with the five cells.
     */
    private fun addSingleLineData(
        currentIndex: Int,
        total: Int,
        knowledgeFlowItemBeans: MutableList<KnowledgeFlowItemBean>
    ) {
        val flowLayout = KnowledgeFlowLinearLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // A tap on any cell in the row opens the practice screen with the tapped item.
            onFlowItemClickListener = {
                jumpStudyPracticeActivity(it)
            }

            setData(currentIndex, total, knowledgeFlowItemBeans)

        }
        llFlowContainer?.addView(flowLayout)
    }

    /**
     * Fills empty item slots inside a short last row. It is invisible and differs from
     * getReplaceData only in masteryLevel 0 instead of -1.
     */
    private fun getMiddleReplaceData(): KnowledgeFlowItemBean {
        return KnowledgeFlowItemBean().apply {
            masteryLevel = 0
            visibility = false
            name = "占位"
        }

    }

    /**
     * Fills the edge slot of a row that has no start or end cell. It is invisible and has
     * masteryLevel -1.
     */
    private fun getReplaceData(): KnowledgeFlowItemBean {
        return KnowledgeFlowItemBean().apply {
            masteryLevel = -1
            visibility = false
            name = "占位"
        }

    }

    private fun getStartData(): KnowledgeFlowItemBean {
        return KnowledgeFlowItemBean().apply {
            masteryLevel = -1
            visibility = true
            name = "开始"
        }
    }

    /**
     * Changes the root item itself rather than a copy. Because that object is also in
     * chapterDataList, the list sent to the practice screen carries masteryLevel 4 on the root.
     */
    private fun getEndData(bean: KnowledgeFlowItemBean): KnowledgeFlowItemBean {
        return bean.apply {
            masteryLevel = 4
            visibility = true
        }
    }

    /**
     * 跳转错题本
     */
    @SuppressLint("SuspiciousIndentation")
    private fun jumpWrongApp(currentKnowledgeTask: KnowledgeFlowItemBean? = null) {
        if (!AppUtil.isAppInstalled(
                AppManager.getAppManager().currentActivity(),
                "com.xh.mistakenotebook"
            )
        ) {
            ToastUtils.showLongSafe("请先安装错题本")
            return
        }
        val chapterData = chapterDataList
        if (chapterData.isNullOrEmpty()) {
            ToastUtils.showShort("请先获取数据")

            return
        }
        val topItem = chapterData.firstOrNull { it.id == it.parentId }
        val dataList = chapterData.filter { it.id != it.parentId }.sortedBy { it.sort }
            .toMutableList()
        dataList.add(0, topItem!!)

        if (currentKnowledgeTask == null || dataList.isEmpty()) {
            ToastUtils.showLongSafe("数据有误")

            return
        }
        val subjectId = stuPracticeItemTabBean.subject
        HLog.d(
            "StuStudyErrorPracticeFragment",
            "学生跳转错误本的作业信息： action:$currentKnowledgeTask"
        )
        try {
            val intent =
                Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            intent.data = Uri.parse("app://com.xh.mistakenotebook.wronglist")


            intent.putExtra(
                "targetPage",
                "STUDY_ROAD_TO_WRONG_LIST"
            ) // 指定跳转
            intent.putExtra("ALLOW_SWITCH_TAB", true)
            intent.putExtra(
                "subjectId",
                subjectId
            ) // 传递科目值
            if (currentKnowledgeTask.id == currentKnowledgeTask.parentId) {

                //这里传递tags 进行筛选，tagId是用逗号拼接的数据
                val tagIds =
                    dataList.filter { it.id != it.parentId }.joinToString(",") { it.id }
                intent.putExtra("TAGS_NAME", currentKnowledgeTask.name)
                intent.putExtra("TAGS_ID", tagIds)
            } else {
                intent.putExtra("TAGS_NAME", currentKnowledgeTask.name)
                intent.putExtra(
                    "TAGS_ID",
                    currentKnowledgeTask.id
                ) // 传递当前任务
            }
            startActivity(intent)

        } catch (e: Exception) {
            ToastUtils.showLongSafe("跳转错题本失败")
            e.printStackTrace()

        }

    }

    /**
     * With no cached data, this shows a toast and returns. Otherwise it sends the full list (root
     * included), the tab bean, and the tapped item when one is given.
     */
    private fun jumpStudyPracticeActivity(knowledgeFlowItemBean: KnowledgeFlowItemBean? = null) {
        val chapterData = chapterDataList
        if (chapterData.isNullOrEmpty()) {
            ToastUtils.showShort("请先获取数据")

            return
        }
        startActivity(
            Intent(
                this,
                StuStudyPracticeActivity::class.java
            ).apply {
                // The list is copied into an ArrayList because putParcelableArrayListExtra accepts
                // only ArrayList.
                putParcelableArrayListExtra("dataList", ArrayList(chapterData))
                putExtra("StuPracticeItemTabBean", stuPracticeItemTabBean)
                if (knowledgeFlowItemBean != null) {
                    putExtra(
                        "CurrentKnowledgeFlowItemBean",
                        knowledgeFlowItemBean
                    )
                }
            })
    }

    /**
     * Only the one action below is handled; all other actions get only the superclass handling.
     */
    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        when (action) {
            "code_yzy_work_status_receiver" -> {
                // The payload is cast straight to Long, so this action must carry the evaluation
                // id as a Long, or the cast throws.
                val evaluationId = obj as Long
                val difficultyEvaluationDialogFragment = DifficultyEvaluationDialogFragment()
                val key = "DifficultyEvaluationDialogFragment2"
                val args = Bundle()
                args.putLong("args_evaluation_id", evaluationId)
                // The key and an arguments bundle holding the evaluation id are passed to
                // removeAndShowDialog, which shows the dialog.
                difficultyEvaluationDialogFragment.removeAndShowDialog(key, args)

            }
        }
    }


}
