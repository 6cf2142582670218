package com.xh.lkrdstu.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat

/**
 * Checks on the other apps of the platform (cloud homework, mistake book) before jumping to them.
 */
object AppUtil {

    fun isAppInstalled(context: Context?, packageName: String): Boolean {
        return getVersionCode(context, packageName) != null
    }

    /**
     * True when the app is installed with at least the given version code.
     */
    fun checkAppWithVersion(context: Context?, packageName: String, minVersionCode: Int): Boolean {
        return (getVersionCode(context, packageName) ?: return false) >= minVersionCode
    }

    private fun getVersionCode(context: Context?, packageName: String): Long? {
        return try {
            context?.packageManager?.getPackageInfo(packageName, 0)?.let { PackageInfoCompat.getLongVersionCode(it) }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
