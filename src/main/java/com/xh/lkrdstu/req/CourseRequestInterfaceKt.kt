@file:JvmName("CourseRequestInterfaceKt")

package com.xh.lkrdstu.req

import com.xh.common.log.HLog

/**
 *打印统一请求api错误信息
 */
fun String.logPrint(code: Int?, msg: String?) {
    // Logged at debug level only. The receiver string names the request that failed.
    HLog.d("Request", "$this 失败 code=${code}, msg=${msg}")
}

/** The three-argument form the request managers call: logPrint("请求名", code, msg). */
@JvmName("logPrintByName")
fun logPrint(name: String, code: Int?, msg: String?) = name.logPrint(code, msg)
