/*
 * Turns a jsoup body tree into one SpannableStringBuilder by acting as the NodeFilter of the walk.
 * head asks the factory for a handler by node name, pushes it on the open-handler stack, lets it
 * read settings through this builder and start, and returns the handler's choice for the children.
 * tail pops the innermost entry and ends it. Settings are fixed through the chained setters before
 * the walk. With a parent config most getters answer from the parent, but formula color, text
 * color, text size and image alpha always come from this builder.
 */
package com.daltezo.text.core

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.daltezo.text.PowerTextCore
import com.daltezo.text.listener.AsyncImgCallback
import com.daltezo.text.listener.ISpanClickListener
import com.daltezo.text.listener.ITagHandler
import com.daltezo.text.listener.ITagHandlerConfig
import org.jsoup.nodes.Node
import org.jsoup.select.NodeFilter

/**
 * Walks an HTML body tree (as a jsoup NodeFilter) and builds the styled text: each node gets a new
 * handler from the factory, whose start runs on entering the node and end on leaving it. With a
 * parent config the text is appended to the parent's text and shown in the parent's view.
 */
class TagBuilder @JvmOverloads constructor(
    private val mFormulaColor: Int,
    private val mTextColor: Int,
    private val mTextSize: Float,
    private val mMaxShownWidth: Float = -1f
) : ITagHandlerConfig, NodeFilter {

    private val mFactory: AbsTagHandlerFactory<TagBuilder> = TagHandlerFactory()

    /**
     * Handlers of the open nodes, innermost last; null for a node no handler takes.
     */
    private val mOpenHandlers = ArrayList<ITagHandler<TagBuilder>?>()

    private val mSpannableBuilder = SpannableStringBuilder()
    private var mParentConfig: ITagHandlerConfig? = null
    private var mTargetView: TextView? = null
    private var mTypeface: Typeface = Typeface.DEFAULT
    private var mDensity: Float = -1f
    private var mImgAlpha = 255
    private var mImgScale = 1f
    private var mMaxShownHeight = -1f
    private var mSpanClickListener: ISpanClickListener? = null
    private var mAsyncImgCallback: AsyncImgCallback? = null

    fun imgAlpha(imgAlpha: Int): TagBuilder = apply { mImgAlpha = imgAlpha }

    fun imgScale(imgScale: Float): TagBuilder = apply { mImgScale = imgScale }

    fun typeFace(typeface: Typeface): TagBuilder = apply { mTypeface = typeface }

    fun density(density: Float): TagBuilder = apply { mDensity = density }

    fun spanClickListener(listener: ISpanClickListener?): TagBuilder = apply { mSpanClickListener = listener }

    fun asyncImgCallback(callback: AsyncImgCallback?): TagBuilder = apply { mAsyncImgCallback = callback }

    fun addParentConfig(parentConfig: ITagHandlerConfig): TagBuilder = apply { mParentConfig = parentConfig }

    /**
     * Unlike the other setters this returns nothing, and the view is read only when there is no
     * parent config or the parent reports no view.
     */
    fun addTargetView(targetView: TextView) {
        mTargetView = targetView
    }

    override fun head(node: Node, depth: Int): NodeFilter.FilterResult {
        // The entry is pushed even when no handler takes the node, so the pop in tail still lines
        // up with this node.
        val handler = mFactory.initTagHandler(node.nodeName())
        mOpenHandlers.add(handler)
        if (handler == null) {
            return NodeFilter.FilterResult.CONTINUE
        }
        // The handler reads its settings back through this builder, so the parent forwarding
        // applies to it too.
        handler.setConfig(this)
        handler.start(getSpannableBuilder(), node)
        return handler.getFilterResult()
    }

    override fun tail(node: Node, depth: Int): NodeFilter.FilterResult {
        // Pops the handler pushed by the matching head; a null entry ends nothing.
        mOpenHandlers.removeAt(mOpenHandlers.size - 1)?.end(getSpannableBuilder(), node)
        return NodeFilter.FilterResult.CONTINUE
    }

    override fun getSpannableBuilder(): SpannableStringBuilder = mParentConfig?.getSpannableBuilder() ?: mSpannableBuilder

    override fun getTargetView(): TextView? = mParentConfig?.getTargetView() ?: mTargetView

    override fun getFormulaColor(): Int = mFormulaColor

    override fun getTextColor(): Int = mTextColor

    override fun getTextSize(): Float = mTextSize

    override fun getTypeFace(): Typeface = mParentConfig?.getTypeFace() ?: mTypeface

    /**
     * Parent density wins; otherwise an own density counts only when above zero, so the default -1
     * or density(0f) falls back to PowerTextCore.getDensity().
     */
    override fun getDensity(): Float {
        mParentConfig?.let { return it.getDensity() }
        return if (mDensity > 0) mDensity else PowerTextCore.getDensity()
    }

    override fun getImgAlpha(): Int = mImgAlpha

    override fun getImgScale(): Float = mParentConfig?.getImgScale() ?: mImgScale

    override fun getMaxShownWidth(): Float = mParentConfig?.getMaxShownWidth() ?: mMaxShownWidth

    override fun getMaxShownHeight(): Float = mParentConfig?.getMaxShownHeight() ?: mMaxShownHeight

    /**
     * For these nullable results a null from the parent falls through to this builder's own
     * listener, while non-null getters such as getImgScale always take the parent's value.
     */
    override fun getSpanClickListener(): ISpanClickListener? = mParentConfig?.getSpanClickListener() ?: mSpanClickListener

    override fun getAsyncImgCallback(): AsyncImgCallback? = mParentConfig?.getAsyncImgCallback() ?: mAsyncImgCallback
}
