/*
 * Wraps an optional list of finished work ids, null by default.
 */
package com.xh.lkrdstu.bean

import java.util.ArrayList

data class StuStudyWorkIds(
    var finishWorkIds: ArrayList<String>? = null,
)
