/*
 * Shows a dialog that cannot be cancelled. It lists the evaluation papers passed in its arguments,
 * under a title. Tapping a row's evaluation button hands that paper to mOnStartEvaluationClick and
 * then closes the dialog. The callback is held only in a field, not in the arguments, so it must
 * be set on the instance that is shown.
 */
package com.xh.lkrdstu.weiget

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.ui.jingzhun.req.JingzhunCourseLibraryReqManger.EvaluationPaperBean

/**
 * 测评弹窗
 */
class EvaluationDialog : BaseDialogFragment() {

    companion object {
        /**
         * The caller puts the paper list (as a Parcelable ArrayList) and the title into the
         * arguments under these keys.
         */
        const val EVALUATION_PAPER_BEAN_LIST = "evaluation_paper_bean_list"
        const val TEXT_BOOK_NAME = "text_book_name"
    }

    private var mRecyclerView: RecyclerView? = null
    private var mEvaluationItemAdapter: EvaluationItemAdapter? = null
    /**
     * The callback receives the tapped paper; if it is null, a tap only closes the dialog.
     */
    var mOnStartEvaluationClick: ((EvaluationPaperBean) -> Unit)? = null

    /**
     * Only the width is overridden, so the height comes from BaseDialogFragment.
     */
    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_480)
    }

    override fun isNeedHeadView(): Boolean = false
    override fun getRootViewLayout(): Int = R.layout.layout_evaluation

    override fun initView() {
        mRootView.findViewById<View>(R.id.btn_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // With no arguments or no title key, the title is set to null.
        mRootView.findViewById<AppCompatTextView>(R.id.tv_title).text =
            arguments?.getString(TEXT_BOOK_NAME)
        mRecyclerView = mRootView.findViewById(R.id.recycler_view)
        mRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
        // The BETWEEN style draws 1f-sized lines only between rows, with none above the first row
        // or below the last.
        mRecyclerView!!.addItemDecoration(RecyclerViewDivider.Builder(context).setOrientation(RecyclerView.VERTICAL)
            .setStyle(RecyclerViewDivider.Style.BETWEEN)
            .setColorRes(R.color.color_0f01004a).setSize(1f).build())
        // The list is null when the argument is absent; the adapter's data parameter is nullable,
        // so a null list is passed straight through.
        mEvaluationItemAdapter =
            EvaluationItemAdapter(arguments?.getParcelableArrayList(EVALUATION_PAPER_BEAN_LIST))
        mRecyclerView?.adapter = mEvaluationItemAdapter
        // Without registering btn_evaluation as a child click view, the child click listener below
        // is never called for it.
        mEvaluationItemAdapter?.addChildClickViewIds(R.id.btn_evaluation)
        mEvaluationItemAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.btn_evaluation) {
                // The item is read from this adapter by position rather than from the adapter
                // argument, and it is null-checked before the callback.
                val item = mEvaluationItemAdapter?.getItem(position)
                if (item != null) {
                    mOnStartEvaluationClick?.invoke(item)
                }
                // The dialog closes even if no item or no callback was found.
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * 不可取消
     */
    override fun getOnCancelEnable(): Boolean = false
    /**
     * Together with getOnCancelEnable, this leaves only the close button or an evaluation tap to
     * close the dialog.
     */
    override fun getOnCancelTouchOutside(): Boolean = false

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }

    /**
     * 适配器
     */
    inner class EvaluationItemAdapter(data: MutableList<EvaluationPaperBean>? = null) :
        BaseQuickAdapter<EvaluationPaperBean, BaseViewHolder>(
            R.layout.layout_item_evaluation, data
        ) {

        /**
         * The tag shows only when finished is exactly true; a null value counts as not finished.
         */
        override fun convert(holder: BaseViewHolder, item: EvaluationPaperBean) {
            holder.setText(R.id.tv_sectionName, item.paperName)
            holder.setVisible(R.id.tv_evaluation_tag, item.finished == true)
        }
    }

}
