/*
 * The student home screen: it loads the user profile, a daily quote, a banner carousel and an
 * exam-plan countdown, and hosts two tabs whose fragments are refreshed on every resume. initView
 * registers the broadcast receiver, binds views and starts the async requests. The user-info
 * callback stores mEnabledPlan and the manual list, then calls initTestDateInfo, which reads
 * mEnabledPlan to decide whether the plan card and swipe-to-refresh are active. Swipe refresh, the
 * "refresh_study_plan_date_info" message and the user-info callback all rerun that same plan
 * request. Click handlers read planId and userManualPDFList when clicked, so they always see the
 * latest response.
 */
package com.xh.lkrdstu.ui

import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.receiver.PlatformExitOrLoginReceiver
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.adapter.ImageNetAdapter
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.bean.BannerItemBean
import com.xh.lkrdstu.bean.UserManualPDFItemBean
import com.xh.lkrdstu.independent.IndependentEnrollmentStudyPlanActivity
import com.xh.lkrdstu.manager.HomeStudyPlanReqManager
import com.xh.lkrdstu.manager.TabLayoutSpacingHelper
import com.xh.lkrdstu.req.StartHomeReqManager
import com.xh.lkrdstu.studesktop.ui.StuBannerVideoPreviewActivity
import com.xh.lkrdstu.studesktop.ui.StuPublicClassVideoListActivity
import com.xh.lkrdstu.studesktop.ui.UserManualPDFListActivity
import com.xh.lkrdstu.studesktop.weiget.onNetAndQuickCheckClick
import com.xh.lkrdstu.ui.fragment.HomeRecentStudyFragment
import com.xh.lkrdstu.ui.fragment.HomeTodayPlanFragment
import com.xh.lkrdstu.ui.jingzhun.JingzhunCourseLibraryActivity
import com.xh.lkrdstu.ui.jingzhun.utils.JumpExternalActivityHelper
import com.xh.lkrdstu.ui.xueyou3.XueyouCourseLibraryActivity3
import com.xh.xhcore.common.util.XHActivityUtil
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.transformer.ScaleInTransformer
import java.io.Serializable

/**
 * Uses the shared SimplePresenter with no screen-specific presenter logic; all data comes from the
 * request managers' callbacks.
 */
class HomeActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {
    /**
     * The tab count, adapter item count, offscreen limit and tab titles all come from this list,
     * so any new entry also needs a matching branch in createFragment or that method throws.
     */
    private val tabTextList = arrayListOf("今日计划", "近期学习")
    /**
     * Assigned in initTabLayout; onResume reads both, so initTabLayout must have run before the
     * first onResume or access throws UninitializedPropertyAccessException.
     */
    lateinit var todayPlanFragment: HomeTodayPlanFragment
    lateinit var recentStudyFragment: HomeRecentStudyFragment
    override fun getLayoutResId(): Int {
        return R.layout.activity_home
    }

    private lateinit var tabLayout: TabLayout

    //todo 这个值来自接口
    private var mEnabledPlan: Boolean? = null

    private var studentAvatar: ShapeableImageView? = null
    private var tvStuName: TextView? = null
    private lateinit var viewPager2: ViewPager2
    /**
     * Time of the last back press; starting at 0 means the first press always counts as "first",
     * because now minus 0 exceeds the 2000 ms window.
     */
    private var clickTime = 0L
    /**
     * Replaced by the plan response's id and sent to the plan-date screen when the countdown card
     * is tapped.
     */
    private var planId: Long? = 0

    /**
     * Kept so onDestroy can unregister the same instance; it stays null if initView never ran, and
     * the safe call then skips unregistering.
     */
    private var mExitOrLoginReceiver: PlatformExitOrLoginReceiver? = null

    //todo 这个值来自接口
    private var userManualPDFList: ArrayList<UserManualPDFItemBean>? = null
    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    /**
     * Listens for the two platform actions and hands them to PlatformExitOrLoginReceiver, whose
     * handling is not part of this class.
     */
    private fun registerBroadcastReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.xh.launcher.exit")
        intentFilter.addAction("com.xuehai.cpvd.session.reset.success")
        mExitOrLoginReceiver = PlatformExitOrLoginReceiver()
        registerReceiver(mExitOrLoginReceiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        mExitOrLoginReceiver?.let { unregisterReceiver(it) }
    }

