/*
 * Logs a resource's info, then opens its url with an ACTION_VIEW intent from the activity
 * AppManager reports as current.
 */
package com.xh.lkrdstu.ui.jingzhun.xuezhilu

import android.content.Intent
import android.net.Uri

import com.xh.common.base.AppManager
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.lkrdstu.studesktop.bean.SourceInfoBean

internal val ShowYZYUrlFun: (SourceInfoBean) -> Unit = ShowYZYUrlFun@{
    HLog.d("NewCourseLibraryDetailActivity", "云作业的 资源信息info: " + it + " ")
    // A null or empty url only shows a toast, and no intent is started.
    if (it.url.isNullOrEmpty()) {
        ToastUtils.showLong("跳转云作业路径为空!")
        return@ShowYZYUrlFun
    }
    val intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse(it.url)
    )
    AppManager.getAppManager().currentActivity().startActivity(intent)
}
