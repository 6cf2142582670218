/*
 * A dialog that lists seven weekly options with codes 1 to 7, one for each weekday, and keeps the
 * codes the user has picked in mSelectFrequencyCodeList. The list starts from the
 * "args_select_frequency" argument. Row clicks and the select-all row change it, and then
 * updateCbSelectAllState syncs the select-all checkbox and the confirm button. Each row's check
 * mark is recomputed from the list whenever the adapter binds it. Confirm hands the list to
 * mConfirmSelectFrequencyObserver and dismisses the dialog, while parseFrequencyTextByCode turns a
 * code list into display text.
 */
package com.xh.lkrdstu.studyplan

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils
import com.xh.lkrdstu.R

/**
 * 学习频率选择
 */
class StudyFrequencyDialog : BaseDialogFragment() {

    companion object {

        /**
         * Fixed rows for the dialog, where code 1 to 7 means Monday to Sunday. This shared
         * companion list is passed straight to the adapter.
         */
        private val mStudyFrequencyTextList: MutableList<StudyFrequencyBean> = ArrayList<StudyFrequencyBean>().apply {
            add(StudyFrequencyBean(1, "1讲/每周一"))
            add(StudyFrequencyBean(2, "1讲/每周二"))
            add(StudyFrequencyBean(3, "1讲/每周三"))
            add(StudyFrequencyBean(4, "1讲/每周四"))
            add(StudyFrequencyBean(5, "1讲/每周五"))
            add(StudyFrequencyBean(6, "1讲/每周六"))
            add(StudyFrequencyBean(7, "1讲/每周日"))
        }

        /**
         * 根据code解析文字
         *
         * @param selectFrequencyCodeList 1~7 周一周日
         * @return 每周一、周二
         */
        fun parseFrequencyTextByCode(selectFrequencyCodeList: ArrayList<Int>): String {
            val map = mapOf(
                1 to "周一",
                2 to "周二",
                3 to "周三",
                4 to "周四",
                5 to "周五",
                6 to "周六",
                7 to "周日"
            )
            // Codes with no weekday name map to "" and are filtered out. Input order is kept and
            // duplicates repeat. Example: [1, 3] gives "每周一、周三", and [9] gives "".
            val frequencyTextList = selectFrequencyCodeList.map { code ->
                map[code] ?: ""
            }.filter {
                it.isNotBlank()
            }

            // Returning "" here avoids a bare "每" prefix when no code was valid.
            if (frequencyTextList.isEmpty()) {
                return ""
            }

            return "每${frequencyTextList.joinToString("、")}"
        }
    }

    data class StudyFrequencyBean(var code: Int, var frequencyText: String)

