/*
 * Maps each parsed node name to a handler for one config type. initTagHandler compares names
 * case-insensitively against fixed HTML names and custom names such as spotline and wavyline, then
 * calls the matching abstract create method. Any other name goes to initSupplementHandler.
 * Subclasses supply every handler, so adding a tag means a new branch here plus a new abstract
 * method that each subclass must then implement.
 */
package com.daltezo.text.core

import com.daltezo.text.listener.ITagHandler
import com.daltezo.text.listener.ITagHandlerConfig

abstract class AbsTagHandlerFactory<Config : ITagHandlerConfig> {

    /**
     * Every match calls a create method. Whether handlers are new or shared objects is up to the
     * subclass.
     */
    internal fun initTagHandler(tagName: String): ITagHandler<Config>? {
        return when {
            tagName.equals("body", true) -> createTagBodyHandler()

            tagName.equals("p", true) -> createTagPHandler()

            // "#text" is the node name Jsoup gives text nodes, so plain text runs reach a handler
            // just like tags do.
            tagName.equals("#text", true) -> createTagTextHandler()

            // image
            tagName.equals("img", true) -> createTagImgHandler()

            // style
            tagName.equals("span", true) -> createTagSpanHandler()
            tagName.equals("br", true) -> createTagBrHandler()
            tagName.equals("spotline", true) -> createTagSpotLineHandler()
            tagName.equals("wavyline", true) -> createTagWavyLineHandler()

            // other available HTML tags
            tagName.equals("div", true) -> createTagDivHandler()
            tagName.equals("strong", true) -> createTagStrongHandler()
            tagName.equals("sub", true) -> createTagSubHandler()
            tagName.equals("sup", true) -> createTagSupHandler()
            tagName.equals("b", true) -> createTagBHandler()
            tagName.equals("em", true) -> createTagEmHandler()
            tagName.equals("cite", true) -> createTagCiteHandler()
            tagName.equals("dfn", true) -> createTagDfnHandler()
            tagName.equals("i", true) -> createTagIHandler()
            tagName.equals("big", true) -> createTagBigHandler()
            tagName.equals("small", true) -> createTagSmallHandler()
            tagName.equals("font", true) -> createTagFontHandler()
            tagName.equals("blockquote", true) -> createTagBlockQuoteHandler()
            tagName.equals("tt", true) -> createTagTtHandler()
            tagName.equals("a", true) -> createTagAHandler()
            tagName.equals("u", true) -> createTagUHandler()
            // Matches h1 through h6 only, because the second character must lie strictly between
            // '0' and '7'. Its digit value becomes the level: "H3" gives 3, while "h0", "h7" and
            // "hr" fall through to initSupplementHandler.
            tagName.length == 2 && Character.toLowerCase(tagName[0]) == 'h' && tagName[1] > '0' && tagName[1] < '7' -> createTagHHandler(
                tagName[1] - '0'
            )
            else -> initSupplementHandler(tagName)
        }
    }

    /**
     * Receives every name not matched above, including unknown ones; null means no handler, and
     * the node's children are still walked.
     */
    protected abstract fun initSupplementHandler(tagName: String): ITagHandler<Config>?

    protected abstract fun createTagPHandler(): ITagHandler<Config>

    protected abstract fun createTagTextHandler(): ITagHandler<Config>

    protected abstract fun createTagImgHandler(): ITagHandler<Config>

    protected abstract fun createTagSpanHandler(): ITagHandler<Config>

    protected abstract fun createTagBrHandler(): ITagHandler<Config>

    protected abstract fun createTagSpotLineHandler(): ITagHandler<Config>

    protected abstract fun createTagWavyLineHandler(): ITagHandler<Config>

    protected abstract fun createTagDivHandler(): ITagHandler<Config>

    protected abstract fun createTagStrongHandler(): ITagHandler<Config>

    protected abstract fun createTagSubHandler(): ITagHandler<Config>

    protected abstract fun createTagSupHandler(): ITagHandler<Config>

    protected abstract fun createTagBHandler(): ITagHandler<Config>

    protected abstract fun createTagEmHandler(): ITagHandler<Config>

    protected abstract fun createTagCiteHandler(): ITagHandler<Config>

    protected abstract fun createTagDfnHandler(): ITagHandler<Config>

    protected abstract fun createTagIHandler(): ITagHandler<Config>

    protected abstract fun createTagBigHandler(): ITagHandler<Config>

    protected abstract fun createTagSmallHandler(): ITagHandler<Config>

    protected abstract fun createTagFontHandler(): ITagHandler<Config>

    protected abstract fun createTagBlockQuoteHandler(): ITagHandler<Config>

    protected abstract fun createTagTtHandler(): ITagHandler<Config>

    protected abstract fun createTagAHandler(): ITagHandler<Config>

    protected abstract fun createTagUHandler(): ITagHandler<Config>

    /**
     * level is always 1 to 6, taken from the tag's digit.
     */
    protected abstract fun createTagHHandler(level: Int): ITagHandler<Config>

    /**
     * Receives the body element, which is the root of each walk started from PowerTextCore.
     */
    protected abstract fun createTagBodyHandler(): ITagHandler<Config>
}
