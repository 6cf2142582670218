/*
 * Lists the books for one publisher, grouped under category headers, and opens the detail screen
 * when a book is tapped. onSwipeRefresh reads the publisher, course type id, school stage and
 * subject from the fragment arguments and requests book categories. loadData turns the result into
 * one flat header-then-books list for mBookClassifyAdapter and toggles an empty-data panel. The
 * refresh callback runs after both success and failure, so the caller always hears that the
 * refresh finished.
 */
package com.xh.lkrdstu.ui.jingzhun.xuezhilu

import android.content.Intent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.bean.PublisherClassify
import com.xh.lkrdstu.ui.jingzhun.intensivepratice.TextbookEditionFragment

/**
 * 教材版本  包括了 选择教材类型和版本
 */
class TextbookEditionFragment2 : TextbookEditionFragment() {

    private var includeEmptyDataLayout: ConstraintLayout? = null

    override fun initView() {
        super.initView()
        includeEmptyDataLayout = mRootView.findViewById(R.id.include_empty_data_layout)
    }

    override fun onSwipeRefresh(onSuccessCallback: (() -> Unit)?) {
        val publisher = arguments?.getParcelable<PublisherClassify>(" publisher")
        val courseTypeItemId = arguments?.getString("courseTypeItemId") ?: ""

        // The request is filtered by the publisher's textBookVersions; an absent course type id is
        // sent as an empty string.
        XueZhiLuLibraryReqManger.getBookMallCategories(
            courseTypeItemId,
            arguments?.getInt("select_school_stage"),
            arguments?.getInt("select_subject"),
            successInvoke = { list: List<XueZhiLuLibraryReqManger.BookMallCategoriesBean>? ->
                loadData(list)
                onSuccessCallback?.invoke()
            },
            failureInvoke = { onSuccessCallback?.invoke() },
            textBookVersions = publisher?.textBookVersions
        )
    }

    // 加载数据
    private fun loadData(courseDetailBeanList: List<XueZhiLuLibraryReqManger.BookMallCategoriesBean>?) {
        val bookClassifyList = mutableListOf<CourseDetailBean>()
        courseDetailBeanList?.forEach { tree ->
            val categoryBookResponseList = tree.categoryBookResponseList
            categoryBookResponseList?.size
            // Each category adds one header row whose lectureCount is its book count, then one row
            // per book; categories A with 2 books and B with an empty list give 4 rows: A(2),
            // book, book, B(0).
            bookClassifyList.add(
                CourseDetailBean(
                    name = tree.categoryName,
                    lectureCount = tree.categoryBookResponseList?.size?.toLong(),
                    classifyId = tree.categoryId,
                    isHeader = true,
                )
            )
            tree.categoryBookResponseList?.forEach { book ->
                bookClassifyList.add(
                    CourseDetailBean(
                        name = book.bookName,
                        courseNo = book.bookId,
                        grade = book.gradeId,
                        subject = book.subjectId,
                        stage = arguments?.getInt("select_school_stage"),
                        isHeader = false,
                        classifyId = tree.categoryId,
                        courseVersion = book.textBookVersion.toLong(),
                        qrCodeUrl = book.bookCoverUrl
                    )
                )
            }
        }
        mBookClassifyAdapter?.setNewInstance(bookClassifyList)
        // The empty panel shows only when there are no categories at all, since a category without
        // books still adds a header row.
        includeEmptyDataLayout?.visibility = if (bookClassifyList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onBookItemClick(position: Int) {
        val item = mBookClassifyAdapter?.getItem(position)
        // Header rows and a null item do nothing; only book rows open the detail screen.
        if (item == null || item.isHeader) {
            return
        }
        // The whole book row is passed to XueZhiLuTreeDetailActivity under the key
        // "course_detail_bean".
        Intent(context, XueZhiLuTreeDetailActivity::class.java).apply {
            putExtra("course_detail_bean", item)
            startActivity(this)
        }
    }
}
