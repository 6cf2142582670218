/*
 * Shows a PDF downloaded from a URL passed in the intent, with a handwriting layer kept in step
 * with the PDF's zoom and scroll, a page-thumbnail strip with a seek bar, and a study-progress
 * report once the document renders. initView reads and checks the intent extras, and findView
 * wires the views and calls loadPdfFile. That method opens the stream on a worker thread and hands
 * it to realLoadPdfFile on the UI thread, whose render callback computes initZoom, the zoom bounds
 * and the handwriting height. The thumbnail strip is built lazily on the first page-label tap;
 * curPage, isScroll and isFling are shared between PDF callbacks and the adapter to decide
 * highlighting and bitmap loading.
 */
package com.xh.lkrdstu.studesktop.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.PointF
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.ScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.log.LLog
import com.xh.common.log.Log
import com.xh.common.log.ZhLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.SimpleCommonUtils
import com.xh.common.util.ToastUtils
import com.xh.handwritingtool.handwritingview.SmartPdfHandWritingView
import com.xh.handwritingtool.uils.ScreenUtil
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.FrameActivity
import com.xh.lkrdstu.bean.RecommendationBean
import com.xh.lkrdstu.req.TaskProgressReqManager
import com.xh.lkrdstu.studesktop.bean.MaterialInfoDTO
import com.xh.lkrdstu.studesktop.bean.ReportStudyProgressReq
import com.xh.lkrdstu.studesktop.weiget.PdfInterceptRelativeLayout
import com.xh.lkrdstu.studesktop.weiget.ZoomPDFView
import com.xh.lkrdstu.utils.PreviewUtils
import com.xh.xhcore.common.util.DensityUtil

import java.io.File
import java.io.InputStream
import java.net.URL

/**
 * Open with protected state so subclasses can override realLoadPdfFile and onPdfRendered and read
 * the same fields.
 */
open class StuPdfPreviewActivity : FrameActivity() {

    /**
     * Zoom after fitting the widest page, optionally rescaled to the container width; it stays 0
     * until the first render, and handwriting scale and scroll are expressed relative to it.
     */
    protected var initZoom = 0F
    protected var recommendationBean: RecommendationBean? = null
    protected var materialInfoDTO: MaterialInfoDTO? = null
    protected var rlContainer: PdfInterceptRelativeLayout? = null

    protected var tvNavInfo: TextView? = null
    protected var tvNavInfo2: TextView? = null
    protected var pdfView: ZoomPDFView? = null
    private var mHandWritingToolView: HandWritingToolView? = null
    protected var mHandWritingView: SmartPdfHandWritingView? = null
    /**
     * Read from the "stu_can_draw" extra with a default of true; when false the tool bar is hidden
     * and initView applies stricter parameter checks.
     */
    protected var mStuCanDraw: Boolean = false
    /**
     * Captured once at construction; dispatchTouchEvent compares raw Y against it to detect
     * touches inside the thumbnail strip.
     */
    protected var screenHeight = SimpleCommonUtils.getRealHeight()

    override fun getLayoutResId(): Int {
        return R.layout.activity_stu_pdf_preview_layout
    }

