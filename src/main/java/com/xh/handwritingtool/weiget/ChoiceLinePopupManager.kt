/*
 * Shows a popup for choosing a pen's line type, colour and size, and reports each choice to an
 * ILineStateListener. initPopupWindow inflates the root layout once and reuses it on later calls.
 * It stores the listener, fills the line-type list, the colour grid and the size buttons, then
 * builds a new BasePopupWindow and anchors it to the given view. A pick in any of the three
 * sections reports to the listener and then dismisses the popup, and onDismiss then reports that
 * the popup is hidden. The listener field is shared by every handler, so initPopupWindow sets it
 * before building the lists.
 */
package com.xh.handwritingtool.weiget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.handtoolview.R
import com.xh.handwritingtool.adapter.ChoicePenColorAdapter
import com.xh.handwritingtool.adapter.ChoicePenDrawTypeAdapter
import com.xh.handwritingtool.bean.ChoicePenParameterBean
import com.xh.handwritingtool.bean.PenColorSelectBean
import com.xh.handwritingtool.listener.ILineStateListener
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.uils.InitialPenColor
import com.xh.handwritingtool.uils.PenResConfig
import com.xh.handwritingtool.weiget.base.BasePopupWindow
import com.xh.xhcore.common.util.DensityUtil
import com.zhitongyunle.xh_handwriting.DrawType

// 笔属性选择弹窗管理类

class ChoiceLinePopupManager(val context: Context) : View.OnClickListener, PopupWindow.OnDismissListener {

    private val TAG = "ChoiceLinePopupManager"
    private val mLayoutInflater: LayoutInflater
    /**
     * A new instance is created on every initPopupWindow call, so dismissPopupWindow only closes
     * the most recent one.
     */
    private var mPopupWindow: BasePopupWindow? = null
    /**
     * Inflated once and kept. Later calls rebind adapters and listeners onto the same child views.
     */
    private var mRootLayout: View? = null                       // 根布局
    private var mRecyclerViewPenColor: RecyclerView? = null     // 笔颜色
    private var mChoicePenColorAdapter: ChoicePenColorAdapter? = null // 选择笔颜色适配器
    private var mRecyclerViewDrawType: RecyclerView? = null     // 笔线型
    private var mChoicePenDrawTypeAdapter: ChoicePenDrawTypeAdapter? = null
    private var mClShapeHandWritingPenSize: ConstraintLayout? = null    // 笔grosor layout

    /**
     * Read by the click handlers and by onDismiss. It is replaced on each initPopupWindow call.
     */
    private var mPenParameterSelectedListener: ILineStateListener? = null   // 选择笔属性回调

    /**
     * The full width is used when the colour grid is shown; the NoColor width is used when it is
     * hidden.
     */
    private var mPopupWindowWidth: Int      // 弹窗宽度，单位px
    private var mPopupWindowWidthNoColor: Int
    private var mPopupWindowHeight: Int     // 弹窗高度，单位px
    private var mMarginDimension: Int       // 弹窗间距，单位px

    /**
     * Holds the five size ImageViews in the same order as PenResConfig.penSizeArray. It is cleared
     * and refilled on each initialisation, so reuse of the root layout never adds duplicates.
     */
    private val mPenSizeViewList: MutableList<View> = mutableListOf()

    /**
     * Popup dimensions are read from dimension resources once, when the manager is constructed.
     */
    init {
        mLayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mPopupWindowHeight = HandToolUtils.getDimension(context, R.dimen.dp_360)
        mPopupWindowWidth = HandToolUtils.getDimension(context, R.dimen.dp_398)
        mPopupWindowWidthNoColor = HandToolUtils.getDimension(context, R.dimen.dp_232)
        mMarginDimension = HandToolUtils.getDimension(context, R.dimen.dp_8)
    }

