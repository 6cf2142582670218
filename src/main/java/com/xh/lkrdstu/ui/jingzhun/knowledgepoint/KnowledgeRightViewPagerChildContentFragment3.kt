/*
 * Shows a textbook's chapter or knowledge tree in the left list and, on the right, the evaluation
 * papers of the first-level node picked on the left. getBundleData reads the stage, the subject
 * and the book list, and picks the starting book. initView binds the views, builds both adapters
 * and registers a broadcast receiver. The first resume while visible calls onSwipeRefreshLeft,
 * which requests the tree; setNodeData filters and nests it into the left adapter. Picking a
 * level-1 node fires the adapter's change callback, which loads the papers. A finished-work
 * broadcast reloads the papers and copies the new score back onto the left node.
 * mCurrBookLibraryClassify and mIsChapterSection are shared by both requests and both popups.
 */
package com.xh.lkrdstu.ui.jingzhun.knowledgepoint

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.node.BaseNode
import com.gyso.treeview.layout.BoxRightTreeLayoutManager
import com.gyso.treeview.layout.TreeLayoutManager
import com.gyso.treeview.line.AngledLine
import com.gyso.treeview.line.BaseLine
import com.gyso.treeview.model.NodeModel
import com.gyso.treeview.model.TreeModel
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.xh.common.base.BaseActivity
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.bean.BookLibraryClassify
import com.xh.lkrdstu.manager.SubjectIconHelper
import com.xh.lkrdstu.practice.StuChaptersKnowledgeActivity
import com.xh.lkrdstu.practice.bean.StuPracticeItemTabBean
import com.xh.lkrdstu.studesktop.ui.YZYStudyReportActivity
import com.xh.lkrdstu.ui.comm.CommonRightViewPagerChildContentFragment
import com.xh.lkrdstu.ui.jingzhun.adapter.JingzhunContentAdapter
import com.xh.lkrdstu.ui.jingzhun.adapter.RightEvaluationAdapter
import com.xh.lkrdstu.ui.jingzhun.req.JingzhunCourseLibraryReqManger
import com.xh.lkrdstu.ui.jingzhun.req.KnowledgeTreeData
import com.xh.lkrdstu.ui.jingzhun.req.SectionTreeNode
import com.xh.lkrdstu.ui.jingzhun.utils.EvaluationHelper
import com.xh.lkrdstu.utils.TextViewHeightCalculator
import com.xh.lkrdstu.weiget.BookMenuPopup
import com.xh.lkrdstu.weiget.SwitchChapterSectionConceptMenuPopup
import com.xh.xhcore.common.util.XHActivityUtil

/**
 * Loading is deferred until the page is both resumed and visible. isDataLoaded is checked in
 * setUserVisibleHint and in onResume so that exactly one of the two starts the first tree request.
 */
