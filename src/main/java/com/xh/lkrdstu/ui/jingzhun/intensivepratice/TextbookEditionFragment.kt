/*
 * Shows one publisher's courses in a five-column grid, with courses grouped under header rows, and
 * opens a course's detail screen when it is tapped. Data is loaded the first time the fragment is
 * both visible and resumed. Either setUserVisibleHint or onResume can trigger this, and
 * isDataLoaded stops a second request. onSwipeRefresh builds filter parameters from the fragment
 * arguments and requests the courses. loadData then groups and sorts the result into a flat list
 * of headers and items for the adapter. A tap on an item passes the quick-click and network checks
 * before onBookItemClick handles it.
 */
package com.xh.lkrdstu.ui.jingzhun.intensivepratice

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.basecommon.glide.GlideUtils
import com.xh.common.base.BaseFragment
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.GsonUtil
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.bean.PublisherClassify
import com.xh.lkrdstu.req.CourseLibraryReqManger
import com.xh.lkrdstu.ui.NewCourseLibraryDetailActivity

/**
 * 描述：教材版本fragment
 *
 */
open class TextbookEditionFragment : BaseFragment<ISimpleView, SimplePresenter>(), ISimpleView {

    private var recyclerView: RecyclerView? = null
    /**
     * Set to true as soon as a request is issued, not when it succeeds, so later visibility
     * changes never trigger a second automatic load.
     */
    protected var isDataLoaded = false
    protected var mBookClassifyAdapter: BookClassifyAdapter? = null

    companion object {

        /**
         * Argument key for the PublisherClassify parcelable; the value has a leading space, so
         * callers must use this constant rather than retyping the key.
         */
        const val PUBLISHER = " publisher"

        /**
         * These pixel sizes are read from dimension resources once, when the companion object is
         * first accessed.
         */
        private val NORMAL_ITEM_VIEW_BOTTOM_MARGIN = Utils.getDimension(R.dimen.dp_8)
        private val END_ITEM_VIEW_BOTTOM_MARGIN = Utils.getDimension(R.dimen.dp_48)
        private val ITEM_HEIGHT_VALUE_LARGE = Utils.getDimension(R.dimen.dp_92)
        private val ITEM_HEIGHT_VALUE_SMALL = Utils.getDimension(R.dimen.dp_64)
    }

    override fun layoutId(): Int = R.layout.fragment_textbook_edition

