/*
 * Exercises the lesson desk and the single-lesson desk against a local course server built on
 * deskData. It covers the expiry and lesson-detail requests, the stats and task rows, and opening
 * a PDF task or a homework report. It also covers posting a lesson's start or first view, and
 * moving a schedule out of the timetable and back. The server is started on the first launch and
 * reused by later launches in the same test, so all of them share one request log, and tearDown
 * stops it. The checks go through that log, recorded activity starts, fragment tags and dialogs.
 */
package com.xh.lkrdstu.studesktop

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.LessonDetailDTO
import com.xh.lkrdstu.pdf.StuPdfDrawActivity
import com.xh.lkrdstu.studesktop.bean.MaterialInfoDTO
import com.xh.lkrdstu.studesktop.ui.StudentDeskTopActivity
import com.xh.lkrdstu.studesktop.ui.StudentSingleLessonDeskTopActivity
import com.xh.lkrdstu.studesktop.ui.YZYStudyReportActivity
import com.xh.lkrdstu.ui.afterAWhile
import com.xh.lkrdstu.ui.findText
import com.xh.lkrdstu.ui.startCourseServer
import com.xh.lkrdstu.ui.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.File

/** The lesson desk and the single-lesson desk on the stand-in server's data. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class StudentDeskTopActivityTest {
    private var server: StandInServer? = null
    /**
     * JUnit makes a new instance for each test, so each test gets its own data copy and request
     * log.
     */
    private val data: File = deskData()

    @After
    fun tearDown() {
        server?.stop()
    }

    /**
     * Every launch passes scheduleType TEACHER and a LessonDetailDTO whose name is built from the
     * lesson number. The schedule, course and lesson ids asserted in the requests come from these
     * extras.
     */
    private fun <T : StudentDeskTopActivity> launch(type: Class<T>, scheduleId: Long, courseNo: String, lessonNo: String, lessonId: Long): T {
        if (server == null) server = startCourseServer(data)
        val intent = Intent(RuntimeEnvironment.getApplication(), type).putExtra("scheduleId", scheduleId)
            .putExtra("courseNo", courseNo).putExtra("scheduleType", "TEACHER")
            .putExtra("LessonDetailDTO", LessonDetailDTO(lessonNo = lessonNo, lessonId = lessonId, lessonName = "第${lessonNo}讲"))
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Schedule 501 and lesson 9001 are the ids the detail request and the start request are
     * checked for.
     */
    private fun desk(courseNo: String, lessonNo: String = "3") =
        launch(StudentDeskTopActivity::class.java, 501, courseNo, lessonNo, 9001)

    private fun tasks(activity: StudentDeskTopActivity) = activity.findViewById<RecyclerView>(R.id.recycleTaskList)

    /**
     * Every course these tests load is expected to give four task rows. A different count makes
     * the wait fail for the caller.
     */
    private fun loaded(activity: StudentDeskTopActivity): RecyclerView {
        waitUntil("the tasks") { tasks(activity).adapter!!.itemCount == 4 }
        return tasks(activity)
    }

    /**
     * The same pattern as in the report test: afterAWhile, then the click, then the looper is
     * drained so the outcome can be asserted at once.
     */
    private fun click(view: View) {
        afterAWhile()
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The holder is null for a row that is not laid out, so only rows on screen can be used.
     */
    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun listsTheLessonsStatsAndTasksAndAPdfTaskOpensItsPreview() {
        val activity = desk("C100")
        val list = loaded(activity)
        // The expiry lookup is keyed by user 7 and course C100, with schoolId 100 in the query.
        assertTrue(requests(data).any { it.startsWith("GET\t/course/api/v1/course/expiration/7/C100\tschoolId=100") })
        // Only the presence of scheduleId and lessonId is checked, not their order in the query.
        assertTrue(requests(data).any { it.startsWith("GET\t/api/v1/pub/study/student/7/lesson/detail\t") && "scheduleId=501" in it && "lessonId=9001" in it })
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        assertEquals("第3讲 一次函数", text(R.id.tvTitle))
        assertEquals("85%", text(R.id.tvCorrectRate))
        assertEquals("10分钟", text(R.id.tvListenCostTime))
        assertEquals("20分钟", text(R.id.tvHomeworkTime))
        assertEquals("先看视频再做作业", text(R.id.tvTeaTipContent))
        // not started yet: the start button shows
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ivStartStudyContainer).visibility)
        // the finished PDF is marked, the video shows how far it was watched, the homework has its report
        assertEquals(View.VISIBLE, row(list, 0).findViewById<View>(R.id.tvTaskViewStatus).visibility)
        // Unlike the finished PDF row, the video row has no done mark. Instead it has a bar with
        // max 300 and progress 120, taken from the served duration and watched point.
        assertEquals(View.GONE, row(list, 1).findViewById<View>(R.id.tvTaskViewStatus).visibility)
        val bar = row(list, 1).findViewById<SeekBar>(R.id.sbPlayProgress)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(300 to 120, bar.max to bar.progress)
        // Only the homework row offers a report button. The PDF row hides it.
        assertEquals(View.VISIBLE, row(list, 2).findViewById<View>(R.id.tvStuReport).visibility)
        assertEquals(View.GONE, row(list, 0).findViewById<View>(R.id.tvStuReport).visibility)

        // Opening the PDF task first asks routing-urls for its address by sourceId r-pdf.
        click(row(list, 0))
        waitUntil("the PDF preview") { shadowOf(activity).peekNextStartedActivity() != null }
        assertTrue(requests(data).any { it.startsWith("GET\t/api/v1/pub/study/users/7/routing-urls/PDF\tsourceId=r-pdf") })
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(StuPdfDrawActivity::class.java.name, started.component!!.className)
        // This URL has no port, so it is the value returned by routing-urls, not an address built
        // from this server.
        assertEquals("http://127.0.0.1/media/lesson.pdf", started.getStringExtra("testUrl"))
        assertFalse(started.getBooleanExtra("isStuCourseLibPreviewPdf", true))
        // The material passed on is the task's own, with lessonMaterialId 11.
        assertEquals(11L, (started.getSerializableExtra("MaterialInfoDTO") as MaterialInfoDTO).lessonMaterialId)

        // the homework's report button opens its study report
        click(row(list, 2).findViewById(R.id.tvStuReport))
        // The report opens with the homework id w-13 and with create-by-student set to false.
        val report = shadowOf(activity).nextStartedActivity
        assertEquals(YZYStudyReportActivity::class.java.name, report.component!!.className)
        assertEquals("w-13", report.getStringExtra("yzy_word_id"))
        assertFalse(report.getBooleanExtra("yzy_is_create_by_student", true))

        // the start button reports the start of the lesson
        click(activity.findViewById(R.id.ivStartStudy))
        // The start is posted to the first endpoint. The body must carry schedule 501 and lesson
        // 9001 from the launch extras, and the last matching line is taken.
        waitUntil("the start") { requests(data).any { it.startsWith("POST\t/api/v1/pub/study/student/7/first") } }
        val body = requests(data).last { it.startsWith("POST\t/api/v1/pub/study/student/7/first") }
        assertTrue(body, "\"scheduleId\":501" in body && "\"lessonId\":9001" in body)
    }

    @Test
    fun anExpiredCourseOpensOnlyItsTrialLessonAndOffersTheBuyCodeOrTheExpiredTip() {
        // expired and on sale: the buy code, and nothing opens
        val buy = desk("C200")
        // C200 is expired and on sale, and its title carries a right-hand compound drawable.
        val buyList = loaded(buy)
        assertNotNull(buy.findViewById<TextView>(R.id.tvTitle).compoundDrawables[2])
        click(row(buyList, 0))
        // Opening a task shows the dialog found by the BuyCourseQRCodeDialog tag and starts no
        // activity.
        waitUntil("the buy code") { buy.supportFragmentManager.findFragmentByTag("BuyCourseQRCodeDialog") != null }
        assertNull(shadowOf(buy).peekNextStartedActivity())

        // expired and not on sale: the expired tip
        val expired = desk("C300")
        // C300 is expired but not on sale, so a task click shows CourseExpiredTpDialog instead and
        // starts nothing.
        click(row(loaded(expired), 0))
        waitUntil("the expired tip") { expired.supportFragmentManager.findFragmentByTag("CourseExpiredTpDialog") != null }
        assertNull(shadowOf(expired).peekNextStartedActivity())

        // the trial lesson of the expired course opens
        val trial = desk("C300", lessonNo = "1")
        // The same expired course C300 with lesson 1: this trial lesson's PDF task opens as it
        // would on a valid course.
        click(row(loaded(trial), 0))
        waitUntil("the PDF preview") { shadowOf(trial).peekNextStartedActivity() != null }
        assertEquals(StuPdfDrawActivity::class.java.name, shadowOf(trial).nextStartedActivity.component!!.className)
    }

    @Test
    fun aFailedExpiryLookupClosesTheDesk() {
        // The expiry lookup for C404 fails, and the screen shows a dialog in place of its tasks.
        val activity = desk("C404")
        waitUntil("the failure dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(findText(dialog.window!!.decorView, "获取课程有效期失败！"))
        // No task is loaded while the dialog is up.
        assertEquals(0, tasks(activity).adapter!!.itemCount)
        // Its exit button finishes the desk.
        findText(dialog.window!!.decorView, "退出")!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun singleLessonDeskPostsItsFirstViewAndMovesTheScheduleOutAndBack() {
        // Schedule 601 with lesson 9101 is served as not yet started, so opening it posts a first
        // view.
        val activity = launch(StudentSingleLessonDeskTopActivity::class.java, 601, "C100", "1", 9101)
        waitUntil("the lesson") { activity.findViewById<TextView>(R.id.tvTitle).text.toString() == "二次函数题型巩固" }
        waitUntil("the first view") { requests(data).any { it.startsWith("POST\t/api/v1/pub/study/student/7/first") } }
        // single() fails if the first view was posted more than once.
        val first = requests(data).single { it.startsWith("POST\t/api/v1/pub/study/student/7/first") }
        assertTrue(first, "\"scheduleId\":601" in first && "\"lessonId\":9101" in first)
        assertEquals("注意审题", activity.findViewById<TextView>(R.id.teacherMessageTextView).text.toString())
        assertEquals("继续加油", activity.findViewById<TextView>(R.id.teacherMessageTextView1).text.toString())
        val edit = activity.findViewById<TextView>(R.id.editButton)
        assertEquals("移出课表", edit.text.toString())
        // Moving out posts isHistory true for schedule 601 and then finishes the screen.
        click(edit)
        waitUntil("the move out") { activity.isFinishing }
        val out = requests(data).single { it.startsWith("PUT\t/api/v1/pub/study/user/7/schedule/history") }
        assertTrue(out, "\"isHistory\":true" in out && "\"scheduleId\":601" in out)

        // a started lesson in the history: no first view, and the button moves it back
        val back = launch(StudentSingleLessonDeskTopActivity::class.java, 602, "C100", "1", 9101)
        // Schedule 602 is served as started and already in history, so its button reads the
        // move-back label once loaded.
        val backEdit = back.findViewById<TextView>(R.id.editButton)
        waitUntil("the lesson") { backEdit.text.toString() == "移回课表" }
        click(backEdit)
        waitUntil("the move back") { back.isFinishing }
        // Still one first-view post in the shared log, so the started schedule 602 posted none.
        assertEquals(1, requests(data).count { it.startsWith("POST\t/api/v1/pub/study/student/7/first") })
        // last() is used because the log also holds 601's move-out.
        val moveBack = requests(data).last { it.startsWith("PUT\t/api/v1/pub/study/user/7/schedule/history") }
        assertTrue(moveBack, "\"isHistory\":false" in moveBack && "\"scheduleId\":602" in moveBack)

        // a lesson whose details did not load: the button moves it out, as its label says
        val unloaded = launch(StudentSingleLessonDeskTopActivity::class.java, 603, "C100", "1", 9101)
        // Clicked without waiting for any load. The PUT still names schedule 603 with isHistory
        // true.
        click(unloaded.findViewById(R.id.editButton))
        waitUntil("the move out") { unloaded.isFinishing }
        val unloadedOut = requests(data).last { it.startsWith("PUT\t/api/v1/pub/study/user/7/schedule/history") }
        assertTrue(unloadedOut, "\"isHistory\":true" in unloadedOut && "\"scheduleId\":603" in unloadedOut)
    }
}
