package com.xh.lkrdstu.ui

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.xh.lkrdstu.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer

/**
 * The old main screen as Home's "old version" button opens it: the course library page with the
 * school's courses, and the schedule page with the student's ongoing courses and their history.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class MainActivityTest {
    private var server: StandInServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun opensOnTheCourseLibraryAndSwitchesToTheSchedule() {
        server = startCourseServer()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        waitUntil("the library's courses") { findText(root, "数学专题课")?.isShown == true }

        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.menu_my_schedule
        waitUntil("the schedule") { findText(root, "初二数学同步课")?.isShown == true }
        assertEquals(true, findText(root, "英语阅读自主学习")?.isShown)

        afterAWhile()
        root.findViewById<android.view.View>(R.id.historyButton).performClick()
        assertEquals(HistoryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
