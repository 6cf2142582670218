/*
 * Hosts two course-library pages in a ViewPager2 with tabs, with swiping and page animations
 * turned off. initView builds or restores one fragment per position, then asks the school course
 * detail request whether the library page is enabled. The pager and the tab mediator are wired
 * only once that request answers, on success or on failure. A course system button opens an
 * introduction dialog for the current page's stage. Its visibility is kept in step both by page
 * changes here and by the fragments' data callbacks.
 */
package com.xh.lkrdstu.ui.xueyou3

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
import com.xh.lkrdstu.ui.xueyou2.XueyouReqManager
import com.xh.lkrdstu.weiget.CourseSystemIntroduceDialog

class XueyouCourseLibraryActivity3 : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout

    /**
     * The pager's item count follows this array's size, so trimming it to one entry hides the
     * library page.
     */
    private var mFragmentTitle = arrayOf("我的课程", "课程库")
    var mMyCourseFragment: XueyouCourseLibraryFragment3? = null
    var mCourseLibraryFragment: XueyouCourseLibraryFragment3? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_xueyou_course_library3
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun initView() {
        findViewById<View>(R.id.btn_back).setOnClickListener {
            finish()
        }
        tabLayout = findViewById(R.id.tabLayout)
        StatusBarUtil.setMarginWithStatusBarView(tabLayout)
        viewPager = findViewById(R.id.viewPager)
        //禁用ViewPager2的左右滑动行为
        viewPager.isUserInputEnabled = false
        btnCourseSystem = findViewById(R.id.btn_course_system)
        // After recreation the pager restores its fragments under the tags "f" + position,
        // so those instances are reused when present.
        mMyCourseFragment = (supportFragmentManager.findFragmentByTag("f0") as? XueyouCourseLibraryFragment3) ?: XueyouCourseLibraryFragment3().apply {
            arguments = Bundle().apply {
                putInt("args_fragment_position", 0)
            }
        }
        mCourseLibraryFragment = (supportFragmentManager.findFragmentByTag("f1") as? XueyouCourseLibraryFragment3) ?: XueyouCourseLibraryFragment3().apply {
            arguments = Bundle().apply {
                putInt("args_fragment_position", 1)
            }
        }
        // 屏蔽课程库功能
        XueyouReqManager.getSchoolCourseDetail({
            mFragmentTitle = if (it != null && it.enabledLibrary == true) {
                arrayOf("我的课程", "课程库")
            } else {
                arrayOf("我的课程")
            }
            if (it == null || it.enabledLibrary != true) {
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

    private fun showCourseSystemIntroduceDialog() {
        val dialog = CourseSystemIntroduceDialog()
        val bundle = Bundle()
        // The stage comes from whichever page is showing. If that fragment has no current stage,
        // stage is null and the flag passed is false.
        val stage = if (viewPager.currentItem == 0) {
            mMyCourseFragment?.mCurrStage?.stageCode
        } else {
            mCourseLibraryFragment?.mCurrStage?.stageCode
        }
        bundle.putBoolean("is_high_stage", stage == 3)
        dialog.removeAndShowDialog("CourseSystemIntroduceDialog", bundle)
    }

    private fun setupViewPager() {
        // 设置ViewPager2的适配器
        viewPager.adapter = object : FragmentStateAdapter(this) {
            // For example, with enabledLibrary false the count is 1, so only position 0 is ever
            // created.
            override fun getItemCount(): Int = mFragmentTitle.size

            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    // Returns the instances built in initView rather than new ones, so the
                    // activity keeps reading their mCurrStage.
                    0 -> mMyCourseFragment!!
                    else -> mCourseLibraryFragment!!
                }
            }
        }
        //去掉内部RecyclerView的条目动画
        try {
            val field = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            field.isAccessible = true
            val recyclerView = field[viewPager] as RecyclerView
            val fieldItemAnimator = RecyclerView::class.java.getDeclaredField("mItemAnimator")
            fieldItemAnimator.isAccessible = true
            fieldItemAnimator[recyclerView] = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 禁用ViewPager2默认的滑动动画
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Moves to the selected page without a smooth scroll.
                viewPager.setCurrentItem(position, false)
                // The button stays invisible, keeping its space, until the shown page's fragment
                // has a stage.
                if (position == 0) {
                    btnCourseSystem?.visibility =
                        if (mMyCourseFragment?.mCurrStage == null) View.INVISIBLE else View.VISIBLE
                } else {
                    btnCourseSystem?.visibility =
                        if (mCourseLibraryFragment?.mCurrStage == null) View.INVISIBLE else View.VISIBLE
                }
            }
        })

        // 将TabLayout和ViewPager2关联起来
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = mFragmentTitle[position]
        }.attach()
    }

    /**
     * Assigned in initView and also toggled by XueyouCourseLibraryFragment3 when its data arrives.
     */
    var btnCourseSystem: ConstraintLayout? = null

    companion object {
        private const val TAG = "XueyouCourseLibraryActivity3"
    }

}
