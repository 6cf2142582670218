/*
 * Open base activity that supplies a DefaultXhPresenter, layout id 0 and an empty initView, plus a
 * helper that builds ViewModel providers scoped to an activity.
 */
package com.xh.lkrdstu.base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.xh.common.base.BaseActivity
import com.xh.xhcore.common.base.XhBasePresenter

open class FrameActivity : BaseActivity<Any, XhBasePresenter<Any>>() {


    override fun initPresenter(): XhBasePresenter<Any> {
        return DefaultXhPresenter()
    }

    override fun getLayoutResId(): Int {
        return 0
    }

    override fun initView() {
    }

    /**
     * The provider uses the given activity as its store owner, so callers passing the same
     * activity share one ViewModel instance per class.
     */
    protected fun getActivityViewModelProvider(activity: AppCompatActivity): ViewModelProvider {
        return ViewModelProvider(activity, activity.defaultViewModelProviderFactory)
    }

}
