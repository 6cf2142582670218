/*
 * Single-method callback for stem image clicks; StemTextView supplies one as a lambda.
 */
package com.xh.questiontype.core;

/**
 * 题干中可点击内容（图片）的点击
 */
public interface IStemSpanClickListener {
    void onStemImgClick(String imgSrc);
}
