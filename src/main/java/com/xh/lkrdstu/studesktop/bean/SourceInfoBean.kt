/*
 * Wraps one nullable url, which each constructor call must pass explicitly.
 */
package com.xh.lkrdstu.studesktop.bean

data class SourceInfoBean (
    var url: String?
)