    override fun initView() {
        super.initView()
        val ivBack = findViewById<ImageView>(R.id.ivPdfBack)
        ivBack.setOnClickListener { finish() }
        // Keeps the screen awake for the whole reading session.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val intent = intent
        if (intent != null) {
            val mData = intent.getSerializableExtra("MaterialInfoDTO")
            testUrl = intent.getStringExtra("testUrl")
            isStuCourseLibPreviewPdf = intent.getBooleanExtra("isStuCourseLibPreviewPdf", false)
            mStuCanDraw = intent.getBooleanExtra("stu_can_draw", true)
            Log.d("StuPdfPreviewActivity", "pdf 页面开启，url = $testUrl ，serializableExtra = $mData")
            // Parameters are only checked when drawing is disabled: a course-library preview needs
            // a URL, and any other preview needs both a URL and the material extra; with drawing
            // enabled an empty URL only reaches the toast in loadPdfFile.
            if (!mStuCanDraw) {
                if (testUrl.isNullOrEmpty() && isStuCourseLibPreviewPdf) {
                    ToastUtils.showShort("传递参数错误")
                    finish()
                    return
                }
                if (testUrl.isNullOrEmpty() || mData == null) {
                    if (!isStuCourseLibPreviewPdf) {
                        ToastUtils.showShort("传递参数错误")
                        finish()
                        return
                    }
                }
            }
            // A course-library preview takes its data from the RecommendationBean parcel and
            // reports "previewed" immediately; otherwise the safe cast leaves materialInfoDTO null
            // if the extra is not a MaterialInfoDTO.
            if (!isStuCourseLibPreviewPdf) {
                materialInfoDTO = mData as? MaterialInfoDTO
            } else {
                recommendationBean = intent.getParcelableExtra("RecommendationBean")
                recommendationBean?.let {
                    TaskProgressReqManager.reportPreViewed(it)
                }
            }
        }
        findView()
    }

    private fun findView() {
        playerProgressBar = findViewById<ProgressBar>(R.id.player_progress_bar)
        pdfView = generateFindViewById(R.id.dpf_view_preview_office_word) as ZoomPDFView
        tvNavInfo = generateFindViewById(R.id.tv_page_num_preview_office_word) as TextView
        tvNavInfo2 = (generateFindViewById(R.id.tv_page_num_preview_office_word2) as TextView)
        ivPdfThumb = generateFindViewById(R.id.iv_pdf_thumb) as ImageView
        mHandWritingToolView = generateFindViewById(R.id.hand_writing_tool) as HandWritingToolView
        mHandWritingView = generateFindViewById(R.id.handWritingView) as SmartPdfHandWritingView
        // The strip is built on the first tap only; later taps just toggle it, using the thumb
        // icon's selected state as the shown/hidden flag.
        tvNavInfo2?.setOnClickListener {
            if (recyclerView == null) {
                initThumbnail()
            }
            showThumbnail(ivPdfThumb?.isSelected != true)
        }
        rlContainer = (generateFindViewById(R.id.rlContainer) as PdfInterceptRelativeLayout)
        flContent = (generateFindViewById(R.id.fl_content) as FrameLayout)
        pdfView?.isSelected = true
        mHandWritingToolView?.visibility = if (mStuCanDraw) View.VISIBLE else View.GONE
        mHandWritingView?.setCanDraw(mStuCanDraw)
        mHandWritingView?.tag = "pdf"
        // With the pivot at the top-left, any scale transform on the handwriting view grows from
        // that corner instead of from the centre.
        mHandWritingView?.pivotX = 0f
        mHandWritingView?.pivotY = 0f

        mHandWritingToolView?.setHandWritingView(mHandWritingView)
        pdfView?.setHandWritingView(mHandWritingView)
        // Scales handwriting by current zoom over initZoom, e.g. initZoom 0.8 and zoom 1.6 give
        // onScale(2.0); the guard skips calls made before render has set initZoom.
        pdfView?.setZoomListener(object : ZoomPDFView.Listener {
            override fun onZoom(zoom: Float) {
                if (initZoom < 0.0001) return
                mHandWritingView?.onScale(zoom / initZoom)
            }

            override fun onZoom(zoom: Float, pivot: PointF?) {

            }

            override fun onSizeChange(before: Boolean) {

            }
        })
        // Loading starts only after all views and listeners are wired, because the PDF callbacks
        // use them.
        loadPdfFile(testUrl)
    }

    protected var playerProgressBar: ProgressBar? = null

