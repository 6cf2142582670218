/*
 * Exercises JingzhunCourseLibraryActivity's evaluation tab and StuChaptersKnowledgeActivity under
 * Robolectric against a server whose files are copied fresh into a temporary folder before each
 * test. Tests check what the screens show, and they check the server's requests.log through
 * requests; some rewrite or delete the server's JSON files mid-test to change its answers.
 * evaluationTab opens the screen and blocks until the first chapter's papers render, so every test
 * starts from that state. click and clickRow drain the main looper after each click, so posted
 * work has run before the next assertion.
 */
package com.xh.lkrdstu.ui.jingzhun

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.xh.lkrdstu.R
import com.xh.lkrdstu.practice.StuChaptersKnowledgeActivity
import com.xh.lkrdstu.practice.bean.StuPracticeItemTabBean
import com.xh.lkrdstu.studesktop.ui.YZYStudyReportActivity
import com.xh.lkrdstu.ui.findText
import com.xh.lkrdstu.ui.shownTexts
import com.xh.lkrdstu.ui.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.io.File

/**
 * The synchronous-evaluation tab as Home and the study plan's page open it, on the stand-in
 * server's data under src/test/resources/evaluation: the textbook's chapters and papers, the
 * textbook picker, and a section's knowledge points.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class EvaluationTabTest {
    /**
     * The folder is new for each test, so file edits made by one test never reach another.
     */
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var data: File
    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        data = tmp.newFolder("data")
        server = startJingzhunServer(data, "/evaluation")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Keeps the log lines whose second tab-separated field equals the path, and gives an empty
     * list before the log file exists. Example: with one paper request logged,
     * requests("/precise/api/v1/evaluation/paper") has size 1.
     */
    private fun requests(path: String) = File(data, "requests.log").takeIf { it.exists() }?.readLines().orEmpty().filter { it.split("\t")[1] == path }

    /**
     * The tab screen as Home opens it, on its evaluation tab (or as the study plan's page opens it,
     * naming a grade), once the first chapter's papers show.
     */
    private fun evaluationTab(grade: Int? = null): View {
        // From Home every extra is 0 and the evaluation tab is picked by hand; with a grade, say
        // 8, the extras are stage 2, subject 2 and grade 8, plus the flag for the knowledge-points
        // tab.
        val intent = Intent(app, JingzhunCourseLibraryActivity::class.java).putExtra("select_school_stage", if (grade == null) 0 else 2)
            .putExtra("select_subject_code", if (grade == null) 0 else 2).putExtra("select_book_grade_code", grade ?: 0)
        if (grade != null) intent.putExtra("is_default_show_knowledge_points_fragment", true)
        val activity = Robolectric.buildActivity(JingzhunCourseLibraryActivity::class.java, intent).setup().get()
        if (grade == null) activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val root = activity.window.decorView
        // Once a text from the first chapter's papers shows, both the chapter list and the paper
        // list have come back from the server.
        waitUntil("the papers") { shownTexts(root).contains("第一章 提高测评") }
        return root
    }

    private fun click(view: View) {
        // performClick returns false when the view has no click listener, so the assertion catches
        // clicks on the wrong view; idling the main looper then runs what the click posted.
        assertTrue(view.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Clicks the list row that shows the text. */
    private fun clickRow(root: View, text: String) {
        var v: View = findText(root, text) ?: throw AssertionError("no \"$text\" in ${shownTexts(root)}")
        // Climbs from the text to the row that is a direct child of the RecyclerView, since the
        // row carries the item click listener.
        while (v.parent !is RecyclerView) v = v.parent as View
        click(v)
    }

    /** The shown view of the text (a paper not done hides its report button). */
    private fun shown(root: View, text: String): View = all(root).first { it is TextView && it.isShown && it.text.toString() == text }

    /**
     * Depth-first, each parent before its children.
     */
    private fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Registers the homework app's package at version code 942 with the shadow package manager;
     * the last-but-one test leaves it out and gets the install toast instead.
     */
    private fun installHomeworkApp() = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = "com.xh.acldstu"
        @Suppress("DEPRECATION")
        versionCode = 942
    })

    @Test
    fun theTabListsTheChaptersAndPapersAndThePickerSwitchesTheTextbook() {
        val root = evaluationTab()
        val texts = shownTexts(root)
        // chapters by their sort, the deleted one left out; the first is current and its papers show
        assertEquals(listOf("第一章 有理数", "第二章 整式的加减"), texts.filter { it.startsWith("第") && it.contains("章 ") && !it.contains("测评") })
        assertTrue(texts.toString(), texts.containsAll(listOf("人教版 七年级上册", "第一章 基础测评", "去评测", "86.5分", "预览报告", "重新评测")))
        // Each query is sent once when the tab opens, for grade 7, subject 2 and textbook version
        // 1.
        assertTrue(requests("/precise/api/v1/book/knowledge_tree").single().contains("grade=7&subject=2&textbookVersion=1&filterNodes=true"))
        assertTrue(requests("/precise/api/v1/evaluation/paper").single().contains("grade=7&subject=2&tagCode=k1&textbookVersion=1"))
        // the last paper done has the new report's tag, and opens its report
        assertEquals(1, all(root).count { it.id == R.id.iv_new_report_tag && it.isShown })
        // The report opens YZYStudyReportActivity with the paper's work id w9.
        click(shown(root, "预览报告"))
        val report = shadowOf(app).nextStartedActivity
        assertEquals(YZYStudyReportActivity::class.java.name, report.component!!.className)
        assertEquals("w9", report.getStringExtra("yzy_word_id"))

        click(root.findViewById(R.id.cl_textbook_name))
        val popup = shadowOf(app).latestPopupWindow.contentView
        // The popup's content is measured and laid out by hand so its RecyclerView binds rows that
        // clickRow can find.
        popup.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        popup.layout(0, 0, 400, 400)
        clickRow(popup, "人教版 八年级上册")
        assertEquals("人教版 八年级上册", root.findViewById<TextView>(R.id.tv_textbook_name).text.toString())
        // Picking another textbook reloads both the knowledge tree and the first chapter's papers
        // for grade 8.
        waitUntil("the eighth grade's papers") { requests("/precise/api/v1/evaluation/paper").any { it.contains("grade=8&subject=2&tagCode=k1") } }
        assertTrue(requests("/precise/api/v1/book/knowledge_tree").last().contains("grade=8"))
    }

    @Test
    fun aSectionOpensItsKnowledgePointsAlongThePath() {
        val root = evaluationTab()
        // The chapter row expands to show its sections; clicking a section then starts the
        // knowledge-points screen.
        clickRow(root, "第一章 有理数")
        clickRow(root, "1.1 正数和负数")
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(StuChaptersKnowledgeActivity::class.java.name, opened.component!!.className)
        val tab = opened.getParcelableExtra<StuPracticeItemTabBean>("StuPracticeItemTabBean")!!
        // The bean carries type 0, grade 7, stage 2, subject 2, textbook version 1 and the
        // section's id k11 as subtree root.
        assertEquals(listOf<Any?>(0, 7, 2, 2, 1, "k11"), listOf(tab.type, tab.grade, tab.stage, tab.subject, tab.textbookVersion, tab.subTreeRootId))

        // Robolectric does not launch started activities, so the started intent is fed to a new
        // activity by hand.
        val path = Robolectric.buildActivity(StuChaptersKnowledgeActivity::class.java, opened).setup().get()
        waitUntil("the knowledge points") { shownTexts(path.window.decorView).contains("正数") }
        assertEquals("1.1 正数和负数", path.findViewById<TextView>(R.id.tvKnowledgeTitle).text.toString())
        val texts = shownTexts(path.window.decorView)
        // in their order along the path, with the questions done and the wrong ones mastered
        assertTrue(texts.toString(), texts.indexOf("正数") < texts.indexOf("负数") && texts.containsAll(listOf("5题", "2/3", "4题")))
        assertTrue(requests("/precise/api/v1/book/knowledge_list").single().contains("grade=7&subject=2&textbookVersion=1&userId=7&subTreeRootId=k11"))
    }

    @Test
    fun anEvaluationDoneInTheHomeworkAppReloadsThePapersAndAsksItsDifficultyOnThePath() {
        installHomeworkApp()
        val root = evaluationTab()
        click(shown(root, "去评测"))
        waitUntil("the homework app") { shadowOf(app).peekNextStartedActivity() != null }
        // The homework app is opened by a deep link with workMode 1, user 7 and work id w8.
        assertEquals("xhyunzuoye://com.xh.acldstu/acldstu?workMode=1&userId=7&workId=w8", shadowOf(app).nextStartedActivity.dataString)
        val create = requests("/precise/api/v1/evaluation/create").single()
        assertTrue(create, create.contains("\"nodeId\":\"k1\"") && create.contains("\"paperId\":\"e1\"") && create.contains("\"grade\":7"))

        // back from the homework app, the student opens a section's path; then the work is done
        clickRow(root, "第一章 有理数")
        clickRow(root, "1.1 正数和负数")
        val path = Robolectric.buildActivity(StuChaptersKnowledgeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Only a finish for the work id the evaluation started, w8, may reload the papers.
        val done = Intent("com.xh.lkrdstu.do_work_status_receiver").putExtra("userId", "7").putExtra("isFinish", true)
        // another work's finish is not this evaluation's
        app.sendBroadcast(Intent(done).putExtra("workId", "w7"))
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep gives a wrongly started reload time to reach the server, so a count still at
        // one means none was sent.
        Thread.sleep(200)
        assertEquals(1, requests("/precise/api/v1/evaluation/paper").size)
        // done is reused and now carries w8; the copy sent above kept w7.
        app.sendBroadcast(done.putExtra("workId", "w8"))
        waitUntil("the papers again") { requests("/precise/api/v1/evaluation/paper").size == 2 }
        // the chapter shows the last paper's score
        assertTrue(all(root).any { it.id == R.id.scoreRatingView && it.isShown })

        // The finish also raises the difficulty dialog on the path screen opened above, found by
        // its fragment tag.
        val dialog = path.supportFragmentManager.findFragmentByTag("DifficultyEvaluationDialogFragment2") as DialogFragment
        val dialogView = dialog.requireDialog().window!!.decorView
        assertEquals("难度评价", dialogView.findViewById<TextView>(R.id.tv_title).text.toString())
        click(dialogView.findViewById(R.id.iv_mastered))
        click(dialogView.findViewById(R.id.button_confirm))
        // The dialog removes itself once its answer is sent; the finish request carries difficulty
        // level 0 for the mastered choice and evaluation id 101.
        waitUntil("the difficulty sent") { !dialog.isAdded }
        val finish = requests("/precise/api/v1/evaluation/finish").single()
        assertTrue(finish, finish.contains("\"difficultyLevel\":0") && finish.contains("\"evaluationId\":101"))
    }

    @Test
    fun theNamedGradesTextbookComesFirstTheStartNeedsTheHomeworkAppAndAFailedPaperListShowsTheEmptyLayout() {
        // A named grade puts that grade's textbook first, so the very first paper request already
        // asks for grade 8.
        val root = evaluationTab(grade = 8)
        assertEquals("人教版 八年级上册", root.findViewById<TextView>(R.id.tv_textbook_name).text.toString())
        assertTrue(requests("/precise/api/v1/evaluation/paper").single().contains("grade=8"))

        click(shown(root, "去评测"))
        // No homework app is installed here, so the start shows the install toast and starts
        // nothing.
        waitUntil("the install prompt") { ShadowToast.getTextOfLatestToast() == "请先安装云作业" }
        assertEquals(null, shadowOf(app).nextStartedActivity)

        // With the file gone the server has no paper list, so the next chapter shows the empty
        // layout and no start button.
        File(data, "GET/precise/api/v1/evaluation/paper.json").delete()
        clickRow(root, "第二章 整式的加减")
        waitUntil("the empty papers") { all(root).any { it.id == R.id.include_empty_data_layout && it.isShown } }
        assertTrue(requests("/precise/api/v1/evaluation/paper").last().contains("tagCode=k2"))
        assertEquals(null, findText(root, "去评测"))
    }

    @Test
    fun aPathWithoutItsChapterOrWithoutPointsSaysSoAndReloadsOnReturn() {
        val list = File(data, "GET/precise/api/v1/book/knowledge_list.json")
        // The only point's parent is k11 but k11 itself is absent; the path screen reports a data
        // error and shows no point.
        list.writeText("""{"code":200,"data":[{"id":"k111","parentId":"k11","name":"正数"}]}""")
        val intent = Intent(app, StuChaptersKnowledgeActivity::class.java).putExtra("StuPracticeItemTabBean", StuPracticeItemTabBean(0, 7, 2, 2, 1, "k11"))
        val path = Robolectric.buildActivity(StuChaptersKnowledgeActivity::class.java, intent).setup()
        waitUntil("the data error") { ShadowToast.getTextOfLatestToast() == "数据异常" }
        assertEquals(null, findText(path.get().window.decorView, "正数"))

        list.writeText("""{"code":200,"data":[]}""")
        // Pausing and resuming asks for the list again; the empty answer now gives the no-data
        // toast and the empty image.
        path.pause().resume()
        waitUntil("the empty path") { ShadowToast.getTextOfLatestToast() == "没有数据" }
        assertTrue(path.get().findViewById<View>(R.id.iv_empty_data).isShown)
    }
}
