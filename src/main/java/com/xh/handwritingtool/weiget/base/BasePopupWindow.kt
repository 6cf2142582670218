/*
 * An open PopupWindow base for subclassing, keeping the context constructor and the
 * content-view-with-size constructor.
 */
package com.xh.handwritingtool.weiget.base

import android.content.Context
import android.view.View
import android.widget.PopupWindow

open class BasePopupWindow : PopupWindow {
    constructor(context: Context) : super(context)

    constructor(contentView: View, width: Int, height: Int) : super(contentView, width, height)
}
