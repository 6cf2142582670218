/*
 * Shows an instruction PDF that is cached locally and fetched from a fixed URL when missing.
 * initView asks DownloadFileManager for the local path belonging to the URL. If that file exists,
 * it renders at once. Otherwise a download starts, and its callbacks drive the progress bar and
 * end in either loadPdf or a failure dialog whose only button closes the screen. The PDF view is
 * released in onMyDestroy, so initView must have assigned it first.
 */
package com.xh.lkrdstu.ui

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.xh.common.base.BaseActivity
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.FileUtil
import com.xh.common.util.StatusBarUtil
import com.xh.lkrdstu.R
import com.xh.lkrdstu.utils.DownloadFileManager
import java.io.File

class InstructionForJoinScheduleActivity : BaseActivity<ISimpleView,SimplePresenter>(),ISimpleView{
    companion object{
        private val TAG="InstructionForJoinScheduleActivity"
        /**
         * The same URL is used to compute the local path and to download, so a later launch finds
         * the earlier download at that path.
         */
        private const val INSTRUCTION_FOR_JOIN_SCHEDULE_ONLINE_URL="https://assets.example/n/classroom/%E5%8A%A0%E5%85%A5%E8%AF%BE%E8%A1%A8.pdf"
    }

    /**
     * Both views are lateinit and assigned in initView; onMyDestroy reads pdfView, so it depends
     * on initView having run.
     */
    private lateinit var pdfView:PDFView
    private lateinit var progressBar: ProgressBar

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_instruction_for_join_schedule
    }

    override fun initView() {
        findViewById<AppCompatImageView>(R.id.btn_back)!!.apply {
            StatusBarUtil.setMarginWithStatusBarView(this)
            setOnClickListener { finish() }
        }
        pdfView = findViewById<PDFView>(R.id.pdfView)!!
        progressBar = findViewById<ProgressBar>(R.id.progress_bar)!!

        // Whether this path exists decides between rendering the cached copy and starting a
        // download.
        val downloadFileRoot=DownloadFileManager.getDownloadFileRoot(INSTRUCTION_FOR_JOIN_SCHEDULE_ONLINE_URL)
        if(FileUtil.isFileExist(downloadFileRoot)){
            HLog.d(TAG,"initView: 已下载 downloadFileRoot=$downloadFileRoot")
            loadPdf(downloadFileRoot)
        }else{
            DownloadFileManager.downloadFile(INSTRUCTION_FOR_JOIN_SCHEDULE_ONLINE_URL, object : DownloadFileManager.DownloadFileObserver() {
                override fun onStartDownload(isOutSide: Boolean) {
                    // The bar uses a 0–100 scale and each reported progress is assigned as is, so
                    // a value of 45 fills 45% of the bar.
                    progressBar.max=100
                    progressBar.progress=0
                    progressBar.visibility=View.VISIBLE
                }

                override fun onDownloadProgress(currentProgress: Int) {
                    progressBar.progress=currentProgress
                }

                override fun onDownloadSuccess(localPath: String?, vararg objectParameter: Any?) {
                    HLog.d(TAG,"onDownloadSuccess: localPath=$localPath")
                    progressBar.visibility=View.GONE
                    // Even on success, the file is checked again at the computed path, and a
                    // missing file is handled like a failed download; localPath is
                    // force-unwrapped, so a null path throws here.
                    if(FileUtil.isFileExist(downloadFileRoot)){
                        loadPdf(localPath!!)
                    }else{
                        showDownloadFailureDialog()
                    }

                }

                override fun onDownloadFailed(code: Int, msg: String) {
                    progressBar.visibility=View.GONE
                    HLog.d(TAG,"onDownloadFailed: code=$code msg=$msg")
                    showDownloadFailureDialog()
                }
            })
        }

    }

    private fun loadPdf(localPath: String) {
        // Opens at the first page, scales each page to the view width, renders annotations, adds a
        // draggable scroll handle and puts 10 units of spacing between pages.
        pdfView.fromFile(File(localPath))
            .defaultPage(0)
            .pageFitPolicy(FitPolicy.WIDTH)
            .enableAnnotationRendering(true)
            .scrollHandle(DefaultScrollHandle(this))
            .spacing(10) // 设置分页间距
            .load()
    }

    override fun onMyDestroy() {
        super.onMyDestroy()
        // Frees the PDF renderer's resources after the base class has done its own teardown.
        pdfView.recycle()
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }
    /**
     * Builds a single-button dialog whose first button closes the activity; the second-button
     * callback is left empty.
     */
    private fun showDownloadFailureDialog(){
        CommonDialogHelper.getInstance()
            .setMsgContent("下载失败，请稍后再试")
            .setFirstButtonText("退出")
            .setCallBackListener(object :CommonDialogHelper.IDialogButtonOnClickListener{
                override fun firstButtonClick() {
                    finish()
                }

                override fun secButtonClick() {

                }

            })
            .showSingleDialog(false)
    }
}
