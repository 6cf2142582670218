/*
 * Binds the same tree nodes as KnowledgeTreeViewAdapter but without mastery colouring. Backgrounds
 * and text colour come from MasteryResHelper called with the fixed arguments 0 and null, the oval
 * badge is hidden, and names are centred. Levels 0 and 1 also fill a ScoreRatingView with the
 * node's score, which is visible only while isShowScore is true; deeper levels always hide it. The
 * layout choice, the isSecondToLast click routing through the inherited callback and the null line
 * match the parent.
 */
package com.xh.lkrdstu.ui.jingzhun.adapter

import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.gyso.treeview.adapter.DrawInfo
import com.gyso.treeview.adapter.TreeViewHolder
import com.gyso.treeview.line.BaseLine
import com.gyso.treeview.model.NodeModel
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.ui.jingzhun.req.KnowledgeTreeData
import com.xh.lkrdstu.ui.jingzhun.utils.MasteryResHelper
import com.xh.lkrdstu.weiget.ScoreRatingView

/**
 * isShowScore is read during binding, so a change only shows on nodes bound after it.
 */
class KnowledgeTreeViewAdapter2(
    var isShowScore: Boolean = false
) : KnowledgeTreeViewAdapter() {

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        node: NodeModel<KnowledgeTreeData>
    ): TreeViewHolder<KnowledgeTreeData> {
        val layoutId =
            when (node.value.level) {
                0 -> R.layout.node_base_layout1
                1 -> R.layout.node_base_layout1
                else -> R.layout.node_base_layout2
            }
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
        // Applied before the level branch, so no level shows the count badge, and every name is
        // centred.
        ovalMastery.visibility = View.GONE
        tvNodeName.gravity = Gravity.CENTER
        when (data.level) {
            0 -> {
                // The arguments are fixed to 0 and null, so every upper-level node gets the same
                // background whatever its progress.
                clContent.setBackgroundResource(
                    MasteryResHelper.getRectangleBackground(
                        0,
                        null
                    )
                )
                tvNodeName.setTypeface(null, Typeface.BOLD)
                tvNodeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getDimension(R.dimen.dp_22).toFloat())
                tvNodeName.text = data.name
                // Looked up by id, so layout1 must contain scoreRatingView; the else branch needs
                // it in layout2 as well.
                val scoreRatingView = view.findViewById<ScoreRatingView>(R.id.scoreRatingView)
                scoreRatingView.setScore(data.score)
                scoreRatingView.visibility = if (isShowScore) View.VISIBLE else View.GONE
            }

            1 -> {
                clContent.setBackgroundResource(
                    MasteryResHelper.getRectangleBackground(
                        0,
                        null
                    )
                )
                tvNodeName.setTypeface(null, Typeface.NORMAL)
                tvNodeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getDimension(R.dimen.dp_18).toFloat())
                tvNodeName.text = data.name
                val scoreRatingView = view.findViewById<ScoreRatingView>(R.id.scoreRatingView)
                scoreRatingView.setScore(data.score)
                scoreRatingView.visibility = if (isShowScore) View.VISIBLE else View.GONE
            }

            else -> {
                clContent.setBackgroundResource(R.drawable.shape_rectangle_background_translate)
                // Every deeper node gets the same text colour, because the helper is called with
                // fixed arguments.
                tvNodeName.setTextColor(
                    MasteryResHelper.getTextColor(0, null)
                )
                val childrenCount = data.children?.size ?: 0
                // Only the name is shown; no child count is appended here.
                tvNodeName.text = data.name.toString()
                view.findViewById<ScoreRatingView>(R.id.scoreRatingView).visibility = View.GONE
            }
        }
        if (data.isSecondToLast) {
            clContent.setOnClickListener { mOnJumpKnowledgeDetailObserver?.invoke(it, node) }
        }
    }

    override fun onDrawLine(drawInfo: DrawInfo): BaseLine? {
        return null
    }
}
