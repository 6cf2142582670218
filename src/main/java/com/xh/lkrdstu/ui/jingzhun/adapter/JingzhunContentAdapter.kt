/*
 * Shows a tree list on the BRVAH node adapter, binding KnowledgeTreeData nodes through
 * ChapterProvider and every other node through SectionProvider. The adapter also keeps one current
 * KnowledgeTreeData, which chapter rows highlight by matching id. setNewInstance resets it to the
 * first list item, updateCurrKnowledgeTreeData sets it directly, and both report the change to
 * mCurrKnowledgeTreeDataChange. Tapping a chapter expands or collapses it with
 * EXPAND_COLLAPSE_PAYLOAD, so that row rebinds through the payload convert.
 */
package com.xh.lkrdstu.ui.jingzhun.adapter

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.ui.jingzhun.req.KnowledgeTreeData
import com.xh.lkrdstu.ui.jingzhun.req.SectionTreeNode
import com.xh.lkrdstu.ui.jingzhun.utils.MasteryResHelper
import com.xh.lkrdstu.weiget.ScoreRatingView

/**
 * @description 精准特训章节内容Adapter
 */
class JingzhunContentAdapter @JvmOverloads constructor(isShowChildrenNode: Boolean = true) :
    BaseNodeAdapter(null) {

    companion object {

        /**
         * These ids link getItemType to each provider's itemViewType, so the two must change
         * together.
         */
        const val NODE_TYPE_CHAPTER = 1
        const val NODE_TYPE_SECTION = 3

        /**
         * These sizes are read once, when the companion object is first initialised.
         */
        private val FIRST_LEVEL_LEFT_MARGIN =
            Utils.getDimension(R.dimen.dp_20)
        private val ONE_LEVEL_LEFT_MARGIN =
            Utils.getDimension(R.dimen.dp_16)

        /**
         * This value marks expand and collapse rebinds, so other Int payloads must not use it.
         */
        const val EXPAND_COLLAPSE_PAYLOAD = 110
    }

    /**
     * This flag sets the chapter arrow's visibility only at bind time, so a change shows once the
     * rows rebind.
     */
    var isShowChildrenNode: Boolean = isShowChildrenNode

    private var mCurrKnowledgeTreeData: KnowledgeTreeData? = null

    val currKnowledgeTreeData
        get() = mCurrKnowledgeTreeData

    /**
     * The listener receives the new current chapter, which may be null, each time either method
     * below sets it.
     */
    var mCurrKnowledgeTreeDataChange: ((KnowledgeTreeData?) -> Unit)? = null


    init {
        addNodeProvider(ChapterProvider())
        addNodeProvider(SectionProvider())
    }

    /**
     * Every node that is not KnowledgeTreeData becomes a section row, and SectionProvider casts it
     * to SectionTreeNode.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val node = data[position]
        return when (node) {
            is KnowledgeTreeData -> {
                NODE_TYPE_CHAPTER
            }
            else -> {
                NODE_TYPE_SECTION
            }
        }
    }

    /**
     * The current chapter is set before super so that rebinding rows can highlight it, and the
     * listener fires after the list is in place. A null or empty list, or a first item that is not
     * KnowledgeTreeData, gives null.
     */
    override fun setNewInstance(list: MutableList<BaseNode>?) {
        mCurrKnowledgeTreeData = list?.firstOrNull() as? KnowledgeTreeData

        super.setNewInstance(list)
        mCurrKnowledgeTreeDataChange?.invoke(mCurrKnowledgeTreeData)
    }

    fun updateCurrKnowledgeTreeData(knowledgeTreeData: KnowledgeTreeData?) {
        mCurrKnowledgeTreeData = knowledgeTreeData

        mCurrKnowledgeTreeDataChange?.invoke(mCurrKnowledgeTreeData)

        // Every row rebinds so the highlight moves to the new chapter. The listener fires even
        // when the value has not changed.
        notifyDataSetChanged()
    }


    inner class ChapterProvider(
        override val itemViewType: Int = NODE_TYPE_CHAPTER,
        override val layoutId: Int = R.layout.item_node_chapter
    ) : BaseNodeProvider() {

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            val model = item as KnowledgeTreeData
            val clChapterRoot = helper.getView<ConstraintLayout>(R.id.cl_note_title)
            clChapterRoot.setBackgroundColor(Utils.getColor(if (model.id == mCurrKnowledgeTreeData?.id) R.color.color_1a1485ee else R.color.color_transparent))
            val tvChapterName = helper.getView<AppCompatTextView>(R.id.tv_chapter_name)
            tvChapterName.isSelected = model.isExpanded
            tvChapterName.text = model.name

            val ivChapterOpenState = helper.getView<AppCompatImageView>(R.id.iv_chapter_open_state)
            ivChapterOpenState.visibility =
                if (isShowChildrenNode) View.VISIBLE else View.GONE
            ivChapterOpenState.setImageResource(
                MasteryResHelper.getNodeStateDrawableRes(
                    0,
                    null
                )
            )
            ivChapterOpenState.isSelected = model.isExpanded
            val params = ivChapterOpenState.layoutParams as ViewGroup.MarginLayoutParams
            // Indent grows by level. With margins of 20 and 16 px, level 1 gives 20, level 3 gives
            // 20 + 2×16 = 52, and a null level counts as 0, giving 4.
            params.leftMargin =
                FIRST_LEVEL_LEFT_MARGIN + ((model.level ?: 0) - 1) * ONE_LEVEL_LEFT_MARGIN
            ivChapterOpenState.layoutParams = params

            val scoreRatingView = helper.getView<ScoreRatingView>(R.id.scoreRatingView)
            // Both branches set visibility, because recycled views keep the previous row's state.
            if (model.score == null) {
                scoreRatingView.visibility = View.GONE
            } else {
                scoreRatingView.setScore(model.score)
                scoreRatingView.visibility = View.VISIBLE
            }
        }


        /**
         * Rebinds that carry EXPAND_COLLAPSE_PAYLOAD update only the expanded state of the arrow
         * and name, so the row keeps its current text and highlight.
         */
        override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
            for (payload in payloads) {
                if (payload is Int && payload == EXPAND_COLLAPSE_PAYLOAD) {
                    val model = item as KnowledgeTreeData
                    helper.getView<AppCompatTextView>(R.id.tv_chapter_name).isSelected = model.isExpanded
                    helper.getView<AppCompatImageView>(R.id.iv_chapter_open_state).isSelected = model.isExpanded
                }
            }
        }

        override fun onClick(
            helper: BaseViewHolder,
            view: View,
            data: BaseNode,
            position: Int
        ) {
            // Passing the payload sends the tapped row's rebind to the payload convert above.
            getAdapter()!!.expandOrCollapse(position, true, true, EXPAND_COLLAPSE_PAYLOAD)
        }
    }

    inner class SectionProvider(
        override val itemViewType: Int = NODE_TYPE_SECTION,
        override val layoutId: Int = R.layout.item_node_section
    ) : BaseNodeProvider() {

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            item as SectionTreeNode
            helper.setText(R.id.tv_section_name, item.name)
        }
    }
}