    /**
     * Opens the URL on a new thread so network I/O stays off the UI thread, then builds the
     * configurator on the UI thread; an empty URL only shows a toast and leaves the activity open.
     */
    private fun loadPdfFile(url: String?) {
        HLog.e("cb", "学生加载的同步地址是：$url")
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort("文件路径不存在！")
        } else {
            playerProgressBar?.visibility = View.VISIBLE
            Thread {
                try {
                    val inputStream = URL(url).openStream()
                    runOnUiThread {
                        // The stream goes through loadFromFile, which picks fromStream for an
                        // InputStream.
                        realLoadPdfFile(loadFromFile(inputStream))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnUiThread { playerProgressBar?.visibility = View.GONE }
                    ToastUtils.showShortSafe("文件加载异常，请稍后再试！")
                }
            }.start()
        }
    }

    /**
     * PDFView reports a 0-based page while curPage, the labels and the seek bar are 1-based; page
     * 4 of 10 gives curPage 5 and "5/10", and the strip scrolls to position 4. The strip updates
     * only once it has been built.
     */
    protected fun onPdfPageChanged(page: Int, pageCount: Int) {
        curPage = page + 1
        tvNavInfo!!.text = "${page + 1}/$pageCount"
        tvNavInfo2!!.text = "${page + 1}/$pageCount"
        recyclerView?.let {
            pdfSeekBar!!.progress = curPage
            it.scrollToPosition(page)
            myNotifyDataChange()
        }
    }

    protected var flContent: FrameLayout? = null
    protected var scrolled = false
    open fun realLoadPdfFile(pdfConfigurator: PDFView.Configurator?) {
        // A null configurator, e.g. from an unsupported source type, aborts the load silently.
        pdfConfigurator ?: return
        pdfConfigurator.onPageChange { page, pageCount ->
            onPdfPageChanged(page, pageCount)
        }.onLoad { totalPage ->
            CommonDialogHelper.getInstance().hideProgress()
            tvNavInfo!!.text = "1/$totalPage"
            tvNavInfo2!!.text = "1/$totalPage"
            HLog.d("stuPdfPreviewActivity", "pdf load 1 /$totalPage")
        }.enableAnnotationRendering(true).password(null).onTap { false }
                .onPageScroll { _, positionOffset ->
                    scrolled = true
                    // Offsets are divided by the zoom ratio to map them into handwriting
                    // coordinates at initial zoom; a Y offset of -2000 at ratio 2 becomes
                    // scroll(…, -1000).
                    val zoom = pdfView!!.zoom / initZoom
                    mHandWritingView?.scroll((pdfView!!.currentXOffset / zoom).toInt(),
                            (pdfView!!.currentYOffset / zoom).toInt())
                }
                .linkHandler(null).enableDoubletap(false).enableAnnotationRendering(true).scrollHandle(scrollHandle)
                .enableAntialiasing(true).spacing(0).pageFitPolicy(FitPolicy.HEIGHT)
                .onRender { _: Int ->
                    pdfView!!.run {
                        var maxWidthPage = 0f
                        var index = 0
                        for (i in 0 until pageCount) {
                            if (getPageSize(i).width > maxWidthPage) {
                                maxWidthPage = getPageSize(i).width
                                index = i
                            }
                        }
                        fitToWidth(index)
                        initZoom = zoom
                        val widthPage = getWidth().toFloat()
                        var heightPage = getHeight().toFloat()
                        val rlContainerWidth = rlContainer!!.getLayoutParams().width
                        // Only a fixed container width (positive; MATCH_PARENT and WRAP_CONTENT
                        // are negative) rescales the zoom, e.g. view width 1600, container 1200
                        // and zoom 1.0 give initZoom 0.75.
                        if (rlContainerWidth > 0) {
                            initZoom = rlContainerWidth * initZoom / widthPage
                        }
                        // Users can zoom from the fitted size up to three times it.
                        setMinZoom(initZoom)
                        setMaxZoom(initZoom * 3)
                        // Threshold equals three full screens' worth of pixels.
                        val strokesThreshold = ScreenUtil.getScreenWidth(this@StuPdfPreviewActivity) *
                                ScreenUtil.getScreenHeight(this@StuPdfPreviewActivity) * 3
                        mHandWritingView?.setStrokesThreshold(strokesThreshold)
                        // Thumbnails keep the first page's aspect ratio at a fixed height, e.g.
                        // thumbHeight 244 px with a 600×800 page gives thumbWidth 183.
                        thumbWidth = (thumbHeight * getPageSize(0).width / getPageSize(0).height).toInt()

                        // Clears isScroll and scrolls the strip to curPage; this does nothing to
                        // the strip if it has not been built.
                        onScrollStop()
                        playerProgressBar?.visibility = View.GONE
                        // 初始化手写空间总高
                        var pdfTotalHeight = 0
                        for (i in 0 until pageCount) {
                            pdfTotalHeight += getPageSize(i).height.toInt()
                        }
                        mHandWritingView?.initPdfTotalHeight((pdfTotalHeight * initZoom).toInt())
                        // Progress is reported only once the document has rendered, not merely
                        // when it opens.
                        checkUploadTaskProgress()
                        checkNextTask()
                        onPdfRendered()

                    }
                }

                .onError {
                    playerProgressBar?.visibility = View.GONE
                    ToastUtils.showShortSafe("文件加载异常，请稍后再试！")
                }.load()

    }

