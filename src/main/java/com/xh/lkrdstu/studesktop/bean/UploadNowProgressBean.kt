/*
 * Pairs a duration with the current progress value; both are nullable and start at zero.
 */
package com.xh.lkrdstu.studesktop.bean

data class UploadNowProgressBean(
    var duration: Int? = 0,
    var currProgress: Int? = 0
)