class KnowledgeRightViewPagerChildContentFragment3 : CommonRightViewPagerChildContentFragment() {
    companion object {
        /**
         * Bundle key for the parcelable ArrayList of BookLibraryClassify read in getBundleData.
         */
        val BOOK_LIST = "bookList"
        private const val TAG = "KnowledgeRightViewPagerChildContentFragment3"
        /**
         * Index 0 means chapter mode and index 1 knowledge mode. It sits in the companion object,
         * so every instance shares this one mutable list. Its size times dp_56 sets the mode
         * popup's height.
         */
        val mChapterSectionConceptList = mutableListOf("章节目录", "知识点")
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so these are null only when arguments itself is
     * null.
     */
    private var mStageCode: Int? = null
    private var mSubjectCode: Int? = null
    var mBookList: MutableList<BookLibraryClassify>? = null
    /**
     * Its grade and textbookVersion feed the tree request and the paper request. Switching to
     * knowledge mode sets it to null.
     */
    var mCurrBookLibraryClassify: BookLibraryClassify? = null // 当前选择的教材

    private var mClChapterSectionName: ConstraintLayout? = null
    var mTvChapterSectionName: AppCompatTextView? = null
    var mClTextbookName: ConstraintLayout? = null
    var mTvTextbookName: AppCompatTextView? = null
    private var mRecycleView: RecyclerView? = null
    private var mRecycleViewEvaluationList: RecyclerView? = null
    private var swipeRefreshLayout: SimpleRefreshLayout? = null
    private var swipeRefreshLayoutEvaluationList: SimpleRefreshLayout? = null

    private var mLeftNodeAdapter: JingzhunContentAdapter? = null
    private var mRightRightEvaluationAdapter: RightEvaluationAdapter? = null
    private var includeEmptyDataLayout: ConstraintLayout? = null

    /**
     * Also decides the first value passed to StuPracticeItemTabBean: 0 in chapter mode, 1
     * otherwise.
     */
    var mIsChapterSection = true // 章节或知识点
    /**
     * Set from is2BSchool in initView. When false, setNodeData builds no childNode lists, so
     * chapters have nothing to expand.
     */
    private var isShowChildrenNode = true

    override fun layoutId(): Int {
        return R.layout.fragment_knowledge_points_mastery3
    }

    override fun getBundleData() {
        mStageCode = arguments?.getInt("select_school_stage")
        mSubjectCode = arguments?.getInt("select_subject")
        mBookList = arguments?.getParcelableArrayList(BOOK_LIST)
        // A missing grade key reads as 0. That only matches a book whose grade is 0; otherwise it
        // falls back to the first book.
        mCurrBookLibraryClassify = getInitBookLibraryClassify(arguments?.getInt("select_book_grade_code"))
    }

    /**
     * Tries a book whose grade matches, then the first book, then null. Example: for books with
     * grades 7, 8 and 9, gradeCode 8 gives the second book and gradeCode 10 gives the first.
     */
    private fun getInitBookLibraryClassify(gradeCode: Int?): BookLibraryClassify? {
        if (gradeCode != null) {
            val classify = mBookList?.firstOrNull { it.grade == gradeCode }
            if (classify != null) {
                return classify
            }
        }

        if (mBookList.isNullOrEmpty()) {
            return null
        }
        // The isNullOrEmpty check above guarantees the list is non-null and has at least one entry
        // here.
        return mBookList!![0]
    }

    override fun initView() {
        // Must be read before initLeftNodeAdapter, because the adapter is constructed with this
        // flag.
        isShowChildrenNode = UserInfoBean.is2BSchool()

        mClChapterSectionName = mRootView.findViewById(R.id.cl_chapter_section_name)
        mTvChapterSectionName = mRootView.findViewById(R.id.tv_chapter_section_name)
        mClTextbookName = mRootView.findViewById(R.id.cl_textbook_name)
        mTvTextbookName = mRootView.findViewById(R.id.tv_textbook_name)
        swipeRefreshLayout = mRootView.findViewById(R.id.swipeRefreshLayout)
        mRecycleView = mRootView.findViewById(R.id.recycleView)
        swipeRefreshLayoutEvaluationList = mRootView.findViewById(R.id.swipeRefreshLayout_evaluationList)
        mRecycleViewEvaluationList = mRootView.findViewById(R.id.recycleView_evaluationList)
        includeEmptyDataLayout = mRootView.findViewById(R.id.include_empty_data_layout)

        mTvChapterSectionName?.text = mChapterSectionConceptList[0]
        //章节目录、知识点切换
        mClChapterSectionName?.setOnClickListener {
            showChapterSectionConceptSwitchMenuPopup(it)
        }

        // Hidden right after its click listener is set, so the mode popup can only be reached if
        // this visibility is changed.
        mClChapterSectionName?.visibility = View.GONE

        mClTextbookName?.visibility = if(mIsChapterSection) View.VISIBLE else View.GONE
        mTvTextbookName?.text = mCurrBookLibraryClassify?.textbookName
        mClTextbookName?.setOnClickListener{
            // 弹窗修改教材
            showBookMenuPopup(it)
        }

        //初始化Node相关
        initLeftNodeAdapter()

        // getEvaluationPaperList reads the left adapter's current node, so both adapters exist
        // before any request can answer.
        initRightRecyclerViewAdapter()

        // Registered on the activity, not on the fragment's context, once per view. It is
        // unregistered in onDestroyView.
        receiver = YZYWorkStatusReceiver()
        // Must match the action compared again in YZYWorkStatusReceiver.onReceive.
        val filter = IntentFilter()
        filter.addAction("com.xh.lkrdstu.do_work_status_receiver")
        // The homework app sends this broadcast, so from Android 13 on the receiver says it is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity?.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            activity?.registerReceiver(receiver, filter)
        }
    }