    // 当前view，view当前是否是竖屏，当前选择的笔线型，当前选择的笔颜色，当前选择的笔尺寸，笔属性选择回调，隐藏颜色列表
    fun initPopupWindow(
        view: View,
        orientationIsVertical: Boolean,
        selectChoicePenParameterBean: ChoicePenParameterBean,
        selectedPenSize: Float,
        penColorSelectBeanList: MutableList<PenColorSelectBean>,
        penParameterSelectedListener: ILineStateListener,
        hideColorList: List<InitialPenColor>?,
        colorSelectListVisibility: Boolean,
        brushFunctionIsShow: Boolean
    ) {
        // Stored first because the item-click handlers created below, and onDismiss, read this
        // field when they fire.
        mPenParameterSelectedListener = penParameterSelectedListener
        if (mRootLayout == null) {
            mRootLayout = mLayoutInflater.inflate(R.layout.layout_hand_writing_tool_line_popup_window, null)
        }
        val penDrawType: DrawType = selectChoicePenParameterBean.penDrawType
        initPenDrawTypeList( penDrawType)
        initPenColorList(
            penColorSelectBeanList,
            selectChoicePenParameterBean.penColor,
            hideColorList,
            colorSelectListVisibility
        )
        initPenSizeList(selectedPenSize, brushFunctionIsShow ,selectChoicePenParameterBean.penDrawType)
        // The previous popup, if one exists, is not dismissed here. The shared root layout becomes
        // the content of the new popup.
        mPopupWindow = BasePopupWindow(context);

        if (mPopupWindow != null) {
            mPopupWindow?.contentView = mRootLayout
            mPopupWindow?.height = mPopupWindowHeight

            // With the colour grid hidden, the popup shrinks from the dp_398 width to the dp_232
            // width, and the height stays the same.
            mPopupWindow?.width = if (colorSelectListVisibility) mPopupWindowWidth
            else mPopupWindowWidthNoColor
            mPopupWindow?.isOutsideTouchable = true
            mPopupWindow?.setOnDismissListener(this)
            mPopupWindow?.setBackgroundDrawable(ColorDrawable())
            // With clipping off, the popup may extend past the screen edges instead of being
            // pushed back inside them.
            mPopupWindow?.isClippingEnabled = false
            if (orientationIsVertical) {    // 竖屏
                // showAsDropDown normally places the popup below the anchor. An x offset of width
                // plus margin and a y offset of minus height put its top level with the anchor's
                // top, just to its right. For example, a 60px anchor with an 8px margin gives
                // offsets (68, -60).
                mPopupWindow?.showAsDropDown(view, view.width + mMarginDimension, -view.height)
            } else {        // 横屏
                // In landscape the popup sits directly under the anchor with a margin-sized gap.
                mPopupWindow?.showAsDropDown(view,0, mMarginDimension)
            }
            // 通知 显示弹窗
            if (mPenParameterSelectedListener != null) {
                mPenParameterSelectedListener!!.onPenPopupWindowShowStateChange(true)
            }
        }
    }

    /**
     * 初始化笔线型数据
     *
     * @param selectPenDrawType 库中的笔线型类型的枚举类，当前选择的笔线型
     */
    private fun initPenDrawTypeList( selectPenDrawType: DrawType) {
        val penDrawTypeList: MutableList<DrawType> = PenResConfig.penDrawTypeList
        // A new layout manager and adapter are attached on every call because the root view is
        // reused.
        mRecyclerViewDrawType = mRootLayout!!.findViewById(R.id.recycler_view_line_hand_writing_tool)
        mRecyclerViewDrawType?.layoutManager = LinearLayoutManager(context)
        mChoicePenDrawTypeAdapter = ChoicePenDrawTypeAdapter(penDrawTypeList, selectPenDrawType)
        mRecyclerViewDrawType?.adapter = mChoicePenDrawTypeAdapter
        // A click marks the type as selected in the adapter, reports it and closes the popup. The
        // close then triggers onDismiss.
        mChoicePenDrawTypeAdapter?.setOnItemClickListener { adapter, view, position ->
            if (mChoicePenDrawTypeAdapter != null) {
                val drawType: DrawType = mChoicePenDrawTypeAdapter?.data?.get(position) as DrawType
                mChoicePenDrawTypeAdapter?.setSelectedPenType(drawType)
                if (mPenParameterSelectedListener != null) {
                    mPenParameterSelectedListener!!.onPenDrawTypeSelected(drawType)
                }
                dismissPopupWindow()
            }
        }
    }

