/*
 * Holds a feature code and an optional list of UserManualPDFItemBean entries.
 */
package com.xh.lkrdstu.bean

data class FeatureInfoDTO(var code: String,
                          val featureInfoDetailDTOS: ArrayList<UserManualPDFItemBean>? = null//功能描述,使用说明
                          )
