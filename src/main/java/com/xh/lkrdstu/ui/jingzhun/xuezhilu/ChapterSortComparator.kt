/*
 * Ascending comparator on each node's sort field; for example, nodes with sorts 3, 1, 2 end up
 * ordered 1, 2, 3.
 */
package com.xh.lkrdstu.ui.jingzhun.xuezhilu

import java.util.Comparator

/**
 * 按 sort 值对章节节点排序
 */
class ChapterSortComparator : Comparator<XueZhiLuLibraryReqManger.BookChapterSectionTreeData> {
    override fun compare(o1: XueZhiLuLibraryReqManger.BookChapterSectionTreeData?, o2: XueZhiLuLibraryReqManger.BookChapterSectionTreeData?): Int =
        compareValuesBy(o1, o2, {
            // A null node throws NullPointerException here.
            it!!.sort
        })
}
