/*
 * Opens NewCourseLibraryDetailActivity on the shared course data to check the lecture list, the
 * first lecture's tabs and how expiry and trial state gate a task. Those outcomes are either a
 * study POST, the expired dialog or the buy-QR dialog, and the buy dialog survives a recreate.
 * open() starts the server, clears the request log and waits for the tabs, and row() advances the
 * clock past the quick-click guard before each tap. The last two tests cover a failed expiry check
 * that offers only exit, and the join-schedule PDF, fetched first from an empty data folder and
 * then from one holding a two-page file.
 */
package com.xh.lkrdstu.ui

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.github.barteksc.pdfviewer.PDFView
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.weiget.BuyCourseQRCodeDialog
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.File

/**
 * The course screen as a course card opens it: the lectures and the first lecture's tabs from the
 * server's data, and the expiry and trial gate on a lecture's tasks; the course library's detail
 * screen and its instruction PDF.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class NewCourseLibraryDetailActivityTest {
    private var server: StandInServer? = null
    /**
     * Kept so the trial test can recreate the same activity, as a screen turn would.
     */
    private var controller: ActivityController<NewCourseLibraryDetailActivity>? = null

    @After
    fun tearDown() {
        server?.stop()
        // Removes the download address the PDF test sets, so it does not reach later tests in the
        // same JVM.
        System.clearProperty(XHDownloadOkHttpProxy.ADDRESS_PROPERTY)
    }

    private fun open(courseNo: String): NewCourseLibraryDetailActivity {
        server = startCourseServer()
        // open() works on the shared resource folder, so it deletes the old log to make request
        // counts start from this test.
        File(courseData, "requests.log").delete()
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewCourseLibraryDetailActivity::class.java)
            .putExtra("course_detail_bean", CourseDetailBean(courseNo = courseNo, name = "课程$courseNo", isHeader = false))
        controller = Robolectric.buildActivity(NewCourseLibraryDetailActivity::class.java, intent).setup()
        val activity = controller!!.get()
        // The first tab's title showing is the sign that the course and first lecture have been
        // answered.
        waitUntil("the first lecture's tabs") { findText(activity.window.decorView, "课程讲义")?.isShown == true }
        return activity
    }

    /** The row of the list that holds the text. */
    private fun row(root: View, text: String): View {
        // Advances past the quick-click interval, so taps that come one after another are each let
        // through.
        afterAWhile()
        var view: View = findText(root, text)!!
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    /**
     * Gives an empty string before any request has been logged, so contains and count calls see no
     * requests.
     */
    private fun requests(): String = File(courseData, "requests.log").takeIf { it.exists() }?.readText() ?: ""

    /**
     * Looks only for a fragment with the tag; it does not check whether that dialog is visible.
     */
    private fun dialogShown(activity: FragmentActivity, tag: String) =
        activity.supportFragmentManager.findFragmentByTag(tag) != null

    @Test
    fun listsTheLecturesAndTheFirstLecturesTabs() {
        val activity = open("C101")
        val root = activity.window.decorView
        val texts = shownTexts(root)
        assertTrue(texts.containsAll(listOf("第一讲 有理数", "第二讲 整式")))
        // tabs in the code's order, only for the kinds the lecture has
        val tabs = root.findViewById<com.google.android.material.tabs.TabLayout>(R.id.lessonTabLayout)
        // Three tabs here, in the code's fixed order, because this lecture only has these kinds.
        assertEquals(listOf("课程讲义", "教学视频", "同步练习"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue(texts.contains("有理数讲义"))
        // the course has expired, so no remaining days
        waitUntil("the expiry answer") { root.findViewById<View>(R.id.tvRemainingDays).visibility == View.GONE }
        // a maths lecture with knowledge points and no map image links to them
        val knowledge = root.findViewById<android.widget.TextView>(R.id.tvSingleKnowledgeCount)
        assertTrue(knowledge.isShown)
        assertEquals("涉及知识点3个>>", knowledge.text.toString())
        afterAWhile()
        knowledge.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(KnowledgeViewActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun expiredCourseOpensOnlyTheTrialLecturesTasks() {
        val activity = open("C101")
        val root = activity.window.decorView
        // lecture 1 is a trial lecture: its handout starts the study
        row(root, "有理数讲义").performClick()
        // A trial lecture's handout tap posts to the self path, and no expired dialog follows.
        waitUntil("the study request") { requests().contains("POST\t/api/v1/pub/study/student/7/self\t") }
        assertFalse(dialogShown(activity, "CourseExpiredTpDialog"))

        // lecture 2 is not: the expiry is asked again and the expired dialog shows instead
        row(root, "第二讲 整式").performClick()
        waitUntil("lecture 2's tasks") { findText(root, "整式讲义")?.isShown == true }
        row(root, "整式讲义").performClick()
        waitUntil("the expired dialog") { dialogShown(activity, "CourseExpiredTpDialog") }
        // Exactly one self POST, the trial lecture's; lecture 2's handout showed the dialog and
        // did not post.
        assertEquals(1, requests().lines().count { it.startsWith("POST\t/api/v1/pub/study/student/7/self\t") })
    }

    @Test
    fun trialAccountWithBuyingEnabledShowsTheBuyQrCodeAlsoAfterATurn() {
        val activity = open("C102")
        val root = activity.window.decorView
        waitUntil("the remaining days") { findText(root, "剩余有效期12天")?.isShown == true }
        row(root, "第二讲 整式").performClick()
        waitUntil("lecture 2's tasks") { findText(root, "整式讲义")?.isShown == true }
        row(root, "整式讲义").performClick()
        waitUntil("the buy dialog") { dialogShown(activity, "BuyCourseQRCodeDialog") }
        assertFalse(dialogShown(activity, "CourseExpiredTpDialog"))
        // For the trial account no self POST goes out at all; the buy dialog takes its place.
        assertFalse(requests().contains("POST\t/api/v1/pub/study/student/7/self\t"))

        // the code is still shown after the screen turns
        val turned = controller!!.recreate().get()
        val code = turned.supportFragmentManager.findFragmentByTag("BuyCourseQRCodeDialog") as BuyCourseQRCodeDialog
        assertEquals("qr/C102.png", code.requireArguments().getString(BuyCourseQRCodeDialog.QR_CODE_STR))
    }

    @Test
    fun failedExpiryCheckOffersOnlyExit() {
        server = startCourseServer()
        // This bean carries no name, and course C103's expiry check is expected to fail.
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewCourseLibraryDetailActivity::class.java)
            .putExtra("course_detail_bean", CourseDetailBean(courseNo = "C103", isHeader = false))
        val activity = Robolectric.buildActivity(NewCourseLibraryDetailActivity::class.java, intent).setup().get()
        fun failDialog() = ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && findText(it.window!!.decorView, "获取课程有效期失败！") != null }
        waitUntil("the failure dialog") { failDialog() != null }
        findText(failDialog()!!.window!!.decorView, "退出")!!.performClick()
        // The dialog's exit button finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun instructionButtonShowsTheJoinSchedulePdfFromTheDownloadAddress() {
        // An empty folder makes the first download fail, which shows the failure message.
        val data = emptyData()
        server = startCourseServer(data)
        System.setProperty(XHDownloadOkHttpProxy.ADDRESS_PROPERTY, server!!.address())
        fun openInstruction(): InstructionForJoinScheduleActivity {
            val detail = Robolectric.buildActivity(CourseLibraryDetailActivity::class.java, Intent()
                .putExtra(CourseLibraryDetailActivity.COURSE_DETAIL_BEAN, CourseDetailBean(courseNo = "C101", isHeader = false))).setup().get()
            detail.findViewById<View>(R.id.btn_preview).performClick()
            // The intent the preview button started is fed into a new controller; visible()
            // attaches the window so PDFView can lay out and load.
            return Robolectric.buildActivity(InstructionForJoinScheduleActivity::class.java, shadowOf(detail).nextStartedActivity).setup().visible().get()
        }
        // no PDF at the address's path yet: the code's failure message
        openInstruction()
        waitUntil("the failure dialog") { ShadowDialog.getShownDialogs().any { it.isShowing && findText(it.window!!.decorView, "下载失败，请稍后再试") != null } }

        // The file sits under GET plus the request path, where the server looks for a download's
        // answer.
        val pdf = File(data, "GET/n/classroom/加入课表.pdf").apply { parentFile!!.mkdirs() }
        // Two blank pages, so a page count of 2 shows that this file was the one loaded.
        PDDocument().use { doc -> repeat(2) { doc.addPage(PDPage()) }; doc.save(pdf) }
        val pdfView = openInstruction().findViewById<PDFView>(R.id.pdfView)
        waitUntil("the PDF's pages") { pdfView.pageCount == 2 }
    }
}
