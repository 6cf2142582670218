/*
 * Shows the course library screen: a stage switch button, a list of subjects on one side and a
 * pager with one CourseContentFragment page per subject. initView wires the views and starts the
 * first load. onSwipeRefresh fetches the stage list, picks a stage and passes it to
 * onInitContentFragment, which rebuilds or resets the pages and refreshes the title, selection,
 * padding and subject rows. A subject tap moves the pager, and the page callback updates
 * mCurrSubject so the list can redraw its highlight. The stage popup also calls
 * onInitContentFragment, with no course type id.
 */
package com.xh.lkrdstu.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.base.BaseActivity
import com.xh.common.base.BaseFragment
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseLibraryStage
import com.xh.lkrdstu.bean.CourseLibrarySubject
import com.xh.lkrdstu.manager.SubjectClassifyUtil
import com.xh.lkrdstu.manager.SubjectIconHelper
import com.xh.lkrdstu.req.CourseLibraryReqManger
import com.xh.lkrdstu.utils.DataCompareUtils
import com.xh.lkrdstu.weiget.CourseSystemIntroduceDialog
import com.xh.lkrdstu.weiget.SwitchStageMenuPopup
import com.xh.xhcore.common.util.XHSPUtil

class CourseLibraryFragment : BaseFragment<ISimpleView, SimplePresenter>(), ISimpleView {

    companion object {
        private const val TAG = "CourseLibraryFragment"

        /**
         * Preference key read in initView with false as default, so the introduction dialog opens
         * on entry until true is stored under this key.
         */
        const val COURSE_SYSTEM_INTRODUCE_SHOWED = "course_system_introduce_showed"

        /**
         * Height of one subject row, read once when the companion is initialised and used to
         * centre a short subject list.
         */
        private val SUBJECT_ITEM_HEIGHT = Utils.getDimension(R.dimen.dp_88)
    }

    //切换学段按钮
    private lateinit var btnStageSwitch: ConstraintLayout

    //切换学段标题
    private lateinit var tvStageSwitch: AppCompatTextView

    //学习系统按钮
    private lateinit var btnCourseSystem: ConstraintLayout

    private lateinit var swipeRefreshLayout: SimpleRefreshLayout

    //课程列表
    private lateinit var recyclerView: RecyclerView
    private var mSubjectItemAdapter: SubjectItemAdapter? = null
    /**
     * Subject whose row is highlighted; rows compare it by subjectCode, and both onPageSelected
     * and onInitContentFragment set it.
     */
    private var mCurrSubject: CourseLibrarySubject? = null
    /**
     * Stays 0 until the posted read after layout runs; with 0 the computed gap is never positive,
     * so the top padding is 0.
     */
    private var mRecyclerViewHeight: Int = 0 //recyclerView 高度，为自定义对齐
    private lateinit var courseLibraryViewPager2: ViewPager2
    /**
     * The adapter hands out these same instances, and a refresh that keeps the stage reuses them
     * instead of creating new ones.
     */
    private val mCourseContentFragmentList = arrayListOf<CourseContentFragment>()
    private lateinit var includeEmptyDataLayout: ConstraintLayout

    /**
     * Null before the first stage is applied; its stageCode decides rebuild versus reset and is
     * preferred when a refresh picks a stage.
     */
    private var mCurrStage: CourseLibraryStage? = null
    /**
     * Last stage list received; it fills the stage popup and decides whether the empty view shows.
     */
    var mCourseLibraryStageList: List<CourseLibraryStage>? = null

    override fun getBundleData() {

    }

    override fun initPresenter() = SimplePresenter()

    override fun layoutId() = R.layout.fragment_course_library