    /**
     * 初始化颜色
     *
     * @param penColorSelectBeanList 笔颜色数据
     * @param selectPenColor         当前选择颜色
     * @param hideColorList          需要在系统中删除的颜色
     * @param colorSelectListVisibility     颜色选择是否显示。
     */
    private fun initPenColorList(
        penColorSelectBeanList: MutableList<PenColorSelectBean>,
        selectPenColor: Int,
        hideColorList: List<InitialPenColor>?,
        colorSelectListVisibility: Boolean
    ) {
        mRecyclerViewPenColor = mRootLayout!!.findViewById(R.id.recycler_view_color_hand_writing_tool)
        // The spacer beside the grid is shown or hidden together with the grid.
        val viewRecyclerViewColorHandWritingToolLeft: View =mRootLayout!!.findViewById(R.id.spacer_recycler_view_color_hand_writing_tool_left)
        if (colorSelectListVisibility) {
            mRecyclerViewPenColor!!.visibility = View.VISIBLE
            viewRecyclerViewColorHandWritingToolLeft.visibility = View.VISIBLE
            // Colours are laid out three to a row.
            mRecyclerViewPenColor!!.layoutManager = GridLayoutManager(context, 3)

            // 删除不需要的颜色
            val iterator: MutableIterator<PenColorSelectBean> = penColorSelectBeanList.iterator();
            // Removes entries from the caller's own list through the iterator. An entry is dropped
            // when its penColorResId equals the code of any hidden colour. The caller's list
            // therefore stays filtered after this call.
            while (iterator.hasNext()) {
                val penColorResId: Int = iterator.next().penColorResId
                if (hideColorList != null) {
                    for (color in hideColorList) {
                        // 需要删除的颜色
                        if (penColorResId == color.code) {
                            iterator.remove()
                        }
                    }
                }
            }
            // The adapter receives the filtered list along with the current colour, which it uses
            // for the selected state.
            mChoicePenColorAdapter = ChoicePenColorAdapter(penColorSelectBeanList, selectPenColor)
            mRecyclerViewPenColor!!.adapter = mChoicePenColorAdapter
            mChoicePenColorAdapter!!.setOnItemClickListener { adapter, view, position ->
                if (mChoicePenColorAdapter != null) {
                    // The position indexes the filtered data that the adapter holds, not the
                    // caller's original order.
                    val penColorSelectBean: PenColorSelectBean =mChoicePenColorAdapter!!.data?.get(position) as PenColorSelectBean
                    mChoicePenColorAdapter?.setSelectPenColor(penColorSelectBean.penColor)
                    if (mPenParameterSelectedListener != null) {
                        mPenParameterSelectedListener!!.onPenColorSelected(penColorSelectBean.penColor)
                    }
                    dismissPopupWindow()
                }
            }
        } else {
            mRecyclerViewPenColor!!.visibility = View.GONE
            viewRecyclerViewColorHandWritingToolLeft.visibility = View.GONE
        }
    }

    /**
     * 初始化笔尺寸数据
     *
     * @param selectedPenSize penSize
     */
    private fun initPenSizeList(selectedPenSize: Float, isShowBrush: Boolean, penDrawType: DrawType) {
        // Cleared because this runs on every showing against the same reused views.
        mPenSizeViewList.clear()
        mClShapeHandWritingPenSize = mRootLayout!!.findViewById(R.id.cl_shape_hand_writing_pen_size)
        // Button order matches PenResConfig.penSizeArray, so index i gets size i, and index 4 is
        // the brush size.
        val penSizeArray = intArrayOf(
            R.id.btn_hand_writing_tool_pen_size_small1,
            R.id.btn_hand_writing_tool_pen_size_small2,
            R.id.btn_hand_writing_tool_pen_size_small3,
            R.id.btn_hand_writing_tool_pen_size_small4,
            R.id.btn_hand_writing_tool_pen_size_small5
        )
        // The fifth button is visible only when the brush function is enabled and the current type
        // is MARKER_CURVE. It still receives a tag and click listener when hidden.
        val brushPenView: View = mRootLayout!!.findViewById(R.id.btn_hand_writing_tool_pen_size_small5);
        brushPenView.setVisibility(
            if (isShowBrush && penDrawType == DrawType.MARKER_CURVE)
                View.VISIBLE
            else View.GONE
        )

        for (i in penSizeArray.indices) {
            val penSizeView: ImageView = mRootLayout!!.findViewById(penSizeArray[i]);
            mPenSizeViewList.add(penSizeView)
            // The tag stores the Float size that onClick and setPenSize read back.
            penSizeView.setTag(R.id.tag_tool_pen_size, PenResConfig.penSizeArray[i])
            penSizeView.setOnClickListener(this)
        }
        // Applies the highlight for the incoming size after all the tags are set.
        setPenSize(selectedPenSize)
    }