    /**
     * Name and avatar stay hidden until the user-info callback fills them. The plan card depends
     * on that callback, because initTestDateInfo is first called from it.
     */
    override fun initView() {
        registerBroadcastReceiver()
        studentAvatar = findViewById(R.id.studentAvatar)
        tvStuName = findViewById<TextView>(R.id.tvStuName)
        val ivCourses = findViewById<ImageView>(R.id.ivCourses)
        val ivLearning = findViewById<ImageView>(R.id.ivLearning)
        val ivGoWrong = findViewById<ImageView>(R.id.ivGoWrong)
        val ivGoAI = findViewById<ImageView>(R.id.ivGoAI)
        val ivGoxueyouquan = findViewById<ImageView>(R.id.ivGoxueyouquan)
        ivUserImage = findViewById(R.id.ivUserImage)
        ivUserManualPDF = findViewById(R.id.ivUserManualPDF)
        val ivPublicClass = findViewById<ImageView>(R.id.ivPublicClass)
        val ivPlan = findViewById<ImageView>(R.id.ivPlan)
        val btnOld = findViewById<Button>(R.id.btn_old)
        val tvTodayInfo = findViewById<TextView>(R.id.tvTodayInfo)
        val tvTodayInfoAuthor = findViewById<TextView>(R.id.tvTodayInfoAuthor)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        tabLayout = findViewById(R.id.tabLayout)
        viewPager2 = findViewById(R.id.view_pager2_home)
        //初始化学生信息
        tvStuName?.visibility = View.INVISIBLE
        studentAvatar?.visibility = View.INVISIBLE
        if (UserInfoBean.mSchoolId == "1111") {
        }
        // The AI entry is shown only when the feature list has an entry with code "AGENT" whose
        // enabled is true; a null list or a missing feature both leave it GONE.
        StartHomeReqManager.getStuStartUserInfo { featureList, enabledPlan, userManualPDFList1 ->
            setUserInfo()
            val aiEnabled = featureList?.find { it.featureCode == "AGENT" }
            ivGoAI.visibility = if (aiEnabled?.enabled == true) View.VISIBLE else View.GONE
            // Must be stored before initTestDateInfo runs below, because that method reads it; a
            // null or false value hides the plan card.
            mEnabledPlan = enabledPlan
            // Keeps only manuals with a non-empty url: three items, one with a null url, leave
            // two. If none remain, the manual icon is hidden.
            userManualPDFList =
                userManualPDFList1?.filter { !it.url.isNullOrEmpty() } as ArrayList<UserManualPDFItemBean>?
            initTestDateInfo()//测试计划
            ivUserManualPDF.visibility = if (userManualPDFList.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        //加载每日一句
        StartHomeReqManager.getGuotationToday { quoteList, author ->
            quoteList?.let {
                // Several quote lines are shown one per line; a null list leaves the existing text
                // as it is.
                tvTodayInfo?.text = it.joinToString("\n")
            }
            // The author line gets a dash prefix and is only set when the author is non-empty.
            if (!TextUtils.isEmpty(author)) {
                tvTodayInfoAuthor.text = "——$author"
            }
        }


        //学有课程
        ivCourses.onNetAndQuickCheckClick {
            startActivity(Intent(this@HomeActivity, XueyouCourseLibraryActivity3::class.java))
        }
        //精准课程
        ivLearning.onNetAndQuickCheckClick {
            // Opens the course library with 0 for each of the three selection extras.
            startActivity(Intent(this@HomeActivity, JingzhunCourseLibraryActivity::class.java).apply {
                putExtra("select_school_stage", 0)
                putExtra("select_subject_code", 0)
                putExtra("select_book_grade_code", 0)

            })
        }


        //老版本的跳转
        btnOld.onNetAndQuickCheckClick {
            startActivity(Intent(this@HomeActivity, MainActivity::class.java))
        }
        //错题本跳转
        ivGoWrong.onNetAndQuickCheckClick {
            JumpExternalActivityHelper.jumpWrongApp()
        }
        //小智跳转
        ivGoAI.onNetAndQuickCheckClick {
            JumpExternalActivityHelper.jumpXiaozhi()
        }
        // Uses a plain click listener, so unlike the other entries this one runs no network or
        // quick-click check.
        studentAvatar?.setOnClickListener() {
            //跳转我的
            startActivity(Intent(this@HomeActivity, MyPageActivity2::class.java))
        }


        // INVISIBLE keeps the icon's layout space, so hiding it for is2cCzlSchool does not shift
        // the neighbouring icons.
        ivGoxueyouquan.visibility = if (UserInfoBean.is2cCzlSchool()) View.INVISIBLE else View.VISIBLE
        ivGoxueyouquan.onNetAndQuickCheckClick {
            JumpExternalActivityHelper.jumpXueyouquan()
        }

        //预览个人图片
        ivUserImage.onNetAndQuickCheckClick {
            val intent = Intent(this, StuUserProfileActivity::class.java)
            startActivity(intent)
        }
        //公开课
        ivPublicClass.onNetAndQuickCheckClick {
            startActivity(Intent(this@HomeActivity, StuPublicClassVideoListActivity::class.java))
        }
        //计划
        ivPlan.onNetAndQuickCheckClick {
            XHActivityUtil.startActivity(
                this@HomeActivity, IndependentEnrollmentStudyPlanActivity::class.java
            )
        }

        //用户手册PDF
        ivUserManualPDF.onNetAndQuickCheckClick {
            val intent = Intent(this@HomeActivity, UserManualPDFListActivity::class.java)
            // Reads the field at click time, so it sends the list stored by the latest user-info
            // callback.
            intent.putParcelableArrayListExtra("pdfListData", userManualPDFList)
            startActivity(intent)
        }
        initTabLayout()
        initBanner()
        // A pull reruns the plan request; that request's callbacks clear the spinner on success
        // and on failure.
        swipeRefreshLayout.setOnRefreshListener {
            //刷新计划
            initTestDateInfo()
        }
    }

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * 设置刷新控件是否开启
     */
    fun setSwipeRefresh(isEnableRefresh: Boolean) {
        HLog.d("HomeActivity", "当前状态isEnableRefresh： $isEnableRefresh")
        // Turning refresh off also clears any spinner that is showing, so a disabled layout is
        // never left in the refreshing state.
        swipeRefreshLayout.isEnabled = isEnableRefresh
        if (!isEnableRefresh) {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private lateinit var ivUserManualPDF: ImageView
    /**
     * Only "refresh_study_plan_date_info" is handled here, by reloading the plan; every action
     * still goes to the base class first.
     */
    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        when (action) {
            "refresh_study_plan_date_info" -> {
                initTestDateInfo()
            }
        }
    }

    /**
     * banner头部轮播图
     */
    private fun initBanner() {
        // The banner is hidden when the response is null, its list is empty, start() returns null
        // or the request fails; it is shown only when all steps succeed.
        HomeStudyPlanReqManager.getHomeBannerInfo(
            successInvoke = { homeBannerBean ->
                if (homeBannerBean != null) {
                    val bannerResourceInfoDTOList = homeBannerBean.bannerResourceInfoDTOList
                    if (bannerResourceInfoDTOList.isNullOrEmpty()) {
                        findViewById<Banner<*, *>>(R.id.bannerLayout).visibility = View.GONE
                    } else {
                        val bannerLayout =
                            findViewById<Banner<BannerItemBean, ImageNetAdapter>>(R.id.bannerLayout)
                        // Lets the banner follow the activity lifecycle rather than being started
                        // and stopped by hand.
                        bannerLayout.addBannerLifecycleObserver(this)//添加生命周期观察者
                        bannerLayout.isAutoLoop(false)
                        bannerLayout.setIndicator(CircleIndicator(this))
                        bannerLayout.setPageTransformer(ScaleInTransformer())
                        bannerLayout.setAdapter(ImageNetAdapter(homeBannerBean.bannerResourceInfoDTOList))
                        // Banner clicks cannot use onNetAndQuickCheckClick, so the same network
                        // and quick-click checks are done here, and the click is dropped when
                        // either one fails.
                        bannerLayout.setOnBannerListener { data, position ->
                            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                                return@setOnBannerListener
                            }
                            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                                return@setOnBannerListener
                            }
                            val bean = data as BannerItemBean
                            // Only "VIDEO" items open the preview, with linkUrl passed as
                            // "testUrl"; any other content type just shows a toast.
                            when (bean.contentType) {
                                "VIDEO" -> {
                                    // 视频
                                    val bannerVideo = Intent(this, StuBannerVideoPreviewActivity::class.java)
                                    bannerVideo.putExtra("testUrl", bean.linkUrl)
                                    startActivity(bannerVideo)
                                }

                                else -> {
                                    ToastUtils.showShort("暂不支持该类型")
                                }
                            }


                        }
                        val startResult = bannerLayout.start()
                        if (startResult == null) {
                            findViewById<Banner<*, *>>(R.id.bannerLayout).visibility = View.GONE
                        }
                    }
                } else {
                    findViewById<Banner<*, *>>(R.id.bannerLayout).visibility = View.GONE
                }
            },
            failureInvoke = {
                findViewById<Banner<*, *>>(R.id.bannerLayout).visibility = View.GONE
                ToastUtils.showLongSafe(it)
            })
    }

    /**
     * Builds the name as the user name, a space, then the grade in parentheses: name "A" with
     * grade "G3" gives "A (G3)", and a null grade gives "A " with a trailing space.
     */
    private fun setUserInfo() {
        tvStuName?.visibility = View.VISIBLE
        studentAvatar?.visibility = View.VISIBLE
        val userNameStr = StringBuilder()
        userNameStr.append(UserInfoBean.userName).append(" ")
        userNameStr.append(
            if (UserInfoBean.mGradeName == null) "" else "(${UserInfoBean.mGradeName})"
        )
        tvStuName?.text = userNameStr
        // A non-empty avatar URL wins. Otherwise the last character of the user id picks a
        // default: "1024" ends in 4, which is even, so tx_st_1; "1025" gives tx_st_2; a missing id
        // falls back to tx_st_1.
        val fxPailEntity = if (TextUtils.isEmpty(UserInfoBean.avator)) {
            if (!TextUtils.isEmpty(UserInfoBean.mUserId)) {
                if ((UserInfoBean.mUserId!!.last() - '0') % 2 == 0) {
                    R.drawable.tx_st_1
                } else {
                    R.drawable.tx_st_2
                }
            } else {
                R.drawable.tx_st_1
            }
        } else {
            UserInfoBean.avator
        }
        // Glide accepts both the drawable id and the URL string, so one call covers both branches;
        // the !! throws if the avatar view was not found.
        Glide.with(this).load(fxPailEntity).into(studentAvatar!!)
    }

    /**
     * Double-press exit: clickTime 0 and a press at 10000 ms show the toast and store 10000; a
     * second press at 11500 ms is 1500 ms apart, within 2000, so the activity finishes. A back
     * press always returns true, so the base class never handles it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //连续两次退出才会退出程序
            if (System.currentTimeMillis() - clickTime > DOUBLE_CLICK_TIME_DELTA) {
                clickTime = System.currentTimeMillis()
                ToastUtils.showBottomShort("再按一次退出程序")
            } else {
                this@HomeActivity.finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        //跳转到这个界面 我们需要主动调用刷新今日计划接口 和 近期学习中数据
        if (todayPlanFragment.isAdded) {
            todayPlanFragment.refreshData()
        }
        if (recentStudyFragment.isAdded) {
            recentStudyFragment.refreshData()
        }
    }

    private fun initTabLayout() {
        // 初始化Fragment
        todayPlanFragment =
            supportFragmentManager.findFragmentByTag("f0") as? HomeTodayPlanFragment ?: HomeTodayPlanFragment()
        recentStudyFragment =
            supportFragmentManager.findFragmentByTag("f1") as? HomeRecentStudyFragment ?: HomeRecentStudyFragment()
        // 初始化ViewPager2
        val adapter = object : FragmentStateAdapter(this@HomeActivity) {//adapter创建
            override fun getItemCount(): Int {
                return tabTextList.size
            }

            // Returns the held instances, so the fields and the pager's pages are the same objects
            // that onResume refreshes.
            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    0 -> todayPlanFragment
                    1 -> recentStudyFragment
                    else -> throw IllegalArgumentException("Invalid position")
                }
            }
        }
        // Keeping every page alive means both fragments are created early and can be refreshed by
        // onResume even when their tab is not selected.
        viewPager2.offscreenPageLimit = tabTextList.size
        viewPager2.adapter = adapter
        for (item in tabTextList) {
            tabLayout.addTab(tabLayout.newTab().setText(item))
        }
        // TabLayout和ViewPager2关联
        TabLayoutMediator(
            tabLayout, viewPager2, TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = tabTextList[position]
            }).attach()
        TabLayoutSpacingHelper.setTabSpacing1(tabLayout, R.dimen.dp_15)
    }

    /**
     * 初始化考试计划
     */
    private fun initTestDateInfo() {
        val ivPlan = findViewById<ImageView>(R.id.ivPlan)
        val rlTestPlan = findViewById<RelativeLayout>(R.id.rlTestPlan)
        val flTestPlan = findViewById<FrameLayout>(R.id.flTestPlan)
        // Null and false are handled alike: refresh is stopped and disabled, the card and profile
        // image are hidden, and no request is made.
        if (mEnabledPlan != true) {
            //不展示考试计划
            swipeRefreshLayout.isRefreshing = false
            swipeRefreshLayout.isEnabled = false
            flTestPlan.visibility = View.GONE
            setUserImageStatus(false)
            return
        } else {
            swipeRefreshLayout.isEnabled = true
            flTestPlan.visibility = View.VISIBLE
            //展示考试计划
            val tvSchoolName = findViewById<TextView>(R.id.tvSchoolName)
            val tvGe = findViewById<TextView>(R.id.tvGe)
            val tvShi = findViewById<TextView>(R.id.tvShi)
            val tvBai = findViewById<TextView>(R.id.tvBai)
            val tvQian = findViewById<TextView>(R.id.tvQian)
            // The listener is set again on each call and reads planId only when tapped, so it
            // sends the id from the most recent successful response.
            rlTestPlan.onNetAndQuickCheckClick {
                XHActivityUtil.startActivity(this@HomeActivity,
                    StuStudyPlanDateActivity::class.java,
                    Intent().apply {
                        // planId is a boxed Long?, and the cast picks the Serializable overload of
                        // putExtra.
                        putExtra("stu_plan_plan_id", planId as Serializable?)
                        putExtra("stu_plan_is_re_plan", true)
                        putExtra("stu_plan_is_show_loading_view", false)
                    })
            }
            HomeStudyPlanReqManager.getHomeTestDateInfo(successInvoke = {
                swipeRefreshLayout.isRefreshing = false
                if (it == null) {//没计划
                    setUserImageStatus(false)
                    ivPlan.visibility = View.VISIBLE
                    rlTestPlan.visibility = View.GONE
                } else {
                    planId = it.planId
                    setUserImageStatus(true)
                    ivPlan.visibility = View.GONE
                    rlTestPlan.visibility = View.VISIBLE
                    tvSchoolName.text = it.schoolName ?: ""
                    val dayOfExam = it.dayOfExam
                    val timeTvList = arrayListOf(tvGe, tvShi, tvBai, tvQian)
                    val studyDay = dayOfExam.toString()
                    // All four digit views are hidden first, so a shorter number does not leave
                    // stale digits from an earlier, longer one.
                    timeTvList.forEach {
                        it?.visibility = View.GONE
                    }
                    // 从个位开始逐位填入天数
                    studyDay.reversed().forEachIndexed { index, char ->
                        if (index < timeTvList.size) {
                            timeTvList[index]?.text = char.toString()
                            timeTvList[index]?.visibility = View.VISIBLE
                        }
                    }
                }
            }, failureInvoke = {
                setUserImageStatus(false)
                swipeRefreshLayout.isRefreshing = false
                ivPlan.visibility = View.VISIBLE
                rlTestPlan.visibility = View.GONE
                ToastUtils.showLongSafe(it)
            })
        }
    }

    private lateinit var ivUserImage: ImageView
    /**
     * The profile image is shown only when a plan exists; the disabled-plan, no-plan and failure
     * paths all hide it.
     */
    private fun setUserImageStatus(isShow: Boolean) {
        ivUserImage.visibility = if (isShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * The window, in milliseconds, that the second back press must fall within for onKeyDown to
     * finish the activity.
     */
    companion object {
        /**
         * 双击间隔
         */
        private const val DOUBLE_CLICK_TIME_DELTA: Long = 2000
    }
}
