/*
 * Pairs a feature code with an enabled flag, and either may be null.
 */
package com.xh.lkrdstu.bean

data class FeaturePermissionDTO(val enabled: Boolean?, val featureCode: String?)
