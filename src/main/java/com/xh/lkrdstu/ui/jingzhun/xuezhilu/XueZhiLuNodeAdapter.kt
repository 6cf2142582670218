/*
 * Shows a book's chapter and section tree as an expandable list, choosing the row layout by
 * whether a node has a children list. ChapterProvider binds nodes with children, indents them by
 * level and expands or collapses them on click. SectionProvider binds leaf nodes and tints the row
 * whose id matches the held selection. A new list takes its first leaf as the selection before
 * binding, then opens the first node. Callers change the selection through
 * updateCurrKnowledgeTreeData, which rebinds every row so the old tint is cleared.
 */
package com.xh.lkrdstu.ui.jingzhun.xuezhilu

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
import com.xh.lkrdstu.ui.jingzhun.utils.MasteryResHelper
import com.xh.lkrdstu.ui.jingzhun.xuezhilu.XueZhiLuLibraryReqManger.BookChapterSectionTreeData

/**
 * 学制录象节点适配器
 *
 * @constructor Create empty Xue zhi lu node adapter
 */
class XueZhiLuNodeAdapter : BaseNodeAdapter() {
    /**
     * Each provider's itemViewType equals one of the two values getItemType returns, so every node
     * is bound by one of these providers.
     */
    init {
        addNodeProvider(ChapterProvider())
        addNodeProvider(SectionProvider())
    }

    /**
     * 当前的章节小节树形结构数据
     */
    private var mCurrKnowledgeTreeData: BookChapterSectionTreeData? = null

    /**
     * Both margins are read from resources once, when this companion is first initialized.
     */
    companion object {
        /**
         * 节点类型：章节
         */
        const val NODE_TYPE_CHAPTER = 1

        /**
         * 节点类型：小节
         */
        const val NODE_TYPE_SECTION = 3

        /**
         * 展开收起payload
         */
        const val EXPAND_COLLAPSE_PAYLOAD = 110

        /**
         * 第一层距离左侧的距离
         */
        private val FIRST_LEVEL_LEFT_MARGIN = Utils.getDimension(R.dimen.dp_20)

        /**
         * 每一层距离左侧的距离
         */
        private val ONE_LEVEL_LEFT_MARGIN = Utils.getDimension(R.dimen.dp_16)
    }

    /**
     * Only whether children is null decides the type, so a node with an empty children list is
     * still a chapter. Every node is cast to BookChapterSectionTreeData, so any other BaseNode
     * type throws ClassCastException here.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val knowledgeTreeData = data[position] as BookChapterSectionTreeData
        return if (knowledgeTreeData.children != null) {
            NODE_TYPE_CHAPTER
        } else {
            NODE_TYPE_SECTION
        }
    }

    /**
     * Replacing the list always replaces the selection, even when the old selected node is also in
     * the new list.
     */
    override fun setNewInstance(list: MutableList<BaseNode>?) {
        // 获取第一个可用的尾节点
        mCurrKnowledgeTreeData = findFirstSecondToLastItem(list)
        super.setNewInstance(list)
        // Runs after super so position 0 refers to the first node of the new list; an empty tree
        // (a failed load, a book without chapters) has none to open.
        if (!list.isNullOrEmpty()) expandAndChild(0)
    }

    /**
     * 获取第一个可用的尾节点
     */
    private fun findFirstSecondToLastItem(list: List<BaseNode>?): BookChapterSectionTreeData? {
        // The search is depth-first and descends into each chapter before its next sibling. For
        // Chapter1[Chapter1.1[], SectionA], Chapter2[SectionB], the empty Chapter1.1 yields null,
        // the search moves on, and SectionA is returned.
        list?.let {
            for (obj in it) {
                val knowledgeTreeData = obj as? BookChapterSectionTreeData
                if (knowledgeTreeData?.children == null) {
                    // 找到第一个非章节类型（无children）的数据
                    return knowledgeTreeData
                } else {
                    // 递归查找章节类型数据内的小节类型数据
                    val nextList = findFirstSecondToLastItem(knowledgeTreeData?.children)
                    if (nextList != null) {
                        return nextList
                    }
                }
            }
        }
        // Null is returned when the list is null or empty, or when every chapter in it has no
        // leaf.
        return null
    }

