/*
 * Hosts up to two pages, "my courses" and "course library", in a non-swipeable ViewPager2 tied to
 * a TabLayout. initView builds or reuses both fragments, then asks the server whether the library
 * is enabled. The pager adapter is attached only when that request answers, either way, so the
 * page count follows mFragmentTitle at that moment. The course-system button opens an intro dialog
 * flagged by the current page's stage.
 */
package com.xh.lkrdstu.ui.xueyou2

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil
import com.xh.lkrdstu.R
import com.xh.lkrdstu.weiget.CourseSystemIntroduceDialog

class XueyouCourseLibraryActivity2 : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    companion object {
        private const val TAG = "XueyouCourseLibraryActivity2"
    }

    override fun getLayoutResId(): Int = R.layout.activity_xueyou_course_library2

    override fun initPresenter(): SimplePresenter = SimplePresenter()

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private var btnCourseSystem: ConstraintLayout? = null
    var mCourseLibraryFragment: XueyouCourseLibraryFragment2? = null
    var mMyCourseFragment: XueyouCourseLibraryFragment2? = null
    /**
     * Its size is the page count; the default keeps both tabs when the request fails.
     */
    var mFragmentTitle: Array<String> = arrayOf("我的课程", "课程库")

    override fun initView() {
        findViewById<View>(R.id.btn_back).setOnClickListener {
            finish()
        }
        tabLayout = findViewById(R.id.tabLayout)
        StatusBarUtil.setMarginWithStatusBarView(tabLayout)
        viewPager = findViewById(R.id.viewPager)
        // With swiping off, pages change only through tab selection.
        viewPager.isUserInputEnabled = false
        btnCourseSystem = findViewById(R.id.btn_course_system)

        // After recreation the pager restores its fragments under the tags "f" + position,
        // so those instances are reused when present.
        mMyCourseFragment = (supportFragmentManager.findFragmentByTag("f0") as? XueyouCourseLibraryFragment2) ?: XueyouCourseLibraryFragment2().apply {
            arguments = Bundle().apply {
                putInt("args_fragment_position", 0)
            }
        }
        mCourseLibraryFragment = (supportFragmentManager.findFragmentByTag("f1") as? XueyouCourseLibraryFragment2) ?: XueyouCourseLibraryFragment2().apply {
            arguments = Bundle().apply {
                putInt("args_fragment_position", 1)
            }
        }
        // On success the library tab is kept only when enabledLibrary is true; on failure the
        // default titles stay and both pages show.
        XueyouReqManager.getSchoolCourseDetail({ schoolCourseDetailResData ->
            mFragmentTitle = if (schoolCourseDetailResData?.enabledLibrary == true) {
                arrayOf("我的课程", "课程库")
            } else {
                arrayOf("我的课程")
            }
            if (schoolCourseDetailResData?.enabledLibrary != true) {
                // With a single tab the indicator is hidden by zeroing its height.
                tabLayout.setSelectedTabIndicatorHeight(0)
            }
            setupViewPager()
        }, { _, _ ->
            setupViewPager()
        })
        btnCourseSystem?.setOnClickListener {
            showCourseSystemIntroduceDialog()
        }
    }

    //课程体系介绍
    private fun showCourseSystemIntroduceDialog() {
        CourseSystemIntroduceDialog().removeAndShowDialog(
            "CourseSystemIntroduceDialog",
            Bundle().apply {
                // Stage code 3 counts as high stage; a missing fragment or stage falls back to 0
                // and so gives false.
                val isHighStage = if (viewPager.currentItem == 0) {
                    mMyCourseFragment?.mCurrStage?.stageCode ?: 0
                } else {
                    mCourseLibraryFragment?.mCurrStage?.stageCode ?: 0
                } == 3
                putBoolean("is_high_stage", isHighStage)
            })
    }

    private fun setupViewPager() {
        // A new adapter is assigned on each call; it hands out the instances built in initView, so
        // the non-null assertions depend on initView running first.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return mFragmentTitle.size
            }

            override fun createFragment(position: Int): Fragment {
                return if (position == 0) {
                    mMyCourseFragment!!
                } else {
                    mCourseLibraryFragment!!
                }
            }
        }
        //去掉ViewPager2内部RecyclerView的item动画
        try {
            // Reflection clears the inner RecyclerView's item animator; if either field is not
            // found, the error is printed and the pager keeps its default animations.
            ViewPager2::class.java.getDeclaredField("mRecyclerView").run {
                isAccessible = true
                val recyclerView = get(viewPager) as RecyclerView
                RecyclerView::class.java.getDeclaredField("mItemAnimator").run {
                    isAccessible = true
                    set(recyclerView, null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //页面选中时
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Reselects the chosen page without a smooth scroll.
                viewPager.setCurrentItem(position, false)
            }
        })
        // Tab labels are read by position from mFragmentTitle, and attach links tab clicks to
        // pager pages.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = mFragmentTitle[position]
        }.attach()
    }
}
