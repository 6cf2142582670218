/*
 * A string callback whose invoke ignores its argument and does nothing.
 */
package com.xh.lkrdstu.ui.jingzhun.knowledgepoint

internal object EvaluationPaperListCallback : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
