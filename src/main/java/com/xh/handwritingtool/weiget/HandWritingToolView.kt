/*
 * A writing toolbar built as a RecyclerView of tool buttons inside a FrameLayout. The pen tool is
 * selected on click, while the area and shape tools are selected once an option is picked in their
 * popups. Every change updates one HandWritingToolMoreConfig, is pushed to the bound
 * HandWritingView through applyConfig, and is then passed to each config observer. Undo, clear,
 * screenshot and photo act at once, and the last two appear only once their observers are
 * registered.
 */
package com.xh.handwritingtool.weiget

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.handtoolview.R
import com.xh.handwritingtool.adapter.OtherToolViewAdapter
import com.xh.handwritingtool.bean.ChoicePenParameterBean
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig
import com.xh.handwritingtool.bean.OtherToolViewParameterBean
import com.xh.handwritingtool.bean.PenColorSelectBean
import com.xh.handwritingtool.listener.HandToolObserver
import com.xh.handwritingtool.listener.ILineStateListener
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.uils.InitialPenColor
import com.xh.handwritingtool.uils.PenResConfig
import com.zhitongyunle.xh_handwriting.DrawType
import com.zhitongyunle.xh_handwriting.HandWritingView

/**
 * 手写工具栏：笔(线型、颜色、粗细)、区域选择(移动、复制、清除)、图形，以及撤销、清空、截图、拍照。
 * 选择的笔配置交给绑定的书写控件，并通知配置观察者。android:orientation="vertical" 时竖排。
 */
class HandWritingToolView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), ILineStateListener {

    companion object {
        // 工具类型；笔、区域选择、图形为可选中的工具，其类型即 selectToolIndex
        const val TOOL_PEN = 0
        const val TOOL_AREA = 1
        const val TOOL_GRAPH = 2
        const val TOOL_REVOKE = 3
        const val TOOL_CLEAR = 4
        const val TOOL_SCREENSHOT = 5
        const val TOOL_TAKE_PHOTO = 6
    }

    /**
     * Reads the raw android:orientation attribute. A missing attribute or a null attrs set gives
     * horizontal.
     */
    private val isVertical = attrs?.getAttributeIntValue(
        "http://schemas.android.com/apk/res/android", "orientation", LinearLayout.HORIZONTAL) == LinearLayout.VERTICAL
    private val mRecyclerView = RecyclerView(context)
    private val mTools: MutableList<OtherToolViewParameterBean> = mutableListOf()
    /**
     * The adapter shares mTools, so rebuilding that list in refreshTools and calling
     * notifyDataSetChanged is what updates the buttons.
     */
    private val mAdapter = OtherToolViewAdapter(false, if (isVertical) 1 else 0, mTools)
    private val mChoiceLinePopupManager = ChoiceLinePopupManager(context)
    private val mChoiceGraphPopupManager = ChoiceGraphPopupManager(context)
    private val mChoiceAreaOperationPopupManager = ChoiceAreaOperationPopupManager(context)

    /**
     * resetUI replaces this object, so a config fetched earlier through getHandWritingConfig stops
     * seeing changes.
     */
    private var mConfig = HandWritingToolMoreConfig()
    private var mHandWritingView: HandWritingView? = null
    /**
     * Observers are only ever added. Each receives the same live mConfig after every change, in
     * registration order.
     */
    private val mConfigObservers: MutableList<(HandWritingToolMoreConfig) -> Unit> = mutableListOf()
    private var mScreenshotObserver: Runnable? = null
    private var mTakePhotoObserver: Runnable? = null
    private var mRevokeStrokesObserver: (() -> Unit)? = null
    private var mClearStrokesObserver: HandToolObserver.IClearStrokesObserver? = null
    private var mClearNeedConfirm = false
    private var mClearHandWritingView = true

