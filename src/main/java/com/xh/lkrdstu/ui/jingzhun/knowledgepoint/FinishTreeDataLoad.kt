/*
 * Ends a knowledge-tree load for the content fragment. It stops the refresh indicator at once,
 * then after a 100 ms delay on the main thread installs the tree model. It then swaps the loading
 * image for the tree view and centres the view.
 */
package com.xh.lkrdstu.ui.jingzhun.knowledgepoint

import android.os.Handler
import android.os.Looper
import android.view.View

import com.gyso.treeview.model.TreeModel
import com.xh.lkrdstu.ui.jingzhun.req.KnowledgeTreeData

internal fun KnowledgeRightViewPagerChildContentFragment2.finishTreeDataLoad(treeModel: TreeModel<KnowledgeTreeData>) {
    swipeRefreshLayout?.finishRefresh()
    val handler = Handler(Looper.getMainLooper())
    handler.postDelayed({
        mKnowledgeTreeViewAdapter?.treeModel = treeModel
        mIvTreeLoading?.visibility = View.INVISIBLE
        mBaseTreeView?.visibility = View.VISIBLE
        // Queued on the view so the centring runs on a later main-loop pass, after the visibility
        // change.
        mBaseTreeView?.post {
            mBaseTreeView?.editor?.focusMidLocation()
        }
    }, 100)
}
