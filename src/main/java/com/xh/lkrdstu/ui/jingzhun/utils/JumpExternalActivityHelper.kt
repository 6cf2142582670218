/*
 * Opens other installed apps from whichever activity AppManager reports as current, each method
 * building its own intent with no shared state. Most check the target first, by resolving the
 * intent or by an install or version check, and show a toast instead of launching when the check
 * fails. Three of them wrap the launch in try/catch and turn any exception into a toast.
 */
package com.xh.lkrdstu.ui.jingzhun.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.xh.common.base.AppManager
import com.xh.common.util.ToastUtils
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.utils.AppUtil

object JumpExternalActivityHelper {
    fun jumpXiaozhi() {
        try {
            val intent = Intent()
            intent.component = ComponentName(
                "com.xuehai.xiaozhi",
                "com.xuehai.xiaozhi.start.ui.impl.StartActivity"
            )
            // Resolving against the current activity's package manager avoids starting an explicit
            // component that no installed app provides.
            if (intent.resolveActivity(AppManager.getAppManager().currentActivity().packageManager) != null) {
                AppManager.getAppManager().currentActivity().startActivity(intent)
            } else {
                ToastUtils.showShort("未安装目标应用")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShort("跳转失败")
        }
    }

    fun jumpXueyouquan() {
        try {
            if (!AppUtil.isAppInstalled(
                    AppManager.getAppManager().currentActivity() as Context,
                    "com.xh.fellowstu"
                )
            ) {
                ToastUtils.showLongSafe("请先安装学友圈")
                return
            }
            val intent = Intent("android.intent.action.VIEW");
            // Together with NEW_TASK, CLEAR_TASK clears any existing task of the target activity
            // before it starts, so it opens fresh rather than on an earlier screen.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            );
            intent.data = Uri.parse(
                "app://com.xh.fellowstu?typeFrom=xueZhiLu"
            );
            AppManager.getAppManager().currentActivity().startActivity(intent);
        } catch (e: Exception) {
            ToastUtils.showLongSafe("跳转学友圈失败")
            e.printStackTrace()
        }
    }

    fun jumpWrongApp() {
        try {
            // There is no install check here: if nothing handles the URI, startActivity throws and
            // the catch below shows the failure toast.
            val intent = Intent("android.intent.action.VIEW");
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            );
            intent.data = Uri.parse(
                "app://com.xh.mistakenotebook.wronglist"
            );
            intent.putExtra("targetPage", "STUDY_ROAD_TO_WRONG_MAIN");
            intent.putExtra("ALLOW_SWITCH_TAB", true);
            AppManager.getAppManager().currentActivity().startActivity(intent);
        } catch (e: Exception) {
            ToastUtils.showLongSafe("跳转错题本失败")
            e.printStackTrace()
        }
    }

    fun jumpYZY(workId: String?) {
        // A null workId is written into the query as the text null by the string template.
        val url =
            "xhyunzuoye://com.xh.acldstu/acldstu?workMode=1&userId=${UserInfoBean.mUserId}&workId=${workId}"

        if (!AppUtil.isAppInstalled(
                AppManager.getAppManager().currentActivity() as Context,
                "com.xh.acldstu"
            )
        ) {
            ToastUtils.showLongSafe("请先安装云作业")
            return
        }
        // 云作业需达到 942 版本才支持此跳转
        if (!AppUtil.checkAppWithVersion(
                AppManager.getAppManager().currentActivity() as Context,
                "com.xh.acldstu",
                942
            )
        ) {
            ToastUtils.showLongSafe("请先升级云作业")
            return
        }
        // Unlike the other jumps this has no try/catch, so a failed launch throws to the caller,
        // such as the success callback in EvaluationHelper.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        AppManager.getAppManager().currentActivity().startActivity(intent)
    }
}
