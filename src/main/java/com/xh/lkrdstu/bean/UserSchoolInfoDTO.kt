/*
 * Bundles a user's school info, feature permissions, plan flag and manual PDF; every field
 * defaults to null.
 */
package com.xh.lkrdstu.bean

data class UserSchoolInfoDTO (
    var userSchoolInfoDTO: StuUserInfoBean? = null,
    var featurePermissionDTO: ArrayList<FeaturePermissionDTO>? = null,
    var enabledPlan: Boolean? = null,
    var userManualPDF: String? = null,
    var featureInfoDTO: FeatureInfoDTO? = null,
)