    protected fun checkNextTask() {

    }

    /**
     * Hook for subclasses, called last in the render setup, after zoom and handwriting are
     * configured.
     */
    protected open fun onPdfRendered() {}

    protected fun checkUploadTaskProgress() {
        // Teachers never report. A course-library preview (it has no material to report) and a
        // material already finished are also skipped.
        if (isTeacher) return
        if (isStuCourseLibPreviewPdf || materialInfoDTO?.isFinish == true) {
            return
        }
        // The request carries the course number, resource id and lesson-material id with a
        // completed flag of true; success does nothing and failure shows the server code and
        // message.
        TaskProgressReqManager.reportTaskProgress(ReportStudyProgressReq(materialInfoDTO?.courseNo, materialInfoDTO?.resourceId, materialInfoDTO?.lessonMaterialId, true),
                {
                },
                { code, msg -> ToastUtils.showLong("上报失败code:$code,msg:$msg") })
    }

    /**
     * Accepts either a file path or a stream; any other type yields null, which realLoadPdfFile
     * ignores.
     */
    private fun loadFromFile(obj: Any): PDFView.Configurator? {
        return if (obj is String) {
            pdfView!!.fromFile(File(obj))
        } else if (obj is InputStream) {
            pdfView!!.fromStream(obj)
        } else null
    }

    /**
     * False in this class; setting it skips the progress report.
     */
    protected var isTeacher = false
    protected var isStuCourseLibPreviewPdf = false
    protected var ivPdfThumb: ImageView? = null
    private var llBottom: View? = null

