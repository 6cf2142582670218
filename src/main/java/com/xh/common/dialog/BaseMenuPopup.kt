/*
 * Popup menu whose body is a RecyclerView inside a frame padded by 1 px, so the frame's background
 * shows as the border. Subclasses supply the row layout, how each item is bound and the click
 * wiring. initLayout2 has to run before setData, setBackground or show: until then the adapter and
 * list are null, and setData and setBackground do nothing. Every dismissal, whatever its cause,
 * reaches mOnDialogDismiss through the listener set in init.
 */
package com.xh.common.dialog

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 列表菜单弹窗：initLayout2 定大小与描边色，setData 填充，show 显示在点击位置
 */
abstract class BaseMenuPopup<T>(protected val mContext: Context, protected val mAnchorView: View) :
    PopupWindow(mContext) {

    /**
     * Set by initLayout2 before setAdapterClick is called, so subclass click wiring can use it
     * there.
     */
    protected var mMoreAdapter: BaseQuickAdapter<T, BaseViewHolder>? = null
    private var mRecyclerView: RecyclerView? = null

    /** Runs when the popup closes, however it is closed. */
    var mOnDialogDismiss: (() -> Unit)? = null

    init {
        // The property is read at each dismissal, so a callback assigned after construction still
        // runs.
        setOnDismissListener { mOnDialogDismiss?.invoke() }
    }

    abstract fun initAdapterLayout(): Int

    abstract fun onAdapterConvert(helper: BaseViewHolder, item: T)

    abstract fun setAdapterClick()

    /**
     * @param width       弹窗宽（px）
     * @param height      弹窗高（px）
     * @param borderColor 描边颜色资源
     */
    fun initLayout2(width: Int, height: Int, borderColor: Int): BaseMenuPopup<T> {
        val container = FrameLayout(mContext)
        container.setBackgroundColor(ContextCompat.getColor(mContext, borderColor))
        // The 1 px padding leaves a strip of borderColor around the list. Example: a 200 by 300 px
        // popup holds a 198 by 298 px list.
        container.setPadding(1, 1, 1, 1)
        val recyclerView = RecyclerView(mContext)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        mMoreAdapter = object : BaseQuickAdapter<T, BaseViewHolder>(initAdapterLayout()) {
            override fun convert(holder: BaseViewHolder, item: T) {
                onAdapterConvert(holder, item)
            }
        }
        recyclerView.adapter = mMoreAdapter
        container.addView(recyclerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        mRecyclerView = recyclerView
        setAdapterClick()
        contentView = container
        this.width = width
        this.height = height
        isFocusable = true
        isOutsideTouchable = true
        // A transparent background, with focusable and outside-touchable set above, lets a touch
        // outside the popup dismiss it.
        setBackgroundDrawable(ColorDrawable(0))
        return this
    }

    fun setData(data: List<T>?): BaseMenuPopup<T> {
        mMoreAdapter?.setList(data)
        return this
    }

    fun setBackground(color: Int): BaseMenuPopup<T> {
        mRecyclerView?.setBackgroundColor(ContextCompat.getColor(mContext, color))
        return this
    }

    /**
     * 左上角显示在 point（屏幕坐标）；为空时显示在锚点 view 下方
     */
    fun show(point: Point?) {
        if (point == null) {
            showAsDropDown(mAnchorView)
        } else {
            // With NO_GRAVITY, x and y are offsets from the screen's top-left corner. The anchor
            // only supplies the window to attach to.
            showAtLocation(mAnchorView, Gravity.NO_GRAVITY, point.x, point.y)
        }
    }
}
