/*
 * Mutable string keys naming task kinds; the PDF, VIDEO and IMAGE values match those in
 * ResourceType.
 */
package com.xh.lkrdstu.base

object ITaskType {
    var TYPE_PDF = "PDF"
    var TYPE_MP4 = "VIDEO"
    var TYPE_YUN_ZUO_YE = "WORK"
    var TYPE_CORE_NOTES = "CORE_NOTES"
    var TYPE_IMAGE = "IMAGE"
    var TYPE_KNOWLEDGE_TREE_NODE = "KNOWLEDGE_TREE_NODE"
}
