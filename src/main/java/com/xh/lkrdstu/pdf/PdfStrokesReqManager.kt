/*
 * Sends and fetches PDF annotation strokes over HTTP through HttpBusinessBaseReq: a
 * SyncPdfStrokesReqBean is POSTed to the sync path, and stroke lists are read with a GET keyed by
 * businessNo. Both methods handle replies the same way. A reply reaches successInvoke only when it
 * is non-null and has code 200. Any other reply, and any failed request, ends in failureInvoke
 * with a message string. The nested data classes are the request and response bodies, and NoteItem
 * appears in both.
 */
package com.xh.lkrdstu.pdf

import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.CommonResBean
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.req.logPrint
import com.xh.networkclient.HttpRequest

object PdfStrokesReqManager {
    val TAG: String = PdfStrokesReqManager::class.java.simpleName

    private val SUBMIT_PDF_STROKES = "/course/api/v1/note/sync"  // 提交签批笔画
    private val GET_PDF_STROKES = "/course/api/v1/note/list"     // 查询签批笔画列表

    /**
     * 提交签批笔画
     */
    fun submitPdfStrokes(reqBean: SyncPdfStrokesReqBean?, successInvoke: (SyncPdfStrokesResBean) -> Unit, failureInvoke: (String) -> Unit) {
        HLog.d(TAG, "同步笔记 请求url=" + SUBMIT_PDF_STROKES)
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.POST,
            SUBMIT_PDF_STROKES,
            reqBean,
            object : BaseRequestCallBack<CommonResBean<SyncPdfStrokesResBean>>() {
                override fun successCallBack(baseResultBean: CommonResBean<SyncPdfStrokesResBean>?) {
                    HLog.d(TAG, "同步笔记 successCallBack: resBean=" + baseResultBean)
                    // Only code 200 counts as success; a reply with code 500, or no reply bean at
                    // all, takes the else branch.
                    if (baseResultBean != null && baseResultBean.code == 200) {
                        successInvoke.invoke(baseResultBean.data)
                    } else {
                        logPrint("同步笔记", baseResultBean?.code, baseResultBean?.msg)
                        // When the bean is null, this passes the literal text "null", while
                        // failedCallBack below passes an empty string for a null msg.
                        failureInvoke.invoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("同步笔记", code, msg)
                    // A null message is turned into an empty string, so the failure lambda always
                    // gets a non-null String.
                    failureInvoke.invoke(msg ?: "")
                }
            })
    }

    /**
     * 查询签批笔画列表
     */
    fun getPdfStrokes(businessNo: String?, successInvoke: (SyncPdfStrokesResBean) -> Unit, failureInvoke: (String) -> Unit) {
        // The query is built by string concatenation, with noteType fixed at 1. For example,
        // businessNo "A1" and user id 7 give
        // "/course/api/v1/note/list?noteType=1&userId=7&businessNo=A1", and a null businessNo is
        // written as "businessNo=null".
        val url = GET_PDF_STROKES + "?noteType=1&userId=" + UserInfoBean.mUserId + "&businessNo=" + businessNo
        HLog.d(TAG, "查询笔记列表 请求url=" + url)
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<CommonResBean<SyncPdfStrokesResBean>>() {
                override fun successCallBack(baseResultBean: CommonResBean<SyncPdfStrokesResBean>?) {
                    HLog.d(TAG, "查询笔记列表 successCallBack: resBean=" + baseResultBean)
                    if (baseResultBean != null && baseResultBean.code == 200) {
                        successInvoke.invoke(baseResultBean.data)
                    } else {
                        logPrint("查询笔记列表", baseResultBean?.code, baseResultBean?.msg)
                        failureInvoke.invoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("查询笔记列表", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }
            })
    }

    /**
     * The userId default is evaluated each time a bean is constructed, so it takes the current
     * UserInfoBean.mUserId, or null when that is null. Callers can pass noteType and userId to
     * override these defaults.
     */
    data class SyncPdfStrokesReqBean(
        val businessNo: String?,                 // 业务id
        val noteItems: List<NoteItem>?,          // 笔记项集合
        val noteType: Int? = 1,                  // 笔记类型
        val syncTime: Long?,               // 同步时间
        val userId: Long? = UserInfoBean.mUserId?.toLong()              // 用户id
    )

    /**
     * Every field is mutable and defaults to null, so an item can be created empty and filled in
     * afterwards.
     */
    data class NoteItem(
        var customProperties: List<CustomProperty>? = null,     // 自定义属性
        var imgJson: String? = null,                            // 图片json
        var noteId: Long? = null,                               // 笔记id
        var noteItemId: Long? = null,                           // 主键id
        var noteSort: Int? = null,                              // 排序（层级）
        var pageIndex: Int? = null,                             // 页码
        var point: String? = null,                              // 坐标点
        var remark: String? = null,                             // 备注
        var thumbUrl: String? = null,                           // 缩略图url
        var uniqueTag: String? = null,                          // 唯一标志
    )

    data class CustomProperty(
        val key: String,
        val value: String
    )

    /**
     * Both endpoints decode into this type, and all of its fields are declared non-null.
     */
    data class SyncPdfStrokesResBean(
        val noteId: Long,                    // 笔记id
        val noteItems: List<NoteItem>,       // 笔记项集合
        val syncTime: Long,                  // 同步时间
    )
}