    override fun initView() {
        //切换学段按钮
        btnStageSwitch = mRootView.findViewById(R.id.btn_stage_switch)
        //切换学段标题
        tvStageSwitch = mRootView.findViewById(R.id.tv_stage_switch)
        //学习系统按钮
        btnCourseSystem = mRootView.findViewById(R.id.btn_course_system)
        //swipeRefreshLayout
        swipeRefreshLayout = mRootView.findViewById(R.id.swipeRefreshLayout)
        //课程列表
        recyclerView = mRootView.findViewById(R.id.recyclerView)
        courseLibraryViewPager2 = mRootView.findViewById(R.id.viewPager2)
        includeEmptyDataLayout = mRootView.findViewById(R.id.include_empty_data_layout)

        StatusBarUtil.setMarginWithStatusBarView(btnStageSwitch)

        mSubjectItemAdapter = SubjectItemAdapter(arrayListOf())
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mSubjectItemAdapter

        // Swiping is off, so pages change only through subject taps or code.
        courseLibraryViewPager2.isUserInputEnabled = false
        //配置viewPager2拖动监听，进行列表条状选中状态
        courseLibraryViewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // If the list has no subject at this position, get throws and mCurrSubject becomes
            // null, so no row is highlighted; notifyDataSetChanged rebinds every row so the old
            // and new rows both redraw.
            override fun onPageSelected(position: Int) {
                //提前配置Item选中状态
                mCurrSubject = try {
                    mCurrStage?.subjectList?.get(position)
                } catch (e: Exception) {
                    null
                }
                mSubjectItemAdapter?.notifyDataSetChanged()
            }
        })

        recyclerView.post {
            mRecyclerViewHeight = recyclerView.height
        }

        swipeRefreshLayout.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                // Without network the spinner is stopped and no request is made.
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    swipeRefreshLayout.finishRefresh()
                } else {
                    onSwipeRefresh()
                }
            }

            override fun onLoadMore() {
            }
        })

        //单个学科选中
        mSubjectItemAdapter?.setOnItemClickListener { _, _, position ->
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnItemClickListener
            }
            // The row position is used directly as the page index, jumping without animation.
            courseLibraryViewPager2.setCurrentItem(position, false)
        }

        // Tapping the empty view retries the load.
        includeEmptyDataLayout.setOnClickListener {
            onSwipeRefresh()
        }

        // Shows the spinner before the first load so it looks like a pull to refresh.
        swipeRefreshLayout.isRefreshing = true
        onSwipeRefresh()

        btnStageSwitch.setOnClickListener {
            showSwitchStageMenuPopup(btnStageSwitch)
        }

        btnCourseSystem.setOnClickListener {
            showCourseSystemIntroduceDialog()
        }
        //第一次进入自动弹窗
        if (!XHSPUtil.get(COURSE_SYSTEM_INTRODUCE_SHOWED, false)) {
            showCourseSystemIntroduceDialog()
        }
    }


    private fun showCourseSystemIntroduceDialog() {
        val dialog = CourseSystemIntroduceDialog()
        val bundle = Bundle()
        // True only when the current stage code is 3; false while no stage has loaded.
        bundle.putBoolean("is_high_stage", mCurrStage?.stageCode == 3)
        dialog.removeAndShowDialog("CourseSystemIntroduceDialog", bundle)
    }

    private fun showSwitchStageMenuPopup(v: View) {
        // Stages without a name are dropped, so the popup can hold fewer entries than there are
        // stages.
        val list = mCourseLibraryStageList?.mapNotNull { it.stageName }?.toMutableList() ?: arrayListOf()
        val popup = SwitchStageMenuPopup(requireContext(), v)
        popup.mSelectString = mCurrStage?.stageName ?: ""
        // Popup height grows with the entries, for example 3 stages give 3 × dp_64.
        val common = popup.initLayout2(Utils.getDimension(R.dimen.dp_168), list.size * Utils.getDimension(R.dimen.dp_64), R.color.color_1A000000)
            .setData(list)
        // Picking the name already selected does nothing; another name loads the first stage with
        // that name, passing a null course type id.
        popup.mOnItemSelected = { moreItem, _ ->
            if (!TextUtils.equals(popup.mSelectString, moreItem)) {
                popup.mSelectString = moreItem
                onInitContentFragment(null, mCourseLibraryStageList?.firstOrNull { it.stageName == moreItem })
            }
        }
        common.setBackground(R.color.color_ffffff).show((activity as BaseActivity<*, *>?)?.mPoint)
    }

    /**
     * 下拉刷新课程库信息
     */
    private fun onSwipeRefresh() {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            swipeRefreshLayout.finishRefresh()
            return
        }
        // On success the stage whose code matches the current one is kept, so a refresh stays on
        // the user's stage; otherwise the first stage is used, and a null list gives a null stage.
        CourseLibraryReqManger.getCourseLibraryClassifyList("jxkc", { courseTypeItemId, list ->
            SubjectClassifyUtil.setSubjectCategoryList(list)
            mCourseLibraryStageList = list
            val itStage = list?.firstOrNull { it.stageCode == mCurrStage?.stageCode } ?: list?.firstOrNull()
            onInitContentFragment(courseTypeItemId, itStage)
            swipeRefreshLayout.finishRefresh()
        }, {
            // On failure the empty view appears only when nothing was loaded before, so content
            // already shown stays visible; the error text is shown as a toast.
            if (mCourseLibraryStageList.isNullOrEmpty()) {
                includeEmptyDataLayout.visibility = View.VISIBLE
            } else {
                includeEmptyDataLayout.visibility = View.GONE
            }
            swipeRefreshLayout.finishRefresh()
            ToastUtils.showShort(it)
        })
    }

    /**
     * 初始化课程内容新的Fragment
     *
     * @param newStage 有可能为null
     * @param courseTypeItemId 有可能为null
     * */
    internal fun onInitContentFragment(courseTypeItemId: String?, newStage: CourseLibraryStage?) {
        // A true result rebuilds every page and installs a new pager adapter. Otherwise the
        // existing pages are reused, each reset with the subject at its own index, so the new
        // pages beyond the new subject list get no subject.
        val compareStageCodes = DataCompareUtils.compareStageCodes(mCurrStage, newStage)
        if (compareStageCodes) {
            //与原数据学段不一致。进行重新创建
            mCourseContentFragmentList.clear()
            newStage?.subjectList?.forEach {
                mCourseContentFragmentList.add(CourseContentFragment.newInstance(courseTypeItemId, newStage.stageCode, it))
            }
            //只有在有变动时
            courseLibraryViewPager2.adapter = CourseLibraryPagerAdapter()
        } else {
            //与原数据学段一致。进行数据重置
            mCourseContentFragmentList.forEachIndexed { index, digitalCourseLibraryContentFragment ->
                digitalCourseLibraryContentFragment.setNewInstance(courseTypeItemId, newStage?.stageCode, newStage?.subjectList?.getOrNull(index))
            }
        }
        //更新新数据
        mCurrStage = newStage
        // The first subject is selected to match the pager being sent to page 0 below.
        tvStageSwitch.text = mCurrStage?.stageName
        mCurrSubject = mCurrStage?.subjectList?.getOrNull(0)

        // Depends on the whole stage list, not on whether the current stage has subjects.
        includeEmptyDataLayout.visibility = if (mCourseLibraryStageList.isNullOrEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        //自适应相应样式，使得学科数目少的时候居中显示
        //item height
        val emptyHeight = mRecyclerViewHeight - (mCurrStage?.subjectList?.size ?: 0) * SUBJECT_ITEM_HEIGHT
        // Half the unused height becomes top padding, for example a height of 800 with 3 rows of
        // 88 leaves 536, giving 268; with 10 rows the gap is negative and the padding is 0.
        val emptyPaddingTOP = if (emptyHeight > 0) {
            emptyHeight / 2
        } else {
            0
        }
        recyclerView.setPadding(0, emptyPaddingTOP, 0, 0)
        courseLibraryViewPager2.setCurrentItem(0, false)
        // Rows are rebuilt from a fresh mutable copy of the subject list; a null stage passes
        // null.
        mSubjectItemAdapter?.setNewInstance(mCurrStage?.subjectList?.toMutableList())
    }


    //分类
    inner class SubjectItemAdapter(data: MutableList<CourseLibrarySubject>) : BaseQuickAdapter<CourseLibrarySubject, BaseViewHolder>
        (R.layout.layout_item_subject, data) {

        /**
         * Runs for each row on every rebind; the selected flag drives both the selector background
         * and the icon variant, and the name shown comes from the subject code.
         */
        override fun convert(holder: BaseViewHolder, item: CourseLibrarySubject) {
            holder.setBackgroundResource(R.id.item_subject_layout, R.drawable.shape_item_subject_background_color_select)
            val currSubjectId = mCurrSubject

            val isItemSelect = currSubjectId?.subjectCode == item.subjectCode
            holder.getView<View>(R.id.item_subject_layout).isSelected = isItemSelect
            holder.setImageResource(R.id.subject_icon,
                SubjectIconHelper.getSubjectIconBySubjectType(item.subjectCode, isItemSelect))
            holder.setText(R.id.subject_name, SubjectIconHelper.getSubjectNameBySubjectCode(item.subjectCode))
        }
    }

    /**
     * Created anew on each rebuild and bound to this fragment's lifecycle.
     */
    inner class CourseLibraryPagerAdapter : FragmentStateAdapter(this@CourseLibraryFragment) {
        /**
         * Reads the live list size, so it reflects the list as filled before this adapter was
         * installed.
         */
        override fun getItemCount() = mCourseContentFragmentList.size

        override fun createFragment(position: Int): Fragment {
            // Returns the stored instance for the position rather than creating a fragment.
            return mCourseContentFragmentList[position]
        }
    }
}
