/*
 * Pairs each shape type with its popup icon by index, so graphDrawTypeList and
 * popupGraphDrawableArray must keep the same length and order.
 */
package com.xh.handwritingtool.uils

import com.xh.handtoolview.R
import com.zhitongyunle.xh_handwriting.DrawType

object GraphResConfig {
    // 图形，顺序同弹窗图标
    val graphDrawTypeList: MutableList<DrawType> = mutableListOf(DrawType.ARROW, DrawType.RECTANGLE, DrawType.OVAL, DrawType.TRIANGLE)

    val popupGraphDrawableArray = intArrayOf(
        R.drawable.hand_writing_tool_graph_arrow,
        R.drawable.hand_writing_tool_graph_rectangle,
        R.drawable.hand_writing_tool_graph_oval,
        R.drawable.hand_writing_tool_graph_triangle
    )
}
