/*
 * Lets the user switch individual lectures on or off and hands the chosen lecture numbers back to
 * the caller. initView fills the shared selectLectureList from the passed lectures whose opened
 * flag is true, then shows all of them sorted by lectureNo. The inner adapter reads that list when
 * binding rows and edits it when a switch flips. Both the back button and system back return the
 * list with RESULT_OK, so edits are always delivered.
 */
package com.xh.lkrdstu.ui

import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.LessonResponse

/**
 * 课程管理页
 */
class LectureManagementActivity : BaseActivity<ISimpleView, SimplePresenter?>(), ISimpleView {
    companion object {
        /**
         * 选中的课程列表
         */
        const val SELECT_LECTURE_LIST = "selectLectureList"
    }

    /**
     * 选中的课程编号
     */
    private var selectLectureList: MutableList<String> = mutableListOf()

    private lateinit var lectureRecyclerView: RecyclerView
    private lateinit var lectureAdapter: LectureManagementAdapter

    override fun getLayoutResId(): Int {
        return R.layout.activity_lecture_management
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun initView() {
        //课程列表
        val lectureList: ArrayList<LessonResponse>? = intent.getParcelableArrayListExtra("lectureList")
        val btnBack = findViewById<AppCompatImageView>(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(btnBack)
        btnBack.setOnClickListener { setResultFinish() }
        // Only lectures with opened exactly true start selected. False or null start off, entries
        // without a lectureNo are dropped, and a missing extra gives an empty list.
        selectLectureList = lectureList?.filter {
            it.opened == true
        }?.mapNotNull {
            it.lectureNo
        }?.toMutableList() ?: mutableListOf()
        lectureRecyclerView = findViewById(R.id.lectureRecyclerView)
        lectureRecyclerView.layoutManager = LinearLayoutManager(this)

        //排序后的课程列表
        val sortedLectureList = lectureList?.sortedWith(compareBy({ it.lectureNo }))?.toMutableList()
        lectureAdapter = LectureManagementAdapter(sortedLectureList)
        lectureRecyclerView.adapter = lectureAdapter
    }

    private fun setResultFinish() {
        val resultIntent = Intent()
        resultIntent.putExtra(SELECT_LECTURE_LIST, selectLectureList.toTypedArray())
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    override fun onBackPressed() {
        this.setResultFinish()
    }

    inner class LectureManagementAdapter(data: MutableList<LessonResponse>?) :
        BaseQuickAdapter<LessonResponse, BaseViewHolder>(R.layout.item_lecture_management, data) {
        override fun convert(
            holder: BaseViewHolder,
            lectureBean: LessonResponse
        ) {
            val lectureNameTextView = holder.getView<AppCompatTextView>(R.id.lectureNameTextView)
            lectureNameTextView.text = lectureBean.lessonName
            lectureNameTextView.isSelected = selectLectureList.contains(lectureBean.lectureNo)
            val lectureSwitch = holder.getView<SwitchCompat>(R.id.lectureSwitch)
            // The old listener is removed before isChecked is set. Otherwise a recycled holder's
            // previous listener would fire and toggle the selection while the row is being
            // rebound.
            lectureSwitch.setOnCheckedChangeListener(null)
            lectureSwitch.isChecked = selectLectureList.contains(lectureBean.lectureNo)
            lectureSwitch.setOnCheckedChangeListener { compoundButton, b ->
                this.toggleLectureBeanSwitch(holder.bindingAdapterPosition, lectureBean.lectureNo)
            }
        }

        private fun toggleLectureBeanSwitch(position: Int, lectureListNo: String?) {
            // A null or empty lectureNo cannot be tracked, so such rows change nothing. For
            // example, from [A], switching B on gives [A, B], and switching A off then gives [B];
            // remove drops only the first occurrence.
            if (TextUtils.isEmpty(lectureListNo)) return
            if (this@LectureManagementActivity.selectLectureList.contains(lectureListNo)) {
                this@LectureManagementActivity.selectLectureList.remove(lectureListNo)
            } else {
                this@LectureManagementActivity.selectLectureList.add(lectureListNo!!)
            }
            // Rebinding the row refreshes the title's selected state. It is posted rather than run
            // at once because this code runs inside the switch's checked-change callback.
            lectureRecyclerView.post { notifyItemChanged(position) }
        }
    }
}
