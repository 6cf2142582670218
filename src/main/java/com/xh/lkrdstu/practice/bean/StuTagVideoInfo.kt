/*
 * Holds one tag's code, name and two nullable video counts, which default to zero.
 */
package com.xh.lkrdstu.practice.bean

data class StuTagVideoInfo(
    var tagCode: String = "",
    var tagName: String = "",
    var questionVideoCount: Int? = 0,
    var tagVideoCount: Int? = 0
) //知识点视频数量
