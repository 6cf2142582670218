package com.xh.common.base

/**
 * 接口返回的公共部分；data 由子类声明
 */
open class BaseResBean {
    var code: Int = 0
    var msg: String? = null
}
