/*
 * Lets a student write over a PDF preview, bringing back saved handwriting and saving it again
 * when the screen pauses. initView finds the resource id and asks the server for stroke records.
 * On success, checkNeedUpdate may hand back a local path; on failure, the locally stored record's
 * path is used. Either path goes through restorePdfStrokes, which only draws once onPdfRendered
 * has seen the handwriting view laid out. onPause stores the current strokes and submits them
 * under the first note item id.
 */
package com.xh.lkrdstu.pdf

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.view.doOnNextLayout
import com.xh.common.util.FileUtil
import com.xh.common.util.ToastUtils
import com.xh.lkrdstu.studesktop.ui.StuPdfPreviewActivity
import com.xh.xhcore.common.util.XHActivityUtil

/**
 * 学生作业pdf书写,学生pdf预览页面，可以保存笔迹，上传，还原
 *
 */
class StuPdfDrawActivity : StuPdfPreviewActivity() {
    private var mBusinessNo: String? = null //资源id
    private var mNoteItemId: Long? = null
    private var mStrokesPath: String? = null // a path that comes before the PDF has rendered waits for the handwriting view's full height
    /**
     * Becomes true only inside onPdfRendered's next-layout callback; until then restorePdfStrokes
     * just records the path.
     */
    private var mPdfLaidOut = false

    override fun initView() {

        super.initView()
        mBusinessNo = intent.getStringExtra("businessNo")

        // Without an intent extra, a course-library preview uses the recommendation content and
        // any other preview uses the material's resource id.
        if (mBusinessNo.isNullOrEmpty()) {
            mBusinessNo = if (isStuCourseLibPreviewPdf) {
                recommendationBean?.content
            } else {
                materialInfoDTO?.resourceId//资源id
            }
        }
        // An id that is still null or empty shows a toast and skips the stroke lookup, so nothing
        // is restored.
        if (mBusinessNo.isNullOrEmpty()) {
            ToastUtils.showShort("资源id为空")
            return
        }
        // Only the first note item is used; a null or empty list leaves mNoteItemId null and
        // restores nothing.
        PdfStrokesReqManager.getPdfStrokes(mBusinessNo, {
            it?.run {
                noteItems?.apply {
                    if (isNotEmpty()) {
                        mNoteItemId = this[0].noteItemId
                        PdfStrokesHelper.checkNeedUpdate(mBusinessNo, syncTime, this[0].thumbUrl) { localPath ->
                            restorePdfStrokes(localPath)
                        }
                    }
                }
            }
        }, {
            // The local entity or its path may be null, which is passed on unchanged.
            Log.d(TAG, "onCreate: 查询失败，本地显示")
            val entity = PdfStrokesHelper.getPdfStrokesEntity(mBusinessNo)
            restorePdfStrokes(entity?.localPath)
        })
    }

    override fun onPdfRendered() {
        // Waiting for the next layout gives the view a real width and height for the scale
        // calculation.
        mHandWritingView?.doOnNextLayout {
            mPdfLaidOut = true
            mStrokesPath?.let { restorePdfStrokes(it) }
        }
    }

    fun restorePdfStrokes(localPath: String?) {
        mStrokesPath = localPath
        // The path is kept even when returning early, so onPdfRendered can apply it later.
        if (!mPdfLaidOut) return
        val pdfStrokes = FileUtil.readFile(localPath)
        // The scale and offset must be set before restoreToImage so strokes map onto the rendered
        // pages.
        mHandWritingView?.run {
            setStrokesScaleOffset(
                PdfStrokesScaleOffsetHelper.getScaleSize(
                    pdfView!!,
                    pdfStrokes,
                    mHandWritingView?.width,
                    mHandWritingView?.height,
                )
            )
        }
        mHandWritingView?.run {
            clear()
            restoreToImage(pdfStrokes)
        }
    }

    override fun onPause() {
        super.onPause()
        // Strokes are saved and submitted on every pause once any pending restore has been applied,
        // reusing the first server note item id.
        // That id stays null if the server returned no items.
        if (mStrokesPath != null && !mPdfLaidOut) return
        // Skipping this while a restore is pending keeps an unrestored, blank view from
        // overwriting the saved strokes.
        PdfStrokesHelper.insertOrUpdate(mBusinessNo, mHandWritingView?.strokes) { time, onlineFileUrl ->
            PdfStrokesReqManager.submitPdfStrokes(
                PdfStrokesReqManager.SyncPdfStrokesReqBean(
                    mBusinessNo, arrayListOf(
                        PdfStrokesReqManager.NoteItem(
                            noteItemId = mNoteItemId,
                            thumbUrl = onlineFileUrl
                        )
                    ), syncTime = time
                ), {
                }, {
                })
        }
    }

    companion object {
        private const val TAG = "StuPdfDrawActivity"
        const val STU_CAN_DRAW = "stu_can_draw"
        /**
         * businessNo here is the extra that initView reads first, ahead of the fallbacks.
         */
        fun startPdfActivity(context: Context, businessNo: String, pdfUrl: String) {
            val intent = Intent()
            intent.putExtra("testUrl", pdfUrl)
            intent.putExtra("isStuCourseLibPreviewPdf", true)
            intent.putExtra("businessNo", businessNo)//资源id
            intent.putExtra(STU_CAN_DRAW, true)
            XHActivityUtil.startActivity(
                context,
                StuPdfDrawActivity::class.java,
                intent
            )
        }
    }
}