    /**
     * Selects the button whose tagged size equals penSize exactly and resizes every button to
     * match. If no tag matches, all buttons take their normal size.
     */
    private fun setPenSize(penSize: Float) {
        Log.d(TAG, "setPenSize: penSize=$penSize")
        // The container is assigned in initPenSizeList, so a call made before initialisation does
        // nothing.
        if (mClShapeHandWritingPenSize == null) {
            return
        }
        for (view in mPenSizeViewList) {
            val tag: Float = view.getTag(R.id.tag_tool_pen_size) as Float
            view.setSelected(tag == penSize)
            // The brush button (index 4) uses its own dimensions. For example, a selected common
            // button is 100x30dp and an unselected one 78x28dp. The brush button is 95x39dp when
            // selected and 78x32dp otherwise.
            if (tag != PenResConfig.penSizeArray[4]){
                val layoutParams: ViewGroup.LayoutParams = view.getLayoutParams(); if ( view.isSelected()) layoutParams.width = commonPenSelectWidth else layoutParams.width = commonPenNormalWidth
                if ( view.isSelected()) layoutParams.height = commonPenSelectHeight else layoutParams.height = commonPenNormalHeight
                view.setLayoutParams(layoutParams);
            } else {
                val layoutParams: ViewGroup.LayoutParams = view.getLayoutParams(); if ( view.isSelected()) layoutParams.width = brushPenSelectWidth else layoutParams.width = brushPenNormalWidth
                if ( view.isSelected()) layoutParams.height = brushPenSelectHeight else layoutParams.height = brushPenNormalHeight
                view.setLayoutParams(layoutParams);
            }
        }

    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches none of the buttons, so the call is ignored.
        val id: Int? = v?.id
        if (id == R.id.btn_hand_writing_tool_pen_size_small1 ||
            id == R.id.btn_hand_writing_tool_pen_size_small2 ||
            id == R.id.btn_hand_writing_tool_pen_size_small3 ||
            id == R.id.btn_hand_writing_tool_pen_size_small4 ||
            id == R.id.btn_hand_writing_tool_pen_size_small5
        ) {
            val penSize: Float = v!!.getTag(R.id.tag_tool_pen_size) as Float
            if (mPenParameterSelectedListener != null) {
                // The brush flag is true only when the size equals the fifth configured size.
                val isBrushPen : Boolean = penSize == PenResConfig.penSizeArray[4]
                mPenParameterSelectedListener!!.onPenSizeSelected(penSize,  isBrushPen)
            }
            // The highlight is updated after the listener has been told, and the popup is then
            // closed.
            setPenSize(penSize)
            dismissPopupWindow()
        }
    }

    /**
     * Runs for every dismissal, whether caused by a pick, an outside touch or dismissPopupWindow,
     * so the hidden state is always reported.
     */
    override fun onDismiss() {
        // 当弹窗消失时，通知外界
        if (mPenParameterSelectedListener != null) {
            mPenParameterSelectedListener!!.onPenPopupWindowShowStateChange(false)
        }
    }

    /**
     * Public so callers can close the popup. Closing goes through onDismiss, which notifies the
     * listener.
     */
    fun dismissPopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow!!.dismiss()
        }
    }

    /**
     * Pixel sizes are computed once, when the companion is first used, through DensityUtil.
     */
    companion object {
        val commonPenSelectWidth = DensityUtil.dp2px(100f)
        val commonPenSelectHeight =  DensityUtil.dp2px(30f)

        val commonPenNormalWidth = DensityUtil.dp2px(78f)
        val commonPenNormalHeight =  DensityUtil.dp2px(28f)

        val brushPenSelectWidth = DensityUtil.dp2px(95f)
        val brushPenSelectHeight =  DensityUtil.dp2px(39f)

        val brushPenNormalWidth = DensityUtil.dp2px(78f)
        val brushPenNormalHeight =  DensityUtil.dp2px(32f)

    }

}