    /**
     * Grade, subject and version fall back to 0 when absent. On success the list is replaced and
     * lastPaperId is handed to the adapter. When isRefresh is true, the left node with the
     * requested id gets the lastScore of the paper whose paperId equals lastPaperId, and only that
     * row is redrawn.
     */
    private fun getEvaluationPaperList(isRefresh: Boolean = false) {
        // Captured before the request, so the score lands on the node that was selected when it
        // started, even if the selection changes meanwhile.
        val knowledgePointsId = mLeftNodeAdapter?.currKnowledgeTreeData?.id
        JingzhunCourseLibraryReqManger.getEvaluationPaperList3(
            mCurrBookLibraryClassify?.grade ?: 0,
            mSubjectCode ?: 0,
            knowledgePointsId,
            mCurrBookLibraryClassify?.textbookVersion ?: 0,
            { data ->
                mRightRightEvaluationAdapter?.mLastPaperId = data?.lastPaperId
                mRightRightEvaluationAdapter?.setNewInstance(data?.paperList?.toMutableList())
                swipeRefreshLayoutEvaluationList?.finishRefresh()
                // Null when no paper matches lastPaperId; in that case the refresh below writes a
                // null score.
                val currPaper = data?.paperList?.firstOrNull { it.paperId == data.lastPaperId }
                if (isRefresh) {
                    val nodeList = mLeftNodeAdapter?.data
                    if (nodeList != null) {
                        // indexOfFirst gives -1 when the node is not in the adapter's data, and
                        // then nothing is updated.
                        val index = nodeList.indexOfFirst { (it as? KnowledgeTreeData)?.id == knowledgePointsId }
                        if (index >= 0) {
                            (nodeList[index] as? KnowledgeTreeData)?.score = currPaper?.lastScore
                            Log.d(TAG, "queryEvaluationResult: 找到了，刷新")
                            mLeftNodeAdapter?.notifyItemChanged(index)
                        }
                    }
                }

                includeEmptyDataLayout?.visibility = if (data?.paperList.isNullOrEmpty()) View.VISIBLE else View.GONE
            },
            {
                // Failure clears the list and shows the empty layout, so stale papers of another
                // node are never left on screen.
                mRightRightEvaluationAdapter?.setNewInstance(null)
                includeEmptyDataLayout?.visibility = View.VISIBLE
                swipeRefreshLayoutEvaluationList?.finishRefresh()
            })
    }

