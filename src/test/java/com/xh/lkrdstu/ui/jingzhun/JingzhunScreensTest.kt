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
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.practice.StuChaptersKnowledgeActivity
import com.xh.lkrdstu.practice.bean.StuPracticeItemTabBean
import com.xh.lkrdstu.studesktop.ui.YZYStudyReportActivity
import com.xh.lkrdstu.studyplan.MakeStudyPlanActivity
import com.xh.lkrdstu.ui.findText
import com.xh.lkrdstu.ui.jingzhun.xuezhilu.XueZhiLuTreeDetailActivity
import com.xh.lkrdstu.ui.shownTexts
import com.xh.lkrdstu.ui.waitUntil
import com.xh.xhcore.common.http.XHMicroServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
 * profile page, the book mall, a book's tree with its papers, and the evaluation pane, on the
 * stand-in server's data under src/test/resources/jingzhun.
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
        Utils.init(app)
        // Robolectric's window has no status bar; the screens' StatusBarUtil calls wait for it
        StatusBarUtil.statusBarHeight = 24
        data = tmp.newFolder("data")
        File(javaClass.getResource("/jingzhun")!!.toURI()).copyRecursively(data)
        server = StandInServer.start(0, data)
        System.setProperty(XHMicroServer.ADDRESS_PROPERTY, server.address())
        UserInfoBean.mUserId = "1001"
        UserInfoBean.mSchoolId = "2001"
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(XHMicroServer.ADDRESS_PROPERTY)
    }

    private fun requests() = File(data, "requests.log").takeIf { it.exists() }?.readLines().orEmpty()

    /** The homework app at the given version, as the package manager reports it. */
    private fun installHomeworkApp(versionCode: Int) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.xh.acldstu"
            @Suppress("DEPRECATION")
            this.versionCode = versionCode
        })
    }

    private fun library(vararg extras: Pair<String, Any>): JingzhunCourseLibraryActivity {
        val intent = Intent(app, JingzhunCourseLibraryActivity::class.java)
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as Boolean) }
        return Robolectric.buildActivity(JingzhunCourseLibraryActivity::class.java, intent).setup().get()
    }

    private fun root(activity: Activity): View = activity.window.decorView

    private fun click(view: View) {
        assertTrue(view.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Clicks the list row that shows the text (BRVAH listens on the row, or on a child id). */
    private fun clickRow(root: View, text: String) {
        var v: View? = findText(root, text) ?: throw AssertionError("no \"$text\" in ${shownTexts(root)}")
        while (v != null && (v.parent as? View) !is RecyclerView) v = v.parent as? View
        click(v!!)
    }

    private fun latestPopup() = shadowOf(app).latestPopupWindow.contentView.also {
        it.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 400, 400)
    }

    private fun <T : View> all(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { all(view.getChildAt(it), type) }
        else -> emptyList()
    }

    @Test
    fun homeOpensOnPracticeAndTheProfileOnTheEvaluationTab() {
        val fromHome = library("select_school_stage" to 0, "select_subject_code" to 0, "select_book_grade_code" to 0)
        val tabs = fromHome.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("强化练习", "同步评测"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(0, tabs.selectedTabPosition)

        val fromProfile = library("is_default_show_knowledge_points_fragment" to true)
        assertEquals(1, fromProfile.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
        // the study plan's page names a stage, subject and grade: evaluation tab too
        val fromPlan = library("select_school_stage" to 2, "select_subject_code" to 2, "select_book_grade_code" to 8)
        assertEquals(1, fromPlan.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
    }

    @Test
    fun anExpiredCourseShowsTheRenewalNotice() {
        File(data, "GET/course/api/v2/book/meta_data/cascade.json").writeText("""{"code":7001,"msg":"课程已过期"}""")
        val activity = library("select_school_stage" to 0, "select_subject_code" to 0, "select_book_grade_code" to 0)
        waitUntil("the notice") { activity.findViewById<View>(R.id.include_remind_data_layout)?.isShown == true }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_remind_msg1).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_remind_msg2).visibility)
        // no error toast for the expiry codes
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    private fun bookDetail(): XueZhiLuTreeDetailActivity {
        val book = CourseDetailBean(name = "七年级上册 数学", courseNo = "b701", grade = 7, subject = 2, stage = 2, courseVersion = 1L, isHeader = false)
        val intent = Intent(app, XueZhiLuTreeDetailActivity::class.java).putExtra("course_detail_bean", book)
        val activity = Robolectric.buildActivity(XueZhiLuTreeDetailActivity::class.java, intent).setup().get()
        waitUntil("the paper tabs") { shownTexts(root(activity)).contains("正数和负数 练习二") }
        return activity
    }

    @Test
    fun doingAPaperOpensItsWorkInTheHomeworkApp() {
        installHomeworkApp(942)
        File(data, "POST/api/v1/pub/study/student/1001").mkdirs()
        File(data, "POST/api/v1/pub/study/student/1001/enhance_practices.json").writeText(
            """{"code":200,"data":{"studentSelfStudyDTOS":[{"resourceId":"p3","workId":"w3","completed":false}]}}""")
        File(data, "GET/api/v1/pub/study/users/1001/routing-urls/APP_STUDENT_WORK.json").writeText(
            """{"code":200,"data":{"url":"xhyunzuoye://com.xh.acldstu/acldstu?workId=w3"}}""")
        val activity = bookDetail()
        // 1.2 has one paper, not yet done
        clickRow(root(activity), "1.2 有理数")
        waitUntil("the learn state") { shownTexts(root(activity)).contains("有理数 练习") }
        click(activity.findViewById(R.id.tvEnhancePracticesDoOrRedo))
        waitUntil("the homework app") { shadowOf(activity).peekNextStartedActivity() != null }
        val work = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, work.action)
        assertEquals(Uri.parse("xhyunzuoye://com.xh.acldstu/acldstu?workId=w3"), work.data)
        val create = requests().first { it.contains("/enhance_practices") }
        assertTrue(create, create.contains("\"paperId\":\"p3\"") && create.contains("\"bookId\":\"b701\"") && create.contains("SELF_STUDY"))
        assertTrue(requests().any { it.contains("routing-urls/APP_STUDENT_WORK") && it.contains("sourceId=w3") })
    }

    private fun evaluationPane(): JingzhunCourseLibraryActivity {
        val activity = library("is_default_show_knowledge_points_fragment" to true)
        waitUntil("the evaluation papers") { shownTexts(root(activity)).contains("第一章 提高测评") }
        return activity
    }

}
