/*
 * Shows one course from the course library as a left-hand list of lectures and a right-hand panel
 * that switches between the course intro, a lesson detail with tabbed materials, a lesson test
 * list and a practice view hosted in a WebView. getLectureList loads the course, decides whether
 * it is a practice course from its properties, may insert an intro entry at the top and picks the
 * first lecture to show. Lecture clicks then call leftItemClickEnterDetail, which fetches learn
 * records and hands them to setRightDetail, setRightTest or setRightPractice before
 * showRightLayout reveals one panel. Most material actions go through interceptClickEvent, which
 * re-checks course expiration before running them. State shared across these paths includes
 * currentLectureBean, isPractice, courseExpirationBean and tabTextList, and a receiver plus a
 * delayed WebView load are set up in initView or setRightPractice and torn down in onDestroy.
 */
package com.xh.lkrdstu.ui

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xh.basecommon.glide.GlideUtils
import com.xh.common.base.AppManager
import com.xh.common.base.ScreenConfig
import com.xh.common.base.XHApplication
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.itemdecoration.GridDividerItemDecoration
import com.xh.common.log.HLog
import com.xh.common.log.Log
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.adapter.LeftLectureAdapter
import com.xh.lkrdstu.adapter.RightNormalTaskAdapter
import com.xh.lkrdstu.adapter.RightTestAdapter
import com.xh.lkrdstu.base.FrameActivity
import com.xh.lkrdstu.base.ITaskType
import com.xh.lkrdstu.base.ResourceType
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.bean.CourseExpirationBean
import com.xh.lkrdstu.bean.CourseLibLearnData
import com.xh.lkrdstu.bean.CourseLibraryClassify
import com.xh.lkrdstu.bean.LectureBean
import com.xh.lkrdstu.bean.MaterialBean
import com.xh.lkrdstu.bean.PropertyItem
import com.xh.lkrdstu.bean.StudyReportBean
import com.xh.lkrdstu.bean.ViewPagerTabItem
import com.xh.lkrdstu.manager.HomeStudyPlanReqManager
import com.xh.lkrdstu.manager.RecommendJumpHelper
import com.xh.lkrdstu.manager.TabLayoutSpacingHelper
import com.xh.lkrdstu.pdf.StuPdfDrawActivity
import com.xh.lkrdstu.req.CourseLibraryReqManger
import com.xh.lkrdstu.req.ResourceInfoReqManager
import com.xh.lkrdstu.studesktop.adapter.LinearManagerSpaceItem
import com.xh.lkrdstu.studesktop.bean.MaterialInfoDTO
import com.xh.lkrdstu.studesktop.ui.StuImagePreviewActivity
import com.xh.lkrdstu.studesktop.ui.StuVideoPreviewActivity
import com.xh.lkrdstu.studesktop.weiget.onNetAndQuickCheckClick
import com.xh.lkrdstu.studyplan.MakeStudyPlanActivity
import com.xh.lkrdstu.utils.AppUtil
import com.xh.lkrdstu.utils.WebUtils
import com.xh.lkrdstu.weiget.BuyCourseQRCodeDialog
import com.xh.lkrdstu.weiget.CourseExpiredTpDialog
import com.xh.lkrdstu.weiget.ViewReportInfoPopup
import com.xh.lkrdstu.weiget.WorkGeneratedDialog
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHActivityUtil
import com.xuehai.provider.core.db.CPVDUserData

/**
 * Lifecycle: initView wires the views and starts the first load, onResume refreshes learn data for
 * ordinary courses, and onDestroy unregisters the receiver, cancels any pending WebView load,
 * destroys the WebView and calls HomeStudyPlanReqManager.studyReport().
 */
class NewCourseLibraryDetailActivity : FrameActivity() {

    /**
     * Material type codes, compared with MaterialBean.type and used as ViewPagerTabItem.type and
     * as the LessonAdapter view type; type 7, the knowledge map, is matched inline in
     * setRightDetail.
     */
    companion object {
        const val TYPE_CORE = 10
        const val TYPE_PDF = 8
        const val TYPE_VIDEO = 1
        const val TYPE_YZY = 0
        /**
         * Log tag for this screen.
         */
        private val TAG = "NewCourseLibraryDetailActivity"
    }

    /**
     * Page root and left panel root, whose backgrounds setViewBackground switches once the course
     * type is known.
     */
    private var rootView: ConstraintLayout? = null
    private var leftRootView: ConstraintLayout? = null

    //顶部左边
    private var btnBack: ImageView? = null
    private var tvCourseTitle: TextView? = null
    private var btnSchedule: TextView? = null

    //左边列表
    private lateinit var courseDetailBean: CourseDetailBean
    private var leftCourseRecyclerView: RecyclerView? = null

    //商品二维码
    private var productQrCode: String? = null

    //剩余天数
    private var tvRemainingDays: TextView? = null

    //试学课时No
    private var trialLectureNo: String? = null

    //刷新组件
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    //课程简介
    private var rightCourseIntroLayout: ConstraintLayout? = null
    private var tvRightIntro: TextView? = null

    //课时详情
    private var rightCourseDetailLayout: ConstraintLayout? = null
    private var rightCourseDetailTitleBar: ConstraintLayout? = null
    private var rlKnowledgeMap: RelativeLayout? = null

    private var llImage: LinearLayout? = null
    private var ivImage: ImageView? = null

    //预览按钮
    private var ivPreviewImageBtn: ImageView? = null
    private var tvSingleKnowledgeCount: TextView? = null
    private var tvKnowledgeCount: TextView? = null

    //下方 tab和ViewPager2
    private var rightDetailContent: ConstraintLayout? = null
    private var lessonTabLayout: TabLayout? = null
    private var lessonViewPager2: ViewPager2? = null
    private var lessonAdapter: LessonAdapter? = null

    /**
     * Backing list for LessonAdapter and the tab titles; setRightDetail clears and rebuilds it for
     * each preview lecture, so its size is always the number of non-empty material groups.
     */
    private var tabTextList = mutableListOf<ViewPagerTabItem>()
    /**
     * Kept so the previous mediator can be detached before setRightDetail attaches a new one to
     * the same TabLayout and ViewPager2.
     */
    private var lessonMediator: TabLayoutMediator? = null
    /**
     * Kept so the old listener can be removed before a new one is added; without that, each
     * rebuild would stack another listener.
     */
    private var lessonTabListener: TabLayout.OnTabSelectedListener? = null

    //云作业状态刷新
    private var receiver: YZYWorkStatusReceiver? = null

    // 课时测评
    private var rightTestLayout: ConstraintLayout? = null
    private var rightTestTitleBar: ConstraintLayout? = null
    private var testRecyclerView: RecyclerView? = null
    private var rightTestAdapter: RightTestAdapter? = null


    private var rightPracticeDetailLayout: ConstraintLayout? = null
    private var rightPracticeTitleBar: ConstraintLayout? = null
    /**
     * Single-lecture scheduling button, shown only with the practice panel.
     */
    private var ivLectureSchedule: TextView? = null
    private var tvReport: TextView? = null
    private var tvDoOrRedo: TextView? = null

    private var leftLectureAdapter: LeftLectureAdapter? = null
    /**
     * Lecture currently shown on the right; stays null until a lecture is chosen, and while null
     * no refresh request is sent.
     */
    private var currentLectureBean: LectureBean? = null

    /**
     * Last expiration result; while null, interceptClickEvent does not gate any action.
     */
    private var courseExpirationBean: CourseExpirationBean? = null

    /**
     * False until getLectureList finds the practice item under the "courseType" property; it then
     * decides which right panel, background, button text and click checks apply.
     */
    private var isPractice: Boolean = false
    private var courseOverview: String? = null
    private var workGeneratedDialog: WorkGeneratedDialog? = null

    //需要自动选中的课时No
    private var lectureNo: String? = null

    private var webView: WebView? = null
    /**
     * URL last queued for the practice WebView, with a timestamp parameter added;
     * isPageFromWorkHost compares its host with the host of the page being loaded.
     */
    private var currentWebUrl: String = ""
    /**
     * pageHost is written in onPageStarted on the UI thread and read by the JavascriptInterface
     * methods, which the WebView calls on its own background thread, so the field is volatile.
     */
    @Volatile
    private var pageHost: String? = null
    /**
     * Posted by setRightPractice 200 ms after the WebView has been pointed at about:blank; it
     * reads currentWebUrl when it runs, so only the most recently queued URL is loaded, and it
     * shows the progress dialog before loading.
     */
    private val runnable = Runnable {
        HLog.d(TAG, "云作业学情报告详细currentWebUrl: $currentWebUrl")
        val url = currentWebUrl
        CommonDialogHelper.getInstance().showProgress()
        webView?.loadUrl(url)
    }

