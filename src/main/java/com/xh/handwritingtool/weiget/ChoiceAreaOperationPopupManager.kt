/*
 * Shows a popup with move, copy and clear actions, placed beside or below an anchor view. The
 * window is built once on the first initPopupWindow call and reused by every later call, which
 * only shows it again. Tapping an action sends its numeric code to mAreaOperationSelectObserver
 * and then dismisses the window. mAreaOperationStateObserver receives true after each show and
 * false from onDismiss, whether the window closed through an action, an outside touch or
 * dismissPopupWindow.
 */
package com.xh.handwritingtool.weiget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.xh.handtoolview.R
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.weiget.base.BasePopupWindow

class ChoiceAreaOperationPopupManager(context: Context) : PopupWindow.OnDismissListener {
    private val mContext: Context = context
    private val mLayoutInflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var mPopupWindow: BasePopupWindow? = null
    private val mPopupWindowWidth: Int = HandToolUtils.getDimension(mContext, R.dimen.dp_160)
    private val mPopupWindowHeight: Int = HandToolUtils.getDimension(mContext, R.dimen.dp_76)
    private val mMarginDimension: Int = HandToolUtils.getDimension(mContext, R.dimen.dp_8)
    var mAreaOperationSelectObserver: ((Int) -> Unit)? = null
    var mAreaOperationStateObserver: ((Boolean) -> Unit)? = null

    fun initPopupWindow(view: View, orientationIsVertical: Boolean) {
        // The popup is built lazily, so the click listeners are attached only once and read the
        // observer fields at click time.
        if (mPopupWindow == null) {
            val popupView = mLayoutInflater.inflate(
                R.layout.layout_hand_writing_tool_area_operation_popup_window,
                null,
                false
            )
            mPopupWindow = BasePopupWindow(popupView, mPopupWindowWidth, mPopupWindowHeight)

            mPopupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // Touches outside the window dismiss it, which also reports false through onDismiss.
            mPopupWindow?.isOutsideTouchable = true
            mPopupWindow?.setOnDismissListener(this)

            // With clipping disabled, the popup may extend past the screen edges instead of being
            // shifted inside.
            mPopupWindow?.isClippingEnabled = false
            mPopupWindow?.isTouchable = true

            // Operation codes: 4 = move, 3 = copy, 2 = clear
            popupView.findViewById<View>(R.id.cl_area_operation_move).setOnClickListener {
                mAreaOperationSelectObserver?.invoke(4)
                dismissPopupWindow()
            }

            popupView.findViewById<View>(R.id.cl_area_operation_copy).setOnClickListener {
                mAreaOperationSelectObserver?.invoke(3)
                dismissPopupWindow()
            }

            popupView.findViewById<View>(R.id.cl_area_operation_clear).setOnClickListener {
                mAreaOperationSelectObserver?.invoke(2)
                dismissPopupWindow()
            }
        }
        // Vertical mode places the popup to the right of the anchor plus the margin. The y offset
        // uses the anchor's width, so with a 48 px anchor and a 76 px popup it is -62, which
        // centres the popup on a square anchor.
        if (orientationIsVertical) {
            mPopupWindow?.showAsDropDown(
                view,
                view.width + mMarginDimension,
                -(view.width + mPopupWindowHeight) / 2
            )
        } else {
            // Horizontal mode centres the popup below the anchor. A 48 px anchor with a 160 px
            // popup gives an x offset of -56.
            mPopupWindow?.showAsDropDown(
                view,
                (view.width - mPopupWindowWidth) / 2,
                mMarginDimension
            )
        }
        // True is reported on every call, even if the window was already showing.
        mAreaOperationStateObserver?.invoke(true)
    }

    override fun onDismiss() {
        mAreaOperationStateObserver?.invoke(false)
    }

    /**
     * Does nothing before the first initPopupWindow call; otherwise the dismissal triggers
     * onDismiss.
     */
    fun dismissPopupWindow() {
        mPopupWindow?.dismiss()
    }
}