    override fun getRootViewLayout(): Int {
        return R.layout.layout_study_frequency_dialog
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_480)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_568)
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    override fun initView() {
        tvTitle = mRootView.findViewById(R.id.tv_title)
        recyclerView = mRootView.findViewById(R.id.recycler_view)
        clSelectAll = mRootView.findViewById(R.id.cl_select_all)
        cbSelectAll = mRootView.findViewById(R.id.cb_select_all)
        tvSelectAll = mRootView.findViewById(R.id.tv_select_all)
        btnCancel = mRootView.findViewById(R.id.btn_cancel)
        btnConfirm = mRootView.findViewById(R.id.btn_confirm)

        recyclerView?.layoutManager = LinearLayoutManager(context)

        mAdapter = StudyFrequencyAdapter(mStudyFrequencyTextList)
        recyclerView?.adapter = mAdapter

        // Seeds the selection from the caller's argument; when the argument is absent, the
        // selection starts empty.
        mSelectFrequencyCodeList = arguments?.getIntegerArrayList("args_select_frequency") ?: ArrayList()

        clSelectAll?.setOnClickListener {
            // The checkbox's current state is inverted, so a click toggles between selecting all
            // codes and selecting none.
            val isSelectedAll = !(cbSelectAll?.isChecked ?: false)

            // 更新状态
            mSelectFrequencyCodeList = if (isSelectedAll) {
                arrayListOf(1, 2, 3, 4, 5, 6, 7)
            } else {
                arrayListOf()
            }
            // 同步更新 checkbox UI
            cbSelectAll?.isChecked = isSelectedAll
            // Every row's check mark comes from the list, so all rows must rebind.
            mAdapter?.notifyDataSetChanged()
            updateCbSelectAllState()
        }

        mAdapter?.apply {
            // A row click toggles that row's code in the selection.
            setOnItemClickListener { _, _, position ->
                val item = getItem(position)
                if (item != null) {
                    if (isCheckedByCode(item.code)) {
                        removeByCode(item.code)
                    } else {
                        addByCode(item.code)
                    }
                }
                // Only the clicked row is rebound; the select-all checkbox and confirm button are
                // then re-synced.
                notifyItemChanged(position)
                updateCbSelectAllState()
            }
        }

        // The initial sync makes the checkbox and confirm button reflect the argument selection
        // before any click.
        updateCbSelectAllState()

        btnCancel?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        btnConfirm?.setOnClickListener {
            // Passes the live list. Its order is the argument order with clicked codes appended,
            // or 1 to 7 after select-all.
            mConfirmSelectFrequencyObserver?.invoke(mSelectFrequencyCodeList)
            dismissAllowingStateLoss()
        }
    }

    //标题
    private var tvTitle: AppCompatTextView? = null

    // 频率列表
    private var recyclerView: RecyclerView? = null
    private var mAdapter: StudyFrequencyAdapter? = null

    private var clSelectAll: ConstraintLayout? = null
    private var cbSelectAll: AppCompatCheckBox? = null
    private var tvSelectAll: AppCompatTextView? = null

    // 取消的按钮
    private var btnCancel: AppCompatTextView? = null
    // 确定的按钮
    private var btnConfirm: AppCompatTextView? = null

    /**
     * This is the single source of selection state; check marks, select-all and the confirm button
     * are all derived from it.
     */
    private var mSelectFrequencyCodeList = ArrayList<Int>()

    // 更新全选按钮状态
    private fun updateCbSelectAllState() {
        cbSelectAll?.isChecked = containsAll()

        // Confirm is disabled while nothing is selected.
        btnConfirm?.isEnabled = mSelectFrequencyCodeList.isNotEmpty()
    }

    //判断是否包含所有code
    private fun containsAll(): Boolean {
        // Checks each code from 1 to 7; extra codes outside that range do not affect the result.
        for (i in 1..7) {
            if (!mSelectFrequencyCodeList.toSet().contains(i)) {
                return false
            }
        }
        return true
    }

    private fun isCheckedByCode(code: Int): Boolean {
        return mSelectFrequencyCodeList.toSet().contains(code)
    }

    private fun removeByCode(code: Int) {
        // Removes by value, and only the first matching entry.
        mSelectFrequencyCodeList.remove(code)
    }

    private fun addByCode(code: Int) {
        // The guard keeps each code in the list at most once when it is added by click.
        if (!mSelectFrequencyCodeList.contains(code)) {
            mSelectFrequencyCodeList.add(code)
        }
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }

    /**
     * An inner class, so that binding can read the dialog's selection through isCheckedByCode.
     */
    inner class StudyFrequencyAdapter(data: MutableList<StudyFrequencyBean>? = null) : BaseQuickAdapter<StudyFrequencyBean, BaseViewHolder>(
        R.layout.layout_item_study_frequency, data
    ) {

        override fun convert(holder: BaseViewHolder, item: StudyFrequencyBean) {
            holder.setText(R.id.tv_select, item.frequencyText)
            val cbSelect = holder.getView<AppCompatCheckBox>(R.id.cb_select)

            // The check state is set on every bind, so recycled row views do not carry over stale
            // marks.
            cbSelect.isChecked = isCheckedByCode(item.code)
        }
    }

    /**
     * Set by the caller before confirm is pressed; if it is null, confirm only dismisses the
     * dialog.
     */
    var mConfirmSelectFrequencyObserver: ((ArrayList<Int>) -> Unit)? = null
}
