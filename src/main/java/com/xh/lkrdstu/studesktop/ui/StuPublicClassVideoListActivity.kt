/*
 * Lists banner resources fetched through HomeStudyPlanReqManager.getHomeBannerInfo in a vertical
 * RecyclerView, and opens a preview screen for tapped video items. initView binds the views,
 * builds the adapter and starts the first load, and the same load runs again on each
 * pull-to-refresh. Each load either fills the adapter and hides the empty layout, or shows the
 * empty layout when the result is empty or the request fails. The adapter must exist before the
 * first load, because the success path reaches it through a safe call and would otherwise drop the
 * data.
 */
package com.xh.lkrdstu.studesktop.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.TimeUtil
import com.xh.common.util.ToastUtils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.FrameActivity
import com.xh.lkrdstu.bean.BannerItemBean
import com.xh.lkrdstu.manager.HomeStudyPlanReqManager
import com.xh.lkrdstu.weiget.RecyclerViewDividerDecoration
import com.youth.banner.util.BannerUtils

import java.util.Date

class StuPublicClassVideoListActivity : FrameActivity() {
    private var llEmpty: ConstraintLayout? = null
    private var rvVideoList: RecyclerView? = null
    private var videoListAdapter: VideoListAdapter? = null
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    override fun getLayoutResId(): Int {
        return R.layout.activity_stu_public_class_video_list
    }

    override fun initView() {
        super.initView()
        val ivBack = findViewById<ImageView>(R.id.ivDesktopBack)
        rvVideoList = findViewById(R.id.rvVideoList)
        llEmpty = findViewById(R.id.llEmpty)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        ivBack.setOnClickListener {
            finish()
        }

        initRecycleView()

        getVideoListData()

        swipeRefreshLayout.setOnRefreshListener {
            getVideoListData()
        }

    }

    private fun getVideoListData() {
        // Refreshing is turned on here as well as by the gesture, so the spinner also shows during
        // the first load from initView, and both callbacks turn it off.
        swipeRefreshLayout.isRefreshing = true
        HomeStudyPlanReqManager.getHomeBannerInfo(false, {
            swipeRefreshLayout.isRefreshing = false
            // A null response, a null list and an empty list all lead to the empty layout.
            if(it != null && !it.bannerResourceInfoDTOList.isNullOrEmpty()){
                llEmpty?.visibility = View.GONE
                rvVideoList?.visibility = View.VISIBLE
                // setNewInstance replaces the adapter's data rather than adding to it, so a
                // refresh shows only the latest list.
                videoListAdapter?.setNewInstance(it.bannerResourceInfoDTOList?.toMutableList())
            }else{
                llEmpty?.visibility = View.VISIBLE
                rvVideoList?.visibility = View.GONE
            }
        },{
            swipeRefreshLayout.isRefreshing = false
            llEmpty?.visibility = View.VISIBLE
            rvVideoList?.visibility = View.GONE
            ToastUtils.showLongSafe(it)
        })
    }


    private fun initRecycleView() {
        rvVideoList?.let { it ->
            videoListAdapter = VideoListAdapter(null)
            videoListAdapter?.setOnItemClickListener { adapter, view, position ->
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return@setOnItemClickListener
                if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnItemClickListener
                val adapterItem = adapter.getItem(position) as BannerItemBean
                // Only a contentType equal to the exact string VIDEO opens the preview, passing
                // linkUrl under the extra key testUrl; any other type only shows a short toast.
                if(adapterItem.contentType == "VIDEO") {
                    val intent = Intent(this@StuPublicClassVideoListActivity, StuBannerVideoPreviewActivity::class.java)
                    intent.putExtra("testUrl",adapterItem.linkUrl)
                    startActivity(intent)
                }else{
                    ToastUtils.showShort("暂不支持该类型")
                }
            }
            it.layoutManager = LinearLayoutManager(this@StuPublicClassVideoListActivity)
            it.adapter = videoListAdapter
            it.addItemDecoration(RecyclerViewDividerDecoration(0x1a000000))
        }
    }

    inner class VideoListAdapter(data: MutableList<BannerItemBean>?) :
        BaseQuickAdapter<BannerItemBean, BaseViewHolder>(
            R.layout.item_public_class_video_layout,
            data
        ) {
        override fun convert(helper: BaseViewHolder, item: BannerItemBean) {
            val imageView = helper.getView<ImageView>(R.id.ivImage)
            val tvContentTitle = helper.getView<TextView>(R.id.tvContentTitle)
            val tvDate = helper.getView<TextView>(R.id.tvDate)
            BannerUtils.setBannerRound(imageView, 20f)
            // The same loading drawable serves as both placeholder and error image, so a failed
            // load looks the same as one still in progress.
            Glide.with(imageView.context)
                .load(item.contentUrl)
                .placeholder(R.drawable.index_binner_loading)
                .error(R.drawable.index_binner_loading).into(imageView)

            tvContentTitle.text = item.contentTitle
            // When deliveryStartDate is null, the let block yields null and the date text is set
            // to null.
            tvDate.text = item.deliveryStartDate?.let {
                TimeUtil.getYear2MinuteFromDate(
                    Date(it)
                )
            }
        }
    }


}
