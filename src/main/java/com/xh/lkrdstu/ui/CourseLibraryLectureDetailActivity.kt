/*
 * Shows one lecture's materials as a tappable list, built entirely from the LectureBean in the
 * launching intent. Nothing is fetched from a server. initView reads the lecture and course-number
 * extras, sets the title and back button, and fills the adapter with the lecture's materials. Each
 * tapped item is passed to RecommendJumpHelper.startPreview. As a side effect, initView stores the
 * lecture number as the shared classroom id.
 */
package com.xh.lkrdstu.ui

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.basecommon.StudentClassRoomConfig
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.LectureBean
import com.xh.lkrdstu.bean.MaterialBean
import com.xh.lkrdstu.bean.RecommendationBean
import com.xh.lkrdstu.manager.RecommendJumpHelper
import com.xh.lkrdstu.manager.TaskIconHelper

class CourseLibraryLectureDetailActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {


    companion object {
        private val TAG = "CourseLibraryLectureDetailActivity"

        /**
         * Callers put a LectureBean under this key. If it is absent, the title and list are left
         * empty.
         */
        const val EXTRA_LECTURE = "extra_lecture"
        const val EXTRA_COURSE_NAME = "extra_course_name"
        /**
         * This extra is only forwarded into the RecommendationBean built on a tap, so it may be
         * null.
         */
        const val EXTRA_COURSE_NO = "courseNo"
    }

    private lateinit var swipeRefreshLayout: SimpleRefreshLayout
    private lateinit var recyclerViewTask: RecyclerView
    private lateinit var taskListAdapter: TaskListAdapter

    override fun getLayoutResId(): Int {
        return R.layout.activity_course_library_lecture_detail
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun initView() {


        // This value may be null, so every later read of mLecture uses safe calls.
        val mLecture = intent.getParcelableExtra<LectureBean>(EXTRA_LECTURE)

        val courseNo = intent.getStringExtra(EXTRA_COURSE_NO)

        findViewById<AppCompatImageView>(R.id.btn_back).run {
            StatusBarUtil.setMarginWithStatusBarView(*arrayOf(this))
            setOnClickListener { finish() }
        }
        findViewById<AppCompatTextView>(R.id.tv_course_title).run {
            text = mLecture?.name
        }


        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)


        recyclerViewTask = findViewById(R.id.recyclerViewTask)

        recyclerViewTask.layoutManager = LinearLayoutManager(this)


        // toMutableList gives the adapter its own list. Both mLecture and materialList may be
        // null, and either one makes the adapter data null.
        taskListAdapter = TaskListAdapter(mLecture?.materialList?.toMutableList())

        recyclerViewTask.adapter = taskListAdapter

        /**资源点击事件*/
        taskListAdapter.setOnItemClickListener { adapter, view, position ->
            val materialBean: MaterialBean = adapter.getItem(position) as MaterialBean
            // A null or empty content stops the tap with a toast, so startPreview is never given a
            // blank resource id.
            if (materialBean.content.isNullOrEmpty()) {
                ToastUtils.showLong("资源id为空")
                return@setOnItemClickListener
            }

            // The material's resource id, lecture number and type are what startPreview reads.
            val recommendationBean = RecommendationBean(
                content = materialBean.content,
                lectureNo = mLecture?.no,
                materialNo = materialBean.materialNo,
                courseNo = courseNo,
                type = materialBean.type
            )
            RecommendJumpHelper.startPreview(this, recommendationBean)
        }

        swipeRefreshLayout.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {

                // Refresh resets the adapter to the same in-memory list from the intent. No new
                // data is loaded.
                taskListAdapter.setList(mLecture?.materialList)
                // The update above runs synchronously, so the refresh indicator is closed at once.
                swipeRefreshLayout.finishRefresh()

            }

            override fun onLoadMore() {
            }
        })

        /**设置教室id为讲次编号*/
        StudentClassRoomConfig.getInstance().classRoomId = mLecture?.no
    }


    override fun onDestroy() {
        super.onDestroy()
    }


    private fun initNote() {

    }

    /**
     * Binds one row per MaterialBean. Clicks are handled by the listener set in initView.
     */
    inner class TaskListAdapter(data: MutableList<MaterialBean>?) :
        BaseQuickAdapter<MaterialBean, BaseViewHolder>(R.layout.item_course_library_lecture_task, data) {

        override fun convert(holder: BaseViewHolder, item: MaterialBean) {
            // If the helper returns null for this type, the icon view is left as it was.
            TaskIconHelper.getTaskIconByTaskType(item.type)?.let {
                holder.getView<AppCompatImageView>(R.id.iv_task_icon).setImageResource(it)
            }


            holder.setText(R.id.tv_task_name, item.name)
        }
    }

}
