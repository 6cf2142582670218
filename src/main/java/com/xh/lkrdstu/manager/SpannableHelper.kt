/*
 * Builds one SpannableString from two texts, with the first part bold at 33dp and the second part
 * at 15dp.
 */
package com.xh.lkrdstu.manager

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan

object SpannableHelper {
    fun getSpannableString(firstText: String, secondText: String): SpannableString {
        val spannableString = SpannableString(firstText + secondText)

        spannableString.setSpan(
            AbsoluteSizeSpan(33, true), // 长文本字体
            0,
            firstText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD), // 长文本字体加粗
            0,
            firstText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Ranges are offsets into the joined text, so this span starts at firstText.length; for
        // example "12" plus "分" styles 0 to 2 large and bold and 2 to 3 small.
        spannableString.setSpan(
            AbsoluteSizeSpan(15, true), // 短文本字体
            firstText.length,
            firstText.length + secondText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

}
