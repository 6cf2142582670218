/*
 * Shows a four-column grid popup of graph draw types and reports the type the user picks. Each
 * initPopupWindow call keeps the root layout inflated on the first call but creates a new window,
 * layout manager and ChoiceGraphDrawTypeAdapter, preselecting selectedGraphType. Tapping an item
 * marks it selected in the adapter, passes it to mGraphSelectObserver and dismisses the window.
 * mGraphStateObserver gets true after each show and false on any dismissal.
 */
package com.xh.handwritingtool.weiget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.handtoolview.R
import com.xh.handwritingtool.adapter.ChoiceGraphDrawTypeAdapter
import com.xh.handwritingtool.uils.GraphResConfig
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.weiget.base.BasePopupWindow
import com.zhitongyunle.xh_handwriting.DrawType

class ChoiceGraphPopupManager(context: Context) {
    private val mContext: Context = context
    private val mLayoutInflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var mPopupWindow: BasePopupWindow? = null
    private val mPopupWindowWidth: Int = HandToolUtils.getDimension(mContext, R.dimen.dp_416)
    private val mPopupWindowHeight: Int = HandToolUtils.getDimension(mContext, R.dimen.dp_126)
    private val mMarginDimension: Int = HandToolUtils.getDimension(mContext, R.dimen.dp_8)
    private var mChoiceGraphDrawTypeAdapter: ChoiceGraphDrawTypeAdapter? = null
    var mGraphSelectObserver: ((DrawType) -> Unit)? = null
    var mGraphStateObserver: ((Boolean) -> Unit)? = null

    private var mRootLayout: View? = null
    private var mRecyclerView: RecyclerView? = null

    fun initPopupWindow(
        view: View,
        orientationIsVertical: Boolean,
        selectedGraphType: DrawType?
    ) {
        val graphDrawTypeList = GraphResConfig.graphDrawTypeList
        // The root view is inflated only once and then set as the content of each newly created
        // window.
        if (mRootLayout == null) {
            mRootLayout = mLayoutInflater.inflate(
                R.layout.layout_hand_writing_tool_graph_popup_window,
                null
            )
        }
        mRecyclerView = mRootLayout!!.findViewById(R.id.recycler_view_graph_hand_writing_tool)
        // Four columns here match the division by four used for the height below.
        mRecyclerView!!.layoutManager = GridLayoutManager(mContext, 4)
        mPopupWindow = BasePopupWindow(mContext)
        mPopupWindow!!.contentView = mRootLayout
        mPopupWindow!!.width = mPopupWindowWidth
        // One row per four graph types, plus one
        val rowCount = graphDrawTypeList.size / 4 + 1
        mPopupWindow!!.height = mPopupWindowHeight * rowCount
        mPopupWindow!!.setOnDismissListener {
            mGraphStateObserver?.invoke(false)
        }

        mChoiceGraphDrawTypeAdapter =  ChoiceGraphDrawTypeAdapter(graphDrawTypeList, selectedGraphType)
        mRecyclerView!!.adapter = mChoiceGraphDrawTypeAdapter
        // The clicked position indexes the adapter's data, which is the same graphDrawTypeList.
        mChoiceGraphDrawTypeAdapter!!.setOnItemClickListener { _, _, position ->
            mChoiceGraphDrawTypeAdapter?.let { adapter ->
                val choiceGraphDrawType = adapter.data[position]
                adapter.setSelectedGraphType(choiceGraphDrawType)
                mGraphSelectObserver?.invoke(choiceGraphDrawType)
                // Dismissing here also fires the dismiss listener, so the state observer gets
                // false after the selection is reported.
                mPopupWindow!!.dismiss()
            }
        }

        // Outside touches close the window, again reporting false through the dismiss listener.
        mPopupWindow!!.isOutsideTouchable = true
        mPopupWindow!!.setBackgroundDrawable(ColorDrawable())
        mPopupWindow!!.isClippingEnabled = false
        if (orientationIsVertical) {
            // Vertical mode puts the popup beside the anchor with the margin. The y offset of
            // -view.height lifts it so its top lines up with the anchor's top.
            mPopupWindow!!.showAsDropDown(view, view.width + mMarginDimension, -view.height)
        } else {
            // Horizontal mode puts the popup below the anchor, left-aligned, with the margin as
            // the gap.
            mPopupWindow!!.showAsDropDown(view, 0, mMarginDimension)
        }
        mGraphStateObserver?.invoke(true)
    }

    /**
     * Acts only on the window from the most recent initPopupWindow call and does nothing before
     * the first one.
     */
    fun dismissPopupWindow() {
        mPopupWindow?.dismiss()
    }

}
