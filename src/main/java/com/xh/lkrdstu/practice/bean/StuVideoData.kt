/*
 * Wraps an optional list of per-tag video groups, which is null by default.
 */
package com.xh.lkrdstu.practice.bean

data class StuVideoData(var tagVideoList: ArrayList<TagVideoInfoBean>? = null)
