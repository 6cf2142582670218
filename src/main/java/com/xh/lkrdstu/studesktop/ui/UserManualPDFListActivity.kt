/*
 * Shows a list of user-manual PDFs passed in through the Intent and opens a tapped entry in
 * StuUserManualPDFPreviewActivity. initView reads the list, wires the back button and then calls
 * initRecycleView, which builds the inner adapter on that list and installs the click handler.
 * Each tap must pass a network check and a quick-click check before the preview starts with the
 * item's url.
 */
package com.xh.lkrdstu.studesktop.ui

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.FrameActivity
import com.xh.lkrdstu.bean.UserManualPDFItemBean
import com.xh.lkrdstu.weiget.RecyclerViewDividerDecoration

class UserManualPDFListActivity : FrameActivity() {


    /**
     * Stays null if the activity has no Intent; a missing "pdfListData" extra gives an empty list
     * instead.
     */
    private var userManualPDFList: ArrayList<UserManualPDFItemBean>? = null

    private var rvVideoList: RecyclerView? = null

    private lateinit var videoListAdapter: VideoListAdapter

    override fun getLayoutResId(): Int = R.layout.activity_stu_user_manual_pdf_list_layout

    override fun initView() {
        super.initView()
        val intent = intent
        if (intent != null) {
            userManualPDFList = intent.getParcelableArrayListExtra("pdfListData") ?: arrayListOf()
        }

        val ivDesktopBack = findViewById<ImageView>(R.id.ivDesktopBack)
        rvVideoList = findViewById(R.id.rvVideoList)

        ivDesktopBack.setOnClickListener {
            finish()
        }

        // Must run after the list is read above, because the adapter is built from
        // userManualPDFList at this point.
        initRecycleView()
    }

    private fun initRecycleView() {
        // videoListAdapter is lateinit and is only assigned inside this block, so it stays
        // uninitialised when the RecyclerView is not found.
        rvVideoList?.let {
            videoListAdapter = VideoListAdapter(userManualPDFList)

            videoListAdapter.setOnItemClickListener { adapter, view, position ->
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return@setOnItemClickListener
                }
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return@setOnItemClickListener
                }
                val item = adapter.getItem(position) as UserManualPDFItemBean
                val intent =
                    Intent(
                        this@UserManualPDFListActivity,
                        StuUserManualPDFPreviewActivity::class.java
                    )
                intent.putExtra("isStuCourseLibPreviewPdf", true)
                intent.putExtra("testUrl", item.url)
                intent.putExtra("stu_can_draw", false) // 不能书写
                startActivity(intent)
            }

            it.layoutManager = LinearLayoutManager(this)
            it.adapter = videoListAdapter
            it.addItemDecoration(RecyclerViewDividerDecoration(0x1A000000))
        }
    }

    inner class VideoListAdapter(data: MutableList<UserManualPDFItemBean>?) :
        BaseQuickAdapter<UserManualPDFItemBean, BaseViewHolder>(
            R.layout.item_user_manual_pdf_layout, data
        ) {

        override fun convert(helper: BaseViewHolder, item: UserManualPDFItemBean) {
            // A null title is shown as empty text.
            helper.getView<TextView>(R.id.tvContentTitle).text = item.title ?: ""

        }
    }
}
