/*
 * Loads an answer-area image by URL into an ImageView as a bitmap and stores the bitmap's pixel
 * width and height as view tags for later lookup. Load success sets the bitmap, writes both tags,
 * then runs onLoaded. The getters only work after that or after a direct updateAnswerImgSrcSize
 * call; before then the tag is null and the cast to Int throws.
 */
package com.xh.questiontype

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.xh.questiontype.ext.check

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
        return answerImg.getTag(R.id.qt_tag_answer_img_src_width) as Int
    }

    /**
     * 获取图片原始尺寸-高度
     */
    @JvmStatic
    fun getAnswerImgSrcHeight(answerImg: ImageView): Int {
        return answerImg.getTag(R.id.qt_tag_answer_img_src_height) as Int
    }

    /**
     * 加载答题区图，并记录其原始尺寸
     */
    @JvmStatic
    fun loadAnswerImg(answerImg: ImageView, url: String, onLoaded: Runnable) {
        // check(url) turns off disk caching when QTFileUtils.isUrl rejects the string.
        Glide.with(answerImg.context).load(url).asBitmap().check(url).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
                answerImg.setImageBitmap(resource)
                // The size is stored before onLoaded runs, so the callback can read it through the
                // getters.
                updateAnswerImgSrcSize(answerImg, resource.width, resource.height)
                onLoaded.run()
            }
        })
    }
}
