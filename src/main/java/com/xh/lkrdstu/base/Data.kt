/*
 * Immutable user record holding a numeric grade, an optional name and an optional avator.
 */
package com.xh.lkrdstu.base

data class Data(
    val grade: Int,
    val userName: String?,
    val avator: String?
)
