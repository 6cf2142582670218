package com.xh.lkrdstu.ui.jingzhun

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseLibraryStage
import com.xh.lkrdstu.practice.bean.KnowledgeFlowItemBean
import com.xh.lkrdstu.practice.req.StuChaptersKnowledgeManager
import com.xh.lkrdstu.ui.startCourseServer
import com.xh.lkrdstu.ui.jingzhun.adapter.RightEvaluationAdapter
import com.xh.lkrdstu.ui.jingzhun.req.JingzhunCourseLibraryReqManger
import com.xh.lkrdstu.ui.jingzhun.xuezhilu.ChapterSortComparator
import com.xh.lkrdstu.ui.jingzhun.xuezhilu.XueZhiLuLibraryReqManger
import com.xh.lkrdstu.ui.jingzhun.xuezhilu.XueZhiLuNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer
import java.io.File

/** Starts the stand-in server on a copy of src/test/resources/jingzhun in the folder, as startCourseServer signs in. */
fun startJingzhunServer(data: File): StandInServer =
    startCourseServer(data.also { File(JingzhunDataTest::class.java.getResource("/jingzhun")!!.toURI()).copyRecursively(it) })

/**
 * The precise-training requests against the stand-in server (data under src/test/resources/jingzhun),
 * handed to the adapters that show them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class JingzhunDataTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var data: File
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        data = tmp.newFolder("data")
        server = startJingzhunServer(data)
    }

    @After
    fun tearDown() = server.stop()

    private fun <T> await(result: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            result()?.let { return it }
            if (System.currentTimeMillis() > end) fail("no answer from the stand-in server")
            Thread.sleep(20)
        }
    }

    private fun requests() = File(data, "requests.log").readLines()

    private fun laidOut(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val recyclerView = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        activity.setContentView(recyclerView)
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 1000, 800)
        return recyclerView
    }

    private fun RecyclerView.texts(id: Int) = (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id) }
        .filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

    @Test
    fun bookMallListsThePublishersBooks() {
        var stages: List<CourseLibraryStage>? = null
        var packageName: String? = null
        XueZhiLuLibraryReqManger.getBookMetaData({ name, list -> packageName = name; stages = list }, { _, msg -> fail(msg) })
        val publisher = await { stages }[0].subjectList!![0].publisherList!![0]
        assertEquals("人教版", publisher.publisherName)

        var categories: List<XueZhiLuLibraryReqManger.BookMallCategoriesBean>? = null
        XueZhiLuLibraryReqManger.getBookMallCategories(packageName, 2, 2, textBookVersions = publisher.textBookVersions,
            successInvoke = { categories = it }, failureInvoke = { fail(it) })
        assertEquals(listOf("同步练习", "单元测试"), await { categories }.map { it.categoryName })
        assertEquals(listOf("b701", "b702"), categories!![0].categoryBookResponseList!!.map { it.bookId })
        val query = requests().last { it.contains("/power/api/v4/bookMallCategories/match") }
        assertTrue(query, query.contains("packageName=xzl-pkg") && query.contains("stageType=2") && query.contains("subjectId=2")
                && query.contains("textBookVersions=1") && query.contains("schoolId=100"))
    }

    @Test
    fun expiredCourseCodesReachTheFailureWithTheirCode() {
        File(data, "GET/course/api/v2/book/meta_data/cascade.json").writeText("""{"code":7001,"msg":"课程已过期"}""")
        File(data, "GET/precise/api/v2/book/meta_data/cascade.json").writeText("""{"code":7002,"msg":"课程已过期"}""")
        var courseCode: Int? = null
        var preciseCode: Int? = null
        XueZhiLuLibraryReqManger.getBookMetaData({ _, _ -> fail("success for an expired course") }, { code, _ -> courseCode = code })
        JingzhunCourseLibraryReqManger.getBookMetaData({ fail("success for an expired course") }, { code, _ -> preciseCode = code })
        assertEquals(7001, await { courseCode })
        assertEquals(7002, await { preciseCode })
    }

    @Test
    fun bookTreeLaysOutItsChaptersAndTheFirstSectionHoldsItsPapers() {
        var tree: XueZhiLuLibraryReqManger.BookChapterSectionTreeData? = null
        XueZhiLuLibraryReqManger.getBookChapterSectionTree("b701", 7, 2, "1", { tree = it }, { fail(it) })
        val chapters = await { tree }.children!!.sortedWith(ChapterSortComparator())
        chapters.forEach { chapter -> chapter.childNode = chapter.children?.toMutableList<BaseNode>() }
        val adapter = XueZhiLuNodeAdapter()
        adapter.setNewInstance(chapters.toMutableList<BaseNode>())
        val recyclerView = laidOut(adapter)

        // the first chapter opens on its sections; the second stays closed
        assertEquals(listOf("第一章 有理数", "第二章 整式的加减"), recyclerView.texts(R.id.tv_chapter_name))
        assertEquals(listOf("1.1 正数和负数", "1.2 有理数"), recyclerView.texts(R.id.tv_section_name))
        val current = adapter.currKnowledgeTreeData
        assertNotNull(current)
        assertEquals(listOf("正数和负数 练习一", "正数和负数 练习二"), current!!.paperList!!.map { it.paperName })
    }

    @Test
    fun aBookWhoseTreeFailsToLoadShowsAnEmptyTree() {
        var failure: String? = null
        XueZhiLuLibraryReqManger.getBookChapterSectionTree("b999", 7, 2, "1", { fail("a tree for an unknown book") }, { failure = it })
        await { failure }
        // what the detail screen does on a failed load
        val adapter = XueZhiLuNodeAdapter()
        adapter.setNewInstance(null)
        assertEquals(0, laidOut(adapter).childCount)
        assertEquals(null, adapter.currKnowledgeTreeData)
    }

    @Test
    fun evaluationPapersShowTheirScoreAndTheRetakeOnTheLastPaper() {
        var papers: JingzhunCourseLibraryReqManger.EvaluationPaperBean2? = null
        JingzhunCourseLibraryReqManger.getEvaluationPaperList3(7, 2, "k1", 1, { papers = it }, { fail(it) })
        val answer = await { papers }
        val adapter = RightEvaluationAdapter(answer.paperList!!.toMutableList())
        adapter.mLastPaperId = answer.lastPaperId
        val recyclerView = laidOut(adapter)

        assertEquals(listOf("第一章 基础测评", "第一章 提高测评"), recyclerView.texts(R.id.tv_sectionName))
        assertEquals(listOf("去评测", "重新评测"), recyclerView.texts(R.id.btn_evaluation))
        assertEquals(listOf("预览报告"), recyclerView.texts(R.id.btn_preview_report))
        assertEquals(listOf("新"), recyclerView.texts(R.id.iv_new_report_tag))
        assertTrue(requests().last().contains("tagCode=k1"))
    }

    @Test
    fun knowledgePointsOfAChapterLoadUnderTheirRoot() {
        var points: List<KnowledgeFlowItemBean>? = null
        StuChaptersKnowledgeManager.getBookDetail(7, 2, 1, "k11", { points = it }, { fail(it) })
        val list = await { points }
        assertEquals("1.1 正数和负数", list.first { it.id == it.parentId }.name)
        assertEquals(listOf("正数", "负数"), list.filter { it.id != it.parentId }.sortedBy { it.sort }.map { it.name })
        assertTrue(requests().last().contains("subTreeRootId=k11"))
    }
}
