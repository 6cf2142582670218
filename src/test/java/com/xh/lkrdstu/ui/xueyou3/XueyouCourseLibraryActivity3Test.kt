package com.xh.lkrdstu.ui.xueyou3

import android.view.View
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.ui.NewCourseLibraryDetailActivity
import com.xh.lkrdstu.ui.afterAWhile
import com.xh.lkrdstu.ui.emptyData
import com.xh.lkrdstu.ui.findText
import com.xh.lkrdstu.ui.shownTexts
import com.xh.lkrdstu.ui.startCourseServer
import com.xh.lkrdstu.ui.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer

/**
 * The course library as Home opens it: the student's courses by stage and subject, the cards with
 * their badges from the server's answer, and a card that opens the course.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class XueyouCourseLibraryActivity3Test {
    private var server: StandInServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun myCoursesShowStagesSubjectsAndCardsThatOpenTheCourse() {
        server = startCourseServer()
        val activity = Robolectric.buildActivity(XueyouCourseLibraryActivity3::class.java).setup().get()
        val root = activity.window.decorView
        waitUntil("the bought courses") { findText(root, "初二数学试听课")?.isShown == true }
        val texts = shownTexts(root)
        // the school has the library enabled, so both tabs; the first stage and its subjects
        assertTrue(texts.containsAll(listOf("我的课程", "课程库", "初中", "数学", "英语", "初二数学预科拓展", "初二数学同步培优（已过期）")))
        fun badge(course: String, id: Int) = (findText(root, course)!!.parent as View).findViewById<View>(id).visibility
        assertEquals(View.VISIBLE, badge("初二数学同步培优（已过期）", R.id.iv_expired))
        assertEquals(View.VISIBLE, badge("初二数学试听课", R.id.iv_audition))
        assertEquals(View.GONE, badge("初二数学预科拓展", R.id.iv_expired))

        afterAWhile()
        (findText(root, "初二数学预科拓展")!!.parent as View).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(NewCourseLibraryDetailActivity::class.java.name, next.component?.className)
        assertEquals("C100", next.getParcelableExtra<CourseDetailBean>("course_detail_bean")?.courseNo)
    }

    @Test
    fun failedLoadShowsTheEmptyLayout() {
        server = startCourseServer(emptyData())
        val activity = Robolectric.buildActivity(XueyouCourseLibraryActivity3::class.java).setup().get()
        val root = activity.window.decorView
        waitUntil("the empty layout") { root.findViewById<View>(R.id.include_empty_data_layout)?.isShown == true }
        // no school detail either: the default tabs stay, and no stage is shown
        assertTrue(shownTexts(root).contains("我的课程"))
        assertTrue(findText(root, "初中") == null || findText(root, "初中")?.isShown != true)
    }
}
