/*
 * Drives three PDF screens against a local course server built on a fresh copy of the media data:
 * the user-manual list and its preview, the drawing screen whose strokes are saved and synced, and
 * a preview whose file cannot be fetched. Each test starts its own server with mediaData() and
 * stops it in a finally block, so the server is freed even when an assertion fails. Activities are
 * built with Robolectric. The checks read view state, recorded activity starts, toasts, and the
 * request log that the server writes into the copied data directory.
 */
package com.xh.lkrdstu.studesktop

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.app.Activity
import android.view.MotionEvent
import android.view.View
import com.xh.handwritingtool.handwritingview.SmartPdfHandWritingView
import com.xh.lkrdstu.R
import com.xh.lkrdstu.pdf.StuPdfDrawActivity
import com.xh.lkrdtch.preview.TeaPreviewPdfActivity
import org.robolectric.shadows.ShadowToast
import com.xh.lkrdstu.bean.UserManualPDFItemBean
import com.xh.lkrdstu.studesktop.ui.StuUserManualPDFPreviewActivity
import com.xh.lkrdstu.studesktop.ui.UserManualPDFListActivity
import com.xh.lkrdstu.studesktop.weiget.ZoomPDFView
import com.xh.lkrdstu.ui.startCourseServer
import com.xh.lkrdstu.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.io.File

