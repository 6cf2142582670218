/*
 * Image span that keeps a formula source and the same centered placement.
 */
package com.daltezo.text.span

import android.graphics.drawable.Drawable

class FormulaImageSpan(drawable: Drawable, source: String) : AlignCenterImageSpan(drawable, source)