    /**
     * Layout inflated for this activity.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_new_course_library_detail
    }

    @SuppressLint("NotifyDataSetChanged", "SetJavaScriptEnabled")
    override fun initView() {
        super.initView()
        // The course bean extra is required; the non-null assertion throws NullPointerException
        // when it is missing.
        courseDetailBean = intent.getParcelableExtra("course_detail_bean")!!
        lectureNo = intent.getStringExtra("lectureNo")
        // Order matters: findView fills the view fields that initListener and initLeft use, and
        // initLeft creates leftLectureAdapter before getLectureList fills it.
        findView()
        initListener()
        initLeft()
        getLectureList()
        setRefreshListener()
        // Listens for the cloud homework status action and screen-on; onReceive acts only on the
        // status action.
        receiver = YZYWorkStatusReceiver()
        val filter = IntentFilter().apply {
            addAction("com.xh.lkrdstu.do_work_status_receiver")
            addAction("android.intent.action.SCREEN_ON")
        }
        registerReceiver(this.receiver, filter)
    }

    /**
     * Builds a new LessonAdapter on every call, so each setRightDetail rebuild replaces the
     * previous adapter on the ViewPager2.
     */
    private fun initViewPager2() {
        lessonViewPager2?.let {
            lessonAdapter = LessonAdapter()
            it.adapter = lessonAdapter
        }

    }

    /**
     * One ViewPager2 page per tabTextList entry; the page's view type is the entry's material
     * type, which picks the grid column count, item layout and click handler for that page.
     */
    inner class LessonAdapter : RecyclerView.Adapter<LessonAdapter.LessonViewHolder>() {

        @SuppressLint("UnsafeOptInUsageError")
        override fun getItemViewType(position: Int): Int {
            // A null type becomes -1, which matches no branch in onBindViewHolder, so that page
            // stays empty.
            return tabTextList[position].type ?: -1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LessonViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.right_tab_item_task_layout, parent, false)
            // Every type inflates the same page layout; the type is carried on the holder so
            // onBindViewHolder can configure the inner list.
            return LessonViewHolder(view, viewType)
        }

        @SuppressLint("UnsafeOptInUsageError")
        override fun onBindViewHolder(holder: LessonViewHolder, position: Int) {
            val tvTabTaskRecyclerView =
                holder.itemView.findViewById<RecyclerView>(R.id.tvTabTaskRecyclerView)
            val viewType = holder.viewType
            val materialList = tabTextList[position].materialList
            val subject = courseDetailBean.subject
            // Pages are recycled, so old dividers are removed first; otherwise each bind would add
            // another GridDividerItemDecoration and the spacing would keep growing.
            while (tvTabTaskRecyclerView.itemDecorationCount > 0) tvTabTaskRecyclerView.removeItemDecorationAt(0)
            when (viewType) {
                //云作业
                TYPE_YZY -> {
                    // Cloud homework uses 5 columns, as do handouts and core notes; teaching
                    // videos use 4.
                    val gridLayoutManager = GridLayoutManager(
                        this@NewCourseLibraryDetailActivity,
                        5
                    )
                    tvTabTaskRecyclerView.layoutManager = gridLayoutManager
                    tvTabTaskRecyclerView.addItemDecoration(
                        GridDividerItemDecoration(
                            DensityUtil.dp2px(10f),
                            Utils.getColor(R.color.color_00000000)
                        )
                    )
                    // The adapter receives the same MaterialBean list held in tabTextList, so
                    // completion and work ids merged in setRightDetail show up on the cards.
                    val adapter = RightNormalTaskAdapter(materialList, TYPE_YZY, subject, R.layout.item_right_course_tab_yzy_layout)
                    // Each click handler receives this activity and is built per bind.
                    adapter.studyClickListener = YzyTaskClick(this@NewCourseLibraryDetailActivity)
                    tvTabTaskRecyclerView.adapter = adapter
                }
                //教学视频
                TYPE_VIDEO -> {
                    val gridLayoutManager = GridLayoutManager(
                        this@NewCourseLibraryDetailActivity,
                        4
                    )
                    tvTabTaskRecyclerView.layoutManager = gridLayoutManager
                    tvTabTaskRecyclerView.addItemDecoration(
                        GridDividerItemDecoration(
                            DensityUtil.dp2px(10f),
                            Utils.getColor(R.color.color_00000000)
                        )
                    )
                    val adapter = RightNormalTaskAdapter(materialList, TYPE_VIDEO, subject, R.layout.item_right_course_tab_video_layout)
                    adapter.studyClickListener = VideoTaskClick(this@NewCourseLibraryDetailActivity)
                    tvTabTaskRecyclerView.adapter = adapter
                }

                //课程讲义
                TYPE_PDF -> {
                    val gridLayoutManager = GridLayoutManager(
                        this@NewCourseLibraryDetailActivity,
                        5
                    )
                    tvTabTaskRecyclerView.layoutManager = gridLayoutManager
                    tvTabTaskRecyclerView.addItemDecoration(
                        GridDividerItemDecoration(
                            DensityUtil.dp2px(10f),
                            Utils.getColor(R.color.color_00000000)
                        )
                    )
                    val adapter = RightNormalTaskAdapter(materialList, TYPE_PDF, subject, R.layout.item_right_course_tab_pdf_layout)
                    adapter.studyClickListener = PdfTaskClick(this@NewCourseLibraryDetailActivity)
                    tvTabTaskRecyclerView.adapter = adapter
                }

                //核心笔记
                TYPE_CORE -> {
                    val gridLayoutManager = GridLayoutManager(
                        this@NewCourseLibraryDetailActivity,
                        5
                    )
                    tvTabTaskRecyclerView.layoutManager = gridLayoutManager
                    tvTabTaskRecyclerView.addItemDecoration(
                        GridDividerItemDecoration(
                            DensityUtil.dp2px(10f),
                            Utils.getColor(R.color.color_00000000)
                        )
                    )
                    val adapter = RightNormalTaskAdapter(
                        materialList,
                        TYPE_CORE,
                        subject,
                        R.layout.item_right_course_tab_core_layout
                    )
                    adapter.studyClickListener = CoreNoteTaskClick(this@NewCourseLibraryDetailActivity)
                    tvTabTaskRecyclerView.adapter = adapter
                }

            }
        }

        /**
         * Page count equals the number of tabs.
         */
        override fun getItemCount(): Int {
            return tabTextList.size
        }

