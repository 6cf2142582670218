/*
 * Base class for the right-side subject content pages, in which every hook is empty. layoutId
 * returns -1, and initView, onSwipeRefresh and setList do nothing until a subclass overrides them.
 */
package com.xh.lkrdstu.ui.comm

import com.xh.common.base.BaseFragment
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.lkrdstu.bean.CourseDetailBean

/**
 * 课程库
 * 右侧学科系统课程 布局基类
 */
open class CommonRightViewPagerChildContentFragment : BaseFragment<ISimpleView, SimplePresenter>(), ISimpleView {

    override fun layoutId() = -1

    override fun initPresenter(): SimplePresenter? {
        return SimplePresenter()
    }

    override fun getBundleData() {

    }

    override fun initView() {

    }

    /**
     * The callback defaults to null, and this base version never invokes it.
     */
    open fun onSwipeRefresh(onSuccessCallback: (() -> Unit)? = null) {

    }

    open fun setList(currPage: Int, data: List<CourseDetailBean>) {

    }


}
