/*
 * Describes one banner entry: its content, its display priority, the link it jumps to, a remark, a
 * recommended flag and an optional delivery start value.
 */
package com.xh.lkrdstu.bean

data class BannerItemBean(
    val contentUrl: String,
    val contentType: String,
    val contentTitle: String,
    /**优先级*/
    val displayOrder: Int,
    /**banner跳转链接*/
    val linkUrl: String,
    val remark:String,
    val deliveryStartDate: Long? = null,
    val recommended:Boolean
)