/** The user manual, from Home's list: the PDF the server serves opens with its page count. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class PdfPreviewTest {

    @Test
    fun manualOpensWithItsPageCountAndASwipeTurnsThePage() {
        // A fresh copy per test, so the request log starts empty and no upload from an earlier
        // test can satisfy a later check.
        val data = mediaData()
        val server = startCourseServer(data)
        try {
            // The single row points at manual.pdf on this server, so the preview opened from it
            // fetches the file the server serves.
            val manuals = arrayListOf(UserManualPDFItemBean(server.address() + "/media/manual.pdf", "学生端使用手册"))
            // The list screen reads its rows from the pdfListData extra. setup() takes it through
            // create, start and resume, so the row views exist before the click.
            val list = Robolectric.buildActivity(UserManualPDFListActivity::class.java,
                Intent().putParcelableArrayListExtra("pdfListData", manuals)).setup().get()
            val rows = list.findViewById<RecyclerView>(R.id.rvVideoList)
            // Robolectric records the activity start instead of running it, so the recorded intent
            // is read and checked by its class name.
            rows.getChildAt(0).performClick()
            val started = shadowOf(list).nextStartedActivity
            assertEquals(StuUserManualPDFPreviewActivity::class.java.name, started.component!!.className)

            // Built from the very intent the list produced and made visible, so the PDF view is
            // laid out with a real size and can render.
            val pdf = Robolectric.buildActivity(StuUserManualPDFPreviewActivity::class.java, started).setup().visible().get()
            val pageLabel = pdf.findViewById<TextView>(R.id.tv_page_num_preview_office_word)
            // "1/3" is the first page of a three-page document, and the label only reads this once
            // the served file has loaded.
            waitUntil("the page count") { pageLabel.text.toString() == "1/3" }
            val pdfView = pdf.findViewById<ZoomPDFView>(R.id.dpf_view_preview_office_word)
            // Both zoom values start at 1, so a change in either one shows that a page was laid
            // out. Dragging any earlier would act on a view with nothing in it.
            waitUntil("the first render") { pdfView.minZoom != 1f || pdfView.zoom != 1f }

            // Four finger drags from 90% to 10% of the height, each made of drag()'s ten move
            // steps, push the content upward toward later pages.
            repeat(4) { drag(pdfView, pdfView.width / 2f, pdfView.height * 0.9f, pdfView.height * 0.1f) }
            // Only a change of page is required, not a particular page. The next assertion then
            // checks that the total is still 3.
            waitUntil("the next page") { pageLabel.text.toString() != "1/3" }
            assertTrue(pageLabel.text.toString(), pageLabel.text.toString().endsWith("/3"))
            // the page label below opens the strip of page thumbnails
            pdf.findViewById<TextView>(R.id.tv_page_num_preview_office_word2).performClick()
            // The looper is advanced 50 ms on each poll so the thumbnail adapter can bind and load
            // its images. All three rows must exist and each must hold a drawable.
            val thumbs = pdf.findViewById<RecyclerView>(R.id.recycleView)
            waitUntil("the thumbnails") {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
                thumbs.childCount == 3 && (0 until 3).all { thumbs.getChildAt(it).findViewById<ImageView>(R.id.ivImage).drawable != null }
            }
            // a manual is no task: nothing is reported as done
            assertTrue(requests(data).none { it.contains("/submit/progress") })
        } finally {
            server.stop()
        }
    }

    /**
     * Draws on a page, then reopens the screen twice: once to restore the strokes from the device,
     * once to restore them from the server's copy.
     */
    @Test
    fun strokesDrawnOnAPageAreKeptAndSynced() {
        val data = mediaData()
        val server = startCourseServer(data)
        try {
            // A plain activity acts as the host that startPdfActivity starts from, so the intent
            // it records can be replayed into a real draw screen.
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            // Each call starts the draw screen for a business number and the served manual, then
            // consumes one recorded start by building it into a visible activity.
            fun open(businessNo: String): ActivityController<StuPdfDrawActivity> {
                StuPdfDrawActivity.startPdfActivity(host, businessNo, server.address() + "/media/manual.pdf")
                return Robolectric.buildActivity(StuPdfDrawActivity::class.java, shadowOf(host).nextStartedActivity).setup().visible()
            }
            fun layer(task: ActivityController<StuPdfDrawActivity>) = task.get().findViewById<SmartPdfHandWritingView>(R.id.handWritingView)
            val first = open("res-1")
            // once the PDF has rendered, the writing layer spans its pages
            waitUntil("the first render") { layer(first).height > first.get().findViewById<View>(R.id.rlContainer).height }
            // A stylus stroke in the layer's own coordinates, at x 400 from y 200 down to y 300.
            drag(layer(first), 400f, 200f, 300f, MotionEvent.TOOL_TYPE_STYLUS)
            // Kept so that what the later screens restore can be compared with it by equality.
            val drawn = layer(first).strokes
            // The sync is expected after the pause, so the wait for the note sync request comes
            // only after pausing.
            first.pause()
            waitUntil("the strokes' sync") { requests(data).any { it.contains("/course/api/v1/note/sync") } }
            val sync = requests(data).first { it.contains("/course/api/v1/note/sync") }
            // The sync must name res-1 and carry a link under this server's uploads path, where
            // the drawing's copy was stored.
            assertTrue(sync, sync.contains("res-1") && sync.contains(server.address() + "/uploads/"))
            // Destroyed, so the next screen starts with nothing in memory and any strokes it shows
            // must come from storage.
            first.stop().destroy()

            // The server has no note list for it: the copy kept on the device comes back where it was drawn.
            val second = open("res-1")
            // Restored strokes must equal the drawn ones, so their shape and position survive the
            // round trip.
            waitUntil("the strokes restored") { layer(second).strokes == drawn }
            second.pause()
            second.stop().destroy()

            // Another task's note list names the uploaded copy: it is downloaded and comes back where it was drawn.
            val uploaded = Regex("\"thumbUrl\":\"([^\"]+)").find(sync)!!.groupValues[1]
            // The thumbUrl of the logged sync body is the uploaded copy. The GET note list is
            // answered from this file, which is written only after the first two opens, so only
            // the later res-2 screen sees a list that names the upload.
            File(data, "GET/course/api/v1/note/list.json").apply { parentFile!!.mkdirs() }
                .writeText("""{"code":200,"msg":"success","data":{"noteId":1,"noteItems":[{"noteItemId":5,"thumbUrl":"$uploaded"}],"syncTime":1}}""")
            // res-2 has no copy on the device, so matching strokes can only come from downloading
            // the uploaded one.
            val third = open("res-2")
            waitUntil("the server's strokes restored") { layer(third).strokes == drawn }
            // the pause with nothing changed posted nothing
            assertEquals(1, requests(data).count { it.contains("/course/api/v1/note/sync") })
        } finally {
            server.stop()
        }
    }

    @Test
    fun aPdfThatCannotBeFetchedSaysSo() {
        // The data copy is not kept, because this test checks no request.
        val server = startCourseServer(mediaData())
        try {
            // testUrl names a file that is not in the data, so the fetch fails. The two flags
            // select the student course-library preview with drawing turned off.
            val activity = Robolectric.buildActivity(TeaPreviewPdfActivity::class.java,
                Intent().putExtra("testUrl", server.address() + "/media/missing.pdf").putExtra("stu_can_draw", false)
                    .putExtra("isStuCourseLibPreviewPdf", true)).setup().get()
            // The toast text must match exactly.
            waitUntil("the failure toast") { ShadowToast.getTextOfLatestToast() == "文件加载异常，请稍后再试！" }
            // and stops its loading spinner
            waitUntil("the spinner gone") { activity.findViewById<View>(R.id.player_progress_bar).visibility == View.GONE }
        } finally {
            server.stop()
        }
    }
}
