/*
 * Binds fragment_voluntary_practice to a SimplePresenter. It reads no arguments and sets up no
 * views, and its onSwipeRefresh has an empty body.
 */
package com.xh.lkrdstu.ui.jingzhun.intensivepratice

import com.xh.common.base.BaseFragment
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.lkrdstu.R

/**
 * 描述：自主练习fragment
 *
 */
class VoluntaryPracticeFragment : BaseFragment<ISimpleView, SimplePresenter>(), ISimpleView {

    override fun layoutId(): Int  = R.layout.fragment_voluntary_practice

    override fun getBundleData() {
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun initView() {
    }

    fun onSwipeRefresh() {

    }
}
