/*
 * Shows the course schedule layout with a back button that finishes the activity. initView moves
 * the button clear of the status bar with StatusBarUtil. The presenter is a plain SimplePresenter.
 */
package com.xh.lkrdstu.ui.fragment

import android.view.View
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil
import com.xh.lkrdstu.R

class MyCourseScheduleActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    override fun getLayoutResId(): Int {
       return R.layout.activity_my_course_schedule
    }

    override fun initPresenter(): SimplePresenter {

        return SimplePresenter()
    }

    override fun initView() {
        val backBtn: View = findViewById(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(backBtn)
        backBtn.setOnClickListener{
            finish()
        }
    }

}