    /**
     * 更新当前选择的章节小节数据，并通知刷新
     */
    fun updateCurrKnowledgeTreeData(knowledgeTreeData: BookChapterSectionTreeData?) {
        // Rows are matched by id only, so the given node does not have to be an instance from the
        // current list.
        mCurrKnowledgeTreeData = knowledgeTreeData
        // 刷新
        notifyDataSetChanged()
    }

    /**
     * 获取当前的章节小节树形结构数据
     */
    val currKnowledgeTreeData: BookChapterSectionTreeData?
        get() = mCurrKnowledgeTreeData

    /**
     * 章节 provider
     *
     * @property viewType 布局视图类型
     * @property layoutRes item layout id
     * @constructor
     */
    inner class ChapterProvider(
        private val viewType: Int = NODE_TYPE_CHAPTER,
        private val layoutRes: Int = R.layout.item_node_chapter
    ) : BaseNodeProvider() {

        override val itemViewType: Int
            get() = viewType

        override val layoutId: Int
            get() = layoutRes

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            val knowledgeTreeData = item as BookChapterSectionTreeData
            helper.getView<AppCompatTextView>(R.id.tv_chapter_name).apply {
                // The expanded flag is copied into the selected state of both the name and the
                // arrow. The payload convert refreshes only this state.
                isSelected = knowledgeTreeData.isExpanded
                text = knowledgeTreeData.name
            }
            helper.getView<AppCompatImageView>(R.id.iv_chapter_open_state).apply {
                visibility = View.VISIBLE
                setImageResource(MasteryResHelper.getNodeStateDrawableRes(0, null))
                isSelected = knowledgeTreeData.isExpanded
                val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
                // For example, a level 3 node is indented by the dp_20 dimension plus twice the
                // dp_16 dimension, and a level 1 node by dp_20 alone.
                val leftMargin = FIRST_LEVEL_LEFT_MARGIN + (knowledgeTreeData.level - 1) * ONE_LEVEL_LEFT_MARGIN
                marginLayoutParams.leftMargin = leftMargin
                layoutParams = marginLayoutParams
            }
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
            // Passing the payload makes the row rebind through the payload convert below rather
            // than the full one.
            getAdapter()!!.expandOrCollapse(position, true, true, EXPAND_COLLAPSE_PAYLOAD)
        }

        /**
         * Payload rebinds only refresh the expanded state of the name and arrow; name text and
         * indent are only updated by the full convert.
         */
        override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
            val knowledgeTreeData = item as BookChapterSectionTreeData
            helper.getView<AppCompatTextView>(R.id.tv_chapter_name).isSelected = knowledgeTreeData.isExpanded
            helper.getView<AppCompatImageView>(R.id.iv_chapter_open_state).isSelected = knowledgeTreeData.isExpanded
        }
    }

    /**
     * 小节 provider
     *
     * @property viewType 布局视图类型
     * @property layoutRes item layout id
     * @constructor
     */
    inner class SectionProvider(
        private val viewType: Int = NODE_TYPE_SECTION,
        private val layoutRes: Int = R.layout.item_node_section
    ) : BaseNodeProvider() {

        override val itemViewType: Int
            get() = viewType

        override val layoutId: Int
            get() = layoutRes

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            val knowledgeTreeData = item as BookChapterSectionTreeData
            val clNoteDetail = helper.getView<ConstraintLayout>(R.id.cl_note_detail)
            clNoteDetail.setBackgroundColor(
                if (knowledgeTreeData.id == mCurrKnowledgeTreeData?.id) {
                    Utils.getColor(R.color.color_1a1485ee)
                } else {
                    Utils.getColor(R.color.color_transparent)
                }
            )
            helper.setText(R.id.tv_section_name, knowledgeTreeData.name)
        }
    }
}
