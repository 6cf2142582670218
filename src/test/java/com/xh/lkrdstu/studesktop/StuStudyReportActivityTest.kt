/*
 * Checks the study report screen for one lecture against a local course server. It covers the
 * report request and its query, the stats of the selected report, the homework list, and the web
 * page loaded for the selected homework. It also checks that a failed request hides the content
 * and shows the no-report view. launch starts the server before it builds the activity, so the
 * server is up when setup() runs. The server is kept in a field only so that tearDown can stop it
 * after each test, whatever the outcome.
 */
package com.xh.lkrdstu.studesktop

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xh.lkrdstu.R
import com.xh.lkrdstu.adapter.StuReportCourseAdapter
import com.xh.lkrdstu.ui.StuStudyReportActivity
import com.xh.lkrdstu.ui.afterAWhile
import com.xh.lkrdstu.ui.emptyData
import com.xh.lkrdstu.ui.startCourseServer
import com.xh.lkrdstu.ui.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer
import java.io.File
import java.time.Duration

/** The student's study report of a course-library lecture: its report selector and its homework selector. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class StuStudyReportActivityTest {
    /**
     * Null until launch runs, so tearDown does nothing if a test fails before starting a server.
     */
    private var server: StandInServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    /**
     * courseNo C100 and lectureNo L1 are the values the report request must carry in its query.
     */
    private fun launch(data: File): StuStudyReportActivity {
        server = startCourseServer(data)
        val intent = Intent(RuntimeEnvironment.getApplication(), StuStudyReportActivity::class.java)
            .putExtra("courseNo", "C100").putExtra("lectureNo", "L1")
        return Robolectric.buildActivity(StuStudyReportActivity::class.java, intent).setup().get()
    }

    /**
     * afterAWhile runs before the click. Idling the main looper afterwards lets the click's work
     * finish before the next assertion.
     */
    private fun click(list: RecyclerView, position: Int) {
        afterAWhile()
        // The holder is null for rows that are not laid out, so only rows already on screen can be
        // clicked.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** The report page the work web view loads, 200 ms after a homework is picked. */
    private fun loaded(activity: StuStudyReportActivity): String {
        // The page is loaded after a delay, so the looper is advanced 200 ms first. With nothing
        // loaded yet this returns an empty string, so the contains() checks fail and the wait
        // polls again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return shadowOf(activity.findViewById<WebView>(R.id.workWebView)).lastLoadedUrl ?: ""
    }

    @Test
    fun listsTheReportsAndSwitchesReportAndHomework() {
        val data = deskData()
        val activity = launch(data)
        val courses = activity.findViewById<RecyclerView>(R.id.rvCourseRecyclerView)
        val works = activity.findViewById<RecyclerView>(R.id.rvWorkRecycleView)
        // The served data holds two reports for this lecture.
        waitUntil("the reports") { courses.adapter!!.itemCount == 2 }
        // The student id 7 in the path and the exact query order are part of the check.
        assertTrue(requests(data).any { it.startsWith("GET\t/api/v1/pub/study/student/7/self/report\tcourseNo=C100&lectureNo=L1") })
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        assertEquals("第1讲 有理数", text(R.id.tvCourseName))
        assertEquals("总学习时长25分钟", text(R.id.tvStuTotalTime))
        assertEquals("15分钟", text(R.id.tvListenDuration))
        assertEquals("80.0%", text(R.id.tvHomeworkCorrectRate))
        // the report page's bridge
        assertEquals("1.0", activity.getVersionName())
        // the first homework's report: a self-study one (scheduleType 1) is not created by the student
        waitUntil("the first homework's report") { loaded(activity).contains("paperId=w-1&") }
        // The page sits on this server's address. createByStudent=0 is expected for the first
        // homework, and its studentId is 7.
        assertTrue(loaded(activity).startsWith(server!!.address() + "/studyReportTobPad/index.html#/child?paperId=w-1&studentId=7&createByStudent=0&"))

        // Picking the second homework loads its own page with createByStudent=1 and marks its row
        // as selected.
        click(works, 1)
        waitUntil("the second homework's report") { loaded(activity).contains("paperId=w-2&") }
        assertTrue(loaded(activity).contains("createByStudent=1&"))
        assertTrue(works.findViewHolderForAdapterPosition(1)!!.itemView.isSelected)

        // Selecting the second report moves the adapter's selectPosition to 1, shows its marker
        // and swaps the stats to that report's total.
        click(courses, 1)
        assertEquals(1, (courses.adapter as StuReportCourseAdapter).selectPosition)
        assertEquals(View.VISIBLE, courses.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.viewSelected).visibility)
        assertEquals("总学习时长5分钟", text(R.id.tvStuTotalTime))
        // That report has no homework, so the list empties and the web view is hidden rather than
        // left on the old page.
        assertEquals(0, works.adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.workWebView).visibility)
    }

    @Test
    fun failedRequestShowsNoReport() {
        // With emptyData the report request fails, and the screen shows tvNoReport and hides both
        // the content and the report list.
        val activity = launch(emptyData())
        waitUntil("the failure") { activity.findViewById<View>(R.id.tvNoReport).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.clReportContent).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rvCourseRecyclerView).visibility)
    }
}