    private var pdfSeekBar: SeekBar? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Set by PDF scrolling through the scroll handle; while true, every rebound thumbnail loses
     * its highlight.
     */
    private var isScroll = false
    /**
     * True while the strip is settling after a fling; rebinds then show a transparent placeholder
     * instead of rendering page bitmaps.
     */
    private var isFling = false
    /**
     * 1-based current page, 0 until the first page-change callback.
     */
    private var curPage = 0
    protected var thumbWidth = 0
    protected var thumbHeight = DensityUtil.dp2px(122f)
    private fun initThumbnail() {
        llBottom = generateFindViewById(R.id.llBottom)
        pdfSeekBar = generateFindViewById(R.id.pdfSeekBar) as SeekBar
        recyclerView = generateFindViewById(R.id.recycleView) as RecyclerView
        llBottom?.visibility = View.VISIBLE
        // Seek bar values are 1-based page numbers, from 1 to the page count.
        pdfSeekBar?.max = pdfView!!.pageCount
        pdfSeekBar?.progress = curPage

        val i = SimpleCommonUtils.getRealWidth()
        // When every thumbnail plus 10 dp of spacing fits in the screen width, the strip cannot
        // scroll, so the seek bar is disabled; e.g. 5 × (183 + 20) = 1015 px is less than 1920 px.
        if (pdfView!!.pageCount * (thumbWidth + DensityUtil.dp2px(10f)) < i) {
            pdfSeekBar?.isEnabled = false
        }

        pdfSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            var mProgress = 0
            // Dragging only updates the labels and strip live; the PDF jumps once, on release, to
            // the last user value.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    mProgress = progress
                    tvNavInfo!!.text = "$progress/${pdfView!!.pageCount}"
                    tvNavInfo2!!.text = "$progress/${pdfView!!.pageCount}"
                    recyclerView?.scrollToPosition(progress - 1)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                pdfView!!.stopFling()
                // The stored 1-based progress minus one gives the PDF's 0-based page index.
                pdfView!!.jumpTo(mProgress - 1)
                recyclerView?.scrollToPosition(mProgress - 1)
                myNotifyDataChange()
            }
        })
        recyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Settling marks a fling; on reaching idle, the rebind loads the bitmaps that were
                // skipped during the fling.
                if (RecyclerView.SCROLL_STATE_SETTLING == newState) {
                    isFling = true
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isFling = false
                    myNotifyDataChange()
                } else {
                    isFling = false
                }
            }
        })

        // Renders thumbnail bitmaps from the same URL and PDF view; it is cleared in onMyDestroy.
        previewUtils = PreviewUtils(testUrl, pdfView)
        recyclerView?.adapter = object : RecyclerView.Adapter<Holder>() {
            override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): Holder {
                val inflate: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_pdf_thumbnail, viewGroup, false)
                var holder = Holder(inflate)
                holder.initHeightAndWidth(thumbHeight, thumbWidth)
                // Reads the position at click time so recycled holders jump to the right page;
                // curPage itself is updated later by the PDF's page-change callback.
                holder.itemView.setOnClickListener {
                    val position = holder.adapterPosition
                    pdfView!!.stopFling()
                    pdfView!!.jumpTo(position)
                    pdfSeekBar?.progress = position + 1
                    onPageChange(position + 1)
                    myNotifyDataChange()
                }
                return holder
            }

            @SuppressLint("SetTextI18n")
            override fun onBindViewHolder(holder: Holder, position: Int) {
                // While the PDF is scrolling, no item is highlighted; otherwise only the item at
                // curPage - 1 gets the blue background.
                if (isScroll) {
                    holder.itemView.setBackgroundColor(0x0000000)
                } else {
                    if (curPage - 1 == position) {
                        holder.itemView.setBackgroundColor(0xff458ffd.toInt())
                    } else {
                        holder.itemView.setBackgroundColor(0x0000000)
                    }
                }

                if (!isFling) {
                    previewUtils?.loadBitmapFromPdf(holder.ivImage, position, 122)
                } else {
                    holder.ivImage.setImageResource(R.color.color_transparent)
                }
                holder.tvIndex.text = (position + 1).toString()
            }

            // One thumbnail per PDF page.
            override fun getItemCount(): Int {
                return pdfView!!.pageCount
            }
        }

        // On first build, brings the current page's thumbnail into view.
        recyclerView?.scrollToPosition(curPage - 1)
        myNotifyDataChange()
    }

    private fun showThumbnail(show: Boolean) {
        ivPdfThumb!!.isSelected = show
        if (show) {
            animUp()
        } else {
            animDown()
        }
    }

    // 缩略图栏、页码和缩略图按钮一起上移
    private fun animUp() {
        // All three views slide together by the strip's current height over 200 ms, so the labels
        // stay just above the strip.
        val bottomAnim = ObjectAnimator.ofFloat(llBottom, "translationY", llBottom!!.height.toFloat(), 0f)
        val navAnim = ObjectAnimator.ofFloat(tvNavInfo2, "translationY", llBottom!!.height.toFloat(), 0f)
        val thumbAnim = ObjectAnimator.ofFloat(ivPdfThumb, "translationY", llBottom!!.height.toFloat(), 0f)
        val set = AnimatorSet()
        set.playTogether(bottomAnim, navAnim, thumbAnim)
        set.duration = 200L
        set.start()
    }

    // 缩略图栏、页码和缩略图按钮一起下移
    private fun animDown() {
        val bottomAnim = ObjectAnimator.ofFloat(llBottom, "translationY", 0f, llBottom!!.height.toFloat())
        val navAnim = ObjectAnimator.ofFloat(tvNavInfo2, "translationY", 0f, llBottom!!.height.toFloat())
        val thumbAnim = ObjectAnimator.ofFloat(ivPdfThumb, "translationY", 0f, llBottom!!.height.toFloat())
        val set = AnimatorSet()
        set.playTogether(bottomAnim, navAnim, thumbAnim)
        set.duration = 200L
        set.start()
    }

    /**
     * Takes a 1-based page number.
     */
    fun onPageChange(page: Int) {
        recyclerView?.scrollToPosition(page - 1)
    }

    /**
     * Most methods are empty and shown returns false, so no scroll handle is drawn; only setScroll
     * and hideDelayed feed highlight state.
     */
    val scrollHandle: ScrollHandle = object : ScrollHandle {
        override fun setupLayout(pdfView: PDFView) {

        }

        override fun destroyLayout() {

        }

        // Called repeatedly while the PDF scrolls; marks scrolling so the next rebind drops the
        // stale highlight.
        override fun setScroll(position: Float) {
            isScroll = true
        }

        override fun hideDelayed() {
            onScrollStop()
            LLog.i("ggg", "hideDelayed")
        }

        override fun hide() {
        }

        override fun shown(): Boolean {
            return false
        }

        override fun show() {
        }

        override fun setPageNum(pageNum: Int) {
        }
    }

    /**
     * Ends a scroll phase and re-syncs the strip to curPage.
     */
    protected fun onScrollStop() {
        isScroll = false
        onPageChange(curPage)
    }

    private fun myNotifyDataChange() {
        isScroll = false
        // Clears isScroll first so the rebind highlights the current page; it requires the strip
        // to exist, and every caller shown runs only after initThumbnail.
        recyclerView!!.adapter!!.notifyDataSetChanged()
    }

    /**
     * Caches the thumbnail image and page-number views; initHeightAndWidth is applied once per
     * created holder.
     */
    private class Holder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivImage: ImageView
        var tvIndex: TextView
        fun initHeightAndWidth(height: Int, width: Int) {
            ivImage.layoutParams.height = height
            ivImage.layoutParams.width = width
            // Reassigning the same params object requests a new layout with the new size.
            ivImage.layoutParams = ivImage.layoutParams
        }

        init {
            ivImage = itemView.findViewById(R.id.ivImage)
            tvIndex = itemView.findViewById(R.id.tvIndex)
        }
    }

    /**
     * Releases the thumbnail renderer and broadcasts "refresh_data"; an exception here is logged
     * and not rethrown.
     */
    override fun onMyDestroy() {
        super.onMyDestroy()
        try {
            previewUtils?.clear()
            ContextMessage.sendMsg("refresh_data", "")
        } catch (e: Exception) {
            ZhLog.log(e.message)
        }
    }

    protected var previewUtils: PreviewUtils? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A stylus press stops any ongoing PDF fling and resets scroll state, so writing starts on
        // a still page; presses within the strip's height from the screen bottom skip this. The
        // event is always passed on to super.
        if (ev.action == MotionEvent.ACTION_DOWN && ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            // 如果点击缩略图，则不处理
            if (recyclerView != null && ev.rawY > screenHeight - recyclerView!!.height) {
                return super.dispatchTouchEvent(ev)
            }
            if (scrolled) {
                scrolled = false
                pdfView!!.stopFling()
                onScrollStop()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Source URL from the "testUrl" extra, used both to load the PDF and to render thumbnails.
     */
    private var testUrl: String? = ""
}
