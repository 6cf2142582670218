/*
 * Drives IndependentEnrollmentStudyPlanActivity under Robolectric against a StandInServer over
 * planData(), along three paths: a new plan filled from its pickers and POSTed, a re-plan started
 * from StuStudyPlanDateActivity that loads plan 66 and PUTs it back, and a region request that
 * fails. Each test puts its server in the `server` field, and tearDown stops it. The helpers
 * settle the main looper, fetch a shown dialog's view by fragment tag, read a TextView's text and
 * send a raw touch to a row. Checks read the requests the server logged, through requests(data),
 * and the next Intent the activity started, through its shadow.
 */
package com.xh.lkrdstu.independent

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.studyplan.planData
import com.xh.lkrdstu.studyplan.requests
import com.xh.lkrdstu.ui.StuStudyPlanDateActivity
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
import java.time.Duration
import java.time.LocalDate

/**
 * The junior-to-senior plan form: region, enrolment year, school and exam time, each from its
 * picker and request, then the plan is posted and the plan page opens; as Home opens it (a new
 * plan) and as the plan page's re-plan does (its plan's id: the plan is put back).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class IndependentEnrollmentStudyPlanActivityTest {
    /**
     * Set by each test once its server starts, so it stays null if a test fails before that point,
     * hence the safe call in tearDown.
     */
    private var server: StandInServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    /**
     * Runs the main looper's queued and delayed tasks over 500 ms of shadow time, so posted UI
     * work such as a dialog's show or a picker's result lands before the next check.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * Waits for a fragment with this tag to be added, then settles so its dialog is created and
     * shown, and returns the dialog window's decor view so its buttons can be found; the cast
     * throws if the fragment is not a DialogFragment.
     */
    private fun IndependentEnrollmentStudyPlanActivity.dialog(tag: String): View {
        waitUntil("the $tag dialog") { supportFragmentManager.findFragmentByTag(tag) != null }
        settle()
        return (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireDialog().window!!.decorView
    }

    private fun IndependentEnrollmentStudyPlanActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** A finger's tap on the row, which only a clickable row takes. */
    private fun IndependentEnrollmentStudyPlanActivity.tap(id: Int): Boolean {
        val row = findViewById<View>(id)
        val now = SystemClock.uptimeMillis()
        // A DOWN then an UP at (1,1), 50 ms apart, go through the view's own touch handling, which
        // turns them into a click only when the row is enabled and clickable; performClick would
        // call a set listener either way.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        settle()
        // True only when the year picker's fragment exists after the tap, so false means the tap
        // opened nothing.
        return supportFragmentManager.findFragmentByTag("YearAdmissionPickerDialogFragment") != null
    }

    @Test
    fun formFillsFromItsPickersAndPostsThePlan() {
        // The directory the server answers from, and the same one that requests(data) reads the
        // logged requests from below.
        val data = planData()
        server = startCourseServer(data)
        // setup() takes the activity through create, start and resume, so the form's first
        // requests are sent here.
        val activity = Robolectric.buildActivity(IndependentEnrollmentStudyPlanActivity::class.java).setup().get()
        // a new plan takes its year from the student's own class (type 0)
        waitUntil("the enrolment year") { activity.text(R.id.year_value) == "2025年" }
        // Stays disabled until region, year, school and exam time are all set; each step below
        // checks it again.
        val submit = activity.findViewById<View>(R.id.submit_btn)
        assertFalse(submit.isEnabled)
        // only a 2C school picks the year
        assertFalse(activity.tap(R.id.year_layout))

        // the exam time needs the school and the year, the school needs the region
        activity.findViewById<View>(R.id.date_layout).performClick()
        // ShadowToast keeps only the latest toast, so each text check has to follow its own click.
        assertEquals("请先选择报考学校和入学年份～", ShadowToast.getTextOfLatestToast())
        activity.findViewById<View>(R.id.school_layout).performClick()
        assertEquals("请先选择省市", ShadowToast.getTextOfLatestToast())

        // the region picker opens on 浙江 杭州 when nothing was chosen
        activity.findViewById<View>(R.id.region_layout).performClick()
        // tv_sure confirms what the wheels show when first opened; this fills region_value but
        // leaves submit disabled, since school and exam time are still empty.
        activity.dialog("ProvinceCityPickerRV").findViewById<View>(R.id.tv_sure).performClick()
        settle()
        assertEquals("浙江省杭州市", activity.text(R.id.region_value))
        assertFalse(submit.isEnabled)

        activity.findViewById<View>(R.id.school_layout).performClick()
        // The school list is the answer to the search for the chosen province and city codes. Row
        // 0 must already be laid out, or findViewHolderForAdapterPosition returns null and the !!
        // throws.
        val schools = activity.dialog("ApplicationSchoolDialog").findViewById<RecyclerView>(R.id.recycler_view)
        schools.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // choosing the school brings its exam time
        waitUntil("the exam time") { activity.text(R.id.date_value) == "2027-06-16" }
        assertEquals("杭州第二中学", activity.text(R.id.school_value))
        // The description under the exam time is shown once a time has been filled in.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.date_desc).visibility)
        assertTrue(submit.isEnabled)

        // Each logged request is a list of method, path, query and body. GET ones are joined back
        // into path?query so whole queries can be matched, and containsAll ignores order and any
        // other requests, printing the list on failure.
        val get = requests(data).filter { it[0] == "GET" }.map { it[1] + "?" + it[2] }
        assertTrue(get.toString(), get.containsAll(listOf(
            "/api/v1/users/7/classes/learning?fields=enrollYear,type",
            "/api/v2/pri/administrative-divisions?needChildren=true",
            "/course/api/v1/share/search/school?page=0&size=1000&provinceCode=330000&cityCode=330100&fabricated=1",
            "/course/api/v1/plan/exam_time/schoolId/901?enrolYear=2025"
        )))

        submit.performClick()
        // The post is answered off the main thread, so the log is polled rather than checked at
        // once.
        waitUntil("the plan's post") { requests(data).any { it[0] == "POST" && it[1] == "/course/api/v1/plan/student" } }
        // Gson reads the JSON body into a Map in which numbers become Double, which is why
        // schoolId and studentId compare as 901.0 and 7.0 while the codes and the year stay
        // strings.
        val body = Gson().fromJson(requests(data).last { it[1] == "/course/api/v1/plan/student" }[3], Map::class.java)
        assertEquals(listOf("330000", "330100", "2025", 901.0, "杭州第二中学", "2027-06-16", 7.0),
            listOf("province", "city", "enrolYear", "schoolId", "schoolName", "examTime", "studentId").map { body[it] })

        // The form finishes itself once the post is answered; only after that is the plan page's
        // Intent checked.
        waitUntil("the plan page") { activity.isFinishing }
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(StuStudyPlanDateActivity::class.java.name, page.component!!.className)
        assertEquals(88L, page.getLongExtra("stu_plan_plan_id", 0))
        // Even a new plan opens the plan page with the re-plan and show-loading flags set.
        assertTrue(page.getBooleanExtra("stu_plan_is_re_plan", false))
        assertTrue(page.getBooleanExtra("stu_plan_is_show_loading_view", false))
    }

    @Test
    fun rePlanFillsThePlansChoicesAndPutsThemBack() {
        val data = planData()
        server = startCourseServer(data)
        UserInfoBean.setMSchoolId("316759")
        // the plan page's re-plan hands on its plan's id
        val page = Intent(RuntimeEnvironment.getApplication(), StuStudyPlanDateActivity::class.java).putExtra("stu_plan_plan_id", 66L).putExtra("stu_plan_is_re_plan", true)
        // The plan page gets plan id 66 and the re-plan flag. Its tvRePlan click starts the form,
        // and that started Intent is used to build the form, so the form receives exactly the
        // extras the page passes on.
        val plan = Robolectric.buildActivity(StuStudyPlanDateActivity::class.java, page).setup().get()
        plan.findViewById<View>(R.id.tvRePlan).performClick()
        val form = shadowOf(plan).nextStartedActivity
        assertEquals(IndependentEnrollmentStudyPlanActivity::class.java.name, form.component!!.className)
        val activity = Robolectric.buildActivity(IndependentEnrollmentStudyPlanActivity::class.java, form).setup().get()
        // Submit becomes enabled only once all four fields are filled from plan 66's data.
        waitUntil("the plan's choices") { activity.findViewById<View>(R.id.submit_btn).isEnabled }
        val fields = listOf(R.id.region_value, R.id.year_value, R.id.school_value, R.id.date_value)
        assertEquals(listOf("浙江省宁波市", "2024年", "宁波中学", "2025-06-15"), fields.map { activity.text(it) })
        // a 2C school picks the year
        assertTrue(activity.tap(R.id.year_layout))

        // the exam-time picker offers no past date: it opens on today
        activity.findViewById<View>(R.id.date_layout).performClick()
        // tv_confirm accepts the date the picker opens on, which is today because it offers no
        // past date. LocalDate.toString() gives the same yyyy-MM-dd form that the field shows.
        activity.dialog("DatePicker").findViewById<View>(R.id.tv_confirm).performClick()
        settle()
        val today = LocalDate.now().toString()
        assertEquals(today, activity.text(R.id.date_value))

        activity.findViewById<View>(R.id.submit_btn).performClick()
        waitUntil("the plan page") { activity.isFinishing }
        // single fails on zero PUTs or on more than one; a re-plan updates the plan named by the
        // id in the path instead of posting a new one.
        val put = requests(data).single { it[0] == "PUT" }
        assertEquals("/course/api/v1/plan/student/planId/66", put[1])
        val body = Gson().fromJson(put[3], Map::class.java)
        // Province, city, year and school stay as they were loaded for plan 66; only examTime has
        // changed, from 2025-06-15 to today.
        assertEquals(listOf("330000", "330200", "2024", 905.0, today), listOf("province", "city", "enrolYear", "schoolId", "examTime").map { body[it] })
        // The plan page is reopened on the same plan id 66.
        assertEquals(66L, shadowOf(activity).nextStartedActivity.getLongExtra("stu_plan_plan_id", 0))
    }

    @Test
    fun failedRegionRequestToastsAndOpensNoPicker() {
        val data = planData()
        // Removes every answer under GET/api/v2, so the administrative-divisions request fails.
        File(data, "GET/api/v2").deleteRecursively()
        server = startCourseServer(data)
        val activity = Robolectric.buildActivity(IndependentEnrollmentStudyPlanActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.region_layout).performClick()
        // Waits for both the logged request and a toast, so the checks below don't run before the
        // failure has been handled.
        waitUntil("the failure toast") { requests(data).any { it[1] == "/api/v2/pri/administrative-divisions" } && ShadowToast.getLatestToast() != null }
        settle()
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("ProvinceCityPickerRV"))
        assertEquals("请选择省市", activity.text(R.id.region_value))
    }
}
