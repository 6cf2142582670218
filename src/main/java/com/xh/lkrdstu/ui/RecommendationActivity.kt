/*
 * Lists one category of recommended courses, chosen by a title string passed in the launching
 * Intent. initView shows that string as the page title, requests up to 50 recommendations, and
 * keeps only the list that matches the title. Tapping a row hands that item to RecommendJumpHelper
 * for preview, and request failures go to RecommendationToast.
 */
package com.xh.lkrdstu.ui

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil
import com.xh.lkrdstu.R
import com.xh.lkrdstu.manager.RecommendJumpHelper
import com.xh.lkrdstu.req.CourseLibraryReqManger
import com.xh.lkrdstu.weiget.RecommendationAdapter

class RecommendationActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    companion object {
        private const val TAG = "RecommendationActivity"
        /**
         * Intent extra key; its value is both the page title and the selector for which
         * recommendation list is shown.
         */
        const val RECOMMENDATION_TYPE = "recommendation_type"
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_recommendation
    }

    override fun initPresenter(): SimplePresenter? {
        return SimplePresenter()
    }

    override fun initView() {
        val btnBack = findViewById<AppCompatImageView>(R.id.btn_back)
        // Pushes the back button below the status bar so it stays tappable.
        StatusBarUtil.setMarginWithStatusBarView(btnBack)
        btnBack.setOnClickListener {
            finish()
        }
        // May be null when the extra is missing; then the title is empty and no list matches.
        val type = intent.getStringExtra(RECOMMENDATION_TYPE)
        val textView = findViewById<AppCompatTextView>(R.id.tv_recommendation)
        textView.text = type
        this.findViewById<RecyclerView>(R.id.recyclerViewCourse).apply {
            layoutManager = LinearLayoutManager(this@RecommendationActivity)
            // Starts with no data; rows appear only once the request below returns.
            val adapter = RecommendationAdapter(null)
            this.adapter = adapter
            // Asks for 50 entries. The title picks the list: "平台热门" takes likeListFromPlatform,
            // "教师推荐" likeListFromMyTeacher, "校内热门" likeListFromSchool, and any other title gives
            // null.
            CourseLibraryReqManger.getRecommendationList(50, { recommendationList ->
                val recommendList = when (type) {
                    "平台热门" -> recommendationList?.likeListFromPlatform
                    "教师推荐" -> recommendationList?.likeListFromMyTeacher
                    "校内热门" -> recommendationList?.likeListFromSchool
                    else -> null
                }
                // Copies the chosen list into a mutable list for the adapter, or passes null when
                // nothing matched.
                adapter.setNewInstance(recommendList?.toMutableList())
            }, RecommendationToast)
            // Reads the item at the tapped row from the adapter's current data.
            adapter.setOnItemClickListener { _, _, position ->
                RecommendJumpHelper.startPreview(this@RecommendationActivity, adapter.getItem(position))
            }
        }
    }
}
