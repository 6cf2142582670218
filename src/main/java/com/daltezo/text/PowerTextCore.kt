/*
 * Turns an HTML-like string into styled text. Every formatting entry point parses the source with
 * Jsoup into a body element and hands a TagBuilder to Element.filter, which walks the nodes
 * depth-first. The getFormatSSB overloads then return the builder's spannable. The text and append
 * calls return nothing, so any output goes through what the builder was given, either a target
 * view or a parent config. init must run before context or getDensity, because it stores the
 * context they read.
 */
package com.daltezo.text

import android.content.Context
import android.graphics.Typeface
import android.text.Spanned
import android.widget.TextView
import com.daltezo.text.core.TagBuilder
import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.utils.DeviceUtils
import com.daltezo.text.utils.PTCLogUtils
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.scilab.forge.jlatexmath.core.AjLatexMath

object PowerTextCore {

    var IS_DEBUG_DRAW: Boolean = false

    /**
     * Holds the application context rather than the passed one, so this singleton does not keep an
     * Activity alive. It stays null until init runs.
     */
    private var sContext: Context? = null

    private var sIsDeviceRooted = false

    /**
     * Must be called before anything reads context. Logging is set up before the root check so
     * that the check's result is printed with the configured settings.
     */
    fun init(context: Context) {
        sContext = context.applicationContext
        AjLatexMath.init(context)
        initLog()
        sIsDeviceRooted = DeviceUtils.isDeviceRooted;
        PTCLogUtils.i("设备是否有root权限: $sIsDeviceRooted")
    }

    private fun initLog() {
        val config = PTCLogUtils.getConfig()
            .setLogSwitch(true) // 设置 log 总开关
            .setConsoleSwitch(true) // 设置输出到控制台开关
            .setGlobalTag("PTC") // 设置 log 全局标签
            .setLogHeadSwitch(true) // 设置 log 头信息开关
            .setLog2FileSwitch(false) // 打印 log 到文件的开关
            .setDir("") // 设置日志文件存储目录
            .setFilePrefix("PTC") // 设置日志文件前缀
            .setFileExtension(".log") // 设置日志文件后缀
            .setBorderSwitch(true) // 设置输出时边框开关
            .setSingleTagSwitch(true) // 一条日志仅输出一条
            .setStackDeep(1) // log 栈深度
            .setStackOffset(0) // 设置栈偏移，比如二次封装的话就需要设置
        config.setConsoleFilter(android.util.Log.INFO) // 输出到控制台的日志类型
            .setFileFilter(android.util.Log.INFO) // 输出到文件的日志类型
        config.setSaveDays(30) // 日志文件时间限制，单位：天
        PTCLogUtils.i(config.toString())
    }

    /**
     * Fails fast with IllegalArgumentException while init has not stored a context yet.
     */
    val context: Context
        get() = sContext ?: throw IllegalArgumentException("you must call 'init(Context)' first!!!")

    /**
     * Reads through context, so it throws the same exception before init.
     */
    fun getDensity(): Float {
        return context.resources.displayMetrics.density
    }

    /**
     * Uses textColor for formulas as well, so formulas and text share one color.
     */
    fun getFormatSSB(source: String, textColor: Int, textSize: Float): Spanned {
        return getFormatSSB(source, textColor, textColor, textSize)
    }

    /**
     * Builds a fresh TagBuilder for each call and lets the body walk fill it. It returns the
     * builder's spannable with no target view attached.
     */
    fun getFormatSSB(source: String, formulaColor: Int, textColor: Int, textSize: Float): Spanned {
        return TagBuilder(formulaColor, textColor, textSize).let {
            initBodyElement(source).filter(it)
            it.getSpannableBuilder()
        }
    }

    /**
     * Same flow as the four-argument overload, but typeface, density and maxShownWidth are applied
     * through initTagBuilder with a null view.
     */
    fun getFormatSSB(
        source: String,
        formulaColor: Int,
        textColor: Int,
        textSize: Float,
        typeface: Typeface,
        density: Float,
        maxShownWidth: Float
    ): Spanned {
        return initTagBuilder(
            null,
            formulaColor = formulaColor,
            textColor = textColor,
            textSize = textSize,
            typeface = typeface,
            density = density,
            maxShownWidth = maxShownWidth
        ).let {
            initBodyElement(source).filter(it)
            it.getSpannableBuilder()
        }
    }

    /**
     * Attaches targetView to the builder and walks the source. Nothing is returned, so any display
     * happens through the builder itself.
     */
    fun text(
        targetView: TextView,
        source: String,
        formulaColor: Int,
        textColor: Int,
        textSize: Float,
        typeface: Typeface,
        density: Float,
        maxShownWidth: Float
    ) {
        val tagBuilder = initTagBuilder(
            targetView,
            formulaColor = formulaColor,
            textColor = textColor,
            textSize = textSize,
            typeface = typeface,
            density = density,
            maxShownWidth = maxShownWidth
        )
        initBodyElement(source).filter(tagBuilder)
    }

    /**
     * Walks the source with a caller-supplied builder, for example one made by initTagBuilder.
     */
    fun text(source: String, tagBuilder: TagBuilder) {
        initBodyElement(source).filter(tagBuilder)
    }

    /**
     * Passes 255, the top of Android's 0–255 alpha range, so images stay fully opaque.
     */
    fun append(parentConfig: ITagHandlerConfig, source: String, textColor: Int, textSize: Float) {
        append(parentConfig, source, textColor, textColor, textSize, 255)
    }

    fun append(parentConfig: ITagHandlerConfig, source: String, textColor: Int, textSize: Float, imgAlpha: Int) {
        append(parentConfig, source, textColor, textColor, textSize, imgAlpha)
    }

    /**
     * The builder is linked to parentConfig instead of a view. No typeface, density or width is
     * set on this path.
     */
    fun append(parentConfig: ITagHandlerConfig, source: String, formulaColor: Int, textColor: Int, textSize: Float, imgAlpha: Int) {
        val tagBuilder = TagBuilder(formulaColor, textColor, textSize)
            .imgAlpha(imgAlpha)
            .addParentConfig(parentConfig)
        initBodyElement(source).filter(tagBuilder)
    }

    /**
     * Chains typeface and density onto the builder and adds the view only when it is non-null.
     * This lets the same setup serve both the returning path and the view-bound path.
     */
    fun initTagBuilder(
        targetView: TextView?,
        formulaColor: Int,
        textColor: Int,
        textSize: Float,
        typeface: Typeface,
        density: Float,
        maxShownWidth: Float
    ): TagBuilder {
        return TagBuilder(formulaColor, textColor, textSize, maxShownWidth).typeFace(typeface).density(density).apply {
            targetView?.let { addTargetView(it) }
        }
    }

    /**
     * parseBodyFragment wraps the fragment in a document body, so every walk starts at the body
     * element. prettyPrint is off so that serializing the tree adds no indentation or line breaks.
     */
    fun initBodyElement(html: String): Element {
        val document = Jsoup.parseBodyFragment(html).apply {
            outputSettings().prettyPrint(false)
        }
        return document.body()
    }
}
