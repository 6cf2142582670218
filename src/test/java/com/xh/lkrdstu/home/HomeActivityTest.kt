/*
 * Launches HomeActivity after UserInfoBean has read the user file that startHomeServer points to,
 * then waits until the server's data shows. Tests then check the name, quote, countdown digits and
 * plan texts, and that each entry starts the expected screen. opens clicks after the quick-click
 * interval and takes the started intent from the activity, or from the application when the
 * activity recorded none. launchHome builds a fresh server and activity for each test, and
 * stopServer ends it.
 */
package com.xh.lkrdstu.home

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.studesktop.ui.StuPublicClassVideoListActivity
import com.xh.lkrdstu.studesktop.ui.StudentDeskTopActivity
import com.xh.lkrdstu.studesktop.ui.UserManualPDFListActivity
import com.xh.lkrdstu.studyplan.StudyPlanActivity
import com.xh.lkrdstu.ui.HomeActivity
import com.xh.lkrdstu.ui.MainActivity
import com.xh.lkrdstu.ui.MyPageActivity2
import com.xh.lkrdstu.ui.NewCourseLibraryDetailActivity
import com.xh.lkrdstu.ui.StuStudyPlanDateActivity
import com.xh.lkrdstu.ui.StuUserProfileActivity
import com.xh.lkrdstu.ui.findText
import com.xh.lkrdstu.ui.jingzhun.JingzhunCourseLibraryActivity
import com.xh.lkrdstu.ui.shownTexts
import com.xh.lkrdstu.ui.waitUntil
import com.xh.lkrdstu.ui.xueyou3.XueyouCourseLibraryActivity3
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer
import java.io.File

/** Home, launched as the start launches it after the trial check: with the platform user read. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class HomeActivityTest {
    private lateinit var data: File
    private lateinit var server: StandInServer
    private lateinit var home: HomeActivity

    @Before
    fun launchHome() {
        // homeData copies src/test/resources/home/standin into a temp folder, so the request log
        // stays out of the resources.
        data = homeData("standin")
        server = startHomeServer(data)
        // Must follow startHomeServer, which sets the user file property and clears CPVDUserData's
        // cached user, so that this call reads the user from home/user.json.
        UserInfoBean.initUserInfo(RuntimeEnvironment.getApplication())
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // All three texts come from the server's answers, so the checks below run only once Home
        // has loaded them.
        waitUntil("Home's data") {
            val texts = shownTexts(home.window.decorView)
            "Maths plan" in texts && "English reading" in texts && "No. 1 High School" in texts
        }
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun homeShowsTheUsersNameTheQuoteTheCountdownTodaysPlansAndRecentStudy() {
        val texts = shownTexts(home.window.decorView)
        // The name is shown together with the grade from the user data, e.g. "Li Ming (Grade 8)".
        assertEquals("Li Ming (Grade 8)", home.findViewById<TextView>(R.id.tvStuName).text.toString())
        assertTrue("Learning without thought is labour lost." in texts)
        assertTrue("——Confucius" in texts)
        // The countdown is split into hundreds, tens and units digits: 1, 2, 5 reads 125.
        assertEquals(listOf("1", "2", "5"), listOf(R.id.tvBai, R.id.tvShi, R.id.tvGe).map { home.findViewById<TextView>(it).text.toString() })
        assertTrue("Fractions" in texts)
        assertTrue("Unit 4" in texts)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ivGoAI).visibility)
    }

    /**
     * Asserts that the intent's component is the expected screen's class and returns the intent,
     * so its extras can be checked.
     */
    private fun opens(view: View, screen: Class<out Activity>) = opens(view).also {
        assertEquals(screen.name, it.component?.className)
    }

    private fun opens(view: View): android.content.Intent {
        clickLater(view)
        // Some entries start from the application context, so their intent lands on the
        // application's shadow; nextStartedActivity removes what it returns, so each call sees
        // only the intent of its own click.
        return shadowOf(home).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun itsEntriesOpenTheirScreens() {
        opens(home.findViewById(R.id.ivCourses), XueyouCourseLibraryActivity3::class.java)
        opens(home.findViewById(R.id.ivLearning), JingzhunCourseLibraryActivity::class.java)
        opens(home.findViewById(R.id.btn_old), MainActivity::class.java)
        // The intent from the avatar is used to build MyPageActivity2 itself, which must show
        // version "1.0".
        val profile = Robolectric.buildActivity(MyPageActivity2::class.java, opens(home.findViewById(R.id.studentAvatar), MyPageActivity2::class.java)).setup().get()
        assertEquals("1.0", profile.findViewById<TextView>(R.id.tv_version).text.toString())
        opens(home.findViewById(R.id.ivUserImage), StuUserProfileActivity::class.java)
        opens(home.findViewById(R.id.ivPublicClass), StuPublicClassVideoListActivity::class.java)
        val manuals = opens(home.findViewById(R.id.ivUserManualPDF), UserManualPDFListActivity::class.java)
        // The manual list intent carries one parcelable entry under "pdfListData".
        assertEquals(1, manuals.getParcelableArrayListExtra<android.os.Parcelable>("pdfListData")!!.size)
        val plan = opens(home.findViewById(R.id.rlTestPlan), StuStudyPlanDateActivity::class.java)
        // The plan id travels as a serializable Long, 3 here.
        assertEquals(3L, plan.getSerializableExtra("stu_plan_plan_id"))
        opens(findText(home.window.decorView, "计划详情 >")!!, StudyPlanActivity::class.java)
        // The plan rows are clicked through the parent of their title text, which takes the click.
        opens(findText(home.window.decorView, "Maths plan")!!.parent as View, StudentDeskTopActivity::class.java)
        opens(findText(home.window.decorView, "English reading")!!.parent as View, NewCourseLibraryDetailActivity::class.java)
        val wrongBook = opens(home.findViewById(R.id.ivGoWrong))
        // The wrong book is opened by a URI intent with no component, so the single-argument opens
        // is used and the data string is checked.
        assertEquals("app://com.xh.mistakenotebook.wronglist", wrongBook.dataString)
    }
}
