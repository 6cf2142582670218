/*
 * Restores handwriting strokes into a HandWritingView in the background, keeping all per-load
 * state on the view itself as tags: the current unique key, the coroutine Job, the pending Glide
 * target, the saved canDraw flag, the loading text view and the cached-bitmap background view.
 * Each public entry point first calls markAsyncLoadHwStart, then sizes the view from the stroke
 * heights reported by HandWritingViewHelper. It then either loads the student reply's cached
 * bitmap through Glide as a background layer, or launches a coroutine that parses strokes on the
 * IO dispatcher and restores them on the main thread. Late results are dropped unless the key
 * stored on the view still equals the key captured when the load began, so a reused view only
 * shows its latest request. Detaching the view cancels the job and removes the loading text.
 */
package com.xh.questiontype.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.xh.questiontype.R
import com.xh.questiontype.bean.QTResultEntity
import com.xh.questiontype.ext.check
import com.xh.questiontype.factor.QTHandWriteViewFactor
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHFileUtil
import com.zhitongyunle.xh_handwriting.HWGenerator
import com.zhitongyunle.xh_handwriting.HWInfo
import com.zhitongyunle.xh_handwriting.HandWritingView
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper
import java.util.concurrent.CancellationException
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AsyncStrokeTools {

    /**
     * One listener is shared by every view; markAsyncLoadHwStart registers it, and on detach it
     * cancels the pending job, removes the loading text and unregisters itself.
     */
    private val hwBgOnAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View?) {
            if (v is HandWritingView) {
                cancel(v)
                removeLoadingView(v)
                v.removeOnAttachStateChangeListener(this)
            }
        }

        override fun onViewAttachedToWindow(v: View?) {
        }
    }

    /**
     * 异步还原学生作答背景图
     */
    fun asyncRestoreStuStrokeBgAndOtherStrokes(
        hwBg: HandWritingView, resultEntity: QTResultEntity, position: Int, minHeight: Int,
        vararg strokes: String
    ): Int = asyncRestoreStuStrokeBgAndOtherStrokesInner(
        hwBg, resultEntity, position.toString(), minHeight, strokes
    )

    /**
     * 异步还原学生作答背景图
     * @param uniqueKey 唯一标识
     */
    fun asyncRestoreStuStrokeBgAndOtherStrokes(
        hwBg: HandWritingView, resultEntity: QTResultEntity, uniqueKey: String, minHeight: Int,
        vararg strokes: String
    ): Int = asyncRestoreStuStrokeBgAndOtherStrokesInner(
        hwBg, resultEntity, uniqueKey, minHeight, strokes
    )

    /**
     * 异步还原学生作答背景图
     * @param uniqueKey 唯一标识
     */
    private fun asyncRestoreStuStrokeBgAndOtherStrokesInner(
        hwBg: HandWritingView, resultEntity: QTResultEntity, uniqueKey: String,
        minHeight: Int, otherStrokes: Array<out String>
    ): Int {
        // Runs first so the new unique key is on the view before anything is loaded; results of
        // any earlier load on this view then fail the key check.
        markAsyncLoadHwStart(hwBg, uniqueKey)
        //试题最小高度
        var resultMinHeight = minHeight

        // With nothing to show, the view is hidden and handed an empty stroke, and minHeight is
        // returned unchanged.
        if (otherStrokes.isEmpty() && TextUtils.isEmpty(resultEntity.stuReply)) {
            //没有其他笔迹且学生没作答时，隐藏学生作答笔迹
            hwBg.visibility = View.GONE
            HandWritingViewHelper.getHandWriteViewByStroke(hwBg, "", minHeight, true)
            return resultMinHeight
        } else {
            hwBg.visibility = View.VISIBLE
        }

        //合并所有笔迹
        val mergeOtherStrokesAndStuReply =
            Array(otherStrokes.size + 1) { "" }.apply {
                // Other strokes keep their order and the student reply goes last, e.g. two other
                // strokes give a size-3 array with the reply at index 2.
                for (index in otherStrokes.indices) {
                    this[index] = otherStrokes[index]
                }
                this[otherStrokes.size] = resultEntity.stuReply
            }
        //是否有截取笔迹
        val maxHeightPair = HandWritingViewHelper.getStrokesMaxHeights(*mergeOtherStrokesAndStuReply)
        // Index 1 of the helper result is used as the cut height, and the returned height never
        // drops below minHeight, e.g. minHeight 300 and stroke height 520 returns 520, while a
        // non-positive height returns 300 and leaves the view size untouched.
        val strokeMaxHeight = maxHeightPair[1].apply {
            resultMinHeight = max(minHeight, this)
        }
        //截取笔迹需更新笔迹高度
        if (strokeMaxHeight > 0) {
            QTLogUtils.i(TAG_STROKE_BG, "resultMinHeight=${resultMinHeight},strokeMaxHeight=${strokeMaxHeight}")
            QTHandWriteViewFactor.resetHandWritingHeight(hwBg, strokeMaxHeight)
        } else {
            QTLogUtils.e("笔迹字符串格式错误！")
        }

        //清空笔迹
        hwBg.clear()

        //有缓存先Load缓存
        val stuReplyCachedBitmapPath = resultEntity.stuReplyCachedBitmapPath
        // When the cached bitmap exists it draws the student reply, so only otherStrokes are
        // restored as strokes and the reply is not drawn twice. The target still gets the merged
        // array so it can fall back to restoring everything if the bitmap fails.
        if (!TextUtils.isEmpty(stuReplyCachedBitmapPath)
            && XHFileUtil.isFile(stuReplyCachedBitmapPath)
        ) {
            Glide.with(hwBg.context)
                .load(stuReplyCachedBitmapPath).asBitmap()
                .check(stuReplyCachedBitmapPath)
                .into(
                    StrokesSimpleTarget(
                        hwBg, resultEntity.stuReply, uniqueKey, mergeOtherStrokesAndStuReply
                    )
                )
            //关闭手写
            asyncRestoreStroke(hwBg, uniqueKey, otherStrokes)
        } else {
            //关闭手写
            asyncRestoreStroke(hwBg, uniqueKey, mergeOtherStrokesAndStuReply)
        }
        return resultMinHeight
    }

    /**
     * 异步还原学生作答背景图
     */
    @JvmOverloads
    fun asyncRestoreStuStrokeBg(
        stuReplyHwBg: HandWritingView,
        resultEntity: QTResultEntity, position: Int, minHeight: Int = -1
    ): Int = asyncRestoreStuStrokeBgInner(stuReplyHwBg, resultEntity, position.toString(), minHeight)

    /**
     * 异步还原学生作答背景图
     * @param uniqueKey 唯一标识
     */
    fun asyncRestoreStuStrokeBg(
        stuReplyHwBg: HandWritingView, resultEntity: QTResultEntity, uniqueKey: String, minHeight: Int
    ): Int = asyncRestoreStuStrokeBgInner(stuReplyHwBg, resultEntity, uniqueKey, minHeight)

    /**
     * 异步还原学生作答背景图
     * @param uniqueKey 唯一标识
     */
    private fun asyncRestoreStuStrokeBgInner(
        hwBg: HandWritingView,
        resultEntity: QTResultEntity, uniqueKey: String, minHeight: Int
    ): Int {
        // Unlike the variant with other strokes, this path never changes the view's visibility.
        markAsyncLoadHwStart(hwBg, uniqueKey)
        //试题最小高度
        var resultMinHeight = minHeight

        //学生作答
        val stuReply = resultEntity.stuReply
        // An empty reply returns minHeight without clearing the view, after handing it an empty
        // stroke.
        if (TextUtils.isEmpty(stuReply)) {
            HandWritingViewHelper.getHandWriteViewByStroke(hwBg, "", minHeight, true)
            return resultMinHeight
        }
        val heights = HandWritingViewHelper.getHeights(stuReply)
        val strokeHandWriteHeight = heights[1].apply {
            resultMinHeight = max(minHeight, this)
        }
        if (strokeHandWriteHeight > 0) {
            //重设笔迹高度
            QTHandWriteViewFactor.resetHandWritingHeight(hwBg, strokeHandWriteHeight)
        } else {
            QTLogUtils.e("笔迹字符串格式错误！")
        }

        //清空笔迹
        hwBg.clear()

        //有缓存先Load缓存
        val stuReplyCachedBitmapPath = resultEntity.stuReplyCachedBitmapPath
        // On the cache path no coroutine is launched, so no loading text is shown and handwriting
        // is not closed unless the bitmap fails and the target falls back to asyncRestoreStroke.
        if (!TextUtils.isEmpty(stuReplyCachedBitmapPath)
            && XHFileUtil.isFile(stuReplyCachedBitmapPath)
        ) {
            Glide.with(hwBg.context)
                .load(stuReplyCachedBitmapPath).asBitmap()
                .check(stuReplyCachedBitmapPath)
                .into(
                    StrokesSimpleTarget(
                        hwBg, stuReply,
                        uniqueKey,
                        arrayOf(stuReply)
                    )
                )
        }
        //关闭手写
        else {
            asyncRestoreStroke(hwBg, uniqueKey, arrayOf(stuReply))
        }
        return resultMinHeight
    }

    /**
     * The previous Job and Glide target are not cancelled here, only logged and untagged. They are
     * neutralised because the key written below no longer matches theirs.
     */
    private fun markAsyncLoadHwStart(hwBg: HandWritingView, uniqueKey: String) {
        (hwBg.getTag(R.id.qt_tag_async_stroke_coroutine_job) as? Job)?.let {
            QTLogUtils.w("asyncCoroutineJob != null")
        }
        hwBg.setTag(R.id.qt_tag_async_stroke_coroutine_job, null)
        (hwBg.getTag(R.id.qt_tag_async_stroke_bitmap_job) as? StrokesSimpleTarget)
            ?.let {
                QTLogUtils.w("asyncStrokeBitmapJob != null")
            }
        hwBg.setTag(R.id.qt_tag_async_stroke_bitmap_job, null)
        // This key is what the coroutine and StrokesSimpleTarget compare against before touching
        // the view.
        hwBg.setTag(R.id.qt_tag_async_unique_key, uniqueKey)
        hwBg.addOnAttachStateChangeListener(hwBgOnAttachStateChangeListener)

        // Drops the bitmap background of an earlier load so it cannot sit under the new strokes.
        removeStuReplyStrokeBg(hwBg)
    }

    /**
     * 异步还原笔迹
     */
    fun asyncRestoreStroke(
        hw: HandWritingView,
        position: Int, minHeight: Int, isCutStrokeHeight: Boolean, vararg strokes: String
    ): Int = asyncRestoreStrokeInner(
        hw, position.toString(), minHeight, isCutStrokeHeight, strokes
    )

    /**
     * 异步还原笔迹
     * @param uniqueKey 唯一标识
     */
    fun asyncRestoreStroke(
        hw: HandWritingView, uniqueKey: String, minHeight: Int, isCutStrokeHeight: Boolean,
        vararg strokes: String
    ): Int = asyncRestoreStrokeInner(
        hw, uniqueKey, minHeight, isCutStrokeHeight, strokes
    )

    /**
     * 异步还原笔迹
     * @param uniqueKey 唯一标识
     */
    private fun asyncRestoreStrokeInner(
        hw: HandWritingView, uniqueKey: String, minHeight: Int, isCutStrokeHeight: Boolean,
        strokes: Array<out String>
    ): Int {
        markAsyncLoadHwStart(hw, uniqueKey)
        hw.clear()
        val maxHeightPair = HandWritingViewHelper.getStrokesMaxHeights(*strokes)
        // isCutStrokeHeight picks index 1 of the helper result, otherwise index 0, and the result
        // never drops below minHeight. For example, with minHeight 200 and heights [800, 450], the
        // cut height gives 450 and the full height gives 800.
        val strokeHeight = max(
            minHeight,
            if (isCutStrokeHeight) {
                maxHeightPair[1]
            } else maxHeightPair[0]
        )
        // The view is only resized for a positive height, so an unparsable stroke with minHeight
        // of -1 leaves the size as it was.
        if (strokeHeight > 0) {
            QTHandWriteViewFactor.resetHandWritingHeight(hw, strokeHeight)
        }
        //异步还原笔迹
        asyncRestoreStroke(hw, uniqueKey, strokes)
        return strokeHeight
    }

    private fun asyncRestoreStroke(
        hw: HandWritingView, uniqueKey: String, strokes: Array<out String>
    ) {
        // Handwriting stays closed and a loading text is shown until the coroutine restores the
        // strokes and puts back the saved canDraw.
        addLoadingTextView(hw)
        //关闭手写
        if (hw.getTag(R.id.qt_tag_async_stroke_can_draw) == null) {
            hw.setTag(R.id.qt_tag_async_stroke_can_draw, hw.canDraw)
        }
        hw.closeHandWrite()
        asyncRestoreStuStrokeInner(
            hw, uniqueKey, strokes
        ).let {
            // Stored so cancel and the detach listener can stop this coroutine.
            hw.setTag(R.id.qt_tag_async_stroke_coroutine_job, it)
        }
    }

    private fun addLoadingTextView(hw: HandWritingView) {
        // Any earlier loading text is removed first, so at most one is attached per view.
        removeLoadingView(hw)
        val context = hw.context
        LoadingView(context).run {
            setTextSize(14f)
            this
        }.also {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, DensityUtil.dp2px(12f), 0, 0)
            params.gravity = Gravity.CENTER_HORIZONTAL
            hw.addView(it, params)
            //记录tag
            hw.setTag(R.id.qt_tag_async_loading_tv, it)
        }
    }

    private fun removeLoadingView(hw: HandWritingView) {
        val loadingView = hw.getTag(R.id.qt_tag_async_loading_tv) as? LoadingView
        loadingView?.let {
            hw.setTag(R.id.qt_tag_async_loading_tv, null)
            //从布局中移除
            hw.removeView(it)
        }
    }

    /**
     * Synchronised on the AsyncStrokeTools object. It returns silently when the reply has no
     * width, and sizes the image from the reply's width and its index-1 height.
     */
    @Synchronized
    private fun addStuReplyStrokeBg(hw: HandWritingView, resource: Bitmap, stuReply: String) {
        val widthAndHeight = HandWritingViewHelper.getWidthAndHeight(stuReply) ?: return
        val width = widthAndHeight["width"] ?: return
        val heights = HandWritingViewHelper.getHeights(stuReply)
        val height = heights[1]
        //移除原来的View
        removeStuReplyStrokeBg(hw)
        QTLogUtils.i(
            TAG_STROKE_BG, "width=$width,height=$height;bitmap.width=${resource.width},bitmap.height={${resource.height}}"
        )
        FrameLayout.LayoutParams(
            width, height
        ).run {
            this.gravity = Gravity.START or Gravity.TOP
            this
        }.also {
            val stuReplyImgBg = View(hw.context).apply {
                this.background = BitmapDrawable(null, resource)
            }
            // Inserted at child index 0, so the bitmap sits beneath the view's other children.
            hw.addView(stuReplyImgBg, 0, it)
            //记录tag
            hw.setTag(R.id.qt_tag_async_stu_reply_img_bg, stuReplyImgBg)
        }
    }

    private fun removeStuReplyStrokeBg(hw: HandWritingView) {
        val stuReplyImgBg = hw.getTag(R.id.qt_tag_async_stu_reply_img_bg) as? View
        stuReplyImgBg?.let {
            hw.setTag(R.id.qt_tag_async_stu_reply_img_bg, null)
            //从布局中移除
            hw.removeView(it)
        }
    }

    /**
     * 异步还原笔迹
     * @param uniqueKey 唯一标识
     */
    private fun asyncRestoreStuStrokeInner(
        hw: HandWritingView,
        uniqueKey: String,
        strokes: Array<out String>
    ): Job {
        // The scope is not tied to any lifecycle; the Job kept in the view tag is the only way
        // this coroutine gets cancelled.
        return CoroutineScope(Dispatchers.Main).launch {
            val hwInfo = asyncGenerateHwInfo(*strokes)

            (hw.getTag(R.id.qt_tag_async_unique_key) as? String)?.let {
                if (it == uniqueKey) {
                    //还原笔迹
                    hw.restoreToImage(hwInfo)
                    hw.setTag(R.id.qt_tag_async_stroke_coroutine_job, null)
                    //恢复手写状态
                    (hw.getTag(R.id.qt_tag_async_stroke_can_draw) as? Boolean)?.let { canDraw ->
                        hw.canDraw = canDraw
                        hw.setTag(R.id.qt_tag_async_stroke_can_draw, null)
                    }
                    removeLoadingView(hw)
                }
            }
        }
    }

    /**
     * Merges all strokes into one string and parses it off the main thread; callers resume on
     * their own dispatcher with the result.
     */
    internal suspend fun asyncGenerateHwInfo(vararg strokes: String): HWInfo {
        return withContext(Dispatchers.IO) {
            val startTime = SystemClock.uptimeMillis()
            HWGenerator.generateHWInfo(HandWritingViewHelper.mergeStrokes(strokes))
        }
    }

    /**
     * 异步任务取消[uniqueKey]
     *
     * 移除[HandWritingView]，或者当前展示的条目已不符合
     */
    fun cancel(hw: HandWritingView) {
        // A key is cleared only when a job exists. Clearing it also makes any pending
        // StrokesSimpleTarget ignore its result.
        val job = hw.getTag(R.id.qt_tag_async_stroke_coroutine_job) as? Job
        val uniqueKey = hw.getTag(R.id.qt_tag_async_unique_key) as? String
        job?.let {
            QTLogUtils.w("[uniqueKey=${uniqueKey}]取消异步还原笔迹任务！")
            it.cancel(CancellationException("条目移出屏幕，取消异步还原笔迹任务！"))
            hw.setTag(R.id.qt_tag_async_stroke_coroutine_job, null)
            hw.setTag(R.id.qt_tag_async_unique_key, null)
        }
    }

    /**
     * The target registers itself on the view when constructed and acts only while the view's key
     * still equals mUniqueKey.
     */
    class StrokesSimpleTarget(
        private val hwBg: HandWritingView, private val mStuReply: String,
        private val mUniqueKey: String, private val mStrokes: Array<out String>
    ) : SimpleTarget<Bitmap>() {
        init {
            hwBg.setTag(R.id.qt_tag_async_stroke_bitmap_job, this)
        }

        private fun needRestore(): Boolean = (hwBg.getTag(R.id.qt_tag_async_unique_key) as? String)?.let {
            it == mUniqueKey
        } ?: false

        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
            if (needRestore()) {
                hwBg.setTag(R.id.qt_tag_async_stroke_bitmap_job, null)
                // A null bitmap is treated like a failed load: the background is removed and
                // mStrokes are restored through the coroutine path instead.
                resource?.run {
                    addStuReplyStrokeBg(hwBg, this, mStuReply)
                } ?: hwBg.run {
                    QTLogUtils.w("resource == NULL!")
                    rollBackAsyncLoadStrokes(hwBg)
                }
            }
        }

        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
            if (needRestore()) {
                hwBg.setTag(R.id.qt_tag_async_stroke_bitmap_job, null)
                rollBackAsyncLoadStrokes(hwBg)
            }
        }

        /**
         * This fallback shows the loading text and closes handwriting, which the cache path had
         * skipped.
         */
        private fun rollBackAsyncLoadStrokes(it: HandWritingView) {
            removeStuReplyStrokeBg(it)
            asyncRestoreStroke(it, mUniqueKey, mStrokes)
        }

        private fun errorLog() {
            QTLogUtils.e("笔迹背景hwBg对象被回收！")
        }
    }

    /**
     * Cycles through four texts at a 400 ms step: each draw posts the next text change, and the
     * text change redraws the view, which posts the following change.
     */
    class LoadingView(context: Context) : AppCompatTextView(context) {
        private val loadingTextList = listOf("加载中   ", "加载中.  ", "加载中.. ", "加载中...")

        private var mCurIndex = 0

        private fun loopLoadingText() {
            // The index wraps after the last entry, giving the order 0, 1, 2, 3, 0.
            if (mCurIndex >= loadingTextList.size) {
                mCurIndex = 0
            }
            text = loadingTextList[mCurIndex]
            mCurIndex++
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            postDelayed({ loopLoadingText() }, 400L)
        }
    }

    private const val TAG_STROKE_BG = "StrokeBg"
}
