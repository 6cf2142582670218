/*
 * Hosts two pages, the course schedule and the course library, in a ViewPager2 with swiping turned
 * off. Only the bottom navigation and the schedule fragment's mOnToggleCourseLibrary callback move
 * between pages. A page-change callback keeps the selected navigation item in step with the page,
 * and the navigation listener moves the pager, so either side drives the other. The header avatar
 * opens MyPageActivity and shows the stored avatar or a fallback drawable picked from the user id.
 */
package com.xh.lkrdstu.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.ui.fragment.CourseLibraryFragment
import com.xh.lkrdstu.ui.fragment.MyCourseScheduleFragment
import com.xh.player.util.ScreenUtils

class MainActivity : BaseActivity<ISimpleView, SimplePresenter?>(), ISimpleView {

    lateinit var mMyCourseScheduleFragment: MyCourseScheduleFragment
    lateinit var mCourseLibraryFragment: CourseLibraryFragment
    override fun getLayoutResId(): Int {
        return R.layout.activity_main
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun initView() {
        val avatarImageView = findViewById<AppCompatImageView>(R.id.studentAvatar)
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // A null tint lets the menu icons keep their own drawable colours instead of the default
        // tint.
        bottomNavigationView.itemIconTintList = null
        //设置底部导航栏两个图标的宽度
        setActiveItemMaxWidth(bottomNavigationView, ScreenUtils.getScreenWidth(this) / 2)
        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        viewPager.isUserInputEnabled = false
        //实例化课程表fragment
        mMyCourseScheduleFragment = supportFragmentManager.fragments
            .filterIsInstance<MyCourseScheduleFragment>().firstOrNull() ?: MyCourseScheduleFragment()
        mMyCourseScheduleFragment.mOnToggleCourseLibrary = {
            //切换到课程库页面
            viewPager.setCurrentItem(1, false)
        }
        //实例化课程库fragment
        mCourseLibraryFragment = supportFragmentManager.fragments
            .filterIsInstance<CourseLibraryFragment>().firstOrNull() ?: CourseLibraryFragment()
        //实例化ViewPager2适配器
        val fragmentAdapter: FragmentStateAdapter =
            object : FragmentStateAdapter(this) {
                // Positions are fixed: 0 is the schedule and 1 is the library. getItemCount keeps
                // the pager from asking for any other position.
                override fun createFragment(position: Int): Fragment {
                    return when (position) {
                        0 -> mMyCourseScheduleFragment
                        1 -> mCourseLibraryFragment
                        else -> throw IllegalArgumentException("Invalid position")
                    }
                }

                override fun getItemCount(): Int {
                    return 2  // Two pages
                }
            }
        // With only two pages, this keeps the page that is not on screen alive instead of
        // destroying it when tabs switch.
        viewPager.offscreenPageLimit = 2
        viewPager.setAdapter(fragmentAdapter)

        //给viewPager添加页面切换监听
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    //切换到课程表页面
                    0 -> {
                        bottomNavigationView.setSelectedItemId(R.id.menu_my_schedule)
                    }
                    //切换到课程库页面
                    1 -> {
                        bottomNavigationView.setSelectedItemId(R.id.menu_course_library)
                    }
                }
            }
        })
        // The screen opens on the course library page.
        viewPager.setCurrentItem(1, false)

        //给底部导航菜单添加点击事件
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.menu_my_schedule -> {
                    viewPager.setCurrentItem(0, false)
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.menu_course_library -> {
                    viewPager.setCurrentItem(1, false)
                    return@setOnNavigationItemSelectedListener true
                }
            }
            // Any other menu id is still accepted as a selection but leaves the page unchanged.
            true
        }

        // 手动设置文字颜色
        bottomNavigationView.itemTextColor = ContextCompat.getColorStateList(
            this,
            R.color.color_bottom_nav_text_color_selector
        )

        //设置学生头像：点击后跳转到'我的页面'
        avatarImageView.setOnClickListener { v: View? ->
            startActivity(
                Intent(
                    this@MainActivity,
                    MyPageActivity::class.java
                )
            )
        }
        // A non-empty stored avatar is passed to Glide as is. Otherwise the user id's last
        // character minus '0' picks the drawable: "1034" gives 4, which is even, so tx_st_1;
        // "1037" gives 7, which is odd, so tx_st_2. No user id also gives tx_st_1.
        Glide.with(this)
            .load(
                if (TextUtils.isEmpty(UserInfoBean.getAvator())) (if (TextUtils.isEmpty(
                        UserInfoBean.getMUserId()
                    )
                ) R.drawable.tx_st_1
                else (if ((UserInfoBean.getMUserId()!!.last() - '0') % 2 == 0) R.drawable.tx_st_1
                else R.drawable.tx_st_2)) else UserInfoBean.getAvator()
            )
            .into(avatarImageView)
    }

    /**
     * Writes the private activeItemMaxWidth of the navigation's menuView through reflection. If
     * either field is absent, the stack trace is printed and the default width stays. Other
     * reflection errors are not caught here.
     */
    private fun setActiveItemMaxWidth(bottomNavigationView: BottomNavigationView, width: Int) {
        try {
            val menuViewField = bottomNavigationView.javaClass.getDeclaredField("menuView")
            menuViewField.isAccessible = true
            val menuView = menuViewField[bottomNavigationView]

            val maxWidthField = menuView.javaClass.getDeclaredField("activeItemMaxWidth")
            maxWidthField.isAccessible = true
            // The width is stored as given, in pixels.
            maxWidthField[menuView] = width
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }
}
