/*
 * Application entry point: on creation it starts MMKV storage, sets up question-type handling,
 * forces landscape text adaptation and registers real-time control, and it installs MultiDex once
 * the base context is attached.
 */
package com.xh.lkrdstu

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import androidx.multidex.MultiDex
import com.tencent.mmkv.MMKV
import com.xh.common.base.BusinessApp
import com.xh.common.util.ExitApp
import com.xh.questiontype.QTConfiguration
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil
import com.xuehai.service.control.ControlRealTimeManager
import com.xuehai.service.control.TimeControl

class App : BusinessApp() {
    override fun onCreate() {
        super.onCreate()
        // MMKV must be initialized here, before any code asks for an MMKV instance.
        MMKV.initialize(this)
        QTConfiguration.init(this, false)
        QTConfiguration.setIgnoreHalfRight(true)
        TextViewAdaptationUtil.setForceOrientation(Configuration.ORIENTATION_LANDSCAPE)
        TextViewAdaptationUtil.setIsNewVersion(true)
        // Whenever real-time control reports an exit, the whole app is closed, whatever the
        // activity or time control passed in.
        ControlRealTimeManager.get().init(this, ControlRealTimeManager.Config()).setControlCallBack(object : ControlRealTimeManager.ControlRealTimeCallBack() {
            override fun onExit(activity: Activity, timeControl: TimeControl) {
                ExitApp.exitApp()
            }

        })
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs after super.attachBaseContext because MultiDex needs the attached base context.
        MultiDex.install(this)
    }
}