    private fun initRightRecyclerViewAdapter() {
        mRightRightEvaluationAdapter = RightEvaluationAdapter(null)
        mRecycleViewEvaluationList?.layoutManager = LinearLayoutManager(requireContext())
        mRecycleViewEvaluationList?.adapter = mRightRightEvaluationAdapter
        // The !! throws if the layout has no recycleView_evaluationList.
        mRecycleViewEvaluationList!!.addItemDecoration(
            RecyclerViewDivider.Builder(context)
            .setOrientation(1)
            .setStyle(3)
            .setColorRes(R.color.color_0f01004a)
            .setSize(1f)
            .setMarginLeft(55f)
            .setMarginRight(45f)
            .build())
        // Only these registered ids reach the child click listener below.
        mRightRightEvaluationAdapter?.addChildClickViewIds(R.id.btn_preview_report, R.id.btn_evaluation)
        mRightRightEvaluationAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = mRightRightEvaluationAdapter?.getItem(position)
            item?.let {
                when (view.id) {
                    // 预览报告
                    R.id.btn_preview_report -> {

                        // The report screen gets the paper's workId and opens in the student, not
                        // teacher, view.
                        val intent = Intent().apply {
                            putExtra("yzy_word_id", it.workId)
                            putExtra("yzy_is_teacher", false)
                            putExtra("yzy_is_create_by_student", false)
                        }
                        XHActivityUtil.startActivity(
                            this,
                            YZYStudyReportActivity::class.java,
                            intent
                        )
                    }

                    //开始评测、重新评测
                    R.id.btn_evaluation -> {
                        // Starts an evaluation with the current book and left node.
                        // YZYWorkStatusReceiver later matches finished work against
                        // EvaluationHelper.getStartEvaluationResBean.
                        EvaluationHelper.onStartEvaluation(mCurrBookLibraryClassify?.grade ?: 0,
                            mSubjectCode ?: 0,
                            mCurrBookLibraryClassify?.textbookVersion ?: 0,
                            mLeftNodeAdapter?.currKnowledgeTreeData?.id,
                            item.paperId,)
                    }
                }
            }
        }

        swipeRefreshLayoutEvaluationList?.setOnRefreshLoadMoreListener(object :
            SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                // Passes false because the pull gesture already shows its own indicator.
                onSwipeRefreshRight(false)
            }

