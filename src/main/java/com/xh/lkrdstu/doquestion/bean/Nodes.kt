/*
 * Pairs a tag code with its tag name; both may be null.
 */
package com.xh.lkrdstu.doquestion.bean

data class Nodes(
		val tagCode: String? = null,
		val tagName: String? = null
)