    init {
        mRecyclerView.layoutManager = LinearLayoutManager(context,
            if (isVertical) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL, false)
        mRecyclerView.adapter = mAdapter
        addView(mRecyclerView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Maps the clicked position to its tool type through mTools, which stays in step with the
        // adapter.
        mAdapter.setOnItemClickListener { _, view, position -> onToolClick(view, mTools[position].toolType) }
        // Picking a shape stores it and selects the shape tool. The non-null shape type then
        // overrides the line type when applied.
        mChoiceGraphPopupManager.mGraphSelectObserver = { drawType ->
            mConfig.drawGraphicsType = drawType
            selectTool(TOOL_GRAPH)
        }
        // selectTool sets the index to TOOL_AREA before applyConfig runs, so the area operation is
        // not reset to 0. The chosen operation is then set on the bound view.
        mChoiceAreaOperationPopupManager.mAreaOperationSelectObserver = { operation ->
            selectTool(TOOL_AREA)
            mHandWritingView?.setAreaOperation(operation)
        }
        // At construction no view is bound and no observers exist, so this only builds the tool
        // list and the default config.
        resetUI()
    }

    /** 恢复默认：书写笔、第一种颜色、第一档粗细 */
    fun resetUI() {
        mConfig = HandWritingToolMoreConfig().apply {
            drawLineType = DrawType.CURVE
            // Stores the resolved colour value of the first InitialPenColor entry, not its
            // resource id. The default size is 2 dp.
            penColorRes = HandToolUtils.getColor(context, InitialPenColor.values()[0].code)
            penSize = PenResConfig.penSizeArray[0]
            selectToolIndex = TOOL_PEN
        }
        refreshTools()
        onConfigChanged()
    }

    /** canDraw: whether the view takes strokes now; null leaves it as it is. */
    @JvmOverloads
    fun setHandWritingView(handWritingView: HandWritingView?, canDraw: Boolean? = null) {
        // Pushes the current config to the new view without notifying observers. A null view only
        // clears the binding.
        mHandWritingView = handWritingView
        canDraw?.let { handWritingView?.setCanDraw(it) }
        applyConfig()
    }

    fun getHandWritingConfig(): HandWritingToolMoreConfig? = mConfig

    fun registerToolConfigChangeObserver(observer: (HandWritingToolMoreConfig) -> Unit) {
        mConfigObservers.add(observer)
    }

    /**
     * Only one observer is kept. Registering one adds the screenshot button through refreshTools.
     */
    fun registerScreenshotObserver(observer: Runnable) {
        mScreenshotObserver = observer
        refreshTools()
    }

    fun registerTakePhotoObserver(observer: Runnable) {
        mTakePhotoObserver = observer
        refreshTools()
    }

    /**
     * When set, the undo button calls this instead of the bound view's undo.
     */
    fun registerRevokeStrokesObserver(observer: () -> Unit) {
        mRevokeStrokesObserver = observer
    }

    /**
     * needConfirm: ask before clearing; clearHandWritingView: also clear the bound view's strokes.
     */
    fun registerClearStrokesObserver(
        needConfirm: Boolean, observer: HandToolObserver.IClearStrokesObserver, clearHandWritingView: Boolean
    ) {
        mClearNeedConfirm = needConfirm
        mClearStrokesObserver = observer
        mClearHandWritingView = clearHandWritingView
    }

    /**
     * Rebuilds the list in a fixed order: the five standard tools, then the optional two. It then
     * highlights the tool whose type equals selectToolIndex.
     */
    private fun refreshTools() {
        mTools.clear()
        mTools.add(OtherToolViewParameterBean(TOOL_PEN, R.drawable.hand_writing_tool_pen))
        mTools.add(OtherToolViewParameterBean(TOOL_AREA, R.drawable.hand_writing_tool_area))
        mTools.add(OtherToolViewParameterBean(TOOL_GRAPH, R.drawable.hand_writing_tool_graph))
        mTools.add(OtherToolViewParameterBean(TOOL_REVOKE, R.drawable.hand_writing_tool_revoke))
        mTools.add(OtherToolViewParameterBean(TOOL_CLEAR, R.drawable.hand_writing_tool_clear))
        if (mScreenshotObserver != null) {
            mTools.add(OtherToolViewParameterBean(TOOL_SCREENSHOT, R.drawable.hand_writing_tool_screenshot))
        }
        if (mTakePhotoObserver != null) {
            mTools.add(OtherToolViewParameterBean(TOOL_TAKE_PHOTO, R.drawable.hand_writing_tool_take_photo))
        }
        for (tool in mTools) tool.isSelect = tool.toolType == mConfig.selectToolIndex
        mAdapter.notifyDataSetChanged()
    }

    private fun onToolClick(view: android.view.View, toolType: Int) {
        when (toolType) {
            TOOL_PEN -> {
                val penColors = InitialPenColor.values()
                    .map { PenColorSelectBean(HandToolUtils.getColor(context, it.code), it.code) }.toMutableList()
                // Opens the popup with the current settings, falling back to CURVE, colour 0 and
                // the first size when unset. Clearing drawGraphicsType afterwards lets line types
                // drive drawing again.
                mChoiceLinePopupManager.initPopupWindow(view, isVertical,
                    ChoicePenParameterBean(mConfig.drawLineType ?: DrawType.CURVE, mConfig.penColorRes ?: 0),
                    mConfig.penSize ?: PenResConfig.penSizeArray[0], penColors, this, null, true, true)
                mConfig.drawGraphicsType = null
                selectTool(TOOL_PEN)
            }
            TOOL_AREA -> mChoiceAreaOperationPopupManager.initPopupWindow(view, isVertical)
            TOOL_GRAPH -> mChoiceGraphPopupManager.initPopupWindow(view, isVertical, mConfig.drawGraphicsType)
            // invoke returns Unit, which is non-null, so undo runs only when no revoke observer is
            // registered.
            TOOL_REVOKE -> mRevokeStrokesObserver?.invoke() ?: mHandWritingView?.undo()
            // With confirmation on, clearing runs only from the dialog's positive button, and
            // cancel does nothing.
            TOOL_CLEAR -> if (mClearNeedConfirm) {
                AlertDialog.Builder(context).setTitle("确定清空笔迹？")
                    .setPositiveButton("确定") { _, _ -> clearStrokes() }
                    .setNegativeButton("取消", null).show()
            } else {
                clearStrokes()
            }
            // Both calls are null-safe, though these buttons exist only while their observers are
            // set.
            TOOL_SCREENSHOT -> mScreenshotObserver?.run()
            TOOL_TAKE_PHOTO -> mTakePhotoObserver?.run()
        }
    }

    private fun clearStrokes() {
        // Clears the bound view first when enabled, then notifies the observer.
        if (mClearHandWritingView) mHandWritingView?.clear()
        mClearStrokesObserver?.onClearAll()
    }

    private fun selectTool(toolType: Int) {
        mConfig.selectToolIndex = toolType
        refreshTools()
        onConfigChanged()
    }

    /**
     * Updates the bound view before notifying observers, so they run after the view is already
     * configured.
     */
    private fun onConfigChanged() {
        applyConfig()
        for (observer in mConfigObservers) observer(mConfig)
    }

    private fun applyConfig() {
        val view = mHandWritingView ?: return
        // Any tool other than area resets the view's area operation to 0. A set shape type wins
        // over the line type.
        if (mConfig.selectToolIndex != TOOL_AREA) view.setAreaOperation(0)
        view.setDrawType(mConfig.drawGraphicsType ?: mConfig.drawLineType)
        mConfig.penColorRes?.let { view.setPenColor(it) }
        // The size is stored in dp and converted to pixels here: 5 dp at density 2.0 gives 10 px.
        mConfig.penSize?.let { view.setPenSize(it * resources.displayMetrics.density) }
    }

    // 弹窗开关时笔工具保持选中，无需处理
    override fun onPenPopupWindowShowStateChange(isShow: Boolean) {
    }

    override fun onPenDrawTypeSelected(drawType: DrawType) {
        // Takes effect only while drawGraphicsType is null, which a click on the pen tool ensures.
        mConfig.drawLineType = drawType
        onConfigChanged()
    }

    override fun onPenColorSelected(penColor: Int) {
        mConfig.penColorRes = penColor
        onConfigChanged()
    }

    override fun onPenSizeSelected(penSize: Float, isBrush: Boolean) {
        // The size is kept in dp and converted by density in applyConfig.
        mConfig.penSize = penSize
        onConfigChanged()
    }
}
