/*
 * Mutable string keys naming resource kinds, including two student-work variants.
 */
package com.xh.lkrdstu.base

object ResourceType {
    var TYPE_PDF = "PDF"
    var TYPE_MP4 = "VIDEO"
    var TYPE_IMAGE = "IMAGE"
    var H5_STUDENT_WORK = "H5_STUDENT_WORK"
    var APP_STUDENT_WORK = "APP_STUDENT_WORK"
}
