/*
 * Checks and requests Android runtime permissions through XXPermissions, and calls a success
 * callback only when every needed permission is granted. checkAllPermission is the entry point. It
 * splits the denied permissions into special ones and the fixed common set.
 * requestSpecialPermission asks for the special ones one at a time, recursing on the remaining
 * list, and requestCommonPermission then asks for the common set in a single request. Every
 * request goes through requestPermission, which forwards success only on a full grant and turns a
 * denial into a readable hint for a dialog. After a denial the chain stops and that call's success
 * callback is not run.
 */
package com.xh.common.util

import android.content.Context
import android.util.Log
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.ztkt.R

object PermissionReqManager {
    private val TAG = PermissionReqManager::class.java.simpleName
    /**
     * Special permissions to be requested one by one before the common set; checkAllPermission
     * reads it on each call.
     */
    private val specialPermissions = arrayListOf<String>()
    /**
     * Requested together in one system request once no special permission is left denied.
     */
    private val commonPermissions = arrayOf(
        Permission.WRITE_EXTERNAL_STORAGE,
        Permission.READ_EXTERNAL_STORAGE,
        Permission.CAMERA,
        Permission.RECORD_AUDIO)

    /**
     * 所有权限都已经具备，直接回调。
     * 循环一个个申请特殊权限，然后一起申请普通权限
     */
    fun checkAllPermission(context: Context, successObserver: () -> Unit) {
        //未授权的特殊权限
        val deniedSpecialPermission: List<String> =
            XXPermissions.getDenied(context, specialPermissions)
        //未授权的普通权限
        val deniedCommonPermission: List<String> =
            XXPermissions.getDenied(context, commonPermissions)
        // Special permissions go first; the denied common list is carried along so it can be
        // requested after the last special grant.
        if (deniedSpecialPermission.isNotEmpty()) {
            Log.d(
                TAG, "checkAllPermission: 有特殊权限未被授予，去一个个申请。。。"
                        + getList2String(deniedSpecialPermission)
            )
            requestSpecialPermission(
                context,
                deniedSpecialPermission,
                deniedCommonPermission,
                successObserver
            )
        } else {
            if (deniedCommonPermission.isNotEmpty()) {
                Log.d(
                    TAG, "checkAllPermission: 有普通权限未被授予，一起申请。。。"
                            + getList2String(deniedCommonPermission)
                )
                requestCommonPermission(context, deniedCommonPermission, successObserver)
            } else {
                // Nothing is denied, so the callback runs synchronously without any request.
                successObserver()
            }
        }
    }

    /**
     * 申请普通权限
     */
    private fun requestCommonPermission(
        context: Context,
        deniedCommonPermission: List<String>,
        successObserver: () -> Unit
    ) {
        // Empty when all common permissions were already granted, as can happen at the end of the
        // special chain; success is then reported straight away.
        if (deniedCommonPermission.isEmpty()) {
            successObserver()
        } else {
            requestPermission(
                context, deniedCommonPermission,
                { successObserver() },
                { hint: String -> showRemindAndCloseActivityDialog(hint) })
        }
    }

    /**
     * 申请特殊权限
     */
    private fun requestSpecialPermission(
        context: Context,
        deniedSpecialPermission: List<String>,
        deniedCommonPermission: List<String>,
        successObserver: () -> Unit
    ) {
        // Precondition: the list is non-empty; callers only pass a list already checked with
        // isNotEmpty, so index 0 exists.
        val permission = deniedSpecialPermission[0]
        ToastUtils.showShort("前往系统页面获取${getPermissionHint(listOf(permission))}")
        requestPermission(
            context, listOf(permission),
            {
                // 当前特殊权限已授予，继续申请剩余的特殊权限，全部完成后再申请普通权限
                val remainingSpecialPermission = deniedSpecialPermission.filter { it != permission }
                // Example: denied [A, B] asks for A, then recurses with [B]; after B is granted
                // the remaining list is empty and the common request follows.
                if (remainingSpecialPermission.isNotEmpty()) {
                    requestSpecialPermission(
                        context,
                        remainingSpecialPermission,
                        deniedCommonPermission,
                        successObserver
                    )
                } else {
                    requestCommonPermission(context, deniedCommonPermission, successObserver)
                }
            },
            { hint: String -> showRemindAndCloseActivityDialog(hint) }
        )
    }


