/*
 * Tests XueyouLeftContentFragment3 against a local course server. show() starts the server on a
 * given data folder, builds the fragment with its personal flag and wires two callbacks before
 * adding it, so each report it makes is recorded. The data callback's values go into dataStates.
 * The content observer's stage goes into stages and is handed back through setNewStage. One test
 * waits for the subjects and checks the first stage, its subjects and the selected row; the other
 * serves empty data and checks the failure report.
 */
package com.xh.lkrdstu.ui.xueyou3

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseLibraryStage
import com.xh.lkrdstu.ui.emptyData
import com.xh.lkrdstu.ui.shownTexts
import com.xh.lkrdstu.ui.startCourseServer
import com.xh.lkrdstu.ui.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInServer
import java.io.File

/**
 * The course library's left pane: the stages and subjects of the school's (or the student's own)
 * courses, from the cascade request, as XueyouCourseLibraryFragment3 hosts it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class XueyouLeftContentFragment3Test {
    /**
     * Set by show() and stopped after every test, so no server outlives its test.
     */
    private var server: StandInServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    private fun show(data: File, personal: Boolean): Triple<XueyouLeftContentFragment3, MutableList<Boolean?>, MutableList<CourseLibraryStage?>> {
        server = startCourseServer(data)
        val fragment = XueyouLeftContentFragment3(personal)
        val dataStates = mutableListOf<Boolean?>()
        val stages = mutableListOf<CourseLibraryStage?>()
        // Both callbacks are set before the fragment is added below, so no report made during or
        // after the add goes unrecorded.
        fragment.mOnRequestDataCallBack = { dataStates.add(it) }
        fragment.mOnInitContentFragmentObserver = { _, stage, _ ->
            stages.add(stage)
            fragment.setNewStage(stage)
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return Triple(fragment, dataStates, stages)
    }

    @Test
    fun listsTheFirstStageWithItsSubjects() {
        val (fragment, dataStates, stages) = show(com.xh.lkrdstu.ui.courseData, true)
        waitUntil("the subjects") { shownTexts(fragment.requireView()).contains("英语") }
        // Exactly one report, true: the cascade request answered with data.
        assertEquals(listOf<Boolean?>(true), dataStates)
        // single() also asserts that the observer fired exactly once, with the stage whose code is
        // 2.
        assertEquals(2, stages.single()?.stageCode)
        val root = fragment.requireView()
        assertEquals(listOf("初中", "数学", "英语"), shownTexts(root))
        // two stages, so the switch shows its arrow
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.iv_stage_switch).visibility)
        // the first subject is the selected one
        assertTrue(root.findViewById<View>(R.id.recyclerView).let { (it as androidx.recyclerview.widget.RecyclerView).getChildAt(0).isSelected })
    }

    @Test
    fun failedRequestReportsNoData() {
        val (_, dataStates, stages) = show(emptyData(), false)
        waitUntil("the failure") { dataStates.isNotEmpty() }
        // A failed request reports null rather than false, and the observer never fires, so no
        // stage is chosen.
        assertNull(dataStates.single())
        assertTrue(stages.isEmpty())
    }
}
