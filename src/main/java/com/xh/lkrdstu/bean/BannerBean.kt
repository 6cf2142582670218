/*
 * Wraps an optional list of banner items, which is null when none are supplied.
 */
package com.xh.lkrdstu.bean

data class BannerBean(val bannerResourceInfoDTOList: List<BannerItemBean>? = null)