    /**
     * Shows a single-button dialog naming the refused permissions, e.g. the hint "相机权限" gives
     * "相机权限未授予，请退出应用重新授予权限。"; the button handler does nothing, so the success callback is not
     * resumed.
     */
    private fun showRemindAndCloseActivityDialog(msg: String) {
        CommonDialogHelper.getInstance()
            .setMsgContent(msg + "未授予，请退出应用重新授予权限。")
            .setFirstButtonText(Utils.getString(R.string.confirm)).setSingleLine(false)
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                }
            }).showSingleDialog(false)
    }

    /**
     * xxPermissions的权限申请方法
     */
    private fun requestPermission(
        context: Context,
        permissions: List<String>,
        successObserver: () -> Unit,
        failureObserver: (String) -> Unit
    ) {
        HLog.d(TAG, "requestPermission: " + getList2String(permissions))
        XXPermissions.with(context)
            .permission(permissions)
            .request(object : OnPermissionCallback {
                // With all == false nothing happens here, so success only follows a full grant.
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        successObserver()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    // The hint is built only from the permissions reported as denied, so the
                    // dialog names just those.
                    failureObserver(getPermissionHint(permissions))
                }
            })
    }

    /**
     * Builds a log string of index, permission and "--" for each entry, e.g. [A, B] gives
     * "0A--1B--"; null gives an empty string.
     */
    private fun getList2String(permissions: List<String>?): String {
        val sb = StringBuilder()
        permissions?.apply {
            (0 until size).forEach { i ->
                sb.append(i)
                sb.append(permissions.get(i))
                sb.append("--")
            }
        }
        return sb.toString()
    }

    /**
     * 将权限获得提示语汇合在一起
     */
    fun getPermissionHint(permissions: List<String>): String {
        val sb = StringBuilder()
        val permissionHintList = mutableListOf<String>()
        // Unmapped permissions add nothing; READ and WRITE external storage both map to "存储", and
        // addToList keeps a single copy.
        permissions.forEach { permission ->
            when (permission) {
                Permission.WRITE_SETTINGS -> addToList(permissionHintList, "系统设置")
                Permission.SYSTEM_ALERT_WINDOW -> addToList(permissionHintList, "悬浮窗")
                Permission.BODY_SENSORS -> addToList(permissionHintList, "身体传感器")
                Permission.READ_EXTERNAL_STORAGE -> addToList(permissionHintList, "存储")
                Permission.WRITE_EXTERNAL_STORAGE -> addToList(permissionHintList, "存储")
                Permission.READ_PHONE_STATE -> addToList(permissionHintList, "电话")
                Permission.CAMERA -> addToList(permissionHintList, "相机")
                Permission.REQUEST_INSTALL_PACKAGES -> addToList(permissionHintList, "安装应用")
                Permission.RECORD_AUDIO -> addToList(permissionHintList, "麦克风")
            }
        }
        val size = permissionHintList.size
        // Puts "、" before every label but the first, then appends "权限": [CAMERA, RECORD_AUDIO,
        // READ_EXTERNAL_STORAGE] gives "相机、麦克风、存储权限", and an empty list gives just "权限".
        permissionHintList.forEachIndexed { index, hint ->
            if (index != 0 && index != size) {
                sb.append("、")
            }
            sb.append(hint)
        }
        sb.append("权限")
        return sb.toString()
    }

    /**
     * Adds the hint only if it is absent, keeping first-seen order.
     */
    private fun addToList(permissionHintList: MutableList<String>, permissionHint: String) {
        if (!permissionHintList.contains(permissionHint)) {
            permissionHintList.add(permissionHint)
        }
    }

}
