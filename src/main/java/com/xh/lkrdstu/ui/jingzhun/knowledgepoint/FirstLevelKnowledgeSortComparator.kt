/*
 * Orders knowledge tree items ascending by sort; compareValues ranks a null sort first.
 */
package com.xh.lkrdstu.ui.jingzhun.knowledgepoint

import com.xh.lkrdstu.ui.jingzhun.req.KnowledgeTreeData

internal class FirstLevelKnowledgeSortComparator : Comparator<KnowledgeTreeData> {

    override fun compare(o1: KnowledgeTreeData, o2: KnowledgeTreeData): Int {
        return compareValues(o1.sort, o2.sort)
    }
}
