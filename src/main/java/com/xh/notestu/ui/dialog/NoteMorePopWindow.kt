/*
 * A popup menu with a send item and a history item, each of which passes a quick-click check and a
 * network check before calling a callback the caller set. The send item's checked state comes from
 * the isEnableNoteSend flag, which is applied to the item only inside initView.
 */
package com.xh.notestu.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.xh.basecommon.view.BasePopupWindow
import com.xh.basecommon.view.check.CheckTextView
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.notestu.R

open class NoteMorePopWindow(context: Context, view: View) : BasePopupWindow(context, view) {

    private var isEnableNoteSend = false
    var onSendCallback: ( ()-> Unit)? = null
    var onNoteHistoryCallback: (() -> Unit)? = null

    override fun initView() {


        val tvNoteSend = mPopupContentView?.findViewById<CheckTextView>(R.id.tvNoteSend)
        val tvNoteHistory = mPopupContentView?.findViewById<TextView>(R.id.tvNoteHistory)

        tvNoteSend?.setOnClickListener {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnClickListener
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return@setOnClickListener
            // Send runs only while the item shows as checked, so an unchecked item ignores the
            // click.
            if ( tvNoteSend.isChecked ) onSendCallback?.invoke()
        }
        tvNoteHistory?.setOnClickListener {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnClickListener
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return@setOnClickListener
            onNoteHistoryCallback?.invoke()
        }

        // Copies the flag set through setEnableNoteSend onto the send item's checked state.
        tvNoteSend?.setCheck(isEnableNoteSend)
    }

    fun isEnableNoteSend(): Boolean {
        return isEnableNoteSend
    }

    fun setEnableNoteSend(enableNoteSend: Boolean) {
        // Only stores the flag; the send item is updated from it in initView.
        isEnableNoteSend = enableNoteSend

    }

    override fun initPopupContentLayoutId(): Int {
        return R.layout.note_more_pop_layout
    }

    override fun isShadowsOuterFrame(): Boolean {
        return true
    }
}
