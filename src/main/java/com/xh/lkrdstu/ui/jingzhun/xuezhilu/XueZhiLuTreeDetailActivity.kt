/*
 * Shows a textbook's chapter and section tree on the left and, for the chosen leaf node, its
 * papers in a horizontal list on the right. Choosing a paper previews it in a WebView and fetches
 * its learning status, which decides whether the main button reads "做练习" or "重做" and whether the
 * report and review buttons appear. The do or redo button creates or regenerates a work and then
 * opens it in the separate cloud homework app. The schedule buttons hand a BookEnhancePractices to
 * MakeStudyPlanActivity. The page in the WebView can ask for the user's token, but only while it
 * sits on the host that was last requested.
 */
package com.xh.lkrdstu.ui.jingzhun.xuezhilu

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.xh.common.base.AppManager
import com.xh.common.base.BaseActivity
import com.xh.common.base.XHApplication
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.ResourceType
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.bean.BookEnhancePractices
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.req.CourseLibraryReqManger
import com.xh.lkrdstu.req.ResourceInfoReqManager
import com.xh.lkrdstu.studesktop.bean.MaterialInfoDTO
import com.xh.lkrdstu.studesktop.weiget.onNetAndQuickCheckClick
import com.xh.lkrdstu.studyplan.MakeStudyPlanActivity
import com.xh.lkrdstu.ui.jingzhun.xuezhilu.XueZhiLuLibraryReqManger.PaperBean
import com.xh.lkrdstu.utils.AppUtil
import com.xh.lkrdstu.utils.WebUtils
import com.xh.lkrdstu.weiget.ViewReportInfoPopup
import com.xh.lkrdstu.weiget.WorkGeneratedDialog
import com.xh.xhcore.common.util.XHActivityUtil
import com.xuehai.provider.core.db.CPVDUserData
import com.xuehai.provider.core.dto.CPVDUser

/**
 * Acts as its own ISimpleView with a plain SimplePresenter; the requests shown here go straight
 * through request managers and report back through success and failure lambdas.
 */
class XueZhiLuTreeDetailActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    private var swipeRefreshLayout: SimpleRefreshLayout? = null
    private var rightEmpty:View? = null
    private var rightLl:LinearLayout? = null
    private var mTvTextbookName: AppCompatTextView? = null
    private var mRecycleView: RecyclerView? = null
    private var mRightRecycleView: RecyclerView? = null
    private var mNodeAdapter: XueZhiLuNodeAdapter? = null
    private var mRightAdapter: RightRecyclerViewAdapter? = null
    private var ivLectureSchedule:TextView? = null;
    private var ivWrongApp:TextView? = null;
    private var tvDoOrRedo:TextView? = null
    private var btnSchedule:TextView? = null
    /**
     * Read from the "course_detail_bean" extra in initView. Its courseNo, courseVersion, stage and
     * subject feed every request here, and courseVersion must be non-null wherever `!!` is applied
     * to it.
     */
    private var mCourseDetailBean: CourseDetailBean? = null
    /**
     * The selected leaf node. Its id is sent as lectureNo by getLearnData and by the redo request.
     */
    private var mCurrentTreeItemBean: XueZhiLuLibraryReqManger.BookChapterSectionTreeData? = null
    /**
     * The last level-2 node clicked, or the default one picked in setNodeData. Its id is sent as
     * lectureNo when scheduling a single lesson or creating a practice work.
     */
    private var mCurrentTreeLevelTwoItemBean: XueZhiLuLibraryReqManger.BookChapterSectionTreeData? = null
    private var workGeneratedDialog:WorkGeneratedDialog? = null
    /**
     * The selected paper. Learning and work responses write completed, workId and workInfoDTOs
     * straight into this object, so later clicks see the updated values.
     */
    private var mCurrentLectureBean: PaperBean? = null
    private var tvReport: TextView? = null
    private var tvReViewWork: TextView?=null


    companion object {
        private const val TAG = "XueZhiLuTreeDetailActivity"
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_xuezhilu_tree_detail_activity
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }


    override fun initView() {
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        mCourseDetailBean = intent.getParcelableExtra("course_detail_bean")
        mTvTextbookName = findViewById(R.id.tv_textbook_name)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        mRecycleView = findViewById(R.id.recycleView)
        mRightRecycleView = findViewById(R.id.recycleViewRight)
        findViewById<TextView>(R.id.ivReport).visibility = View.GONE
        rightEmpty = findViewById(R.id.rightEmpty)
        rightLl = findViewById(R.id.rightLl)

        btnSchedule = findViewById(R.id.btn_schedule)

        ivLectureSchedule = findViewById(R.id.ivLectureSchedule)
        // This button schedules only the selected paper, while btnSchedule schedules the whole
        // book.
        ivLectureSchedule?.visibility = View.VISIBLE
        ivLectureSchedule?.text = "排入计划"

        tvReport = findViewById(R.id.tvEnhancePracticesReport)
        tvReViewWork = findViewById(R.id.tvReViewWork)
        ivWrongApp = findViewById(R.id.ivWrongApp)
        ivWrongApp?.visibility = View.GONE
        tvDoOrRedo = findViewById(R.id.tvEnhancePracticesDoOrRedo)
        tvDoOrRedo?.visibility = View.VISIBLE

        webView = findViewById(R.id.webView)
        // initWebView works on the field, so the view must be assigned before it runs.
        initWebView()

        initContentAdapter()
        initRightAdapter()

        // The first tree load runs without the spinner; pull-to-refresh later calls the same
        // method.
        onSwipeRefresh(false)


        initListener()
    }

    private fun initListener() {
        // Whole-book plan: paper and lecture fields are null and the textbook name is the plan
        // name. The course name gets the count of level-2 children of each top-level node
        // appended, so top-level nodes with 3 and 2 such children give "<name>  5节".
        btnSchedule?.onNetAndQuickCheckClick {
            val intent = Intent()
            intent.putExtra("isPractice",true)
            intent.putExtra("BookEnhancePractices",
                BookEnhancePractices(
                    mCourseDetailBean?.courseVersion!!,
                    mCourseDetailBean?.subject,
                    mCourseDetailBean?.courseNo,
                    mCourseDetailBean?.stage,
                    null,
                    null,
                    mTvTextbookName?.text.toString(),
                    "ENHANCE_PRACTICES_PLAN",
                    null,
                    null
                )
            )
            // 课程名后附上所有二级节点的数量
            intent.putExtra("extra_course_name", "${mTvTextbookName?.text?.toString()}  ${mNodeAdapter?.data?.sumOf { (it as XueZhiLuLibraryReqManger.BookChapterSectionTreeData).children?.count { it.level == 2 } ?: 0 } ?: 0}节")
            XHActivityUtil.startActivity(this, MakeStudyPlanActivity::class.java, intent)
        }

        // Single-lesson plan for the selected paper, marked "SINGLE_LESSON", with the level-2 node
        // id as lecture and the paper id as both paper and resource.
        ivLectureSchedule?.onNetAndQuickCheckClick {
            val intent = Intent()
            intent.putExtra("single",true)
            intent.putExtra("isPractice",true)
            intent.putExtra("BookEnhancePractices",
                BookEnhancePractices(
                    mCourseDetailBean?.courseVersion!!,
                    mCourseDetailBean?.subject,
                    mCourseDetailBean?.courseNo,
                    mCourseDetailBean?.stage,
                    mCurrentTreeLevelTwoItemBean?.id,
                    mCurrentLectureBean?.paperId,
                    mCurrentLectureBean?.paperName,
                    "ENHANCE_PRACTICES_PLAN",
                    mCurrentLectureBean?.paperId,
                    "SINGLE_LESSON"
                )
            )
            intent.putExtra("extra_course_name", mCurrentLectureBean?.paperName.toString())
            XHActivityUtil.startActivity(this, MakeStudyPlanActivity::class.java, intent)
        }

        // Both popups read workInfoDTOs, which getLearnData fills in for the selected paper.
        tvReport?.onNetAndQuickCheckClick {
            showViewReportPop(mCurrentLectureBean,it)
        }

        tvReViewWork?.onNetAndQuickCheckClick {
            showReViewWork(mCurrentLectureBean,it)
        }

        // The button's label and icon come from the completed flag last set by getLearnData.
        tvDoOrRedo?.onNetAndQuickCheckClick {
            doOrRedoWork()
        }
    }

    /**
     * A completed paper gets a redo request; any other paper gets a new "SELF_STUDY" practice
     * work. Either way the success callback copies workId and completed from the entry whose
     * resourceId matches the paper id, then opens that work in the cloud homework app.
     */
    private fun doOrRedoWork() {
        if (mCurrentLectureBean?.completed == true){
            // The progress dialog is shown only for the redo request and is dismissed in both of
            // its callbacks.
            showWorkGeneratedDialog()
            //已完成 重做
            CourseLibraryReqManger.getCourseLibraryWorkRedo(
                courseNo =  mCourseDetailBean?.courseNo + "_" + mCourseDetailBean?.courseVersion + "_" + mCourseDetailBean?.stage + "_" + mCourseDetailBean?.subject,
                lectureNo = mCurrentTreeItemBean?.id,
                materialNo = mCurrentLectureBean?.paperId,
                resourceId = mCurrentLectureBean?.paperId,
                successInvoke = {
                    hideWorkGeneratedDialog()
                    it?.forEach {
                        //刷新数据
                        if(it.resourceId == mCurrentLectureBean?.paperId){
                            // If no entry matches, workId keeps its old value and jumpYZY still
                            // runs with it.
                            mCurrentLectureBean?.workId = it.workId
                            mCurrentLectureBean?.completed = it.completed
                        }
                    }
                    jumpYZY(MaterialInfoDTO().apply {
                        resourceId = mCurrentLectureBean?.paperId
                        workId = mCurrentLectureBean?.workId
                    })
                },
                failureInvoke = {
                    hideWorkGeneratedDialog()
                    ToastUtils.showShort(it)
                })
        }else{
            //未完成 做作业
            val practices = BookEnhancePractices(
                mCourseDetailBean?.courseVersion!!,
                mCourseDetailBean?.subject,
                mCourseDetailBean?.courseNo,
                mCourseDetailBean?.stage,
                mCurrentTreeLevelTwoItemBean?.id,
                mCurrentLectureBean?.paperId,
                mCurrentLectureBean?.paperName,
                "ENHANCE_PRACTICES_PLAN",
                mCurrentLectureBean?.paperId,
                "SELF_STUDY"
            )
            // The practice fields are passed back out one by one. The two nulls are left unset,
            // and failures go to doOrRedoWorkFailFunc.
            CourseLibraryReqManger.createStuStudyEnhancePractices(
                practices.textBookVersion,
                practices.subject,
                practices.bookId,
                practices.stage,
                practices.lectureNo,
                practices.paperId,
                practices.planName,
                practices.planType,
                practices.resourceId,
                practices.scheduleStructure,
                null,
                null,
                {
                    //刷新数据
                    it?.forEach {
                        if(it.resourceId == mCurrentLectureBean?.paperId){
                            mCurrentLectureBean?.workId = it.workId
                            mCurrentLectureBean?.completed = it.completed
                        }
                    }
                    jumpYZY(MaterialInfoDTO().apply {
                        resourceId = mCurrentLectureBean?.paperId
                        workId = mCurrentLectureBean?.workId
                    })
                },
                doOrRedoWorkFailFunc)
        }
    }

    /**
     * A new dialog is created on each call, so the field always refers to the latest one.
     */
    private fun showWorkGeneratedDialog() {
        workGeneratedDialog = WorkGeneratedDialog()
        workGeneratedDialog?.removeAndShowDialog("WorkGeneratedDialog", Bundle())

    }

    private fun hideWorkGeneratedDialog() {
        // Dismissing is skipped when the dialog was never added, so a failure callback that
        // arrives after that does nothing here.
        if (workGeneratedDialog != null && workGeneratedDialog?.isAdded == true) {
            workGeneratedDialog?.dismiss()
        }

    }

    /**
     * Opens a work in the cloud homework app. It stops with a toast if package "com.xh.acldstu" is
     * missing or fails the version check against 942. Only after both checks is the work URL
     * requested.
     */
    private fun jumpYZY(it: MaterialInfoDTO) {
        var studentId = UserInfoBean.mUserId
        // A missing workId is sent as an empty string rather than skipping the request.
        var workId = it.workId ?: ""
        HLog.d(
            "NewCourseLibraryDetailActivity",
            "学生跳转云作业的作业信息： workId = " + workId + " 学生id =  " + studentId
        )

        if (!AppUtil.isAppInstalled(AppManager.getAppManager().currentActivity(), "com.xh.acldstu")) {
            ToastUtils.showLongSafe("请先安装云作业")
            return
        }

        if (!AppUtil.checkAppWithVersion(
                AppManager.getAppManager().currentActivity(),
                "com.xh.acldstu",
                942
            )
        ) {
            ToastUtils.showLongSafe("请先升级云作业")
            return
        }
        // The work URL is opened from the current activity; an empty URL or a request error shows
        // a toast.
        ResourceInfoReqManager.getSourceUrlBySourceId(
            workId,
            ResourceType.APP_STUDENT_WORK,
            ShowYZYUrlFun,
            YZYResourceErrorFun
        )
    }

    private fun showReViewWork(currentLectureBean: PaperBean?, it: View) {
        // The popup height is one dp_64 row per work, e.g. 3 works give 3 × dp_64. Empty or null
        // lists return early with a toast, so the value 1 is never used.
        val size = if (currentLectureBean?.workInfoDTOs?.size == 0 || currentLectureBean?.workInfoDTOs == null){
            1
        }else {
            currentLectureBean?.workInfoDTOs?.size
        }
        if (currentLectureBean?.workInfoDTOs == null || currentLectureBean?.workInfoDTOs?.size == 0){
            ToastUtils.showLongSafe("暂无作业")
            return
        }
        // Picking an entry opens the chosen work's workId, paired with the current paper's id as
        // resourceId.
        ViewReportInfoPopup(this,it).run {
            initLayout2(Utils.getDimension(R.dimen.dp_168), Utils.getDimension(R.dimen.dp_64) * size!!, R.color.color_1A000000).setData(currentLectureBean.workInfoDTOs!!.toMutableList()).apply {
                mOnItemSelected ={ t, i ->
                    jumpYZY(MaterialInfoDTO().apply {
                        resourceId = mCurrentLectureBean?.paperId
                        workId = t.workId
                    })
                }
            }
        }.setBackground(R.color.color_ffffff).show(mPoint)
    }

    /**
     * Same list and sizing as showReViewWork; only the empty-list toast and the selection handler
     * differ.
     */
    private fun showViewReportPop(currentLectureBean: PaperBean?, view: View) {
        val size = if (currentLectureBean?.workInfoDTOs?.size == 0 || currentLectureBean?.workInfoDTOs == null){
            1
        }else {
            currentLectureBean?.workInfoDTOs?.size
        }
        if (currentLectureBean?.workInfoDTOs == null || currentLectureBean?.workInfoDTOs?.size == 0){
            ToastUtils.showLongSafe("暂无报告")
            return
        }
        ViewReportInfoPopup(this,view).run {
            initLayout2(Utils.getDimension(R.dimen.dp_168), Utils.getDimension(R.dimen.dp_64) * size!!, R.color.color_1A000000).setData(currentLectureBean.workInfoDTOs!!.toMutableList()).apply {
                // Selecting an entry opens that work's study report.
                mOnItemSelected = ReportItemClickFun
            }
        }.setBackground(R.color.color_ffffff).show(mPoint)
    }

    /**
     * Set in initView and nulled by destroyWebView; every use goes through a safe call.
     */
    private var webView: WebView? = null
    /**
     * webView 配置
     */
    private fun initWebView() {
        webView?.run {
            //保持和app的交互
            addJavascriptInterface(this@XueZhiLuTreeDetailActivity, "webView")
            val settings = this.settings
            settings.setTextZoom(100)
            settings.setJavaScriptCanOpenWindowsAutomatically(true)
            settings.getUserAgentString()
            /**
             * 设置支持JavaScript
             * 使用原生js和h5交互，这里要写true
             */
            settings.setJavaScriptEnabled(true)
            /**
             * 是否使用缓存
             * true ：使用缓存，加载较快，但占内存
             * false：不使用缓存
             */
            settings.setDomStorageEnabled(true)
            //允许访问file协议的文件
            settings.setAllowFileAccess(true)
            settings.setAllowContentAccess(true)
            // File URLs may not read other files or other origins, even though file access itself
            // is on.
            settings.setAllowFileAccessFromFileURLs(false)
            settings.setAllowUniversalAccessFromFileURLs(false)
            // Pages are never served from cache; loadWebViewUrl adds a timestamp parameter as
            // well.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets an HTTPS page load some HTTP content; the setting exists
                // only from Lollipop.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
            }
            webChromeClient = WebViewProgressClient()
            // Records each page URL as it starts loading; isRequestedPageLoaded compares it with
            // currentWebUrl before handing out credentials.
            webViewClient = object : WebResourceInterceptClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    loadedPageUrl = url
                }
            }
            settings.setDisplayZoomControls(false)
        }
    }

    /**
     * 给h5提供token
     */
    @JavascriptInterface
    fun getToken(): String? {
        // Returns null when the current page is not on the requested scheme, host and port, an
        // empty string when no user is stored, and otherwise "Bearer " plus the access token.
        if (!isRequestedPageLoaded()) {
            return null
        }
        val mCPVDUser: CPVDUser = CPVDUserData.getUser(Utils.getContext()) ?: return ""
        return "Bearer " + mCPVDUser.accessToken
    }


    /**
     * js 调用登录的回调
     */
    @JavascriptInterface
    fun getAuthLogin(): String {
        // Gives the page the auth info from WebUtils only when the same origin check passes, and
        // an empty string otherwise.
        if (!isRequestedPageLoaded()) {
            return ""
        }
        val authInfo = WebUtils.getAuthInfo()
        HLog.d("webView", "天一登陆")
        return authInfo
    }

    /**
     * 销毁webView
     */
    fun destroyWebView() {
        // Called from onDestroy. It tears down the WebView and drops the reference, so later safe
        // calls on webView do nothing.
        webView?.run {
            destroy()
            clearHistory()
            loadUrl("about:blank")
            freeMemory()
            onPause()
        }
        webView = null
    }

    /**
     * Papers of the selected leaf, scrolled horizontally. A tap selects the paper, redraws the
     * highlight, refreshes its status and reloads the preview.
     */
    private fun initRightAdapter() {
        mRightAdapter = RightRecyclerViewAdapter()
        mRightRecycleView?.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        mRightRecycleView?.adapter = mRightAdapter
        mRightAdapter?.run {
            setOnItemClickListener { adapter, view, position ->
                mRightAdapter?.getItem(position)?.let { itemData->
                    mCurrentLectureBean = itemData
                    mRightAdapter?.selectPosition = position
                    // A full rebind is needed because both the old and the new row must change
                    // their highlight.
                    mRightAdapter?.notifyDataSetChanged()
                    getLearnData()
                    loadWebViewUrl(itemData.paperId)
                }
            }
        }
    }

    /**
     * Resolves the paper's preview URL and queues it for loading. An empty URL shows a toast, and
     * errors go to WebViewLoadErrorFun.
     */
    private fun loadWebViewUrl(paperId: String?) {
        ResourceInfoReqManager.getSourceUrlBySourceId(
            paperId.orEmpty(),
            ResourceType.H5_STUDENT_WORK,
            {
                HLog.d("NewCourseLibraryDetailActivity", "云作业资源 资源信息info: $it，" + " webViewurl： ${webView?.url} ")
                if (it.url.isNullOrEmpty()) {
                    ToastUtils.showLong("预览云作业url为空!")
                    return@getSourceUrlBySourceId
                }
                if (webView != null) {
                    HLog.d(
                        "WebViewURL",
                        "开始加载新: ${it.url}"
                    )
                    // Blanking first clears the old paper's page while the new URL waits for the
                    // delayed runnable.
                    webView?.loadUrl("about:blank")
                    val t = System.currentTimeMillis().toString()
                    // A time suffix makes every request distinct, e.g. "…?id=7" becomes
                    // "…?id=7&t=<current millis>".
                    currentWebUrl = it.url + "&" + "t=" + t
                    // 先加载空白页，延迟后再加载新地址
                    XHApplication.mMainHandler.removeCallbacks(runnable)
                    XHApplication.mMainHandler.postDelayed(
                        runnable,
                        200
                    )
                }
            },
            WebViewLoadErrorFun,
            true
        )
    }

    /**
     * On success, completion decides the button's label, icon and the report and review
     * visibility. Failures go to doLearnErrorFunc.
     */
    private fun getLearnData() {
        // Needs a selected leaf node, since its id is sent as lectureNo. Without one, nothing is
        // requested.
        mCurrentTreeItemBean ?: return
        CourseLibraryReqManger.getCourseLibraryLearn(
            courseNo =  mCourseDetailBean?.courseNo + "_" + mCourseDetailBean?.courseVersion + "_" + mCourseDetailBean?.stage + "_" + mCourseDetailBean?.subject,
            lectureNo = mCurrentTreeItemBean?.id,
            successInvoke = {
                var completed: Boolean? = false
                it?.forEach {
                    //刷新数据
                    if (it.resourceId == mCurrentLectureBean?.paperId) {
                        // workInfoDTOs is stored on the paper here and later read by both popups.
                        completed = it.completed
                        mCurrentLectureBean?.completed = completed
                        mCurrentLectureBean?.workInfoDTOs = it.workInfoDTOs
                    }
                }
                //这边根据是否完成来设置名称
                if (completed == true) {
                    // Completed papers show "重做" and the report and review buttons.
                    tvDoOrRedo?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_do_two,0,0,0)
                    tvDoOrRedo?.text = "重做"
                    tvReport?.visibility = View.VISIBLE
                    tvReViewWork?.visibility = View.VISIBLE
                }else{
                    tvDoOrRedo?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_re_do_two,0,0,0)
                    tvDoOrRedo?.text = "做练习"
                    tvReport?.visibility = View.GONE
                    tvReViewWork?.visibility = View.GONE
                }
                tvDoOrRedo?.visibility = View.VISIBLE
            },
            failureInvoke = doLearnErrorFunc)
    }

    /**
     * The URL queued for the WebView, with its timestamp. Volatile because the JavaScript bridge
     * methods read it off the main thread.
     */
    @Volatile
    private var currentWebUrl: String = ""

    /**
     * The last URL the WebView began loading, written in onPageStarted and read by the bridge
     * methods.
     */
    @Volatile
    private var loadedPageUrl: String? = null

    /**
     * Matches origin only, not path or query. Page https host "h" with no port and expected https
     * host "H" with no port gives true, since the hosts differ only in case and both ports are -1.
     * The result is false before any page starts loading or when the expected URL has no host.
     */
    private fun isRequestedPageLoaded(): Boolean {
        val page = Uri.parse(loadedPageUrl ?: return false)
        val expected = Uri.parse(currentWebUrl)
        return !expected.host.isNullOrEmpty() &&
                page.scheme.equals(expected.scheme, ignoreCase = true) &&
                page.host.equals(expected.host, ignoreCase = true) &&
                page.port == expected.port
    }
    /**
     * 刷新H5
     */
    private val runnable = Runnable {
        // Posted by loadWebViewUrl 200 ms after the blank page. It shows the shared progress
        // dialog and loads the queued URL.
        HLog.d(
            "NewCourseLibraryDetailActivity",
            "云作业学情报告详细currentWebUrl: $currentWebUrl"
        )
        currentWebUrl?.let {
            CommonDialogHelper.getInstance().showProgress()
            webView?.loadUrl(it)
        }
    }

    /**
     * Refreshes completion on return, for example after finishing a work in the cloud homework
     * app. It is skipped until a paper has been selected.
     */
    override fun onResume() {
        super.onResume()
        if(mCurrentLectureBean != null){
            getLearnData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Cancels a pending delayed load so the runnable cannot touch the WebView after it is
            // destroyed.
            XHApplication.mMainHandler.removeCallbacks(runnable)
            destroyWebView()
        }catch (e:Exception){
            HLog.e("tag","onDestroy=${e.message}")
        }
    }

    /**
     * Builds the left tree. A tap on a level-2 node records it; a tap on a leaf switches the paper
     * list; a tap on any node with children toggles expansion.
     */
    private fun initContentAdapter() {
        mNodeAdapter = XueZhiLuNodeAdapter()
        mRecycleView?.layoutManager = LinearLayoutManager(this)
        mRecycleView?.adapter = mNodeAdapter

        mNodeAdapter?.setOnItemClickListener { adapter, view, position ->
            val item =
                mNodeAdapter?.getItem(position) as XueZhiLuLibraryReqManger.BookChapterSectionTreeData
            //选中二级节点
            if(item.level == 2){
                // This runs before the leaf check, so a level-2 node that is also a leaf is both
                // recorded and opened.
                mCurrentTreeLevelTwoItemBean = item
            }
            if (item.children == null) {
                // Tapping the leaf that is already current does nothing, so its paper selection
                // and preview stay as they are.
                if (item.id != mNodeAdapter?.currKnowledgeTreeData?.id) {
                    // The selection is cleared before the adapter is updated and then set to the
                    // new leaf.
                    mCurrentTreeItemBean = null
                    mCurrentLectureBean = null
                    mNodeAdapter?.updateCurrKnowledgeTreeData(item)
                    mCurrentTreeItemBean = item
                    // A null paperList clears the right list; the empty branch below then shows
                    // the empty view.
                    mRightAdapter?.setNewInstance(item.paperList?.toMutableList())
                    //判断paperList的长度
                    if (item.paperList == null || item.paperList?.size == 0){
                        rightLl?.visibility = View.GONE
                        rightEmpty?.visibility = View.VISIBLE
                    }else{
                        //显示
                        rightLl?.visibility = View.VISIBLE
                        rightEmpty?.visibility = View.GONE
                        mRightAdapter?.selectPosition = 0
                        mRightAdapter?.notifyDataSetChanged()
                        // The first paper is selected by default, matching selectPosition 0, and
                        // is then queried and previewed.
                        mCurrentLectureBean = item.paperList?.get(0)
                        getLearnData()
                        loadWebViewUrl(mCurrentLectureBean?.paperId)
                    }
                }
            } else {
                // Nodes with children, even an empty list, only expand or collapse.
                if (item.isExpanded) {
                    mNodeAdapter?.collapse(position)
                } else {
                    mNodeAdapter?.expand(position)
                }
            }
        }

        mRecycleView?.addItemDecoration(
            RecyclerViewDivider.Builder(this)
                .setOrientation(1)
                .setStyle(3)
                .setColorRes(R.color.color_0f01004a)
                .setMarginLeft(25f)
                .setMarginRight(23f)
                .setSize(1f)
                .build()
        )

        // Pull-to-refresh reloads the whole tree; load-more does nothing.
        swipeRefreshLayout?.setOnRefreshLoadMoreListener(object :
            SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                onSwipeRefresh(false)
            }

            override fun onLoadMore() {

            }
        })
    }

    /**
     * With no network it only stops the refresh indicator. Otherwise it loads the tree, sets the
     * title from the root name and rebuilds the nodes; failure empties the tree and shows the
     * message.
     */
    private fun onSwipeRefresh(loading: Boolean) {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            swipeRefreshLayout?.finishRefresh()
            return
        }
        // Only true shows the spinner explicitly; both callers pass false.
        if (loading) {
            swipeRefreshLayout?.setRefreshing(true)
        }
        XueZhiLuLibraryReqManger.getBookChapterSectionTree(
            bookId = mCourseDetailBean?.courseNo,
            grade = mCourseDetailBean?.grade,
            subject = mCourseDetailBean?.subject,
            textBookVersion = mCourseDetailBean?.courseVersion.toString(),
            successInvoke = {
                mTvTextbookName?.setText(it?.name)
                setNodeData(it)
                swipeRefreshLayout?.finishRefresh()
            },
            failureInvoke = {
                setEmptyView()
                ToastUtils.showShort(it)
            })
    }

    /**
     * Rebuilds the tree from the root's children, then restores the right side for whichever node
     * the adapter reports as current. That means the empty or list view, the first paper's status
     * and preview, and a default level-2 node.
     */
    private fun setNodeData(bean: XueZhiLuLibraryReqManger.BookChapterSectionTreeData?) {
        val list = ArrayList<BaseNode>()
        // Top-level nodes and, recursively, every child list are sorted by sort before being
        // handed to the adapter.
        bean?.children?.sortedWith(ChapterSortComparator())?.let {
            it.forEach { item ->
                initNodeModel(item, item.children?.sortedWith(SecondLevelChapterSortComparator())?.toMutableList())
                list.add(item)
            }
        }
        Log.d(TAG, "setNodeData: titleNodeList=$list")
        mNodeAdapter?.setNewInstance(list)
        // The highlight is reset to the first row to match the first paper selected below.
        mRightAdapter?.selectPosition = 0
        mRightAdapter?.setNewInstance(mNodeAdapter?.currKnowledgeTreeData?.paperList?.toMutableList())
        if (mNodeAdapter?.currKnowledgeTreeData?.paperList == null || mNodeAdapter?.currKnowledgeTreeData?.paperList?.size == 0){
            rightLl?.visibility = View.GONE
            rightEmpty?.visibility = View.VISIBLE
        }else{
            rightEmpty?.visibility = View.GONE
            rightLl?.visibility = View.VISIBLE
        }
        // May be null when the adapter reports no current node, and getLearnData then requests
        // nothing.
        mCurrentTreeItemBean = mNodeAdapter?.currKnowledgeTreeData
        mNodeAdapter?.currKnowledgeTreeData?.paperList?.let {
            if (it.isNotEmpty()) {
                mCurrentLectureBean = it[0]
                getLearnData()
                loadWebViewUrl(it[0].paperId)
            }
        }
        //设置默认第一个二级节点
        outer@ for (node in list) {
            // The default is the first level-2 direct child found in tree order. Top-level nodes A
            // with no children and B with children at levels 3 then 2 give B's level-2 child.
            val nodeChildren = (node as XueZhiLuLibraryReqManger.BookChapterSectionTreeData).children ?: continue
            for (child in nodeChildren) {
                if (child.level == 2) {
                    mCurrentTreeLevelTwoItemBean = child
                    break@outer
                }
            }
        }
    }

    /**
     * Recursively copies each sorted child list into childNode, which the node adapter uses for
     * expansion. Nodes with null or empty children get no childNode here.
     */
    private fun initNodeModel(knowledgeTreeData: XueZhiLuLibraryReqManger.BookChapterSectionTreeData, children: MutableList<XueZhiLuLibraryReqManger.BookChapterSectionTreeData>?) {
        if (!children.isNullOrEmpty()) {
            children.map { it.name }.joinToString(transform = { it.toString() })
            Log.d(
                TAG,
                "initNodeModel: 父=${knowledgeTreeData.name} 儿=${
                    children.map { it.name }.joinToString(
                        transform = { it.toString() }
                    )
                }"
            )
            val childList = ArrayList<BaseNode>()
            children.forEach { it1 ->
                childList.add(it1)
                initNodeModel(it1, it1.children?.sortedWith(NestedChapterSortComparator())?.toMutableList())
            }
            // The adapter's view of the tree is the sorted copy; the children list itself keeps
            // its original order.
            knowledgeTreeData.childNode = childList
        }
    }

    /**
     * Stops the refresh indicator and clears the tree. The right side keeps whatever it showed
     * before.
     */
    private fun setEmptyView() {
        swipeRefreshLayout?.finishRefresh()
        mNodeAdapter?.setNewInstance(null)
    }



    /**
     * Binds each paper's name and marks the row at selectPosition with an underline view and the
     * selected state.
     */
    inner class RightRecyclerViewAdapter(data: MutableList<PaperBean>? = null) :
        BaseQuickAdapter<PaperBean, BaseViewHolder>(
            R.layout.item_xue_zhi_lu_tree_layout,
            data
        ) {

        /**
         * Set by the click handlers and setNodeData, each followed by a rebind; 0 highlights the
         * first paper.
         */
        var selectPosition = 0

        override fun convert(holder: BaseViewHolder, item: PaperBean) {
            val itemNameTv = holder.getView<TextView>(R.id.tvPaperName)
            val viewLine = holder.getView<View>(R.id.viewSelected)
            itemNameTv.text = item.paperName
            // The row is compared by its current layout position, so the highlight follows
            // position, not the paper object.
            if (selectPosition == holder.layoutPosition) {
                viewLine.visibility = View.VISIBLE
                itemNameTv.isSelected = true
            } else {
                viewLine.visibility = View.GONE
                itemNameTv.isSelected = false
            }
        }
    }
}
