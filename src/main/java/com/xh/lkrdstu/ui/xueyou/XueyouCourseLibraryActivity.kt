/*
 * Hosts the course library layout with the generic SimplePresenter and only wires the back button,
 * which is pushed below the status bar and closes the screen on click.
 */
package com.xh.lkrdstu.ui.xueyou

import android.view.View
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil
import com.xh.lkrdstu.R

class XueyouCourseLibraryActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {
    override fun getLayoutResId(): Int = R.layout.activity_xueyou_course_library

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun initView() {
        findViewById<View>(R.id.btn_back).apply {
            StatusBarUtil.setMarginWithStatusBarView(this)
            setOnClickListener {
                finish()
            }
        }
    }
}
