/*
 * One knowledge-tree section node whose fields are all nullable; children holds KnowledgeTreeData,
 * while the overridden BaseNode childNode, which node adapters expand, starts null and is kept
 * separately.
 */
package com.xh.lkrdstu.ui.jingzhun.req

import com.chad.library.adapter.base.entity.node.BaseNode

 data class SectionTreeNode(
    val children: MutableList<KnowledgeTreeData>?,
    val deleted: Boolean?,
    val difficulty: Int?,
    val done: Int?,
    val id: String?,
    val leaf: Boolean?,
    val level: Int?,
    val mastery: Double?,
    val name: String?,
    val sort: Int?,
    val version: Long?,
    val score: Double?,
    override var childNode: MutableList<BaseNode>? = null
) :
    BaseNode()
