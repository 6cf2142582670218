/*
 * Orders chapter tree nodes ascending by sort, the same order as the other chapter comparators.
 */
package com.xh.lkrdstu.ui.jingzhun.xuezhilu

import java.util.Comparator

class SecondLevelChapterSortComparator : Comparator<XueZhiLuLibraryReqManger.BookChapterSectionTreeData>{
    override fun compare(o1: XueZhiLuLibraryReqManger.BookChapterSectionTreeData?, o2: XueZhiLuLibraryReqManger.BookChapterSectionTreeData?): Int {
        return compareValuesBy(o1, o2, {
            // A null node throws NullPointerException here.
            it!!.sort
        })
    }
}
