/*
 * Text view that, during construction, replaces its typeface with the serif bold face from
 * FontProvider, after the superclass has applied the XML attributes.
 */
package com.xh.lkrdstu.weiget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.xuehai.provider.core.font.FontProvider
import com.xuehai.provider.core.font.FontType

class SerifBoldTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    
    init {
        typeface = FontProvider.getTypeface(FontType.SERIF_BOLD)
    }
}
