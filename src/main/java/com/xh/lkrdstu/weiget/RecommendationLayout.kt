/*
 * Renders a recommendation block with two sections: a teacher-recommendation list and a popular
 * list whose contents switch by tab. The constructor inflates the layout, builds both adapters and
 * wires every listener. setRecommendationList then stores the data, shows or hides each section,
 * and rebuilds the tabs. Adding tabs selects one, which fires the tab listener; that listener
 * reads mRecommendationList, so the stored field must be set before tabs are added. Item and
 * "more" clicks are forwarded to the two public callbacks.
 */
package com.xh.lkrdstu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.RecommendationBean
import com.xh.lkrdstu.bean.RecommendationList
import com.xh.lkrdstu.manager.TabLayoutSpacingHelper

class RecommendationLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    private var btnMoreRecommendation: LinearLayout
    private var teacherRecommendation: AppCompatTextView
    private var teacherRecommendationRecyclerView: RecyclerView
    private var tabLayoutPopular: TabLayout
    private var btnMorePopular: LinearLayout
    private var popularRecyclerView: RecyclerView
    /**
     * Holds the data that the tab listener reads when it picks which list to show. It is set only
     * by setRecommendationList.
     */
    private var mRecommendationList: RecommendationList? = null
    private lateinit var recommendationAdapter: RecommendationAdapter
    private lateinit var popularAdapter: RecommendationAdapter

    /**
     * Receives the section title. This is the fixed teacher title, or the selected tab's text for
     * the popular section.
     */
    var moreClickListener: ((moreTitleName: String) -> Unit)? = null
    var itemClickListener: ((bean: RecommendationBean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_recommendation_layout, this)
        btnMoreRecommendation = findViewById<LinearLayout>(R.id.btn_more_recommendation)
        teacherRecommendation = findViewById<AppCompatTextView>(R.id.teacherRecommendation)
        teacherRecommendationRecyclerView =
            findViewById<RecyclerView>(R.id.teacherRecommendationRecyclerView)
        tabLayoutPopular = findViewById<TabLayout>(R.id.popular_tabLayout)
        btnMorePopular = findViewById<LinearLayout>(R.id.btn_more_popular)
        popularRecyclerView = findViewById<RecyclerView>(R.id.popularRecyclerView)

        // 设置RecyclerView
        teacherRecommendationRecyclerView.layoutManager = LinearLayoutManager(context)
        // mRecommendationList is still null during construction, so this passes null. Real items
        // arrive through setNewInstance in setRecommendationList.
        recommendationAdapter = RecommendationAdapter(mRecommendationList?.likeListFromMyTeacher)
        teacherRecommendationRecyclerView.adapter = recommendationAdapter

        popularRecyclerView.layoutManager = LinearLayoutManager(context)
        popularAdapter = RecommendationAdapter(null)
        popularRecyclerView.adapter = popularAdapter

        // 设置TabLayout选项卡
        tabLayoutPopular.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Any tab whose text is not the school label shows the platform list. A null list
                // reaches setNewInstance as null.
                popularAdapter.setNewInstance(
                    (if (tab.text == "校内热门") mRecommendationList?.likeListFromSchool
                    else mRecommendationList?.likeListFromPlatform)?.toMutableList()
                )
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // 设置Item点击事件
        recommendationAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as RecommendationBean
            itemClickListener?.invoke(bean)
        }
        popularAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as RecommendationBean
            itemClickListener?.invoke(bean)
        }

        // 设置更多点击事件
        btnMoreRecommendation.setOnClickListener {
            moreClickListener?.invoke("教师推荐")
        }
        btnMorePopular.setOnClickListener {
            val tab = tabLayoutPopular.getTabAt(tabLayoutPopular.selectedTabPosition)
            // With no tab selected, selectedTabPosition is -1 and getTabAt returns null, so the
            // callback gets an empty title.
            moreClickListener?.invoke(tab?.text?.toString() ?: "")
        }
    }

    fun setRecommendationList(recommendationList: RecommendationList?) {
        // This must be stored before the tabs below are rebuilt, because selecting the first new
        // tab reads this field.
        mRecommendationList = recommendationList
        // 设置TitleBar控件可见性
        if (mRecommendationList?.likeListFromMyTeacher?.isNotEmpty() == true) {
            teacherRecommendation.visibility = View.VISIBLE
            btnMoreRecommendation.visibility = View.VISIBLE
            teacherRecommendationRecyclerView.visibility = View.VISIBLE
        } else {
            teacherRecommendation.visibility = View.GONE
            btnMoreRecommendation.visibility = View.GONE
            teacherRecommendationRecyclerView.visibility = View.GONE
        }
        recommendationAdapter.setNewInstance(mRecommendationList?.likeListFromMyTeacher?.toMutableList())
        // The popular section stays visible if either list has items. For example, with an empty
        // school list and three platform items, only the platform tab is added. It becomes
        // selected and shows those three items.
        if (mRecommendationList?.likeListFromSchool?.isNotEmpty() == true ||
            mRecommendationList?.likeListFromPlatform?.isNotEmpty() == true
        ) {
            tabLayoutPopular.visibility = View.VISIBLE
            btnMorePopular.visibility = View.VISIBLE
            popularRecyclerView.visibility = View.VISIBLE
        } else {
            tabLayoutPopular.visibility = View.GONE
            btnMorePopular.visibility = View.GONE
            popularRecyclerView.visibility = View.GONE
        }
        // 设置TabLayout选项卡
        tabLayoutPopular.removeAllTabs()
        if (mRecommendationList?.likeListFromSchool?.isNotEmpty() == true) {
            tabLayoutPopular.addTab(tabLayoutPopular.newTab().setText("校内热门"))
        }
        if (mRecommendationList?.likeListFromPlatform?.isNotEmpty() == true) {
            tabLayoutPopular.addTab(tabLayoutPopular.newTab().setText("平台热门"))
        }
        // Runs after the tabs exist, so the spacing applies to the current set of tabs.
        TabLayoutSpacingHelper.setTabSpacing(tabLayoutPopular, R.dimen.dp_20)
    }
}
