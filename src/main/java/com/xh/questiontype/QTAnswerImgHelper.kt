package com.xh.questiontype

import android.widget.ImageView

object QTAnswerImgHelper {
    /**
     * 记录图片原始尺寸
     */
    @JvmStatic
    fun updateAnswerImgSrcSize(answerImg: ImageView,
                               srcWidth: Int, srcHeight: Int) {
        answerImg.setTag(R.id.qt_tag_answer_img_src_width, srcWidth)
        answerImg.setTag(R.id.qt_tag_answer_img_src_height, srcHeight)
    }

    /**
     * 获取图片原始尺寸-宽度
     */
    @JvmStatic
    fun getAnswerImgSrcWidth(answerImg: ImageView): Int {
        // Throws if updateAnswerImgSrcSize was never called for this view, because the missing tag
        // is null and cannot be cast to Int.
        return answerImg.getTag(R.id.qt_tag_answer_img_src_width) as Int
    }

    /**
     * 获取图片原始尺寸-高度
     */
    @JvmStatic
    fun getAnswerImgSrcHeight(answerImg: ImageView): Int {
        return answerImg.getTag(R.id.qt_tag_answer_img_src_height) as Int
    }
}
