package com.xh.lkrdstu.studyplan

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.BookEnhancePractices
import com.xh.lkrdstu.ui.startCourseServer
import com.xh.lkrdstu.ui.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.io.File
import java.time.LocalDate
import java.time.ZoneId

/**
 * Making a plan: the start date and the weekly lessons the student picks are posted as a course
 * plan or, for a book's practice, as enhance practices; then the plan screen opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class MakeStudyPlanActivityTest {
    /**
     * Nullable, so tearDown still works when a test fails before it starts the server.
     */
    private var server: StandInServer? = null

    @After
    fun tearDown() {
        // Stops the server, so its port and threads do not carry over into the next test.
        server?.stop()
    }

    private fun open(extras: Intent.() -> Unit): MakeStudyPlanActivity {
        // apply(extras) runs the caller's putExtra block on the new intent before the activity is
        // built.
        val intent = Intent(RuntimeEnvironment.getApplication(), MakeStudyPlanActivity::class.java).apply(extras)
        // setup() takes the activity through create, start and resume, so its views exist and are
        // laid out before the test looks them up.
        return Robolectric.buildActivity(MakeStudyPlanActivity::class.java, intent).setup().get()
    }

    private fun MakeStudyPlanActivity.dialog(tag: String): View {
        // Idling first commits pending fragment transactions; without it findFragmentByTag returns
        // null and the cast throws.
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog's views live in its own window, so lookups go through that window's decor
        // view and not the activity's.
        return (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireDialog().window!!.decorView
    }

    /** Confirms today in the date picker. */
    private fun MakeStudyPlanActivity.pickToday() {
        findViewById<View>(R.id.tv_start_time).performClick()
        // Confirms without moving the picker, so the date is the picker's starting day, which the
        // assertions expect to be today.
        dialog("YearMonthDayPickerDialog").findViewById<View>(R.id.tv_sure).performClick()
        // Lets the dialog dismiss and the chosen date reach tv_start_time before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun posted(data: File, path: String): Map<*, *> {
        // The post goes out on another thread, so this polls the log; each entry's columns are
        // method, path, query and body.
        waitUntil("the plan's request") { requests(data).any { it[0] == "POST" && it[1] == path } }
        // Takes the last request to the path and parses its body column; Gson reads every JSON
        // number as a Double, which is why the asserts use 3.0 and 1.0.
        return Gson().fromJson(requests(data).last { it[1] == path }[3], Map::class.java)
    }

    /**
     * Midnight of today in the system zone as epoch millis, a Double to match Gson's number type.
     */
    private val todayMillis get() = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli().toDouble()

    @Test
    fun courseTakesADateAndWeekdaysAndPostsTheCoursePlan() {
        val data = planData()
        server = startCourseServer(data)
        val activity = open {
            putExtra("courseNo", "C100")
            putExtra("extra_course_name", "高一数学同步  12讲")
        }
        val complete = activity.findViewById<View>(R.id.btnComplete)
        assertEquals("高一数学同步  12讲", activity.findViewById<TextView>(R.id.tv_select_course_name).text.toString())
        // Complete stays off until a start date, and for a course the weekdays too, are set.
        assertFalse(complete.isEnabled)

        activity.pickToday()
        val today = LocalDate.now()
        assertEquals("${today.monthValue}月${today.dayOfMonth}日", activity.findViewById<TextView>(R.id.tv_start_time).text.toString())
        assertFalse("a course plan needs its weekdays", complete.isEnabled)

        activity.findViewById<View>(R.id.tv_study_frequency).performClick()
        val frequency = activity.dialog("StudyFrequencyDialog")
        val days = frequency.findViewById<RecyclerView>(R.id.recycler_view)
        // Position 2 is picked before position 0, and the result is "每周三、周一" and weekList [3, 1]:
        // position p stands for weekday p+1, and the pick order is kept.
        days.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        days.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        frequency.findViewById<View>(R.id.btn_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("每周三、周一", activity.findViewById<TextView>(R.id.tv_study_frequency).text.toString())
        assertTrue(complete.isEnabled)

        complete.performClick()
        val body = posted(data, "/api/v1/pub/study/student/7/self")
        assertEquals("C100", body["courseNo"])
        assertEquals("高一数学同步  12讲", body["planName"])
        assertEquals("SCHEDULE_PLAN", body["planType"])
        assertEquals(todayMillis, body["startTime"])
        assertEquals(listOf(3.0, 1.0), body["weekList"])
        // The activity finishes itself after a successful post, and only then is the plan screen's
        // start checked.
        waitUntil("the plan screen") { activity.isFinishing }
        assertEquals(StudyPlanActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun bookPracticeLessonPostsEnhancePracticesWithoutWeekdays() {
        val data = planData()
        server = startCourseServer(data)
        val activity = open {
            putExtra("single", true)
            putExtra("isPractice", true)
            // These positional values come back in the posted body as textBookVersion 3, subject
            // 2, bookId B7, stage 3, lectureNo L2 and paperId P9; the two nulls do not appear in
            // the expected map.
            putExtra("BookEnhancePractices", BookEnhancePractices(3L, 2, "B7", 3, "L2", "P9", null, "ENHANCE_PRACTICES_PLAN", null, "SINGLE_LESSON"))
            putExtra("extra_course_name", "二次函数练习")
        }
        assertEquals("制定练习计划", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        // With the frequency row hidden, the date alone turns complete on.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cl_study_frequency).visibility)
        activity.pickToday()
        val complete = activity.findViewById<View>(R.id.btnComplete)
        assertTrue(complete.isEnabled)
        complete.performClick()

        val body = posted(data, "/api/v1/pub/study/student/7/enhance_practices")
        assertEquals(mapOf(
            "textBookVersion" to 3.0, "subject" to 2.0, "bookId" to "B7", "stage" to 3.0, "lectureNo" to "L2", "paperId" to "P9",
            "planType" to "ENHANCE_PRACTICES_PLAN", "scheduleStructure" to "SINGLE_LESSON", "startTime" to todayMillis, "weekList" to emptyList<Any>()
        ), body)
        waitUntil("the plan screen") { activity.isFinishing }
    }

    @Test
    fun courseLessonPracticeFailureToastsAndStays() {
        val data = planData()
        // Removing every POST answer means the server has nothing to return for the plan post, so
        // the request fails.
        File(data, "POST").deleteRecursively()
        server = startCourseServer(data)
        val activity = open {
            putExtra("single", true)
            putExtra("isPractice", true)
            putExtra("courseNo", "C200")
            putExtra("lectureNo", "L5")
            putExtra("extra_course_name", "第5讲")
        }
        activity.pickToday()
        activity.findViewById<View>(R.id.btnComplete).performClick()

        // A course lesson's practice still posts to the self path, carrying lectureNo and the
        // practice plan type.
        val body = posted(data, "/api/v1/pub/study/student/7/self")
        assertEquals("C200", body["courseNo"])
        assertEquals("L5", body["lectureNo"])
        assertEquals("ENHANCE_PRACTICES_PLAN", body["planType"])
        assertEquals("SINGLE_LESSON", body["scheduleStructure"])
        // On failure a toast shows, and the activity neither finishes nor starts another screen.
        waitUntil("the failure toast") { ShadowToast.getLatestToast() != null }
        assertFalse(activity.isFinishing)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