        /**
         * Holds the view type chosen in getItemViewType for use when binding.
         */
        inner class LessonViewHolder(itemView: View, val viewType: Int) :
            RecyclerView.ViewHolder(itemView)
    }

    /**
     * Hides all four right panels and the single-lecture schedule button, then shows the one for
     * the type: 0 intro, 1 lesson detail, 2 lesson test, 3 practice. Any other value, such as the
     * -1 used when there are no lectures, leaves everything hidden and only logs. Pull-to-refresh
     * is turned on only for 1 and 2, the two panels that refreshRightLearnData knows how to
     * reload.
     */
    fun showRightLayout(type: Int? = 0) {
        rightCourseIntroLayout?.visibility = View.GONE
        rightCourseDetailLayout?.visibility = View.GONE
        rightTestLayout?.visibility = View.GONE
        rightPracticeDetailLayout?.visibility = View.GONE
        ivLectureSchedule?.visibility = View.GONE
        when (type) {
            //课程简介
            0 -> {
                rightCourseIntroLayout?.visibility = View.VISIBLE
                swipeRefreshLayout?.isEnabled = false
            }
            //课时学习详情
            1 -> {
                rightCourseDetailLayout?.visibility = View.VISIBLE
                swipeRefreshLayout?.isEnabled = true
            }
            //课时测评
            2 -> {
                rightTestLayout?.visibility = View.VISIBLE
                swipeRefreshLayout?.isEnabled = true
            }
            // 强化练习
            3 -> {
                rightPracticeDetailLayout?.visibility = View.VISIBLE
                ivLectureSchedule?.visibility = View.VISIBLE
                swipeRefreshLayout?.isEnabled = false
                // In the practice panel the report and error-book buttons are hidden every time it
                // is shown, even though findView gave them click listeners.
                val ivReport: TextView? =
                    rightPracticeDetailLayout?.findViewById(R.id.ivReport)
                ivReport?.visibility = View.GONE

                val ivWrongApp: TextView? =
                    rightPracticeDetailLayout?.findViewById(R.id.ivWrongApp)
                ivWrongApp?.visibility = View.GONE
            }
            else -> {
                HLog.d(TAG, "showRightLayout: type=$type")
            }
        }
    }

    /**
     * Shows the course name and sets up the lecture list, which stays empty until getLectureList
     * calls setNewInstance.
     */
    private fun initLeft() {
        tvCourseTitle?.text = courseDetailBean.name
        leftCourseRecyclerView?.let {
            leftLectureAdapter = LeftLectureAdapter(null).apply {

            }
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = leftLectureAdapter
        }

        // Clicks are ignored when there is no network or when they come too quickly; otherwise the
        // row is highlighted and currentLectureBean is set before leftItemClickEnterDetail, which
        // reads it.
        leftLectureAdapter?.setOnItemClickListener { adapter, view, position ->
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnItemClickListener
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }
            leftLectureAdapter?.setSelectPosition(position)
            currentLectureBean = leftLectureAdapter?.getItem(position)
            leftItemClickEnterDetail()
        }
    }

    /**
     * Wires the fixed buttons; the knowledge map and preview actions are passed to
     * interceptClickEvent, so they run only after the expiration check allows them.
     */
    @SuppressLint("CheckResult")
    private fun initListener() {
        //返回键
        btnBack?.setOnClickListener {
            finish()
        }
        //排课
        btnSchedule?.onNetAndQuickCheckClick {
            // The Intent here is only a carrier of extras for XHActivityUtil.startActivity.
            val bundle = Intent()
            bundle.putExtra("isPractice", isPractice)
            bundle.putExtra("courseNo", courseDetailBean.courseNo)
            // Name plus two spaces plus the lecture count and the lecture unit; for a course with
            // 12 real lectures this gives the name followed by "  12讲", because getLectureList
            // sets lectureCount before the intro entry is inserted.
            bundle.putExtra("extra_course_name", courseDetailBean.name+"  "+courseDetailBean.lectureCount+"讲")
            XHActivityUtil.startActivity(
                this,
                MakeStudyPlanActivity::class.java,
                bundle
            )
        }
        //单节排课
        ivLectureSchedule?.onNetAndQuickCheckClick {
            // Single-lecture scheduling always passes isPractice true, since this button is
            // visible only in the practice panel.
            val bundle = Intent()
            bundle.putExtra("single", true)
            bundle.putExtra("isPractice", true)
            bundle.putExtra("courseNo", courseDetailBean.courseNo)
            bundle.putExtra("lectureNo", currentLectureBean?.no)
            bundle.putExtra(
                "extra_course_name",
                currentLectureBean?.name.toString()
            )
            XHActivityUtil.startActivity(this, MakeStudyPlanActivity::class.java, bundle)
        }
        //知识图谱点击事件
        ivImage?.onNetAndQuickCheckClick {
            // Each passed object is invoked as the ()->Unit callback once interceptClickEvent lets
            // the click through.
            interceptClickEvent(KnowledgeMapJumpImagePreview(this))
        }
        //预览按钮
        ivPreviewImageBtn?.onNetAndQuickCheckClick {
            interceptClickEvent(PreviewButtonJumpImagePreview(this))
        }
        //知识图谱点击事件
        tvKnowledgeCount?.onNetAndQuickCheckClick {
            interceptClickEvent(KnowledgeCountJumpKnowledgeView(this))
        }
        //知识图谱点击事件
        tvSingleKnowledgeCount?.onNetAndQuickCheckClick {
            interceptClickEvent(SingleKnowledgeCountJumpKnowledgeView(this))
        }
    }
    /**
     * Reads the knowledge tree from the adapter's current lecture rather than from
     * currentLectureBean.
     */
    fun jumpKnowledgeView(){
        val knowledgeTree = leftLectureAdapter?.getCurrLecture()?.knowledgeTree
        KnowledgeViewActivity.jumpKnowledgeView(this@NewCourseLibraryDetailActivity, knowledgeTree)
    }

    /**
     * Records a study report entry, then opens the image preview with the URL that
     * setKnowledgeImage stored as a tag; the cast to String requires that tag to have been set.
     */
    fun jumpImagePreview(){
        addStudyReport()
        val tag = ivPreviewImageBtn?.getTag(R.id.tag_knowledge_map_key) as String
        val intent = Intent(this, StuImagePreviewActivity::class.java)
        intent.putExtra("imageUrl", tag)
        startActivity(intent)
    }

    /**
     * Queues a report entry only when both the course no and the current lecture no are non-null;
     * onDestroy later calls HomeStudyPlanReqManager.studyReport().
     */
    private fun addStudyReport() {
        courseDetailBean.courseNo?.let { courseNo ->
            currentLectureBean?.no?.let { lectureNo ->
                HomeStudyPlanReqManager.addStudyReportBean(StudyReportBean(courseNo, lectureNo, null, null))
            }
        }
    }

    /**
     * Cleanup sits in a try block so a failure, for example while unregistering, is logged rather
     * than thrown; studyReport still runs after it.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            receiver?.let {
                unregisterReceiver(it)
            }
            // Removing the pending runnable stops a delayed practice load from firing after
            // teardown.
            XHApplication.mMainHandler.removeCallbacks(runnable)
            destroyWebView()
        } catch (e: Exception) {
            HLog.e("tag", "onDestroy=" + e.message)
        }
        HomeStudyPlanReqManager.studyReport()
    }

    /**
     * Clears history, loads a blank page, frees memory, pauses and destroys the WebView, then
     * nulls the field so later safe calls on webView do nothing.
     */
    fun destroyWebView() {
        webView?.let {
            it.clearHistory()
            it.loadUrl("about:blank")  //加载空的url清除页面进程
            it.freeMemory() //释放VM中空闲字符串的内部缓存
            it.onPause() //暂停解析html和资源加载，下次回来会继续
            it.destroy()
        }
        webView = null
    }

    /**
     * A "refresh_view_data" message reloads the right panel, but only once a lecture has been
     * selected.
     */
    override fun onMsgEvent(action: String?, `object`: Any?) {
        super.onMsgEvent(action, `object`)
        when (action) {
            "refresh_view_data" -> {
                if (currentLectureBean != null) {
                    refreshRightLearnData()
                }
            }
        }
    }

    /**
     * Practice lectures are not refreshed on resume; their buttons are updated by the receiver and
     * by lecture clicks instead.
     */
    override fun onResume() {
        super.onResume()
        if (currentLectureBean != null && !isPractice) refreshRightLearnData()
    }

    private fun setRefreshListener() {
        // 设置下拉刷新监听
        swipeRefreshLayout?.setOnRefreshListener {
            refreshRightLearnData()
        }
    }

    /**
     * Maps the lecture type to a panel: 0 (preview) loads learn data and shows panel 1, 1 (test)
     * shows panel 2, and any other type stops the spinner and shows the intro. With no lecture,
     * only the spinner is stopped.
     */
    private fun refreshRightLearnData() {
        swipeRefreshLayout?.apply {
            // 没有课时不请求数据，关闭刷新动画
            if (currentLectureBean == null) {
                this.isRefreshing = false
            } else {
                this.isRefreshing = true
                when (currentLectureBean?.lectureType) {
                    0 -> {// 预习
                        getLearnData(1, true)
                    }
                    1 -> { // 检测
                        getLearnData(2, true)
                    }
                    else -> {
                        this.isRefreshing = false
                        showRightLayout(0)
                    }
                }
            }
        }
    }

    /**
     * Fetches the learn records for the current lecture, stops the spinner on both outcomes, and
     * on success fills both the detail and the test panels before showing the requested one; each
     * setter ignores lectures of the wrong type. isRefresh keeps the currently selected material
     * tab.
     */
    private fun getLearnData(type: Int?, isRefresh: Boolean = false) {
        CourseLibraryReqManger.getCourseLibraryLearn(
            courseDetailBean.courseNo,
            currentLectureBean?.no,
            { list ->
                //刷新结束移除动画
                swipeRefreshLayout?.isRefreshing = false
                setRightDetail(currentLectureBean, list, isRefresh)
                setRightTest(currentLectureBean, list)
                showRightLayout(type)
            },
            { error ->
                //刷新结束移除动画
                swipeRefreshLayout?.isRefreshing = false
                ToastUtils.showShort(error)
            })
    }

    /**
     * Missing course or lecture numbers are passed as empty strings.
     */
    fun jumpReport() {
        val bundle = Intent(this, StuStudyReportActivity::class.java)
        bundle.putExtra("courseNo", courseDetailBean.courseNo ?: "")
        bundle.putExtra("lectureNo", currentLectureBean?.no ?: "")
        bundle.putExtra("courseTypeExercise", isPractice)
        startActivity(bundle)

    }

    fun jumpWrongApp() {
        //错题本跳转
        val installed = AppUtil.isAppInstalled(
            AppManager.getAppManager().currentActivity(),
            "com.xh.mistakenotebook"
        )
        if (!installed) {
            ToastUtils.showLongSafe("请先安装错题本")
            return
        }
        CourseLibraryReqManger.getStuStudySelfWorkIds(
            courseDetailBean.courseNo,
            currentLectureBean?.no,
            { ids ->
                try {
                    val jobIdsStr = ids?.joinToString(",") ?: ""
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.data = Uri.parse("app://com.xh.mistakenotebook.wronglist")
                    intent.putExtra("targetPage", "STUDY_ROAD_TO_WRONG_LIST")
                    intent.putExtra("ALLOW_SWITCH_TAB", true)
                    intent.putExtra("subjectId", courseDetailBean.subject ?: 0)
                    intent.putExtra("HOMEWORKS_ID", jobIdsStr)
                    intent.putExtra("HOMEWORKS_NAME", currentLectureBean?.name ?: "")
                    startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.showLongSafe("跳转错题本失败")
                    e.printStackTrace()
                }
            },
            JumpWrongAppToast)

    }

    /**
     * 强化练习设置背景
     */
    private fun setViewBackground() {
        // Called from getLectureList only when a "courseType" property is present; otherwise the
        // layout's own backgrounds stay.
        if (isPractice) {
            // 强化练习详情页背景
            rootView?.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ffffff))
            leftRootView?.setBackgroundResource(R.drawable.bg_course_library_left_panel_ffeff8ff)
        } else {
            // 普通课程详情页背景
            rootView?.setBackgroundColor(ContextCompat.getColor(this, R.color.color_fff4fcff))
            leftRootView?.setBackgroundResource(R.drawable.bg_course_library_left_panel)
        }
    }

    /**
     * Besides finding views, this wires the report and error-book buttons of three panels. The
     * lesson detail and test ones go through interceptClickEvent; the practice ones call directly,
     * since interceptClickEvent skips its check in practice mode anyway. Several buttons are local
     * values kept only by their click listeners.
     */
    private fun findView() {
        rootView = findViewById(R.id.rootView)
        leftRootView = findViewById(R.id.leftRootView)
        //顶部左边
        btnBack = findViewById(R.id.btn_back)
        tvCourseTitle = findViewById(R.id.tv_course_title)
        btnSchedule = findViewById(R.id.btn_schedule)
        //左边列表
        leftCourseRecyclerView = findViewById(R.id.leftCourseRecyclerView)

        //左下角剩余天数
        tvRemainingDays = findViewById(R.id.tvRemainingDays)

        //刷新组件
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)

        //课程简介
        rightCourseIntroLayout = findViewById(R.id.rightCourseIntroLayout)
        tvRightIntro = rightCourseIntroLayout?.findViewById(R.id.tv_course_intro)

        //课时学习详情
        rightCourseDetailLayout = findViewById(R.id.rightLessonDetailLayout)
        rightCourseDetailTitleBar = rightCourseDetailLayout?.findViewById(R.id.title_bar)
        val ivReport: TextView? =
            rightCourseDetailTitleBar?.findViewById(R.id.ivReport)
        val ivWrongApp: TextView? =
            rightCourseDetailTitleBar?.findViewById(R.id.ivWrongApp)
        rlKnowledgeMap = rightCourseDetailLayout?.findViewById(R.id.rlKnowledgeMap)
        llImage = rightCourseDetailLayout?.findViewById(R.id.llImage)
        ivImage = rightCourseDetailLayout?.findViewById(R.id.ivImage)
        //预览按钮
        ivPreviewImageBtn = rightCourseDetailLayout?.findViewById(R.id.ivPreviewImage)

        tvSingleKnowledgeCount =
            rightCourseDetailLayout?.findViewById(R.id.tvSingleKnowledgeCount)
        tvKnowledgeCount = rightCourseDetailLayout?.findViewById(R.id.tvKnowledgeCount)
        rightDetailContent = rightCourseDetailLayout?.findViewById(R.id.rightDetailContent)
        lessonTabLayout = rightCourseDetailLayout?.findViewById(R.id.lessonTabLayout)
        lessonViewPager2 = rightCourseDetailLayout?.findViewById(R.id.lessonViewPager2)
        //课时测评
        rightTestLayout = findViewById(R.id.rightTestLayout)
        rightTestTitleBar = rightTestLayout?.findViewById(R.id.test_title_bar)
        testRecyclerView = rightTestLayout?.findViewById(R.id.testRecyclerView)

        // 课时测评
        val ivTReport: TextView? =
            rightTestLayout?.findViewById(R.id.ivReport)
        val ivTWrongApp: TextView? =
            rightTestLayout?.findViewById(R.id.ivWrongApp)
        //强化练习
        rightPracticeDetailLayout = findViewById(R.id.rightPracticeDetailLayout)
        rightPracticeTitleBar = rightPracticeDetailLayout?.findViewById(R.id.practice_title_bar)
        ivLectureSchedule = rightPracticeDetailLayout?.findViewById(R.id.ivLectureSchedule)

        val ivPReport: TextView? = rightPracticeDetailLayout?.findViewById(R.id.ivReport)
        val ivPWrongApp: TextView? = rightPracticeDetailLayout?.findViewById(R.id.ivWrongApp)
        tvReport = rightPracticeDetailLayout?.findViewById(R.id.tvReport)
        tvDoOrRedo = rightPracticeDetailLayout?.findViewById(R.id.tvDoOrRedo)
        //课时详情 学情报告
        webView = findViewById(R.id.webView)
        // Configured right after lookup; initWebView returns early when the layout has no WebView.
        initWebView()

        ivReport?.onNetAndQuickCheckClick {
            interceptClickEvent(LessonDetailJumpReport(this))
        }
        ivTReport?.onNetAndQuickCheckClick {
            interceptClickEvent(LessonTestJumpReport(this))
        }
        ivPReport?.onNetAndQuickCheckClick {
            jumpReport()
        }
        llImage?.let {
            //按屏幕类型调整图片区域高度
            val lp: ViewGroup.LayoutParams? = it.layoutParams
            // Plate type 2 uses dp_150 and type 4 uses dp_280 for the knowledge map image area;
            // other types keep the height from the layout.
            if (ScreenConfig.getPlateType() == 2) {
                lp?.height = Utils.getDimension(R.dimen.dp_150)
            } else if (ScreenConfig.getPlateType() == 4) {
                lp?.height = Utils.getDimension(R.dimen.dp_280)
            }
            it.layoutParams = lp
        }

        ivWrongApp?.onNetAndQuickCheckClick {
            interceptClickEvent(LessonDetailJumpWrongApp(this))
        }
        ivTWrongApp?.onNetAndQuickCheckClick {
            interceptClickEvent(LessonTestJumpWrongApp(this))
        }
        ivPWrongApp?.onNetAndQuickCheckClick {
            jumpWrongApp()
        }
        tvReport?.setOnClickListener { view ->
            if (currentLectureBean?.materialList == null || currentLectureBean!!.materialList!!.isEmpty()) {
                val bean = currentLectureBean?.materialList?.getOrNull(0)
                showViewReportPop(bean, view)
            } else {
                jumpReport()
            }
        }
        // The practice "do exercise" button builds a type 0 material from the current lecture's no
        // and name and starts it as a new attempt, which shows the generating dialog and then
        // opens cloud homework.
        tvDoOrRedo?.setOnClickListener { //做练习
            val material = MaterialBean(
                lectureNo = currentLectureBean?.no,
                name = currentLectureBean?.name,
                type = 0
            )
            studyOrRedoWork(false, material)
        }
    }

    /**
     * With no reports it shows the "no report" toast. Otherwise the popup is dp_168 wide and dp_64
     * tall per report, so three reports give a height of 3 × dp_64; it is anchored at mPoint, and
     * ViewReportItemClick handles the picked item.
     */
    private fun showViewReportPop(materialBean: MaterialBean?, v: View) {
        if (materialBean?.reportList.isNullOrEmpty()) {
            ToastUtils.showLongSafe("暂无报告")
        } else {
            val reportInfoPopup = ViewReportInfoPopup(this, v)
            val popupCommon = reportInfoPopup.initLayout2(
                Utils.getDimension(R.dimen.dp_168),
                Utils.getDimension(R.dimen.dp_64) * materialBean!!.reportList!!.size,
                R.color.color_1A000000
            ).setData(materialBean.reportList!!.toMutableList())
            reportInfoPopup.mOnItemSelected = ViewReportItemClick
            popupCommon.setBackground(R.color.color_ffffff).show(mPoint)
        }
    }

    /**
     * Runs the action at once in practice mode or when the cached expiration is neither expired
     * nor accountType 1, including when nothing has been cached yet. A blocked course still lets
     * trial lectures through. Otherwise it queries expiration again. If the course is still
     * blocked, it marks the list expired and shows the purchase QR dialog, a toast when the QR
     * code is missing, or the expired dialog. If the course is valid now, it runs the action,
     * updates the remaining days label and reloads the lecture list.
     */
    internal fun interceptClickEvent(courseExpirationCallback:()->Unit){
        if(isPractice){
            courseExpirationCallback()
            return
        }
        // Fallback text used when no lecture is selected, so the substring check below still has a
        // value.
        val currentLectureNo = currentLectureBean?.no ?: "currentLectureNo"
        // 如果课程过期或审核失败
        if ((courseExpirationBean != null && courseExpirationBean!!.expired)
            || (courseExpirationBean != null && courseExpirationBean!!.accountType == 1)
        ) {
            // A substring test on the raw property value: with trialLectureNo "L1,L2", lecture
            // "L2" counts as a trial lecture.
            if (trialLectureNo == null || !trialLectureNo!!.contains(currentLectureNo)) {
                //试听课时无法点击
                CourseLibraryReqManger.getCourseExpiration(
                    courseDetailBean.courseNo,
                    { course ->
                        courseExpirationBean = course
                        //请求后这节课还过期
                        if ((course == null || course.expired) || (course != null && course.accountType == 1)) {
                            leftLectureAdapter?.setExpired(true)
                            // The remaining-days label is hidden for an expired course but kept
                            // visible when only accountType is 1.
                            tvRemainingDays?.visibility =
                                if (course != null && course.expired) View.GONE else View.VISIBLE
                            //播放弹窗
                            if (course?.enabledBuy == true && productQrCode != null) {
                                val dialog = BuyCourseQRCodeDialog()
                                dialog.removeAndShowDialog(
                                    "BuyCourseQRCodeDialog",
                                    Bundle().apply { putString(BuyCourseQRCodeDialog.QR_CODE_STR, productQrCode) }
                                )
                            } else if (course?.enabledBuy == true) {
                                ToastUtils.showShort("获取商品二维码失败!")
                            } else {
                                showExpiredDialog()
                            }
                        } else {
                            courseExpirationCallback()
                            leftLectureAdapter?.setExpired(course.accountType == 1)
                            tvRemainingDays?.visibility = View.VISIBLE
                            // A missing value counts as 0 days. 30 days or fewer use the first
                            // colour and anything above uses the second, so 30 and 31 fall on
                            // different sides. The text reads "validity remaining N days".
                            val remainingDays = course.remainingDays ?: 0L
                            tvRemainingDays?.setTextColor(
                                Color.parseColor(
                                    if (remainingDays <= 30L) "#fffb7474" else "#80000000"
                                )
                            )
                            tvRemainingDays?.text = "剩余有效期${remainingDays}天"
                            // Reloading the list also rebuilds the right panel and re-selects the
                            // lectureNo from the intent, if there was one.
                            getLectureList()
                        }
                    },
                    InterceptClickToast
                )

            } else {
                courseExpirationCallback()
            }
        } else {
            courseExpirationCallback()
        }
    }
    /**
     * Shows the course-expired dialog with empty arguments.
     */
    private fun showExpiredDialog() {
        val expiredDialog = CourseExpiredTpDialog()
        expiredDialog.removeAndShowDialog(
            "CourseExpiredTpDialog",
            Bundle()
        )
    }


    /**
     * Same expiration request as in interceptClickEvent but without running any action. On failure
     * it shows a toast and then a dialog whose only button closes this screen. Skipped when
     * offline.
     */
    private fun getCourseExpiredStatus() {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return
        }
        CourseLibraryReqManger.getCourseExpiration(
            courseDetailBean.courseNo,
            { course ->
                courseExpirationBean = course
                if (course == null || course.expired) {
                    leftLectureAdapter?.setExpired(true)
                    tvRemainingDays?.visibility = View.GONE
                } else {
                    leftLectureAdapter?.setExpired(course.accountType == 1)
                    tvRemainingDays?.visibility = View.VISIBLE
                    val remainingDays = course.remainingDays ?: 0L
                    tvRemainingDays?.setTextColor(
                        Color.parseColor(
                            if (remainingDays <= 30L) "#fffb7474" else "#80000000"
                        )
                    )
                    tvRemainingDays?.text = "剩余有效期${remainingDays}天"
                }
            },
            {
                ToastUtils.showShort(it)
                getCourseExpiredStatusFailedDialog()
            }
        )
    }

    /**
     * Loads the course detail and drives the first screen state. It copies subject, lectures,
     * properties and count into courseDetailBean, detects practice courses, reads the overview,
     * trial lectures and QR code from the custom properties, and fills the left list. It then
     * chooses what to show: the intent's lectureNo, else the intro, else nothing, else the first
     * practice lecture, else the first lecture's learn data. Expiration is then fetched for
     * ordinary courses only. Skipped when offline; request failures go to LectureListToast.
     */
    private fun getLectureList() {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return
        }
        CourseLibraryReqManger.getCourseLibraryCourseDetail(
            courseDetailBean.courseNo,
            { course ->
                courseDetailBean.subject = course?.subject
                courseDetailBean.lectureList = course?.lectureList
                // 课时数按接口返回的课时数量重新填充
                courseDetailBean.lectureCount = course?.lectureList?.size?.toLong() ?: 0L
                courseDetailBean.customProperties = course?.customProperties
                courseDetailBean.propertyItemList = course?.propertyItemList
                //判断是否是强化练习
                courseDetailBean.propertyItemList?.let {
                    val courseLibraryClassifyList =
                        courseDetailBean.propertyItemList?.filter { propertyItem: PropertyItem ->
                            propertyItem.propertyCode == "courseType"
                        }
                    if (!courseLibraryClassifyList.isNullOrEmpty()) {
                        val practices =
                            courseLibraryClassifyList[0].propertyItemList?.filter { courseLibraryClassify: CourseLibraryClassify ->
                                courseLibraryClassify.itemName == "强化练习"
                            }
                        isPractice = practices?.isNotEmpty() == true
                        setViewBackground()
                    }
                }
                // Practice courses label the button "排入计划" (add to plan), other courses "排课"
                // (schedule).
                btnSchedule?.text = if (isPractice) "排入计划" else "排课"

                // A non-empty overview inserts a synthetic intro entry at index 0, titled for a
                // practice or an ordinary course, and sets hasIntro so the intro is shown first.
                var hasIntro = false
                course?.customProperties?.let {
                    for (customProperty in it) {
                        if (customProperty.key == "overview") {
                            courseOverview = customProperty.value
                            if (!TextUtils.isEmpty(courseOverview)) {
                                hasIntro = true
                                course?.lectureList?.add(
                                    0,
                                    LectureBean(
                                        null,
                                        if (isPractice) "练习整体介绍" else "课程整体介绍",
                                        "title",
                                        1,
                                        2,
                                        customProperty.value
                                    )
                                )
                            }
                        }
                        // If a key appears more than once, the last value wins.
                        if (customProperty.key == "trialLectureNo") {
                            trialLectureNo = customProperty.value
                        }
                        if (customProperty.key == "productQrCode") {
                            productQrCode = customProperty.value
                        }
                    }
                }
                // Trial lectures apply only to ordinary courses.
                if (!isPractice)
                    leftLectureAdapter?.setTrialLectureNo(trialLectureNo)
                leftLectureAdapter?.setNewInstance(
                    course?.lectureList
                )
                if (!lectureNo.isNullOrEmpty()) {
                    // Posted so the lookup runs after the current message, once the list data set
                    // just above has been applied.
                    leftCourseRecyclerView?.post {
                        findAndClickLectureItem(lectureNo!!)
                    }
                } else if (hasIntro) {
                    // The intro entry at index 0 is passed on; setRightDetail returns for it
                    // unless its type is 0, and setRightTest only sets the title.
                    // currentLectureBean is not set in this branch.
                    showRightLayout(0)
                    setRightIntro()
                    setRightDetail(course?.lectureList?.get(0))
                    setRightTest(course?.lectureList?.get(0))
                } else if (course?.lectureList.isNullOrEmpty()) {
                    //无课时且无课程简介
                    showRightLayout(-1)
                } else if (isPractice) {
                    //强化练习
                    setRightPractice(course?.lectureList?.get(0))
                    showRightLayout(3)
                } else {
                    // The first lecture becomes current, and LectureListLoaded receives the loaded
                    // course to handle the learn data.
                    currentLectureBean = course?.lectureList?.get(0)
                    //获取资源做过的状态
                    CourseLibraryReqManger.getCourseLibraryLearn(
                        courseDetailBean.courseNo,
                        course?.lectureList?.get(0)?.no,
                        LectureListLoaded(this, course),
                        LectureListError)
                }

                //只有非强化练习才加载过期时间文本
                if (!isPractice) getCourseExpiredStatus()
            },
            LectureListToast)
    }

    /**
     * Selects, opens and scrolls to the first lecture whose no matches; without a match nothing is
     * selected.
     */
    private fun findAndClickLectureItem(lectureNo: String) {
        val lectureList = leftLectureAdapter?.data ?: return
        for (i in 0 until lectureList.size) {
            if (lectureList[i].no == lectureNo) {
                leftLectureAdapter?.setSelectPosition(i)
                currentLectureBean = lectureList[i]
                leftItemClickEnterDetail()
                leftCourseRecyclerView?.smoothScrollToPosition(i)
                break
            }
        }
    }

    /**
     * Practice lectures of any type other than 2 open the practice panel, and the learn records
     * decide the buttons: if the first record is completed they show "重做" (redo) and the report
     * button, otherwise "做练习" (do exercise) with no report. Type 2 and all ordinary lectures go
     * through the type switch, where 0 shows the detail, 1 shows the test, and anything else shows
     * the intro.
     */
    private fun leftItemClickEnterDetail() {
        if (isPractice && currentLectureBean?.lectureType != 2) {
            showRightLayout(3)
            setRightPractice(currentLectureBean)
            CourseLibraryReqManger.getCourseLibraryLearn(
                courseDetailBean.courseNo,
                currentLectureBean?.no,
                { list ->
                    if(!list.isNullOrEmpty() && list[0].completed==true){
                        tvDoOrRedo?.text = "重做"
                        tvReport?.visibility = View.VISIBLE
                    }else{
                        tvDoOrRedo?.text = "做练习"
                        tvReport?.visibility = View.GONE
                    }
                    tvDoOrRedo?.visibility = View.VISIBLE
                },
                LeftItemClickToast)
            return
        }

        when (currentLectureBean?.lectureType) {
            0 -> {//预习
                getLearnData(1, false)
            }
            1 -> { //检测
                getLearnData(2, false)
            }
            else -> {
                showRightLayout(0)
            }
        }
    }

    /**
     * Renders the stored overview as HTML, using an empty string when it is missing; API 24 and
     * above use the flagged fromHtml overload.
     */
    fun setRightIntro() {
        val data = if (TextUtils.isEmpty(courseOverview)) "" else courseOverview
        val spanned = if (Build.VERSION.SDK_INT >= 24) {
            Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(data)
        }
        tvRightIntro?.text = spanned
    }

    /**
     * Acts only for preview lectures (type 0) of ordinary courses. It copies completion, work id,
     * viewed point and reports from each learn record whose resourceId equals the material content
     * onto the MaterialBean objects in place, then groups the materials by type. After that it
     * updates the knowledge labels and map image and rebuilds the tabs.
     */
    internal fun setRightDetail(lectureBean: LectureBean?, learnDataList: ArrayList<CourseLibLearnData>? = null, isRefresh: Boolean = false) {
        if (lectureBean?.lectureType != 0 || isPractice) {
            return
        }
        val lessonTitle: TextView? = rightCourseDetailTitleBar?.findViewById(R.id.tvLessonTitle)
        lessonTitle?.text = lectureBean.name
        val yzyDtoList = ArrayList<MaterialBean>()
        val mp4DtoList = ArrayList<MaterialBean>()
        val pdfDtoList = ArrayList<MaterialBean>()
        val coreDtoList = ArrayList<MaterialBean>()
        var knowledgeTreeDTO: MaterialBean? = null
        lectureBean.materialList?.forEach { e ->
            //更新是否完成了
            learnDataList?.forEach {
                if (it.resourceId == e.content) {
                    e.completed = it.completed
                    e.workId = it.workId
                    e.viewedPoint = it.viewedPoint
                    e.reportList = it.workInfoDTOs
                }
            }
            e.lectureNo = lectureBean.no
            when (e.type) {
                TYPE_YZY -> {
                    yzyDtoList.add(e)
                }

                TYPE_VIDEO -> {
                    mp4DtoList.add(e)
                }

                //知识图谱
                7 -> {
                    // When there are several type 7 materials, the last one wins.
                    knowledgeTreeDTO = e
                }

                TYPE_PDF -> {
                    pdfDtoList.add(e)
                }

                TYPE_CORE -> {
                    coreDtoList.add(e)
                }
            }
        }
        // The knowledge count comes from currentLectureBean, not from the lectureBean argument.
        val totalKnowledge = currentLectureBean?.knowledgeTree?.knowledgeCount ?: 0
        //知识图谱
        val label = "涉及知识点${totalKnowledge}个>>"
        tvSingleKnowledgeCount?.text = label
        tvKnowledgeCount?.text = label
        //学科为2或7且知识点数量大于0时显示
        val effect = courseDetailBean.subject == 2 || courseDetailBean.subject == 7
        val visible = effect && totalKnowledge > 0
        val condition = if(visible) View.VISIBLE else View.GONE
        // Without a map image, the count appears as the standalone label; with one, it appears
        // next to the map.
        if (knowledgeTreeDTO?.remark.isNullOrEmpty()) {
            tvSingleKnowledgeCount?.visibility = condition
            tvKnowledgeCount?.visibility = View.GONE
        } else {
            tvSingleKnowledgeCount?.visibility = View.GONE
            tvKnowledgeCount?.visibility = condition
        }
        setKnowledgeImage(knowledgeTreeDTO?.remark)

        // 设置tab和viewpage2
        lessonTabLayout?.let { tabLayout ->
            tabLayout.removeAllTabs()
            tabTextList.clear()

            // Tab order is fixed as core notes, handouts, videos, cloud homework, and empty groups
            // are skipped, so a lecture with only videos and homework gets two tabs.
            if (coreDtoList.isNotEmpty()) {
                tabTextList.add(ViewPagerTabItem("核心笔记", TYPE_CORE, coreDtoList))
            }
            if (pdfDtoList.isNotEmpty()) {
                tabTextList.add(ViewPagerTabItem("课程讲义", TYPE_PDF, pdfDtoList))
            }
            if (mp4DtoList.isNotEmpty()) {
                tabTextList.add(ViewPagerTabItem("教学视频", TYPE_VIDEO, mp4DtoList))
            }
            if (yzyDtoList.isNotEmpty()) {
                tabTextList.add(ViewPagerTabItem("同步练习", TYPE_YZY, yzyDtoList))
            }
            // Read before initViewPager2 swaps the adapter, so a refresh can return to the same
            // tab.
            val position = if (isRefresh && lessonViewPager2 != null) lessonViewPager2!!.currentItem else 0

            initViewPager2()
            lessonMediator?.detach()
            // The strategy reads the titles from tabTextList, which must already be filled.
            lessonMediator = TabLayoutMediator(
                tabLayout,
                lessonViewPager2!!,
                TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
                    tab.text = tabTextList[position].text
                }
            ).apply { attach() }

            TabLayoutSpacingHelper.setTabSpacing1(tabLayout, R.dimen.dp_15)

            lessonTabListener?.let { tabLayout.removeOnTabSelectedListener(it) }
            lessonTabListener = object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Switches pages without animation when a tab is picked.
                    lessonViewPager2?.setCurrentItem(tab.position, false)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            }
            tabLayout.addOnTabSelectedListener(lessonTabListener!!)

            // A new lesson adapter has just been set, so this redraws every page.
            lessonAdapter?.notifyDataSetChanged()
            if (isRefresh) {
                lessonViewPager2?.setCurrentItem(position, false)
            }else{
                //重新加载数据，默认打开第一个tab
                lessonViewPager2?.setCurrentItem(0, false)
            }


        }
    }

    /**
     * With no URL, the map area is hidden. Otherwise it shows a centred loading placeholder,
     * stores the URL for the preview button, and switches to FIT_CENTER when Glide delivers the
     * bitmap; only onResourceReady is handled, so on failure the placeholder stays.
     */
    private fun setKnowledgeImage(imageUrl: String?) {
        if (imageUrl.isNullOrEmpty()) {
            rlKnowledgeMap?.visibility = View.GONE
        } else {
            ivImage?.setImageResource(R.drawable.icon_image_loading)
            ivImage?.scaleType = ImageView.ScaleType.CENTER
            rlKnowledgeMap?.visibility = View.VISIBLE
            ivPreviewImageBtn?.setTag(R.id.tag_knowledge_map_key, imageUrl)
            GlideUtils.getInstance().loadImage(
                imageUrl,
                DiskCacheStrategy.SOURCE,
                object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        glideAnimation: GlideAnimation<in Bitmap>
                    ) {
                        ivImage?.scaleType = ImageView.ScaleType.FIT_CENTER
                        ivImage?.setImageBitmap(resource)
                    }
                }
            )
        }
    }

    /**
     * Acts only in practice mode. It merges learn records into the lecture's cloud homework
     * materials and previews the first one in the WebView. The H5 URL is looked up by the material
     * content, the page is blanked first, and the real load is posted 200 ms later with "&t=" and
     * the current milliseconds appended. Earlier pending loads are removed first, so quick lecture
     * switches load only the last URL.
     */
    private fun setRightPractice(lectureBean: LectureBean?,learnDataList: ArrayList<CourseLibLearnData>? = null) {
        if (!isPractice) {
            return
        }
        val lessonTitle: TextView? = rightPracticeTitleBar?.findViewById(R.id.tvLessonTitle)
        lessonTitle?.text = lectureBean?.name
        val yzyDtoList = ArrayList<MaterialBean>()
        lectureBean?.materialList?.forEach { e ->
            when (e.type) {
                TYPE_YZY -> { //云作业
                    //更新是否完成了
                    learnDataList?.forEach {
                        if (it.resourceId == e.content) {
                            e.completed = it.completed
                            e.workId = it.workId
                            e.reportList = it.workInfoDTOs
                        }
                    }
                    e.lectureNo = lectureBean.no
                    yzyDtoList.add(e)
                }
            }
        }
        if (yzyDtoList.isNotEmpty()) {
            // 显示的是第一个云作业
            // 重新获取云作业的渲染数据
            if (yzyDtoList[0].content.isNullOrEmpty()) {
                ToastUtils.showLong("资源id为空")
                return
            }
            // Failures go to PracticeErrorToast.
            ResourceInfoReqManager.getSourceUrlBySourceId(yzyDtoList[0].content!!, ResourceType.H5_STUDENT_WORK, {
                val url = webView?.url
                HLog.d(TAG, "云作业资源 资源信息info: $it， webViewurl： $url ")
                if (it.url.isNullOrEmpty()) {
                    ToastUtils.showLong("预览云作业url为空!")
                    return@getSourceUrlBySourceId
                } else {
                    if (webView != null) {
                        Log.d("WebViewURL", "开始加载新: ${it.url}")
                        webView!!.loadUrl("about:blank")
                        val toString = System.currentTimeMillis().toString()
                        currentWebUrl = "${it.url}&t=$toString"
                        XHApplication.mMainHandler.removeCallbacks(runnable)
                        XHApplication.mMainHandler.postDelayed(runnable, 200)
                    }
                }
            }, PracticeErrorToast, true)
        }
    }

    //初始化WebView
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        if (webView == null) {
            return
        }

        // Exposes this activity to page scripts under the name "webView", which makes getToken and
        // getAuthLogin callable from JavaScript.
        webView?.addJavascriptInterface(this, "webView")
        val webSetting: android.webkit.WebSettings? = webView?.getSettings()

        // Fixed at 100 so system font scaling does not resize the page.
        webSetting?.textZoom = 100
        webSetting?.javaScriptCanOpenWindowsAutomatically = true
        webSetting?.getUserAgentString()
        webSetting?.javaScriptEnabled = true
        //设置支持 DOM 存储
        webSetting?.domStorageEnabled = true
        //设置可以访问文件
        webSetting?.allowFileAccess = true
        webSetting?.allowContentAccess = true
        // File URLs may not read other files or other origins, although plain file and content
        // access is enabled above.
        webSetting?.allowFileAccessFromFileURLs = false
        webSetting?.allowUniversalAccessFromFileURLs = false
        //不使用缓存
        webSetting?.cacheMode = WebSettings.LOAD_NO_CACHE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting?.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webView?.setWebChromeClient(InitWebViewChromeClient())
        webView?.setWebViewClient(object : DetailWebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Records the host of every page that starts loading, including about:blank, for
                // the JavaScript methods to check.
                pageHost = url?.let { Uri.parse(it).host }
            }
        })

        //隐藏原生的缩放控件
        webSetting?.displayZoomControls = false
    }

    /**
     * True only when currentWebUrl has a host and it equals the host of the page now loading,
     * ignoring case; before any practice URL is queued, it returns false.
     */
    private fun isPageFromWorkHost(): Boolean {
        val expected = Uri.parse(currentWebUrl).host
        return !expected.isNullOrEmpty() && expected.equals(pageHost, ignoreCase = true)
    }

    /**
     * Returns "Bearer " plus the stored access token, or an empty string when the page host does
     * not match or no user is stored.
     */
    @JavascriptInterface
    fun getToken(): String {
        if (!isPageFromWorkHost()) {
            return ""
        }
        val user = CPVDUserData.getUser(Utils.getContext()) ?: return ""
        return "Bearer " + user.accessToken
    }

    /**
     * Empty string for a page from another host; only the length of the auth info is logged.
     */
    @JavascriptInterface
    fun getAuthLogin(): String {
        if (!isPageFromWorkHost()) {
            return ""
        }
        val authInfo = WebUtils.getAuthInfo()
        HLog.d("webView", "天一登陆: length=${authInfo?.length ?: 0}")
        return authInfo
    }


    /**
     * Always sets the test title. The horizontal test list and its adapter are created once, with
     * 20 spacing and no space before the first item, and previews are routed through
     * interceptClickEvent. The list is refilled only for test lectures (type 1) of ordinary
     * courses, after merging learn records by resourceId as setRightDetail does; other lectures
     * keep the previous items.
     */
    fun setRightTest(lectureBean: LectureBean?,learnDataList: ArrayList<CourseLibLearnData>? = null) {
        val lessonTitle: TextView? =
            rightTestTitleBar?.findViewById(R.id.tvLessonTitle)
        lessonTitle?.text = lectureBean?.name
        if (rightTestAdapter == null) {
            testRecyclerView?.let {
                it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                it.addItemDecoration(LinearManagerSpaceItem(20).apply { setNeedFirstSpace(false) })
                rightTestAdapter = RightTestAdapter(null)
                rightTestAdapter?.previewClickListener = { interceptClickEvent(PreviewYzyAction(this, it)) }
                it.adapter = rightTestAdapter
            }
        }
        if (lectureBean?.lectureType == 1 && !isPractice) {
            val yzyDtoList = ArrayList<MaterialBean>()
            lectureBean.materialList?.forEach { e ->
                when (e.type) {
                    TYPE_YZY -> { //云作业
                        //更新是否完成了
                        learnDataList?.forEach {
                            if (it.resourceId == e.content) {
                                e.completed = it.completed
                                e.workId = it.workId
                                e.reportList = it.workInfoDTOs
                            }
                        }
                        e.lectureNo = lectureBean.no
                        yzyDtoList.add(e)
                    }
                }
            }
            (testRecyclerView?.adapter as RightTestAdapter).setNewInstance(
                yzyDtoList
            )
        }
    }


    /**
     * Keeps the dialog so hideWorkGeneratedDialog can dismiss it.
     */
    private fun showWorkGeneratedDialog() {
        workGeneratedDialog = WorkGeneratedDialog()
        workGeneratedDialog!!.removeAndShowDialog("WorkGeneratedDialog", Bundle())
    }

    /**
     * Dismisses the dialog only when it is attached, so calling this without an open dialog does
     * nothing.
     */
    private fun hideWorkGeneratedDialog() {
        if (workGeneratedDialog != null && workGeneratedDialog!!.isAdded) {
            workGeneratedDialog!!.dismiss()
        }
    }

    /**
     * A redo request returns immediately. Otherwise it asks the server to create a self-study work
     * for the material, showing the generating dialog for cloud homework. On success the dialog is
     * hidden, the returned work id and completion are copied onto the material for types 0, 1, 8
     * and 10, and the user is sent to cloud homework, the PDF viewer or the video player; other
     * types open nothing. On error the dialog is hidden and a toast is shown.
     */
    fun studyOrRedoWork(isRedo: Boolean, materialBean: MaterialBean) {
        if (isRedo) {
            return
        }
        if (materialBean.type == 0) {
            showWorkGeneratedDialog()
        }
        CourseLibraryReqManger.getCourseLibraryCreateStudySelf(
            courseDetailBean.courseNo,
            materialBean.lectureNo,
            materialBean.materialNo,
            materialBean.name,
            "SCHEDULE_PLAN",
            materialBean.content,
            "SELF_STUDY",
            { list ->
                hideWorkGeneratedDialog()
                val materialType = materialBean.type
                //更新资源的作业id和完成状态
                if (materialType == 0 || materialType == 1 || materialType == 8 || materialType == 10) {
                    list?.forEach {
                        if (it.resourceId == materialBean.content) {
                            materialBean.workId = it.workId
                            materialBean.completed = it.completed
                        }
                    }
                }
                when (materialType) {
                    //云作业
                    0 -> {
                        jumpYZY(MaterialInfoDTO().apply {
                            courseNo = courseDetailBean.courseNo
                            // Cloud homework uses the first returned record's resource and work id
                            // rather than the material's own fields.
                            resourceId = list?.firstOrNull()?.resourceId
                            workId = list?.firstOrNull()?.workId
                        })
                    }
                    //讲义、核心笔记
                    8, 10 -> {
                        jumpPdf(MaterialInfoDTO().apply {
                            courseNo = courseDetailBean.courseNo
                            resourceId = materialBean.content
                            isFinish = materialBean.completed
                            workId = materialBean.workId
                            materialName = materialBean.name
                            this.type = ITaskType.TYPE_PDF
                        })
                    }
                    //视频
                    1 -> {
                        jumpMp4(MaterialInfoDTO().apply {
                            courseNo = courseDetailBean.courseNo
                            resourceId = materialBean.content
                            isFinish = materialBean.completed
                            materialName = materialBean.name
                            viewedPoint = materialBean.viewedPoint
                            this.type = ITaskType.TYPE_MP4
                        })
                    }
                }
            },
            { errorStr ->
                hideWorkGeneratedDialog()
                ToastUtils.showShort(errorStr)
            }
        )
    }

    /**
     * Needs a resource id; looks up the PDF URL, records a study report entry, then opens the PDF
     * activity. An empty URL shows a toast, and lookup failures go to JumpPdfErrorToast.
     */
    private fun jumpPdf(materialInfoDTO: MaterialInfoDTO) {
        if (materialInfoDTO.resourceId.isNullOrEmpty()) {
            ToastUtils.showLong("资源id为空")
            return
        }
        ResourceInfoReqManager.getSourceUrlBySourceId(materialInfoDTO.resourceId!!, ResourceType.TYPE_PDF, {
            HLog.d(TAG, "pdf 资源信息info: $it ")
            if (it.url.isNullOrEmpty()) {
                ToastUtils.showLong("pdf资源url为空!")
                return@getSourceUrlBySourceId
            }
            addStudyReport()
            StuPdfDrawActivity.startPdfActivity(this, materialInfoDTO.resourceId!!, it.url!!)
        }, JumpPdfErrorToast)
    }

    /**
     * Needs a resource id; looks up the MP4 URL and opens the video preview with the URL,
     * "newMode" and the material info, recording a study report entry first. Failures go to
     * JumpMp4ErrorToast.
     */
    private fun jumpMp4(materialInfoDTO: MaterialInfoDTO) {
        if (materialInfoDTO.resourceId.isNullOrEmpty()) {
            ToastUtils.showLong("资源id为空")
            return
        }
        ResourceInfoReqManager.getSourceUrlBySourceId(materialInfoDTO.resourceId!!, ResourceType.TYPE_MP4, {
            HLog.d(TAG, "mp4 资源信息info: $it ")
            if (it.url.isNullOrEmpty()) {
                ToastUtils.showLong("视频资源url为空!")
                return@getSourceUrlBySourceId
            }
            val intent = Intent(this, StuVideoPreviewActivity::class.java)
            intent.putExtra("testUrl", it.url.toString())
            intent.putExtra("newMode", true)
            intent.putExtra("MaterialInfoDTO", materialInfoDTO)
            addStudyReport()
            startActivity(intent)
        }, JumpMp4ErrorToast)
    }

    /**
     * Opens the external cloud homework app. It requires the app to be installed and to pass the
     * version check with 942, then resolves a launch URL from the work id, which is "" when
     * absent, and starts it as a VIEW intent from the current activity in AppManager.
     */
    private fun jumpYZY(materialInfoDTO: MaterialInfoDTO) {
        val mUserId = UserInfoBean.mUserId
        val workId = materialInfoDTO.workId ?: ""
        HLog.d(TAG, "学生跳转云作业的作业信息： workId = $workId 学生id =  $mUserId")
        if (!AppUtil.isAppInstalled(AppManager.getAppManager().currentActivity(), "com.xh.acldstu")) {
            ToastUtils.showLongSafe("请先安装云作业")
            return
        }
        if (!AppUtil.checkAppWithVersion(AppManager.getAppManager().currentActivity(), "com.xh.acldstu", 942)) {
            ToastUtils.showLongSafe("请先升级云作业")
            return
        }
        ResourceInfoReqManager.getSourceUrlBySourceId(workId, ResourceType.APP_STUDENT_WORK, {
            HLog.d(TAG, "云作业的 资源信息info: $it ")
            if (it.url.isNullOrEmpty()) {
                ToastUtils.showLong("跳转云作业路径为空!")
                return@getSourceUrlBySourceId
            }
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it.url))
            addStudyReport()
            AppManager.getAppManager().currentActivity().startActivity(intent)
        }, JumpYzyErrorToast)
    }

    /**
     * Adds the course no to the material before handing it to RecommendJumpHelper.
     */
    fun previewYzy(materialBean: MaterialBean) {
        materialBean.courseNo = courseDetailBean.courseNo
        RecommendJumpHelper.jumpXYKPreviewYzyResource(this,materialBean)
    }

    /**
     * The single button finishes this activity, so a failed expiration lookup leaves the screen.
     */
    private fun getCourseExpiredStatusFailedDialog() {
        CommonDialogHelper.getInstance()
            .setMsgContent("获取课程有效期失败！")
            .setFirstButtonText("退出")
            .setCallBackListener(object :
                CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    finish()
                }

                override fun secButtonClick() {}
            })
            .showSingleDialog(false)
    }



    /**
     * On the work-status broadcast with isFinish true, it switches the practice buttons to redo
     * and shows the report for whatever lecture is on screen; workId and userId are only logged.
     * Screen-on broadcasts reach this receiver but do nothing.
     */
    inner class YZYWorkStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.xh.lkrdstu.do_work_status_receiver" == intent.action) {
                val workId = intent.getStringExtra("workId")
                val userId = intent.getStringExtra("userId")
                val isFinish = intent.getBooleanExtra("isFinish", false)
                android.util.Log.d(
                    TAG,
                    "收到云作业的消息 workId=" + workId + " userId=" + userId + " isFinish=" + isFinish
                )
                if (isFinish) {
                    //做完后按钮变为重做，显示学情报告
                    tvDoOrRedo?.text = "重做"
                    tvReport?.visibility = View.VISIBLE
                }
            }
        }
    }
}
