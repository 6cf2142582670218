/*
 * Holds one tab's label, numeric type and optional list of materials.
 */
package com.xh.lkrdstu.bean

data class ViewPagerTabItem(
        var text: String?,
        var type: Int?,
        val materialList: List<MaterialBean>?
)
