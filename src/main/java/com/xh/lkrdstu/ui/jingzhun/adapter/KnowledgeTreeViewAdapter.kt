/*
 * Renders each KnowledgeTreeData node as a tree view node, using one layout for levels 0 and 1 and
 * another for deeper levels, and styles it from the node's done and mastery values through
 * MasteryResHelper. onCreateViewHolder only inflates the view. onBindViewHolder then looks up
 * cl_content, tv_node_name and oval_mastery in it and fills them by level, so both layouts must
 * contain those ids. Clicks go to the host-set mOnJumpKnowledgeDetailObserver, and only for nodes
 * flagged isSecondToLast. onDrawLine returns null, so the adapter supplies no line object for any
 * connection.
 */
package com.xh.lkrdstu.ui.jingzhun.adapter

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.gyso.treeview.adapter.DrawInfo
import com.gyso.treeview.adapter.TreeViewAdapter
import com.gyso.treeview.adapter.TreeViewHolder
import com.gyso.treeview.line.BaseLine
import com.gyso.treeview.model.NodeModel
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.ui.jingzhun.req.KnowledgeTreeData
import com.xh.lkrdstu.ui.jingzhun.utils.MasteryResHelper

/**
 * Left open so KnowledgeTreeViewAdapter2 can replace its binding while sharing the click callback.
 */
open class KnowledgeTreeViewAdapter : TreeViewAdapter<KnowledgeTreeData>() {
    /**
     * Read only when a click happens, so a host may set it after nodes are bound; while it is
     * null, a click does nothing because of the safe call.
     */
    var mOnJumpKnowledgeDetailObserver: ((View, NodeModel<KnowledgeTreeData>) -> Unit)? = null

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        node: NodeModel<KnowledgeTreeData>
    ): TreeViewHolder<KnowledgeTreeData> {
        // Levels 0 and 1 share layout1; level 2 and deeper, and any other value, fall to layout2.
        val layoutId =
            when (node.value.level) {
                0 -> R.layout.node_base_layout1
                1 -> R.layout.node_base_layout1
                else -> R.layout.node_base_layout2
            }
        // Inflated with attachToRoot false, so the returned view is not attached to viewGroup
        // here.
        val view = LayoutInflater.from(viewGroup.context).inflate(layoutId, viewGroup, false)
        return TreeViewHolder(view, node)
    }

    override fun onBindViewHolder(holder: TreeViewHolder<KnowledgeTreeData>) {
        val view = holder.view
        val node = holder.node
        val clContent = view.findViewById<ConstraintLayout>(R.id.cl_content)
        val tvNodeName = view.findViewById<TextView>(R.id.tv_node_name)
        val ovalMastery = view.findViewById<TextView>(R.id.oval_mastery)
        val data = node.value
        // The branches must stay in step with the layout choice in onCreateViewHolder, because
        // each one expects the views of the layout picked for that level.
        when (data.level) {
            0 -> {
                clContent.setBackgroundResource(
                    MasteryResHelper.getRectangleBackground(
                        data.done,
                        data.mastery
                    )
                )
                ovalMastery.setBackgroundResource(
                    MasteryResHelper.getOvalBackground(
                        data.done,
                        data.mastery
                    )
                )
                tvNodeName.setTypeface(null, Typeface.BOLD)
                tvNodeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getDimension(R.dimen.dp_22).toFloat())
                tvNodeName.text = data.name
                // The root badge counts childNode, while level 1 counts children; a null list
                // shows "0".
                ovalMastery.text =
                    (data.childNode?.size ?: 0).toString()
            }

            1 -> {
                clContent.setBackgroundResource(
                    MasteryResHelper.getRectangleBackground(
                        data.done,
                        data.mastery
                    )
                )
                ovalMastery.setBackgroundResource(
                    MasteryResHelper.getOvalBackground(
                        data.done,
                        data.mastery
                    )
                )
                tvNodeName.setTypeface(null, Typeface.NORMAL)
                tvNodeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getDimension(R.dimen.dp_18).toFloat())
                tvNodeName.text = data.name
                ovalMastery.text = (data.children?.size ?: 0).toString()
            }

            else -> {
                // Deeper nodes get a fixed background and show mastery through the text colour and
                // oval instead.
                clContent.setBackgroundResource(R.drawable.shape_rectangle_background_translate)
                ovalMastery.setBackgroundResource(
                    MasteryResHelper.getOvalBackground(
                        data.done,
                        data.mastery
                    )
                )
                tvNodeName.setTextColor(
                    MasteryResHelper.getTextColor(
                        data.done,
                        data.mastery
                    )
                )
                val childrenCount = data.children?.size ?: 0
                // With three children, a name "Sets" shows as "Sets(3)"; with none, the name is
                // shown alone.
                tvNodeName.text =
                    if (childrenCount == 0) {
                        data.name.toString()
                    } else {
                        "${data.name}($childrenCount)"
                    }
            }
        }
        // When the flag is false, no listener is set here, so the view keeps whatever listener it
        // already had.
        if (data.isSecondToLast) {
            clContent.setOnClickListener { mOnJumpKnowledgeDetailObserver?.invoke(it, node) }
        }
    }

    override fun onDrawLine(drawInfo: DrawInfo): BaseLine? {
        return null
    }
}
