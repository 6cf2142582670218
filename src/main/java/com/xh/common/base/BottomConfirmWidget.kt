/*
 * ConstraintLayout that builds a container view with a content frame and cancel and confirm
 * buttons. initUserView inflates that container and keeps references to its parts. It wires both
 * buttons to the nullable click callbacks and inflates the caller's layout into the frame, filling
 * it.
 */
package com.xh.common.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xh.ztkt.R

/**
 * 底部带确认、取消按钮的容器 view
 */
class BottomConfirmWidget @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    private var mInflater: LayoutInflater? = null
    var mRootView: View? = null
    var mContentView: FrameLayout? = null

    var mBtnCancel: AppCompatTextView? = null
    var mBtnConfirm: AppCompatTextView? = null

    var onConfirmClick: (() -> Unit)? = null

    var onCancelClick: (() -> Unit)? = null

    /**
     * Each call inflates a new container and replaces every stored reference and listener.
     */
    fun initUserView(@LayoutRes layoutResID: Int) {
        mInflater = LayoutInflater.from(context)

        mRootView = mInflater!!.inflate(R.layout.layout_bottom_confirm_weiget, null, false)
        mContentView = mRootView!!.findViewById(R.id.fl_content)
        mBtnCancel = mRootView!!.findViewById(R.id.btn_cancel)
        mBtnConfirm = mRootView!!.findViewById(R.id.btn_confirm)

        // The callbacks are read at click time, so they can be assigned before or after
        // initUserView; a null callback makes the click do nothing.
        mBtnConfirm!!.setOnClickListener {
            onConfirmClick?.invoke()
        }
        mBtnCancel!!.setOnClickListener {
            onCancelClick?.invoke()
        }

        // The content frame is given as parent only to resolve layout params; attachToRoot is
        // false, so the view is added explicitly below with MATCH_PARENT params.
        val mUserView = mInflater!!.inflate(layoutResID, mContentView, false)
        val default = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        mContentView?.addView(mUserView, default)
    }

}
