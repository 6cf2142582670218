package com.xh.lkrdstu.utils

import com.xh.common.util.GsonUtil
import com.xh.lkrdstu.base.UserInfoBean

/**
 * What the app hands to its H5 pages through their JavaScript bridge.
 */
object WebUtils {

    /**
     * 天一登陆: the signed-in platform user's login (ids and access token) as JSON, for a page that
     * signs the user in by itself.
     */
    @JvmStatic
    fun getAuthInfo(): String {
        return GsonUtil.toJsonStr(
            mapOf(
                "userId" to UserInfoBean.getMUserId(),
                "schoolId" to UserInfoBean.getMSchoolId(),
                "token" to UserInfoBean.getMToken(),
                "environment" to UserInfoBean.getMEnvironment()
            )
        )
    }
}
