/*
 * Routes a recommendation or material to a preview screen. startPreview checks the network and the
 * content id, then picks a handler by the numeric type. Each handler asks ResourceInfoReqManager
 * to resolve the content id to a URL for one resource type. In the success callback it puts that
 * URL under the "testUrl" extra, adds the bean, and starts the matching activity. Lookup errors
 * and empty URLs only show a toast, and nothing is returned, so the screen opens later or not at
 * all.
 */
package com.xh.lkrdstu.manager

import android.content.Context
import android.content.Intent
import com.xh.common.log.HLog
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.lkrdstu.base.ResourceType
import com.xh.lkrdstu.bean.MaterialBean
import com.xh.lkrdstu.bean.RecommendationBean
import com.xh.lkrdstu.req.ResourceInfoReqManager
import com.xh.lkrdstu.studesktop.ui.ResourcePreViewActivity
import com.xh.lkrdstu.studesktop.ui.StuVideoPreviewActivity
import com.xh.lkrdstu.studesktop.ui.XykPaperResourcePreViewActivity
import com.xh.lkrdstu.pdf.StuPdfDrawActivity
import com.xh.xhcore.common.util.XHActivityUtil

object RecommendJumpHelper {
    fun startPreview(context: Context?, recommendationBean: RecommendationBean){
        // When noNetWorkCheck() returns true nothing else runs, so neither the id toast nor any
        // request follows.
        if(NetWorkCheckHelper.getInstance().noNetWorkCheck()){
            return
        }
        // Null and empty content both stop here, which is what lets the private handlers below use
        // content!! without throwing.
        if (recommendationBean.content.isNullOrEmpty()) {
            ToastUtils.showLong("资源id为空")
            return
        }
        // Only types 0, 1 and 8 have handlers; for example type 8 resolves through
        // ResourceType.TYPE_PDF and opens StuPdfDrawActivity, while type 2 only gets the
        // unsupported-type toast.
        when (recommendationBean.type) {
            // 云作业
            0 -> jumpPreviewYzyResource(context, recommendationBean)
            // mp4
            1 -> jumpPreviewMp4(context, recommendationBean)
            // PDF
            8 -> jumpPreviewPdf(context, recommendationBean)
            else -> ToastUtils.showLong("材料类型不支持")
        }
    }

    private const val TAG="MyScheduleContentFragment"
    /**
     *
     * 预览云作业资源
     * @param context
     * @param recommendationBean
     */
    private fun jumpPreviewYzyResource(
        context: Context?,
        recommendationBean: RecommendationBean
    ) {
        ResourceInfoReqManager.getSourceUrlBySourceId(recommendationBean.content!!,ResourceType.H5_STUDENT_WORK,{
            HLog.d(TAG, "云作业资源 资源信息info: ${it} ")
            // A null or empty url is handled like a failure: a toast and no activity start.
            if(it.url.isNullOrEmpty()){
                ToastUtils.showLong("预览云作业url为空!")
            }else{
                val intent = Intent()
                intent.putExtra("testUrl", it.url.toString())
                // The whole bean travels as the "RecommendationBean" extra so
                // ResourcePreViewActivity gets it alongside the resolved URL.
                intent.putExtra("RecommendationBean", recommendationBean)
                XHActivityUtil.startActivity(context, ResourcePreViewActivity::class.java, intent)
            }},{
                // The error callback receives a code and a message, and both are put into the
                // toast text.
                code, msg ->
            ToastUtils.showLong("获取资源失败code："+code+",msg:"+msg)
        })
    }
    /**
     * Unlike startPreview, this public entry does no network or empty-id check, so a null content
     * throws at the !! below and an empty one goes to the lookup as it is; success opens
     * XykPaperResourcePreViewActivity with the bean under "MaterialBean".
     */
    fun jumpXYKPreviewYzyResource(
        context: Context?,
        materialBean: MaterialBean
    ){
        ResourceInfoReqManager.getSourceUrlBySourceId(materialBean.content!!,ResourceType.H5_STUDENT_WORK,{
            HLog.d(TAG, "云作业资源 资源信息info: ${it} ")
            if(it.url.isNullOrEmpty()){
                ToastUtils.showLong("预览云作业url为空!")
            }else{
                val intent = Intent()
                intent.putExtra("testUrl", it.url.toString())
                intent.putExtra("MaterialBean", materialBean)
                XHActivityUtil.startActivity(context, XykPaperResourcePreViewActivity::class.java, intent)//预览云作业
            }},{
                code, msg ->
            ToastUtils.showLong("获取资源失败code："+code+",msg:"+msg)
        })
    }
    /**
     *
     * 预览pdf资源
     * @param context
     * @param recommendationBean
     */
    private fun jumpPreviewPdf(
        context: Context?,
        recommendationBean: RecommendationBean
    ) {
        ResourceInfoReqManager.getSourceUrlBySourceId(recommendationBean.content!!,ResourceType.TYPE_PDF,{
            HLog.d(TAG, "pdf 资源信息info: ${it} ")
            if(it.url.isNullOrEmpty()){
                ToastUtils.showLong("pdf资源url为空!")
            }else{
                val intent = Intent()
                // Besides testUrl and the bean, StuPdfDrawActivity also gets this boolean flag.
                intent.putExtra("isStuCourseLibPreviewPdf", true)
                intent.putExtra("RecommendationBean", recommendationBean)
                intent.putExtra("testUrl", it.url.toString())
                XHActivityUtil.startActivity(context, StuPdfDrawActivity::class.java, intent)//预览pdf
            }},{
                code, msg ->
            ToastUtils.showLong("获取资源失败code："+code+",msg:"+msg)
        })
    }
    /**
     *
     * 预览视频资源
     * @param context
     * @param recommendationBean
     */
    private fun jumpPreviewMp4(
        context: Context?,
        recommendationBean: RecommendationBean
    ) {
        ResourceInfoReqManager.getSourceUrlBySourceId(recommendationBean.content!!,ResourceType.TYPE_MP4,{
            HLog.d(TAG, "mp4 资源信息info: ${it} ")
            if(it.url.isNullOrEmpty()){
                ToastUtils.showLong("视频资源url为空!")
            }else{
                val intent = Intent()
                // Besides testUrl and the bean, StuVideoPreviewActivity also gets this boolean
                // flag.
                intent.putExtra("isStuCourseLibPreviewMp4", true)
                intent.putExtra("RecommendationBean", recommendationBean)
                intent.putExtra("testUrl", it.url.toString())
                XHActivityUtil.startActivity(context, StuVideoPreviewActivity::class.java, intent)//预览视频
            }},{
                code, msg ->
            ToastUtils.showLong("获取资源失败code："+code+",msg:"+msg)
        })
    }
}
