/*
 * Adds a check(url) step to Glide bitmap requests. It turns off disk caching when
 * QTFileUtils.isUrl rejects the string, and otherwise returns the builder unchanged.
 */
package com.xh.questiontype.ext

import com.bumptech.glide.BitmapRequestBuilder
import com.bumptech.glide.BitmapTypeRequest
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.xh.questiontype.utils.QTFileUtils

fun <TranscodeType, ModelType> BitmapRequestBuilder<ModelType, TranscodeType>.check(url: String?)
        : BitmapRequestBuilder<ModelType, TranscodeType> {
    if (!QTFileUtils.isUrl(url)) {
        return diskCacheStrategy(DiskCacheStrategy.NONE)
    }

    return this
}

fun <ModelType> BitmapTypeRequest<ModelType>.check(url: String?): BitmapTypeRequest<ModelType> {
    if (!QTFileUtils.isUrl(url)) {
        // diskCacheStrategy is declared to return the parent builder type, so the result is cast
        // back.
        return diskCacheStrategy(DiskCacheStrategy.NONE) as BitmapTypeRequest<ModelType>
    }

    return this
}
