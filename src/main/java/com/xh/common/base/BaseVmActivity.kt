/*
 * Activity base that pairs a placeholder SimplePresenter with a typed ViewModel, whose class is
 * resolved by getVmClazz and obtained from the activity's ViewModelProvider.
 */
package com.xh.common.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter

abstract class BaseVmActivity<VM : BaseVM> : BaseActivity<ISimpleView, SimplePresenter>() {
    lateinit var mViewModel: VM

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the lateinit property is already set for anything the
        // superclass's onCreate reaches.
        mViewModel = createViewModel()
        super.onCreate(savedInstanceState)
    }

    @Suppress("UNCHECKED_CAST")
    private fun createViewModel(): VM {
        val vmClazz = (getVmClazz(this) as Class<VM>)
        // Scoped to this activity, so the provider returns the same instance for the same class
        // while the activity's ViewModel store lives.
        return ViewModelProvider(this).get(vmClazz)
    }
}
