/*
 * Handles the result of an evaluation query for one knowledge node and updates the fragment's
 * evaluation panel and tree views. On a refresh it writes the new score into the panel, the
 * matching list node and the tree root, then reassigns the tree model. Otherwise it prepares the
 * panel for first display, or hides the panel when no result came back.
 */
package com.xh.lkrdstu.ui.jingzhun.knowledgepoint

import android.util.Log
import android.view.View

import com.gyso.treeview.model.TreeModel
import com.xh.lkrdstu.ui.jingzhun.req.JingzhunCourseLibraryReqManger
import com.xh.lkrdstu.ui.jingzhun.req.KnowledgeTreeData
import com.xh.lkrdstu.weiget.EvaluationResultView

internal class QueryEvaluationResultCallback(
    private val isRefresh: Boolean,
    private val fragment: KnowledgeRightViewPagerChildContentFragment2,
    private val knowledgeTreeData: KnowledgeTreeData?,
) : (JingzhunCourseLibraryReqManger.EvaluationResultData?) -> Unit {
    override fun invoke(evaluationResultData: JingzhunCourseLibraryReqManger.EvaluationResultData?) {
        if (isRefresh) {
            fragment.mEvaluationView?.setScore(
                evaluationResultData?.finished,
                evaluationResultData?.score
            )
            // Linear scan by id; only the first match gets the new score and is redrawn through
            // notifyItemChanged. Items that are not KnowledgeTreeData cast to null.
            fragment.mNodeAdapter?.data?.let { nodes ->
                for (index in nodes.indices) {
                    val node = nodes[index] as? KnowledgeTreeData
                    if (node?.id == knowledgeTreeData?.id) {
                        node?.score = evaluationResultData?.score
                        Log.d(
                            KnowledgeRightViewPagerChildContentFragment2.TAG,
                            "queryEvaluationResult: 找到了，刷新"
                        )
                        fragment.mNodeAdapter?.notifyItemChanged(index)
                        break
                    }
                }
            }
            val treeModel = fragment.mKnowledgeTreeViewAdapter?.treeModel
            // Only the root node's score changes, not its descendants. A new TreeModel over the
            // same root is assigned so that the change goes through the adapter's treeModel
            // setter.
            treeModel?.rootNode?.let {
                Log.d(
                    KnowledgeRightViewPagerChildContentFragment2.TAG,
                    "queryEvaluationResult 22222: 找到了，刷新"
                )
                (it.value as? KnowledgeTreeData)?.score = evaluationResultData?.score
                fragment.mKnowledgeTreeViewAdapter?.treeModel = TreeModel(it)

            }

        } else {
            // With no result the panel is hidden; mScoreRatingView is left untouched in this
            // branch.
            if (evaluationResultData == null) {
                fragment.mEvaluationView?.visibility = View.GONE
            } else {
                fragment.mEvaluationView?.setScore(
                    evaluationResultData.finished,
                    evaluationResultData.score
                )
                fragment.mEvaluationView?.tag = evaluationResultData.workId
                // Counts grandchildren by summing each child's children size, where a null list
                // counts as 0. For example, children holding 3, null and 2 sub-items give 5. No
                // children list at all also gives 0.
                val count =
                    knowledgeTreeData?.children?.size?.let {
                        var count = 0
                        knowledgeTreeData.children?.forEach {
                            count += (it.children?.size ?: 0)
                        }
                        count
                    } ?: 0
                fragment.mEvaluationView?.setKnowledgePointsCount(
                    count
                )
                // A null score keeps the DEFAULT state; any score, including 0, selects RESULT.
                fragment.mEvaluationView?.currentState = if (evaluationResultData.score != null) EvaluationResultView.State.RESULT else EvaluationResultView.State.DEFAULT
                fragment.mEvaluationView?.visibility = View.VISIBLE
                fragment.mScoreRatingView?.visibility = View.VISIBLE
            }
        }
    }
}
