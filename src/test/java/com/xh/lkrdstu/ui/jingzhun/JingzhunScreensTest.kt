/*
 * Walks the precise-training screens under Robolectric against a server started on a fresh copy of
 * the jingzhun resources. The screens are JingzhunCourseLibraryActivity opened with different
 * extras, its book grid, XueZhiLuTreeDetailActivity for book b701, and KnowledgeViewActivity's
 * tree layout. Tests read requests.log through requests to check the queries sent, and some
 * rewrite server files to change its answers. bookDetail opens the detail screen and waits until
 * paper p1 shows as done, so the report, review, scheduling and redo tests all begin from that
 * state. Each next screen is built by hand from the intent the previous one started.
 */
package com.xh.lkrdstu.ui.jingzhun

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.gyso.treeview.GysoTreeView
import com.xh.common.util.GsonUtil
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.BookEnhancePractices
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.studesktop.ui.YZYStudyReportActivity
import com.xh.lkrdstu.studyplan.MakeStudyPlanActivity
import com.xh.lkrdstu.ui.KnowledgeViewActivity
import com.xh.lkrdstu.ui.afterAWhile
import com.xh.lkrdstu.ui.findText
import com.xh.lkrdstu.ui.jingzhun.req.KnowledgeTreeData
import com.xh.lkrdstu.ui.jingzhun.xuezhilu.XueZhiLuTreeDetailActivity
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
import java.time.Duration

