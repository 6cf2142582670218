/*
 * Opens a resource-center preview in the web view. Before the base setup runs, it takes webViewUrl
 * from the testUrl extra and reports the item as previewed when a RecommendationBean extra is
 * present.
 */
package com.xh.lkrdstu.studesktop.ui

import com.xh.common.log.Log
import com.xh.lkrdstu.bean.RecommendationBean
import com.xh.lkrdstu.home.ui.WebViewActivity
import com.xh.lkrdstu.req.TaskProgressReqManager

/**
 *  资源中心-预览
 */
class ResourcePreViewActivity : WebViewActivity() {
    override fun initView() {
        val intent = intent
        if (null != intent) {
            webViewUrl = intent.getStringExtra("testUrl")
            val recommendationBean: RecommendationBean? = intent.getParcelableExtra<RecommendationBean>("RecommendationBean")
            if(recommendationBean != null){
                //资源中心点击预览，上报任务进度
                TaskProgressReqManager.reportPreViewed(recommendationBean)
            }
            Log.d("ResourcePreViewActivity","资源中心试卷预览详细url: $webViewUrl")
        }
        // This is called last so the base setup sees the webViewUrl assigned above.
        super.initView()
    }

    override fun initWebViewUrl() {  //避免初始化时重复赋值
    }
}