            // Load-more does nothing; the whole paper list comes from one request.
            override fun onLoadMore() {

            }
        })
    }

    /**
     * Opens the practice screen for one node, using the current book, stage and subject. The flag
     * set afterwards lets the receiver forward the evaluation id while that screen is in front.
     */
    private fun startKnowledgeDetailActivity(knowledgePointsId: String?) {
        val intent = Intent()
        val studyItemBean = StuPracticeItemTabBean(
            if(!mIsChapterSection) 1 else 0,
            mCurrBookLibraryClassify?.grade,
            mStageCode,
            mSubjectCode,
            mCurrBookLibraryClassify?.textbookVersion,
            knowledgePointsId)
        intent.putExtra("StuPracticeItemTabBean", studyItemBean)
        XHActivityUtil.startActivity(this, StuChaptersKnowledgeActivity::class.java, intent)
        mIsInStuChaptersKnowledgeActivity = true
    }

    /**
     * True from launching StuChaptersKnowledgeActivity until this fragment's next onResume.
     */
    private var mIsInStuChaptersKnowledgeActivity = false

    //初始化章节目录Node相关
    private fun initLeftNodeAdapter() {
        mLeftNodeAdapter = JingzhunContentAdapter(isShowChildrenNode)
        mRecycleView?.layoutManager = LinearLayoutManager(requireContext())
        mRecycleView?.adapter = mLeftNodeAdapter
        // Any tree node toggles open or closed. A level-1 node also becomes current when its id
        // differs, which fires mCurrKnowledgeTreeDataChange; clicking the current one again does
        // not reload the papers. A SectionTreeNode opens the detail screen instead.
        mLeftNodeAdapter?.setOnItemClickListener { adapter, view, position ->
            val model: BaseNode? = mLeftNodeAdapter?.getItem(position)
            when (model) {
                is KnowledgeTreeData -> {
                    if (model.isExpanded) {
                        mLeftNodeAdapter?.collapse(position)
                    } else {
                        mLeftNodeAdapter?.expand(position)
                    }
                    if (model.level == 1) { // 一级目录
                        if (model.id != mLeftNodeAdapter?.currKnowledgeTreeData?.id) {
                            mLeftNodeAdapter?.updateCurrKnowledgeTreeData(model)
                        }
                    }
                }

                is SectionTreeNode -> {
                    startKnowledgeDetailActivity(model.id)
                }
            }
        }
        // The bridge from a left selection to the right list: each change of the adapter's current
        // node reloads the papers.
        mLeftNodeAdapter?.mCurrKnowledgeTreeDataChange = {
            getEvaluationPaperList()
        }

        mRecycleView?.addItemDecoration(RecyclerViewDivider.Builder(context)
            .setOrientation(1)
            .setStyle(3)
            .setColorRes(R.color.color_0f01004a)
            .setMarginLeft(25f)
            .setMarginRight(23f)
            .setSize(1f)
            .build())
        swipeRefreshLayout?.setOnRefreshLoadMoreListener(object :
            SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                onSwipeRefreshLeft(false)
            }

            override fun onLoadMore() {

            }
        })
    }

    /**
     * true shows the spinner for code-started loads such as the first load and popup changes;
     * false is for the pull gesture. With no network it only stops the refresh and keeps the old
     * tree. Here grade, subject and version stay nullable, unlike in the paper request.
     */
    private fun onSwipeRefreshLeft(isShowLoading: Boolean) {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            swipeRefreshLayout?.finishRefresh()
            return
        }

        if (isShowLoading) {
            swipeRefreshLayout?.setRefreshing(true)
        }

        // 获取图数据，年级、科目、教材版本
        JingzhunCourseLibraryReqManger.getBookTreeKnowledge(mCurrBookLibraryClassify?.grade, mSubjectCode, mCurrBookLibraryClassify?.textbookVersion, {
                // finishRefresh runs only after the adapter has received the new nodes.
                querySuccess(it)
                swipeRefreshLayout?.finishRefresh()
            },{
                // The failure path clears the tree; setEmptyView also stops the refresh.
                queryFailure(it)
            },true)
    }

    /**
     * Same no-network and spinner handling as onSwipeRefreshLeft, but it reloads the papers for
     * the current left node.
     */
    private fun onSwipeRefreshRight(isShowLoading: Boolean) {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            swipeRefreshLayoutEvaluationList?.finishRefresh()
            return
        }

        if (isShowLoading) {
            swipeRefreshLayoutEvaluationList?.setRefreshing(true)
        }

        getEvaluationPaperList()
    }

    /**
     * A null tree is shown as an empty list rather than leaving the old one.
     */
    private fun querySuccess(data: KnowledgeTreeData?) {
        if (null == data) {
            setEmptyView()
            return
        }
        setNodeData(data)
    }

    private fun setEmptyView() {
        swipeRefreshLayout?.finishRefresh()
        mLeftNodeAdapter?.setNewInstance(null)
    }

    private fun queryFailure(msg: String) {
        setEmptyView()
        ToastUtils.showShort(msg)
    }

    /**
     * Keeps only root children whose deleted is exactly false, sorted by ascending sort. Example:
     * children (sort 2, deleted false), (sort 1, deleted true) and (sort 0, deleted null) leave
     * only the sort-2 chapter. In child mode each chapter gets its nested childNode list first.
     */
    private fun setNodeData(bookDetailData: KnowledgeTreeData) {
        val outlineData = mutableListOf<BaseNode>()

        bookDetailData.children?.filter { it.deleted == false }?.sortedBy { it.sort }?.forEach { chapter ->
            //是否展示章节目录需要的数据结构所需的子集关系
            if (isShowChildrenNode) {
                // Grandchildren are filtered and sorted the same way before initNodeModel nests
                // them.
                val mutableList: MutableList<KnowledgeTreeData>? = chapter.children?.filter { it.deleted == false }?.sortedBy { it.sort }?.toMutableList()
                initNodeModel(chapter, mutableList)
            }
            outlineData.add(chapter)
        }
        mLeftNodeAdapter?.setNewInstance(outlineData)
    }

    /**
     * Each child with children either becomes a SectionTreeNode, when none of its own children
     * have children, or stays as is and is nested further. Children with null or empty children
     * are dropped. Example: A with childless points p1 and p2 becomes a section; B whose child has
     * children is kept and recursed into.
     */
    private fun initNodeModel(
        knowledgeTreeData: KnowledgeTreeData,
        children: MutableList<KnowledgeTreeData>?,
    ) {
        if (!children.isNullOrEmpty()) {
            val nodeModel = mutableListOf<BaseNode>()
            children.forEach {
                it.children?.let { itChildren ->
                    if (itChildren.isNotEmpty()) {
                        //子节点都没有下级时，作为小节节点
                        if (!it.children.isNullOrEmpty() && itChildren.all { it.children.isNullOrEmpty() }) {
                            // The copy carries score and the unfiltered children; a click on it
                            // opens the detail screen instead of expanding.
                            val sectionTreeNode = SectionTreeNode(it.children, it.deleted, it.difficulty, it.done, it.id, it.leaf, it.level, it.mastery, it.name, it.sort, it.version, it.score)
                            nodeModel.add(sectionTreeNode)
                        } else {
                            nodeModel.add(it)
                            val mutableList: MutableList<KnowledgeTreeData>? = it.children?.filter { it.deleted == false }?.sortedBy { it.sort }?.toMutableList()
                            initNodeModel(it, mutableList)
                        }
                    }
                }
            }
            // Assigned even when every child was dropped, leaving an empty childNode. An empty
            // input list leaves childNode as it was.
            knowledgeTreeData.childNode = nodeModel
        }
    }

    //显示章节目录与知识点的切换
    private fun showChapterSectionConceptSwitchMenuPopup(v: View) {
        // mSelectString marks the current mode, and the height is the label count times dp_56.
        // Choosing the other label flips the mode, resets the book, updates the textbook row and
        // reloads the tree with the spinner; choosing the current label does nothing.
        SwitchChapterSectionConceptMenuPopup(
            requireContext(),
            v
        ).run {
            mSelectString = if(mIsChapterSection) mChapterSectionConceptList[0] else mChapterSectionConceptList[1]
            initLayout2(
                Utils.getDimension(R.dimen.dp_168),
                mChapterSectionConceptList.size * Utils.getDimension(R.dimen.dp_56),
                R.color.color_1A000000
            )
                .setData(mChapterSectionConceptList)
                .also {
                    mOnItemSelected = { moreItem, pos ->
                        if (!TextUtils.equals(mSelectString, moreItem)) {
                            mSelectString = moreItem
                            mIsChapterSection = mSelectString == mChapterSectionConceptList[0]
                            mTvChapterSectionName?.text = mSelectString
                            // Knowledge mode sends a null grade and null version to the tree
                            // request.
                            mCurrBookLibraryClassify = if(mIsChapterSection) mBookList?.firstOrNull() else null
                            mClTextbookName?.visibility = if(mIsChapterSection) View.VISIBLE else View.GONE

                            onSwipeRefreshLeft(true)
                        }
                    }
                }
                .setBackground(R.color.color_ffffff)
                .show((this@KnowledgeRightViewPagerChildContentFragment3.activity as BaseActivity<*, *>?)?.mPoint)
        }
    }

    // 弹窗修改教材
    private fun showBookMenuPopup(v: View) {
        // The height comes from TextViewHeightCalculator over all textbook names. Books count as
        // different only when grade or textbookVersion differs, so two entries that match on both
        // count as the same choice. Only the tree reload is started here.
        BookMenuPopup(
            requireContext(),
            v
        ).run {
            mSelectBookLibraryClassify = mCurrBookLibraryClassify
            initLayout2(
                Utils.getDimension(R.dimen.dp_272),
                TextViewHeightCalculator.calculateTotalHeight(mBookList?.map { it.textbookName }),
                R.color.color_1A000000
            )
                .setData(mBookList)
                .also {
                    mOnItemSelected = { moreItem, pos ->
                        if (mSelectBookLibraryClassify?.grade != moreItem.grade || mSelectBookLibraryClassify?.textbookVersion != moreItem.textbookVersion) {
                            mSelectBookLibraryClassify = moreItem
                            mCurrBookLibraryClassify = moreItem
                            mTvTextbookName?.text = moreItem.textbookName

                            onSwipeRefreshLeft(true)
                        }
                    }
                }
                .setBackground(R.color.color_ffffff)
                .show((this@KnowledgeRightViewPagerChildContentFragment3.activity as BaseActivity<*, *>?)?.mPoint)
        }
    }

    /**
     * Reset in onDestroyView, so a recreated view loads again.
     */
    protected var isDataLoaded = false

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isResumed prevents loading before the view is ready; if the hint comes before resume,
        // onResume does the load instead.
        if (isVisibleToUser && !isDataLoaded && isResumed) {
            // 首次进入页面时加载数据
            onSwipeRefreshLeft(true)
            isDataLoaded = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint && !isDataLoaded) {
            // 页面可见且尚未加载时加载数据
            onSwipeRefreshLeft(true)
            isDataLoaded = true
        }
        // Coming back from StuChaptersKnowledgeActivity stops the receiver from forwarding
        // evaluation ids.
        mIsInStuChaptersKnowledgeActivity = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 重置标志
        isDataLoaded = false
        // Pairs with the registration on the activity in initView, and nulling it keeps a second
        // destroy from unregistering again.
        receiver?.let { activity?.unregisterReceiver(it) }
        receiver = null
    }

    /**
     * Combines the connector from getLine with a BoxRightTreeLayoutManager. requireContext()
     * throws if the fragment is not attached.
     */
    private fun getTreeLayoutManager(): TreeLayoutManager {
        val line: BaseLine = getLine()
        return BoxRightTreeLayoutManager(
            requireContext(),
            30,
            20,
            line
        )
    }

    /**
     * Connector drawn at dp_1 width in a fixed colour.
     */
    private fun getLine(): BaseLine {
        val line: BaseLine = AngledLine(
            Color.parseColor("#ff7989aa"),
            Utils.getDimension(R.dimen.dp_1)
        )
        return line
    }

    /**
     * Stage codes 2 and 3 get a prefix, and any other code or null gets none. Example: mStageCode
     * 3 gives the second prefix followed by SubjectIconHelper's name for mSubjectCode.
     */
    private fun getKnowledgeRootName(): String {
        val stageString = when (mStageCode) {
            2 -> "初中"
            3 -> "高中"
            else -> ""
        }
        return stageString + SubjectIconHelper.getSubjectNameBySubjectCode(
            mSubjectCode
        )
    }

    /**
     * Non-null only between initView and onDestroyView.
     */
    private var receiver: YZYWorkStatusReceiver? = null
    /**
     * Inner so it can call getEvaluationPaperList and read mIsInStuChaptersKnowledgeActivity.
     */
    inner class YZYWorkStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.xh.lkrdstu.do_work_status_receiver" == intent.action) {
                val workId: String? = intent.getStringExtra("workId")
                val userId: String? = intent.getStringExtra("userId")
                val isFinish: Boolean = intent.getBooleanExtra("isFinish", false)
                Log.d(TAG, "收到云作业的消息 workId=$workId userId=$userId isFinish=$isFinish")
                // Acts only when a started evaluation is pending, its workId matches and isFinish
                // is true. Clearing the pending bean first makes repeated broadcasts for the same
                // work no-ops. userId is only logged.
                EvaluationHelper.getStartEvaluationResBean()?.let {
                    if (it.workId == workId && isFinish) {
                        EvaluationHelper.putStartEvaluationResBean(null)
                        // true writes the new score onto the matching left node.
                        getEvaluationPaperList(true)
                        if (mIsInStuChaptersKnowledgeActivity) {
                            // Forwards the evaluation id only while the detail screen started from
                            // this fragment is open.
                            ContextMessage.sendMsg("code_yzy_work_status_receiver", it.evaluationId)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the gyso TreeModel from the raw children without any deleted filter. Each level's
     * nodes are added to their parent in one addNode call, after their own subtrees are built.
     */
    private fun initTreeNodeModel(treeModel: TreeModel<KnowledgeTreeData>, root: NodeModel<KnowledgeTreeData>, knowledgeTreeData: List<KnowledgeTreeData>?) {
        if (!knowledgeTreeData.isNullOrEmpty()) {
            val nodeModel = mutableListOf<NodeModel<KnowledgeTreeData>>()
            knowledgeTreeData.forEach {
                val nodeModel1 = NodeModel(it)
                nodeModel.add(nodeModel1)
                initTreeNodeModel(treeModel, nodeModel1, it.children)
            }

            treeModel.addNode(root, *nodeModel.toTypedArray())
        }
    }

    /**
     * Walks the childNode lists made by initNodeModel. A SectionTreeNode becomes a
     * KnowledgeTreeData with a null score and a final true flag, and adds no descendants.
     */
    private fun initTreeNodeModel2(treeModel: TreeModel<KnowledgeTreeData>, root: NodeModel<KnowledgeTreeData>, knowledgeTreeData: List<BaseNode>?) {
        if (!knowledgeTreeData.isNullOrEmpty()) {
            val nodeModel = mutableListOf<NodeModel<KnowledgeTreeData>>()
            knowledgeTreeData.forEach {
                when (it) {
                    is KnowledgeTreeData -> {
                        val nodeModel1 = NodeModel(it)
                        nodeModel.add(nodeModel1)
                        initTreeNodeModel2(treeModel, nodeModel1, it.childNode)
                    }

                    else -> {
                        // Throws ClassCastException for a BaseNode that is neither type.
                        it as SectionTreeNode
                        val knowledgeTreeData = KnowledgeTreeData(it.children, it.deleted, it.difficulty, it.done, it.id, it.leaf, it.level, it.mastery, it.name, null, it.sort, it.version, null, null, null, true)
                        nodeModel.add(NodeModel(knowledgeTreeData))
                    }
                }
            }

            treeModel.addNode(root, *nodeModel.toTypedArray())
        }
    }

    // 使用递归
    private fun initTreeNodeModel3(treeModel: TreeModel<KnowledgeTreeData>, root: NodeModel<KnowledgeTreeData>, knowledgeTreeData: List<BaseNode>?) {
        // Unlike initTreeNodeModel2, it keeps the section's score and descends into its children,
        // filtered to deleted == false and sorted by sort. Those children then recurse through
        // their childNode.
        if (!knowledgeTreeData.isNullOrEmpty()) {
            val nodeModel = mutableListOf<NodeModel<KnowledgeTreeData>>()
            knowledgeTreeData.forEach {
                when (it) {
                    is KnowledgeTreeData -> {
                        val nodeModel1 = NodeModel(it)
                        nodeModel.add(nodeModel1)
                        initTreeNodeModel3(treeModel, nodeModel1, it.childNode)
                    }

                    else -> {
                        it as SectionTreeNode
                        val knowledgeTreeData = KnowledgeTreeData(it.children, it.deleted, it.difficulty, it.done, it.id, it.leaf, it.level, it.mastery, it.name, it.score, it.sort, it.version, null, null, null, true)
                        val nodeModel1 = NodeModel(knowledgeTreeData)
                        nodeModel.add(nodeModel1)

                        val mutableList: MutableList<BaseNode>? = mutableListOf<BaseNode>().apply {
                            knowledgeTreeData.children?.filter {  it.deleted==false }?.sortedBy { it.sort }?.let { this.addAll(it) }
                        }
                        initTreeNodeModel3(treeModel, nodeModel1, mutableList)
                    }
                }
            }

            treeModel.addNode(root, *nodeModel.toTypedArray())
        }
    }

    /**
     * Its body is empty, so calling it sends no request and never runs the callback. The Boolean
     * calls in this class resolve to the private overload.
     */
    fun onSwipeRefreshLeft(onSuccessCallback: (() -> Unit)? = null) {
    }

}