    override fun getBundleData() {
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun initView() {
        recyclerView = mRootView?.findViewById(R.id.recyclerView)

        // 设置5列布局
        recyclerView?.layoutManager = GridLayoutManager(context, 5)

        // 初始化多类型适配器
        mBookClassifyAdapter = BookClassifyAdapter(mutableListOf())

        recyclerView?.adapter = mBookClassifyAdapter

        // Clicks reach the child-click listener only from views whose ids are registered here.
        mBookClassifyAdapter?.addChildClickViewIds(R.id.cl_content)

        // 设置item点击事件
        mBookClassifyAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.cl_content) {
                // The quick-click check runs first, so repeated taps return before the network
                // check or navigation.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return@setOnItemChildClickListener
                }
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return@setOnItemChildClickListener
                }
                onBookItemClick(position)
            }
        }
    }

    /**
     * Header rows are ignored, and a null item from an out-of-range position is ignored too; the
     * whole bean goes to the detail activity under "course_detail_bean".
     */
    protected open fun onBookItemClick(position: Int) {
        val bookItem = mBookClassifyAdapter?.getItem(position)
        if (bookItem != null && !bookItem.isHeader) {
            // 只有课程item才能点击
            val intent = Intent(context, NewCourseLibraryDetailActivity::class.java).apply {
                putExtra("course_detail_bean", bookItem)
            }
            startActivity(intent)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // 只有当Fragment变为可见且数据未加载且Fragment已初始化时才请求数据
        if (isVisibleToUser && !isDataLoaded && isResumed) {
            onSwipeRefresh()
            isDataLoaded = true
        }
    }

    override fun onResume() {
        super.onResume()
        // 只有当Fragment可见且数据未加载时才请求数据
        if (userVisibleHint && !isDataLoaded) {
            onSwipeRefresh()
            isDataLoaded = true
        }
    }

    /**
     * 请求并加载教材数据
     */
    open fun onSwipeRefresh(onSuccessCallback: (() -> Unit)? = null) {
        // Parameters are sent as a JSON array of key/value maps for courseType, classify and
        // publisher; a missing argument becomes an empty value.
        val publisher = arguments?.getParcelable<PublisherClassify>(PUBLISHER)
        val params: MutableList<Map<String, String>> = ArrayList()
        // 类型
        val typeMap: MutableMap<String, String> = HashMap()
        typeMap["key"] = "courseType"
        typeMap["value"] = arguments?.getString("courseTypeItemId") ?: ""
        params.add(typeMap)
        // 分类信息
        val classifyMap: MutableMap<String, String> = HashMap()
        classifyMap["key"] = "classify"
        // Classify item ids are joined with commas and null ids are dropped, e.g. ids 3 and 7 give
        // "3,7".
        classifyMap["value"] = publisher?.classifyList?.mapNotNull { it.itemId }?.joinToString(",") ?: ""
        params.add(classifyMap)
        // 出版社
        val publisherMap: MutableMap<String, String> = HashMap()
        publisherMap["key"] = "publisher"
        publisherMap["value"] = publisher?.itemId?.toString() ?: ""
        params.add(publisherMap)
        // The callback runs after both success and failure, so a caller waiting on it is released
        // either way.
        CourseLibraryReqManger.getCourseLibraryMyCourse2(
            0,
            arguments?.getInt("select_school_stage"),
            arguments?.getInt("select_subject").toString(),
            GsonUtil.toJsonStr(params),
            null,
            10000,
            successInvoke = {
                loadData(it)
                // 调用成功回调
                onSuccessCallback?.invoke()
            },
            failureInvoke = {
                ToastUtils.showShort(it)
                // 失败时也调用回调
                onSuccessCallback?.invoke()
            }
        )
    }

    private fun loadData(courseDetailBeanList: List<CourseDetailBean>?) {
        // A course's group key is the first propertyItemIds value in its property list; a course
        // without one falls into the "" group.
        val grouped = courseDetailBeanList?.groupBy { data ->
            data.propertyItemList?.mapNotNull { it.propertyItemIds }?.toSet()?.firstOrNull() ?: ""
        }

        val list = mutableListOf<CourseDetailBean>()

        // Groups are ordered by key, and each group's index becomes the groupId shared by its
        // header and its courses.
        grouped?.entries?.sortedBy { it.key }?.forEachIndexed { index, entry ->
            // 添加分组标题
            val header = CourseDetailBean(
                groupId = index,
                isHeader = true,
                name = entry.value[0].propertyItemList?.find {
                    // The header title is found in the first course's "classify" property, as the
                    // entry whose itemId text equals the group key; the title is null if no entry
                    // matches.
                    it.propertyCode == "classify"
                }?.propertyItemList?.find {
                    it.itemId.toString() == entry.key
                }?.itemName,
                lectureCount = entry.value.size.toLong()
            )
            // lectureCount holds the group size, e.g. a group of 4 courses gives a header with 4.
            list.add(header)
            // 添加分组内容
            entry.value.forEach { courseDetailBean ->
                courseDetailBean.groupId = index
                list.add(courseDetailBean)
            }
        }

        // The adapter's contents are replaced with the newly built list.
        mBookClassifyAdapter?.setNewInstance(list)
    }

    // 多类型适配器
    inner class BookClassifyAdapter(data: MutableList<CourseDetailBean>) :
        BaseSectionQuickAdapter<CourseDetailBean, BaseViewHolder>(R.layout.item_book_classify_header2, R.layout.item_book_classify_course2, data) {

        // 辅助方法：检查当前项是否是取值相同的连续项的起始位置
        private fun isGroupStart(position: Int): Boolean {
            // Returns true where groupId changes from the previous row and false for out-of-range
            // positions; for groupIds [0,0,0,1,1], starts are at 0 and 3.
            return (position >= 0 && position < data.size) &&
                    (position == 0 || data[position].groupId != data[position - 1].groupId)
        }

        // 辅助方法：检查当前项是否是取值相同的连续项的结束位置
        private fun isGroupEnd(position: Int): Boolean {
            // The mirror of isGroupStart: for groupIds [0,0,0,1,1], ends are at 2 and 4.
            return (position >= 0 && position < data.size) &&
                    (position == data.size - 1 || data[position].groupId != data[position + 1].groupId)
        }

        override fun convertHeader(helper: BaseViewHolder, item: CourseDetailBean) {
            helper.setText(R.id.tv_classify_name, item.name)
        }

        override fun convert(holder: BaseViewHolder, item: CourseDetailBean) {
            // Course cells load the image from qrCodeUrl into the cover image view.
            GlideUtils.getInstance().loadSimpleImage(item.qrCodeUrl, holder.getView(R.id.iv_bookCoverUrl))
        }
    }
}
