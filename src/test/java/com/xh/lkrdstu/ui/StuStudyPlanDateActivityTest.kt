/*
 * Drives StuStudyPlanDateActivity under Robolectric against a server from startCourseServer,
 * checking the plan page's delayed load, the re-plan button and two hooks the page calls. Each
 * test starts its own server and keeps it in server so tearDown can stop it. open builds the
 * screen with plan id 3, and its one flag sets both the re-plan and the loading-view extras.
 */
package com.xh.lkrdstu.ui

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.independent.IndependentEnrollmentStudyPlanActivity
import com.xh.lkrdstu.ui.jingzhun.JingzhunCourseLibraryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import standin.StandInServer
import java.time.Duration

/** The H5 study-plan page as Home opens it: its address, re-planning, and the page's hooks. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class StuStudyPlanDateActivityTest {
    /**
     * Nullable so tearDown still runs when a test fails before its server starts.
     */
    private var server: StandInServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    /**
     * setup() takes the activity through create, start and resume, so the returned screen is
     * already showing.
     */
    private fun open(rePlan: Boolean) = Robolectric.buildActivity(StuStudyPlanDateActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), StuStudyPlanDateActivity::class.java).putExtra("stu_plan_plan_id", 3L)
            .putExtra("stu_plan_is_re_plan", rePlan).putExtra("stu_plan_is_show_loading_view", rePlan)).setup().get()

    @Test
    fun rePlanPageLoadsThePlanAfterItsAnimationAndReplansTheSamePlan() {
        server = startCourseServer()
        val activity = open(rePlan = true)
        val web = shadowOf(activity.findViewById<WebView>(R.id.web_view))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rlLoadingView).visibility)
        // While the loading view shows, the web view has loaded nothing; the page loads only after
        // the clock is advanced by two seconds.
        assertNull(web.lastLoadedUrl)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        waitUntil("the plan page") { web.lastLoadedUrl != null }
        assertEquals(server!!.address() + "/plan/", web.lastLoadedUrl)

        // Re-planning hands the same plan id 3 to IndependentEnrollmentStudyPlanActivity and
        // finishes this screen.
        activity.findViewById<View>(R.id.tvRePlan).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(IndependentEnrollmentStudyPlanActivity::class.java.name, next.component?.className)
        assertEquals(3L, next.getLongExtra("stu_plan_plan_id", 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageHooksOpenTheBooksEvaluationAndTheCoursesLecture() {
        server = startCourseServer()
        val activity = open(rePlan = false)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvRePlan).visibility)
        // The string arguments arrive as Int extras: here stage 2, subject 1 and grade 8, while
        // the textbook-name argument is not among the checked extras.
        activity.goKnowledgePointsTestWithBook("2", "1", "人教版", "8")
        val evaluation = shadowOf(activity).nextStartedActivity
        assertEquals(JingzhunCourseLibraryActivity::class.java.name, evaluation.component?.className)
        assertEquals(listOf(2, 1, 8), listOf("select_school_stage", "select_subject_code", "select_book_grade_code").map { evaluation.getIntExtra(it, 0) })
        assertTrue(evaluation.getBooleanExtra("is_default_show_knowledge_points_fragment", false))

        // The course number travels inside a parcelled CourseDetailBean, while the lecture number
        // is its own string extra.
        activity.goCourseLibraryWithLecture("C100", "初二数学预科拓展", 1, "L2")
        val course = shadowOf(activity).nextStartedActivity
        assertEquals(NewCourseLibraryDetailActivity::class.java.name, course.component?.className)
        assertEquals("C100", course.getParcelableExtra<CourseDetailBean>("course_detail_bean")?.courseNo)
        assertEquals("L2", course.getStringExtra("lectureNo"))
    }
}
