/*
 * Shows a four-column grid of knowledge videos for the current practice tab and selected knowledge
 * item, and opens a multi-video player when one is tapped. initView binds the views, builds the
 * grid and its adapter, hooks pull-to-refresh and then loads once; every load runs through
 * getVideoData. That method asks StudyPracticeReqManager for tag info, then toggles between the
 * empty image and the list. The adapter's click callback makes a second request for video links
 * and passes the usable ones to MultipleVideoPreviewActivity.
 */
package com.xh.lkrdstu.practice.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xh.common.itemdecoration.GridDividerItemDecoration
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.practice.StuStudyPracticeActivity
import com.xh.lkrdstu.practice.adapter.StuStudyTagVideoAdapter
import com.xh.lkrdstu.practice.req.StudyPracticeReqManager
import com.xh.lkrdstu.studesktop.ui.MultipleVideoPreviewActivity
import com.xh.xhcore.common.util.DensityUtil

/**
 * 知识点视频
 */
class StuStudyVideoFragment : BaseStuStudyPracticeFragment() {
    /**
     * Created in initRecyclerView with no data; getVideoData fills it through setNewInstance.
     */
    private var knowledgeVideoAdapter: StuStudyTagVideoAdapter? = null
    override fun layoutId(): Int {
        return R.layout.fragment_stu_study_video_layout
    }

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var rvKnowledgeVideo: RecyclerView? = null
    private var iv_empty_data: ImageView? = null

    override fun initView() {
        super.initView()
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        rvKnowledgeVideo = findViewById(R.id.rvKnowledgeVideo)
        iv_empty_data = findViewById(R.id.iv_empty_data)
        // Must run before refreshData so the adapter exists when the success callback hands it
        // data; otherwise the safe call would drop the first result.
        initRecyclerView()
        swipeRefreshLayout?.setOnRefreshListener {
            refreshData()
        }
        refreshData()
    }

    override fun refreshData() {
        getVideoData()
    }

    private fun getVideoData() {
        swipeRefreshLayout?.isRefreshing = true
        val practiceTabBean = practiceTabBean
        val currentSelectedKnowledgeFlowItemBean = currentSelectedKnowledgeFlowItemBean
        // Stops the spinner before returning, so a missing tab or knowledge item, or a detached
        // fragment, never leaves it spinning.
        if (currentSelectedKnowledgeFlowItemBean == null || practiceTabBean == null || !isAdded) {
            swipeRefreshLayout?.isRefreshing = false
            return
        }
        StudyPracticeReqManager.getTagInfoData(
            practiceTabBean.textbookVersion,
            practiceTabBean.grade,
            practiceTabBean.subject?.toInt() ?: 0,
            if (currentSelectedKnowledgeFlowItemBean.id == currentSelectedKnowledgeFlowItemBean.parentId) {
                // Exactly one id argument is non-null: id 5 with parentId 5 is sent as (5, null)
                // as a parent, while id 7 with parentId 5 is sent as (null, 7) as a child.
                currentSelectedKnowledgeFlowItemBean.id//父节点id
            } else {
                null
            },
            if (currentSelectedKnowledgeFlowItemBean.id != currentSelectedKnowledgeFlowItemBean.parentId) {
                currentSelectedKnowledgeFlowItemBean.id//子节点id
            } else {
                null
            },
            successInvoke = {
                if (!it?.tagInfo.isNullOrEmpty()) {
                    // A null response and an empty tagInfo list both show the empty image; the
                    // adapter then receives that null or empty list.
                    iv_empty_data?.visibility = View.GONE
                    rvKnowledgeVideo?.visibility = View.VISIBLE
                } else {
                    iv_empty_data?.visibility = View.VISIBLE
                    rvKnowledgeVideo?.visibility = View.GONE
                }
                swipeRefreshLayout?.isRefreshing = false
                knowledgeVideoAdapter?.setNewInstance(it?.tagInfo)
            },
            failureInvoke = {
                iv_empty_data?.visibility = View.VISIBLE
                rvKnowledgeVideo?.visibility = View.GONE
                swipeRefreshLayout?.isRefreshing = false
                ToastUtils.showShortSafe(it)
            })
    }

    private fun initRecyclerView() {
        rvKnowledgeVideo?.apply {
            // Four videos per row.
            layoutManager = GridLayoutManager(requireContext(), 4)
            // Adds a 10dp gap, converted to pixels, between grid cells.
            addItemDecoration(GridDividerItemDecoration(DensityUtil.dp2px(10f), Utils.getColor(R.color.color_00000000)))
            knowledgeVideoAdapter = StuStudyTagVideoAdapter(null, R.layout.item_stu_study_knowledge_video_layout)
            // A tag video requests type 1 and reads tagLectureUrls; any other video requests type
            // 2 and reads questionLectureUrls. Only the first tagVideoList entry is used.
            knowledgeVideoAdapter?.doPlayVideoClickListener = { isTagVideo, tagBean ->
                StudyPracticeReqManager.getTagVideoData(if (isTagVideo) 1 else 2,
                    tagBean.tagCode
                    , successInvoke = {
                        if (it?.tagVideoList != null) {
                            // A null tagVideoList shows nothing, while an empty one shows the
                            // toast.
                            if (it.tagVideoList.isNullOrEmpty()) {
                                ToastUtils.showShort("未找到有效的视频链接")
                            } else {
                                val realVideoList =
                                    if (isTagVideo) it.tagVideoList!![0].tagLectureUrls else it.tagVideoList!![0].questionLectureUrls
                                if (realVideoList.isNullOrEmpty()) {
                                    ToastUtils.showShort("未找到有效的视频链接")
                                } else {
                                    // Drops entries whose lectureUrl is null or empty; if none
                                    // remain, the toast is shown instead of opening the player.
                                    val videoUrlList = realVideoList.filter { video -> video.lectureUrl != null && video.lectureUrl != "" }.toMutableList()
                                    if (videoUrlList.isEmpty()) {
                                        ToastUtils.showShort("未找到有效的视频链接")
                                    } else {
                                        // 跳转至视频播放界面
                                        startActivity(Intent(requireContext(),
                                            MultipleVideoPreviewActivity::class.java).apply {
                                            // The filtered list is copied into an ArrayList
                                            // because putParcelableArrayListExtra accepts only
                                            // that type.
                                            putParcelableArrayListExtra("realVideoList",
                                                ArrayList(videoUrlList))
                                        })
                                    }
                                }
                            }
                        }
                    }, failureInvoke = {
                        ToastUtils.showShort("视频获取失败")
                    })
            }
            // The adapter is attached after its click callback is set, so every tap goes through
            // the video request.
            adapter = knowledgeVideoAdapter
        }
    }

    /**
     * Identifies this page to StuStudyPracticeActivity as the video tab.
     */
    override fun getType(): Int {
        return StuStudyPracticeActivity.TYPE_STU_STUDY_VIDEO
    }

    companion object {
        const val TYPE_VIDEO: Int = 0            // 视频讲解
        const val TYPE_KNOWLEDGE_VIDEO: Int = 1  // 知识点视频
    }
}
