/*
 * Supplies a concrete handler for each tag kind the base factory asks for. Every create method
 * builds a fresh instance of the matching tag class, typed to the caller's Config, so no two calls
 * share a handler object. Heading handlers are the only ones that take an argument: the level is
 * handed to TagH. initSupplementHandler returns null for every tag name. Because the class is
 * open, a subclass can override that method or any single create method and keep the rest.
 */
package com.daltezo.text.core

import com.daltezo.text.listener.ITagHandler
import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.tag.TagA
import com.daltezo.text.tag.TagB
import com.daltezo.text.tag.TagBLockQuote
import com.daltezo.text.tag.TagBig
import com.daltezo.text.tag.TagBody
import com.daltezo.text.tag.TagBr
import com.daltezo.text.tag.TagCite
import com.daltezo.text.tag.TagDfn
import com.daltezo.text.tag.TagDiv
import com.daltezo.text.tag.TagEm
import com.daltezo.text.tag.TagFont
import com.daltezo.text.tag.TagH
import com.daltezo.text.tag.TagI
import com.daltezo.text.tag.TagImg
import com.daltezo.text.tag.TagP
import com.daltezo.text.tag.TagSmall
import com.daltezo.text.tag.TagSpan
import com.daltezo.text.tag.TagSpotLine
import com.daltezo.text.tag.TagStrong
import com.daltezo.text.tag.TagSub
import com.daltezo.text.tag.TagSup
import com.daltezo.text.tag.TagTextNode
import com.daltezo.text.tag.TagTt
import com.daltezo.text.tag.TagU
import com.daltezo.text.tag.TagWavyLine

/**
 * Config is only threaded through to ITagHandler here; nothing in this class reads or constrains
 * it beyond ITagHandlerConfig.
 */
open class TagHandlerFactory<Config : ITagHandlerConfig> : AbsTagHandlerFactory<Config>() {

    /**
     * A new handler is constructed on each call, so any per-tag state lives in that instance and
     * is not reused between calls.
     */
    override fun createTagBodyHandler(): ITagHandler<Config> {
        return TagBody()
    }

    override fun createTagPHandler(): ITagHandler<Config> {
        return TagP()
    }

    override fun createTagTextHandler(): ITagHandler<Config> {
        return TagTextNode()
    }

    override fun createTagImgHandler(): ITagHandler<Config> {
        return TagImg()
    }

    override fun createTagSpanHandler(): ITagHandler<Config> {
        return TagSpan()
    }

    override fun createTagBrHandler(): ITagHandler<Config> {
        return TagBr()
    }

    override fun createTagSpotLineHandler(): ITagHandler<Config> {
        return TagSpotLine()
    }

    override fun createTagWavyLineHandler(): ITagHandler<Config> {
        return TagWavyLine()
    }

    override fun createTagDivHandler(): ITagHandler<Config> {
        return TagDiv()
    }

    override fun createTagStrongHandler(): ITagHandler<Config> {
        return TagStrong()
    }

    override fun createTagSubHandler(): ITagHandler<Config> {
        return TagSub()
    }

    override fun createTagSupHandler(): ITagHandler<Config> {
        return TagSup()
    }

    override fun createTagBHandler(): ITagHandler<Config> {
        return TagB()
    }

    override fun createTagEmHandler(): ITagHandler<Config> {
        return TagEm()
    }

    override fun createTagCiteHandler(): ITagHandler<Config> {
        return TagCite()
    }

    override fun createTagDfnHandler(): ITagHandler<Config> {
        return TagDfn()
    }

    override fun createTagIHandler(): ITagHandler<Config> {
        return TagI()
    }

    override fun createTagBigHandler(): ITagHandler<Config> {
        return TagBig()
    }

    override fun createTagSmallHandler(): ITagHandler<Config> {
        return TagSmall()
    }

    override fun createTagFontHandler(): ITagHandler<Config> {
        return TagFont()
    }

    override fun createTagBlockQuoteHandler(): ITagHandler<Config> {
        return TagBLockQuote()
    }

    override fun createTagTtHandler(): ITagHandler<Config> {
        return TagTt()
    }

    override fun createTagAHandler(): ITagHandler<Config> {
        return TagA()
    }

    override fun createTagUHandler(): ITagHandler<Config> {
        return TagU()
    }

    /**
     * level is forwarded to TagH unchanged, with no range check at this point, so values outside
     * one to six reach the handler as given.
     */
    override fun createTagHHandler(level: Int): ITagHandler<Config> {
        return TagH(level)
    }

    /**
     * This is the override point for tag names not covered above; in this class it returns null
     * whatever tagName is.
     */
    override fun initSupplementHandler(tagName: String): ITagHandler<Config>? {
        return null
    }
}