/**
 * The precise-training screens as the app reaches them: the two-tab library from Home or the
 * profile page, the book mall, a book's chapter tree with its papers, on the stand-in server's
 * data under src/test/resources/jingzhun.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class JingzhunScreensTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var data: File
    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        data = tmp.newFolder("data")
        server = startJingzhunServer(data)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * All logged lines, or an empty list before the first request writes the log.
     */
    private fun requests() = File(data, "requests.log").takeIf { it.exists() }?.readLines().orEmpty()

    private fun library(vararg extras: Pair<String, Any>): JingzhunCourseLibraryActivity {
        val intent = Intent(app, JingzhunCourseLibraryActivity::class.java)
        // Int values go in as Int extras and every other value is cast to Boolean, so only those
        // two types may be passed.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as Boolean) }
        return Robolectric.buildActivity(JingzhunCourseLibraryActivity::class.java, intent).setup().get()
    }

    /**
     * Home passes stage, subject and grade all as 0.
     */
    private fun fromHome() = library("select_school_stage" to 0, "select_subject_code" to 0, "select_book_grade_code" to 0)

    private fun root(activity: Activity): View = activity.window.decorView

    /**
     * Every view under the given one, parent before children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun click(view: View) {
        // Each click first calls afterAWhile, then asserts that performClick found a listener,
        // then drains the main looper so posted work runs.
        afterAWhile()
        assertTrue(view.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Clicks the list row that shows the text (BRVAH listens on the row). */
    private fun clickRow(root: View, text: String) {
        var v: View? = findText(root, text) ?: throw AssertionError("no \"$text\" in ${shownTexts(root)}")
        // Stops at the row whose parent is the RecyclerView; if the climb leaves the view tree
        // first, v becomes null and the !! throws.
        while (v != null && (v.parent as? View) !is RecyclerView) v = v.parent as? View
        click(v!!)
    }

    /**
     * The popup's content is measured and laid out by hand so its list binds rows that findText
     * can reach.
     */
    private fun latestPopup() = shadowOf(app).latestPopupWindow.contentView.also {
        it.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 400, 400)
    }

    /** The homework app at the version, as the package manager reports it. */
    private fun installHomeworkApp(version: Int) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        // The tests install version 942 where the work opens and 941 where the upgrade toast
        // shows.
        packageName = "com.xh.acldstu"
        @Suppress("DEPRECATION")
        versionCode = version
    })

    @Test
    fun homeOpensOnPracticeAndTheProfileOnTheEvaluationTab() {
        val tabs = fromHome().findViewById<TabLayout>(R.id.tabLayout)
        // Two tabs; Home selects the first.
        assertEquals(listOf("强化练习", "同步评测"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(0, tabs.selectedTabPosition)

        // The profile passes only the knowledge-points flag, which selects the second tab; a named
        // stage, subject and grade from the plan select it too.
        val fromProfile = library("is_default_show_knowledge_points_fragment" to true)
        assertEquals(1, fromProfile.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
        // the study plan's page names a stage, subject and grade: evaluation tab too
        val fromPlan = library("select_school_stage" to 2, "select_subject_code" to 2, "select_book_grade_code" to 8)
        assertEquals(1, fromPlan.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
    }

    @Test
    fun anExpiredCourseShowsTheRenewalNotice() {
        // Code 7001 on the course cascade request shows the renewal layout with only its first
        // message.
        File(data, "GET/course/api/v2/book/meta_data/cascade.json").writeText("""{"code":7001,"msg":"课程已过期"}""")
        val activity = fromHome()
        waitUntil("the notice") { activity.findViewById<View>(R.id.include_remind_data_layout)?.isShown == true }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_remind_msg1).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_remind_msg2).visibility)
        // no error toast for the expiry codes
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theBookMallListsThePublishersBooksAndABookOpensItsChapterTreeAndPapers() {
        val library = fromHome()
        // Once a book's text shows, both the categories and the first publisher's books have
        // loaded.
        waitUntil("the book grid") { shownTexts(root(library)).contains("单元测试") }
        assertTrue(shownTexts(root(library)).containsAll(listOf("初中", "数学", "人教版", "北师大版", "同步练习")))
        // The categories are matched with packageName xzl-pkg and textbook version 1, the first
        // publisher.
        assertTrue(requests().any { it.contains("/power/api/v4/bookMallCategories/match") && it.contains("packageName=xzl-pkg") && it.contains("textBookVersions=1") })
        val books = views(root(library)).filter { it.id == R.id.cl_content && it.isShown }
        assertEquals(3, books.size)

        click(books[0])
        val detail = Robolectric.buildActivity(XueZhiLuTreeDetailActivity::class.java, shadowOf(library).nextStartedActivity).setup().get()
        // the chapters in their order, the first open on its sections, the first section's papers in tabs
        waitUntil("the paper tabs") { shownTexts(root(detail)).contains("正数和负数 练习二") }
        // The log line holds the path, then a tab, then the query: book b701 with grade 7, subject
        // 2 and textbook version 1.
        assertTrue(requests().any { it.contains("/course/api/v1/book/bookId/b701\tgrade=7&subject=2&textBookVersion=1") })
        // the first paper's preview loads 200 ms after the blank page
        waitUntil("the preview") {
            // Each polling round advances the main looper by 200 ms so the delayed preview load
            // gets its turn; the URL names paper p1 and a t parameter.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            shadowOf(detail.findViewById<WebView>(R.id.webView)).lastLoadedUrl?.startsWith("https://h5.example.invalid/work/preview?paperId=p1&t=") == true
        }
        val shown = listOf("七年级上册 数学", "第一章 有理数", "1.1 正数和负数", "1.2 有理数", "第二章 整式的加减", "正数和负数 练习一")
        // Filtering the shown texts by membership and comparing the result with the list checks
        // that each text shows once, in this order.
        assertEquals(shown, shownTexts(root(detail)).filter { it in shown })

        clickRow(root(detail), "1.2 有理数")
        // Only the right-hand list's paper names are read, so section 1.2's papers are compared
        // alone.
        assertEquals(listOf("有理数 练习"), views(detail.findViewById(R.id.recycleViewRight)).filter { it.id == R.id.tvPaperName }.map { (it as TextView).text.toString() })
        // a section with no papers shows the empty side
        clickRow(root(detail), "第二章 整式的加减")
        clickRow(root(detail), "2.1 整式")
        // Section 2.1 has no papers, so the empty side shows and the paper side is hidden.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.rightEmpty).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.rightLl).visibility)

        // the other publisher's tab asks for its own books
        click(findText(root(library), "北师大版")!!.parent as View)
        // The second publisher's tab asks with textbook version 3.
        waitUntil("the second publisher's books") { requests().any { it.contains("bookMallCategories/match") && it.contains("textBookVersions=3") } }
    }

    @Test
    fun aKnowledgeTreeLaysOutFromItsRootToTheRight() {
        // Three levels: root k1 with children k11 and k12, and k121 under k12.
        val tree = GsonUtil.fromJson(KnowledgeTreeData::class.java, """{"id":"k1","name":"有理数","level":0,"children":[
            {"id":"k11","name":"正数","level":1},{"id":"k12","name":"负数","level":1,"children":[{"id":"k121","name":"负整数","level":2}]}]}""")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        KnowledgeViewActivity.jumpKnowledgeView(caller, tree)
        val activity = Robolectric.buildActivity(KnowledgeViewActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val treeView = activity.findViewById<GysoTreeView>(R.id.base_tree_view)
        // the model is set 100 ms after it is built
        waitUntil("the tree") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); treeView.isShown && findText(treeView, "负整数") != null }
        // Picks the tree view's direct child that holds the name, which is that node's own view.
        fun node(name: String) = views(treeView).first { it.parent === treeView && findText(it, name) != null }
        // Each child lies right of its parent, and the first child sits above its sibling.
        assertTrue(node("正数").left > node("有理数").right && node("负数").left > node("有理数").right)
        assertTrue(node("负整数").left > node("负数").right)
        assertTrue(node("正数").bottom <= node("负数").top)
    }

    private fun bookDetail(): XueZhiLuTreeDetailActivity {
        // The same book the grid's first card opens: b701, grade 7, subject 2, textbook version 1.
        val book = CourseDetailBean(name = "七年级上册 数学", courseNo = "b701", grade = 7, subject = 2, stage = 2, courseVersion = 1L, isHeader = false)
        val intent = Intent(app, XueZhiLuTreeDetailActivity::class.java).putExtra("course_detail_bean", book)
        val activity = Robolectric.buildActivity(XueZhiLuTreeDetailActivity::class.java, intent).setup().get()
        // p1 is done: redo, with its report and review
        waitUntil("the learn state") { activity.findViewById<TextView>(R.id.tvEnhancePracticesDoOrRedo).text == "重做" }
        return activity
    }

    @Test
    fun aDonePapersReportOpensAndItsReviewAsksToInstallOrUpgradeTheHomeworkApp() {
        val activity = bookDetail()
        // Each button opens a popup listing papers; picking p1's name acts on it.
        click(activity.findViewById(R.id.tvEnhancePracticesReport))
        clickRow(latestPopup(), "正数和负数 练习一")
        val report = shadowOf(activity).nextStartedActivity
        assertEquals(YZYStudyReportActivity::class.java.name, report.component!!.className)
        // The report opens with p1's work id w1.
        assertEquals("w1", report.getStringExtra("yzy_word_id"))

        click(activity.findViewById(R.id.tvReViewWork))
        clickRow(latestPopup(), "正数和负数 练习一")
        // With no homework app installed, the review only shows the install toast.
        assertEquals("请先安装云作业", ShadowToast.getTextOfLatestToast())
        // an older one asks to be upgraded
        installHomeworkApp(941)
        click(activity.findViewById(R.id.tvReViewWork))
        clickRow(latestPopup(), "正数和负数 练习一")
        assertEquals("请先升级云作业", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theBookAndAPaperAreScheduledInThePlanScreen() {
        val activity = bookDetail()
        click(activity.findViewById(R.id.btn_schedule))
        val book = shadowOf(activity).nextStartedActivity
        assertEquals(MakeStudyPlanActivity::class.java.name, book.component!!.className)
        // The extra holds the book's name, two spaces and "3节".
        assertEquals("七年级上册 数学  3节", book.getStringExtra("extra_course_name"))
        assertTrue(book.getBooleanExtra("isPractice", false))
        // Scheduling the whole book fills the leading fields plus plan name and type; the single
        // paper below adds s22, p1, its name, p1 again and SINGLE_LESSON.
        assertEquals(BookEnhancePractices(1L, 2, "b701", 2, planName = "七年级上册 数学", planType = "ENHANCE_PRACTICES_PLAN"),
            book.getParcelableExtra<BookEnhancePractices>("BookEnhancePractices"))

        click(activity.findViewById(R.id.ivLectureSchedule))
        val paper = shadowOf(activity).nextStartedActivity
        // A single paper carries both the single and practice flags.
        assertTrue(paper.getBooleanExtra("single", false) && paper.getBooleanExtra("isPractice", false))
        assertEquals("正数和负数 练习一", paper.getStringExtra("extra_course_name"))
        assertEquals(BookEnhancePractices(1L, 2, "b701", 2, "s22", "p1", "正数和负数 练习一", "ENHANCE_PRACTICES_PLAN", "p1", "SINGLE_LESSON"),
            paper.getParcelableExtra<BookEnhancePractices>("BookEnhancePractices"))
    }

    @Test
    fun doingAndRedoingAPaperOpenItsWorkInTheHomeworkApp() {
        installHomeworkApp(942)
        // writeText does not create folders, so the self folder is made before redo.json goes into
        // it.
        File(data, "POST/api/v1/pub/study/student/7/self").mkdirs()
        // These files script the work ids: redo answers w5 for p1, a new practice answers w3 for
        // p3, and the routing URL points at w3.
        File(data, "POST/api/v1/pub/study/student/7/self/redo.json").writeText(
            """{"code":200,"data":{"studentSelfStudyDTOS":[{"resourceId":"p1","workId":"w5","completed":false}]}}""")
        File(data, "POST/api/v1/pub/study/student/7/enhance_practices.json").writeText(
            """{"code":200,"data":{"studentSelfStudyDTOS":[{"resourceId":"p3","workId":"w3","completed":false}]}}""")
        File(data, "GET/api/v1/pub/study/users/7/routing-urls/APP_STUDENT_WORK.json").writeText(
            """{"code":200,"data":{"url":"xhyunzuoye://com.xh.acldstu/acldstu?workId=w3"}}""")
        val activity = bookDetail()
        // p1 is done: its redo makes a new work
        click(activity.findViewById(R.id.tvEnhancePracticesDoOrRedo))
        waitUntil("the redone work") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        assertTrue(requests().any { it.contains("/self/redo") && it.contains("\"resourceId\":\"p1\"") })
        assertTrue(requests().any { it.contains("routing-urls/APP_STUDENT_WORK") && it.contains("sourceId=w5") })

        // 1.2 has one paper, not yet done
        clickRow(root(activity), "1.2 有理数")
        // Section 1.2's only paper is not done, so the same button now starts it.
        waitUntil("the learn state") { activity.findViewById<TextView>(R.id.tvEnhancePracticesDoOrRedo).text == "做练习" }
        click(activity.findViewById(R.id.tvEnhancePracticesDoOrRedo))
        waitUntil("the homework app") { shadowOf(activity).peekNextStartedActivity() != null }
        val work = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, work.action)
        // The intent's data is the URL the routing request returned.
        assertEquals(Uri.parse("xhyunzuoye://com.xh.acldstu/acldstu?workId=w3"), work.data)
        // The first logged practice request is the creation, naming paper p3 and book b701 as a
        // SELF_STUDY practice.
        val create = requests().first { it.contains("/enhance_practices") }
        assertTrue(create, create.contains("\"paperId\":\"p3\"") && create.contains("\"bookId\":\"b701\"") && create.contains("SELF_STUDY"))
        assertTrue(requests().any { it.contains("routing-urls/APP_STUDENT_WORK") && it.contains("sourceId=w3") })
    }
}
