/*
 * Receives clicks on an ImageSpan, with the clicked span passed in.
 */
package com.daltezo.text.listener

import com.daltezo.text.span.ImageSpan

interface ISpanClickListener {
    fun onImageSpanClick(imageSpan: ImageSpan)
}
