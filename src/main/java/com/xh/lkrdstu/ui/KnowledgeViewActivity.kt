/*
 * Displays a knowledge tree as a diagram of boxes branching to the right, joined by angled lines.
 * It can be launched with a whole tree passed as JSON, or with a schedule ID and a lesson ID used
 * to fetch the tree. initView checks these inputs and sets up the adapter and layout. It then
 * either fetches the tree or goes straight to setTreeData. setTreeData builds the tree model on an
 * IO coroutine, then hands it to the adapter on the main thread after a short delay. onDestroy
 * cancels both the coroutine and that pending hand-off.
 */
package com.xh.lkrdstu.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.gyso.treeview.GysoTreeView
import com.gyso.treeview.layout.BoxRightTreeLayoutManager
import com.gyso.treeview.layout.TreeLayoutManager
import com.gyso.treeview.line.AngledLine
import com.gyso.treeview.line.BaseLine
import com.gyso.treeview.model.NodeModel
import com.gyso.treeview.model.TreeModel
import com.xh.common.util.GsonUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.FrameActivity
import com.xh.lkrdstu.ui.jingzhun.adapter.KnowledgeTreeViewAdapter2
import com.xh.lkrdstu.ui.jingzhun.req.JingzhunCourseLibraryReqManger
import com.xh.lkrdstu.ui.jingzhun.req.KnowledgeTreeData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KnowledgeViewActivity : FrameActivity() {
    companion object {
        fun jumpKnowledgeView(context: Context, knowledgeTreeNode: KnowledgeTreeData?) {
            val intent = Intent(context, KnowledgeViewActivity::class.java)
            // The tree travels as a JSON string under "knowledgeTreeNode", and initView parses it
            // back.
            intent.putExtra("knowledgeTreeNode", GsonUtil.toJsonStr(knowledgeTreeNode))
            context.startActivity(intent)
        }

        fun jumpKnowledgeView(context: Context, scheduleId: Long?, lessonId: Long?) {
            val intent = Intent(context, KnowledgeViewActivity::class.java)
            // The IDs go in as boxed Longs; initView reads them with getLongExtra and a default of
            // 0, so a missing ID arrives as 0.
            intent.putExtra("scheduleId", scheduleId)
            intent.putExtra("lessonId", lessonId)
            context.startActivity(intent)
        }
    }

    /**
     * Holds either the parsed tree or, after a fetch succeeds, the server result; setTreeData
     * reads it on an IO thread.
     */
    private var knowledgeTreeData: KnowledgeTreeData? = null
    /**
     * Tracks the current tree-building coroutine so a new build or onDestroy can cancel it.
     */
    private var treeJob: Job? = null
    /**
     * The main-looper handler carries the delayed hand-off, so onDestroy can drop it with
     * removeCallbacksAndMessages.
     */
    private val treeHandler = Handler(Looper.getMainLooper())
    var mBaseTreeView: GysoTreeView? = null
    var mIvTreeLoading: AppCompatImageView? = null

    var mKnowledgeTreeViewAdapter: KnowledgeTreeViewAdapter2? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_knowledge_view
    }

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            finish()
        }
        mBaseTreeView = findViewById<GysoTreeView>(R.id.base_tree_view)
        mIvTreeLoading = findViewById<AppCompatImageView>(R.id.iv_tree_loading)
        val knowledgeTreeNode = intent.getStringExtra("knowledgeTreeNode")
        val scheduleId = intent.getLongExtra("scheduleId", 0)
        val lessonId = intent.getLongExtra("lessonId", 0)

        knowledgeTreeData = GsonUtil.fromJson(KnowledgeTreeData::class.java, knowledgeTreeNode)
        // Continues when a tree was passed or both IDs are non-zero. For example, with no tree,
        // scheduleId 5 and lessonId 0, it shows a toast and finishes; the return skips adapter
        // setup.
        if (knowledgeTreeData == null &&
            (scheduleId == 0L || lessonId == 0L)
        ) {
            ToastUtils.showShort("数据异常")
            finish()
            return
        }

        // The loading animation stays visible until the tree is shown or the fetch fails.
        Glide.with(this).load(R.drawable.load).into(mIvTreeLoading!!)
        initTreeAdapter()
        if (knowledgeTreeData == null) {
            // lessonId comes before scheduleId in this call. On failure the loading image is
            // hidden and a toast is shown, but the screen stays open with no tree.
            JingzhunCourseLibraryReqManger.getLessonTreeKnowledge(
                lessonId,
                scheduleId,
                {
                    knowledgeTreeData = it
                    setTreeData()
                },
                {
                    mIvTreeLoading?.visibility = View.INVISIBLE
                    ToastUtils.showShort("数据异常")
                })
        } else {
            setTreeData()
        }
    }

    private fun initTreeAdapter() {
        mKnowledgeTreeViewAdapter = KnowledgeTreeViewAdapter2()
        val treeLayoutManager = getTreeLayoutManager()
        mBaseTreeView?.adapter = mKnowledgeTreeViewAdapter!!
        mBaseTreeView?.treeLayoutManager = treeLayoutManager
    }

    private fun setTreeData() {
        treeJob?.cancel()
        // Runs on GlobalScope, so only the cancel in onDestroy ties it to this activity. If
        // knowledgeTreeData is null nothing is built and the loading image keeps showing.
        treeJob = GlobalScope.launch(Dispatchers.IO) {
            knowledgeTreeData?.let {
                val rootNode = NodeModel<KnowledgeTreeData>(it)
                val treeModel = TreeModel<KnowledgeTreeData>(rootNode)
                initTreeNodeModel(treeModel, rootNode, it.children)
                withContext(Dispatchers.Main) {
                    // The 100 ms hand-off is posted through treeHandler so onDestroy can remove
                    // it. Centering is posted on the view so it runs after the model has been set.
                    treeHandler.postDelayed({
                        mKnowledgeTreeViewAdapter?.setTreeModel(treeModel)
                        mIvTreeLoading?.visibility = View.INVISIBLE
                        mBaseTreeView?.visibility = View.VISIBLE
                        mBaseTreeView?.post {
                            mBaseTreeView?.editor?.focusMidLocation()
                        }
                    }, 100)
                }
            }
        }

    }

    /**
     * Builds the tree depth-first: each child's subtree is attached before the child itself is
     * added to its parent. For root A with children B and C, where B has child D, D is added under
     * B first, then B and C under A in one addNode call. Null or empty children make a leaf.
     */
    private fun initTreeNodeModel(
        treeModel: TreeModel<KnowledgeTreeData>,
        root: NodeModel<KnowledgeTreeData>,
        knowledgeTreeData: List<KnowledgeTreeData>?
    ) {
        if (knowledgeTreeData.isNullOrEmpty()) {
            return
        }
        val models = ArrayList<NodeModel<KnowledgeTreeData>>()
        for (tree in knowledgeTreeData) {
            val rootNode = NodeModel<KnowledgeTreeData>(tree)
            models.add(rootNode)
            initTreeNodeModel(treeModel, rootNode, tree.children)
        }
        treeModel.addNode(root, *models.toTypedArray())
    }

    override fun onDestroy() {
        // Cancels the coroutine and pending posts before the base teardown, so no callback touches
        // the views afterwards.
        treeJob?.cancel()
        treeHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun getTreeLayoutManager(): TreeLayoutManager {
        // Combines the angled connector from getLine with the box-right layout; the two numbers
        // are spacing values passed to BoxRightTreeLayoutManager.
        val line = getLine()
        // 设置layoutManager
        return BoxRightTreeLayoutManager(this, 30, 20, line)
    }

    private fun getLine(): BaseLine {
        // 连接线颜色
        val color = Color.parseColor("#ff7989aa")
        // 连接线宽度
        val dp = Utils.getDimension(R.dimen.dp_1)
        // The connector's width comes from the dp_1 dimension resource, and its colour is parsed
        // from the ARGB string above.
        return AngledLine(color, dp)
    }

}
