/*
 * Tests StuStudyPracticeActivity, one knowledge point's screen with three tabs, and the chapter
 * screen that opens it. open() starts a server on the given data directory, stores that directory
 * in `data` so requests() reads that run's requests.log, and launches the screen with the Intent
 * extras the chapter flow sends for point k-11. tab() selects a tab and waits until its page is
 * resumed and shown. click() first advances the looper by QuickClickCheckHelper's interval.
 * copyOf() gives each test its own writable temp copy of a resource folder, so the request logs of
 * different tests stay apart.
 */
package com.xh.lkrdstu.practice

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.xh.common.util.QuickClickCheckHelper
import com.xh.lkrdstu.R
import com.xh.lkrdstu.doquestion.ui.ReDoQuestionActivity
import com.xh.lkrdstu.practice.bean.KnowledgeFlowItemBean
import com.xh.lkrdstu.practice.bean.StuPracticeItemTabBean
import com.xh.lkrdstu.studesktop.ui.MultipleVideoPreviewActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer
import java.io.File
import java.nio.file.Files
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class StuStudyPracticeActivityTest {
    private var server: StandInServer? = null
    /**
     * Set by open() or directly by a test before requests() runs; being lateinit, reading it
     * earlier throws.
     */
    private lateinit var data: File

    @After
    fun tearDown() {
        server?.stop()
    }

    /** Opens the screen as the chapter flow does for the knowledge point k-11 of chapter c-1. */
    private fun open(dataDir: File): StuStudyPracticeActivity {
        data = dataDir
        server = startCourseServer(dataDir)
        val chapter = KnowledgeFlowItemBean(id = "c-1", parentId = "c-1", name = "第一章 有理数")
        val point = KnowledgeFlowItemBean(id = "k-11", parentId = "c-1", name = "有理数的加法", sort = 1)
        val intent = Intent(RuntimeEnvironment.getApplication(), StuStudyPracticeActivity::class.java).apply {
            // dataList holds the point and its chapter, and the point is also passed alone as the
            // current one.
            putParcelableArrayListExtra("dataList", arrayListOf(point, chapter))
            putExtra("StuPracticeItemTabBean", StuPracticeItemTabBean(0, grade = 7, stage = 2, subject = 2, textbookVersion = 1))
            putExtra("CurrentKnowledgeFlowItemBean", point)
        }
        return Robolectric.buildActivity(StuStudyPracticeActivity::class.java, intent).setup().get()
    }

    /**
     * Log lines are tab-separated with the path in the second field. The match is on the exact
     * path, so callers check the query with contains on the whole line.
     */
    private fun requests(path: String) = File(data, "requests.log").readLines().filter { it.split("\t")[1] == path }

    private fun StuStudyPracticeActivity.tab(index: Int): View {
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!.select()
        val pager = findViewById<ViewPager2>(R.id.view_pager2_study)
        // Waits until some resumed fragment with a shown view exists while the pager is on this
        // index; the first such fragment's view is then returned, which relies on only the
        // selected page being both resumed and shown.
        waitUntil("tab $index") { supportFragmentManager.fragments.any { it.isResumed && it.view?.isShown == true && pager.currentItem == index } }
        return supportFragmentManager.fragments.first { it.isResumed && it.view?.isShown == true }.requireView()
    }

    private fun click(view: View) {
        // Advances shadow time by QUICK_CLICK_INTERVAL before each click, so clicks in a row are
        // never closer together than that interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuickClickCheckHelper.QUICK_CLICK_INTERVAL))
        view.performClick()
    }

    @Test
    fun theThreeTabsShowTheServersCountsAndLeadToPracticeAndVideos() {
        val activity = open(copyOf("practice"))
        assertEquals("有理数的加法", activity.findViewById<android.widget.TextView>(R.id.tvKnowledgeTitle).text.toString())

        val wrong = activity.tab(0)
        waitUntil("the wrong-question counts") { shownTexts(wrong).contains("3/5") }
        // The count request carries tagCode=k-11, the id of the point passed in the Intent.
        assertTrue(requests("/precise/api/v1/training/mistake_question/count").last().contains("tagCode=k-11"))

        val weak = activity.tab(1)
        waitUntil("the weak-point counts") { shownTexts(weak).containsAll(listOf("12", "10:00", "85.0%")) }
        click(weak.findViewById(R.id.ivGoPractice))
        val practice = shadowOf(activity).nextStartedActivity
        assertEquals(ReDoQuestionActivity::class.java.name, practice.component!!.className)
        assertEquals("k-11", practice.getStringExtra(ReDoQuestionActivity.EXTRA_TAG_CODE))
        // The practice screen gets the point's id as its tag code and grade 7 from the
        // StuPracticeItemTabBean.
        assertEquals(7, practice.getIntExtra(ReDoQuestionActivity.EXTRA_GRADE, -1))

        val videos = activity.tab(2)
        val list = videos.findViewById<RecyclerView>(R.id.rvKnowledgeVideo)
        // Waits for two adapter items and also two laid-out children, because getChildAt(0) below
        // needs a row that is already laid out.
        waitUntil("the knowledge points") { list.adapter?.itemCount == 2 && list.childCount == 2 }
        assertTrue(shownTexts(list).contains("有理数的减法"))
        click(list.getChildAt(0).findViewById(R.id.tvKnowledgeVideo))
        // Clicking a point's video entry first requests its videos and then starts the player, so
        // the wait needs both.
        waitUntil("the video list") { requests("/precise/api/v1/training/study/video").isNotEmpty() && shadowOf(activity).peekNextStartedActivity() != null }
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(MultipleVideoPreviewActivity::class.java.name, player.component!!.className)
        assertEquals(1, player.getParcelableArrayListExtra<android.os.Parcelable>("realVideoList")!!.size)
    }

    @Test
    fun aKnowledgePointOfTheChapterFlowOpensThePracticeScreen() {
        data = copyOf("practice")
        server = startCourseServer(data)
        val chapters = Robolectric.buildActivity(StuChaptersKnowledgeActivity::class.java,
            Intent().putExtra("StuPracticeItemTabBean", StuPracticeItemTabBean(0, grade = 7, stage = 2, subject = 2, textbookVersion = 1))).setup().get()
        val flow = chapters.findViewById<View>(R.id.llFlowContainer)
        waitUntil("the chapter flow") { shownTexts(flow).contains("有理数的加法") }
        // Walks up from the text's view through its parents to the first one that has a click
        // listener, and clicks that row.
        click(generateSequence(findText(flow, "有理数的加法") as View?) { it.parent as? View }.first { it.hasOnClickListeners() })
        val started = shadowOf(chapters).nextStartedActivity
        assertEquals(StuStudyPracticeActivity::class.java.name, started.component!!.className)
        assertEquals("k-11", started.getParcelableExtra<KnowledgeFlowItemBean>("CurrentKnowledgeFlowItemBean")!!.id)
        // The chapter screen passes on 3 items from its own loaded data, not the 2 that open()
        // builds.
        assertEquals(3, started.getParcelableArrayListExtra<KnowledgeFlowItemBean>("dataList")!!.size)
    }

    @Test
    fun failedRequestsShowTheEmptyState() {
        // emptyData() gives the server no answers, so each tab's request fails and its empty-state
        // image is shown.
        val activity = open(emptyData())
        val wrong = activity.tab(0)
        waitUntil("the empty state") { wrong.findViewById<View>(R.id.iv_empty_data).isShown }
        val weak = activity.tab(1)
        waitUntil("the empty state") { weak.findViewById<View>(R.id.iv_empty_data).isShown }
    }

    private fun copyOf(name: String): File {
        // The resource must be a directory on disk for toURI to make a File of it; copyRecursively
        // with overwrite true copies it into a fresh temp directory.
        val source = File(javaClass.classLoader!!.getResource("questions/$name")!!.toURI())
        return Files.createTempDirectory("questions").toFile().also { source.copyRecursively(it, true) }
    }
}
