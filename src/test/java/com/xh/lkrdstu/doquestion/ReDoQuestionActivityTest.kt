/*
 * Runs ReDoQuestionActivity against a server started by startCourseServer on a copied data folder,
 * checking both the screen and the requests that server logs. open sets the student ids and
 * extras, records the folder and builds the activity. requests filters requests.log by path,
 * dialogWith looks for a text in the latest showing dialog, and find walks the view tree for a
 * type. The tests cover an objective answer marked right, a handwritten answer self-marked and
 * submitted with its uploaded file's address, the empty and failing loads, and the back dialog.
 */
package com.xh.lkrdstu.doquestion

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.daltezo.text.span.InputSpan
import com.xh.basecommon.StudentClassRoomConfig
import com.xh.common.util.QuickClickCheckHelper
import com.xh.lkrdstu.R
import com.xh.lkrdstu.doquestion.ui.ReDoQuestionActivity
import com.xh.lkrdstu.ui.emptyData
import com.xh.lkrdstu.ui.findText
import com.xh.lkrdstu.ui.shownTexts
import com.xh.lkrdstu.ui.startCourseServer
import com.xh.lkrdstu.ui.waitUntil
import com.xh.questiontype.core.XHTextEditView
import com.zhitongyunle.xh_handwriting.HandWritingView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import standin.StandInServer
import java.io.File
import java.nio.file.Files
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class ReDoQuestionActivityTest {
    /**
     * Nullable so that tearDown does nothing when a test fails before open; a test that calls open
     * twice must stop the first server itself, since the field is overwritten.
     */
    private var server: StandInServer? = null
    /**
     * Set by open; requests reads requests.log from this folder.
     */
    private lateinit var data: File

    @After
    fun tearDown() {
        server?.stop()
    }

    /** A copy of the data folder, since the server writes its log and the uploads into it. */
    private fun copyOf(name: String): File {
        // The folder comes from questions/<name> on the test classpath; the !! fails at once if it
        // is missing, and the copy overwrites into a fresh temp folder.
        val source = File(javaClass.classLoader!!.getResource("questions/$name")!!.toURI())
        return Files.createTempDirectory("questions").toFile().also { source.copyRecursively(it, true) }
    }

    /** Opens the screen as the weak-point tab's "go practise" does, for knowledge point k-11. */
    private fun open(dataDir: File): ReDoQuestionActivity {
        data = dataDir
        // The server is kept in the field so that tearDown stops it.
        server = startCourseServer(dataDir)
        // what signing in sets up (UserInfoBean.initUserInfo)
        StudentClassRoomConfig.getInstance().studentId = 7
        StudentClassRoomConfig.getInstance().stuSchoolId = 100
        val intent = Intent(RuntimeEnvironment.getApplication(), ReDoQuestionActivity::class.java).apply {
            // The cast to Int? makes Kotlin pass a boxed Integer, so the Serializable overload of
            // putExtra is chosen instead of the int one; null as String? picks the String
            // overload.
            putExtra(ReDoQuestionActivity.EXTRA_GRADE, 7 as Int?)
            putExtra(ReDoQuestionActivity.EXTRA_SUBJECT, 2 as Int?)
            putExtra(ReDoQuestionActivity.EXTRA_TEXTBOOK_VERSION, 1 as Int?)
            putExtra(ReDoQuestionActivity.EXTRA_NODE_ID, null as String?)
            putExtra(ReDoQuestionActivity.EXTRA_TAG_CODE, "k-11")
            putExtra(ReDoQuestionActivity.EXTRA_TAG_STAGE, 2 as Int?)
        }
        return Robolectric.buildActivity(ReDoQuestionActivity::class.java, intent).setup().get()
    }

    /**
     * Each log line is tab-separated with the request path in field 1, so the match is on the
     * exact path, query excluded.
     */
    private fun requests(path: String) = File(data, "requests.log").readLines().filter { it.split("\t")[1] == path }

    /**
     * Null when no dialog is showing or when the showing one lacks the text.
     */
    private fun dialogWith(text: String) =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { findText(it, text) }

    /**
     * Depth first in child order, the view itself included; returns the first match found.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    private fun shownText(view: View): String = shownTexts(view).joinToString("\n")

    private fun ReDoQuestionActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun ReDoQuestionActivity.click(id: Int) {
        // Idling QUICK_CLICK_INTERVAL first means the quick-click guard never swallows clicks that
        // follow each other within a test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuickClickCheckHelper.QUICK_CLICK_INTERVAL))
        findViewById<View>(id).performClick()
    }

    @Test
    fun theListLoadsAndAnObjectiveAnswerIsSubmittedAndMarked() {
        val activity = open(copyOf("redo"))
        // The type label reads number and type once the first question is on screen.
        waitUntil("the first question") { activity.text(R.id.tvQuestionType) == "1.选择题" }
        // single() also asserts that the screen sent exactly one prepare request.
        val prepare = requests("/precise/api/v1/training/question/prepare").single()
        // The log line holds the body, so JSON fields are matched as text; the line itself is the
        // failure message.
        assertTrue(prepare, prepare.contains("\"tagCode\":\"k-11\"") && prepare.contains("\"userId\":7") && prepare.contains("\"stage\":2"))
        // Two entries in the progress row, matching the two questions walked through below.
        assertEquals(2, activity.findViewById<LinearLayout>(R.id.llDoProgress).childCount)

        // no answer shows while the student answers
        assertFalse(shownText(activity.findViewById(R.id.questionView)).contains("答案"))
        // the student types the answer into the choice question's blank
        val stem = find(activity.findViewById(R.id.questionView), XHTextEditView::class.java)!!
        // The stem must hold exactly one InputSpan; commitText fills it as typing would.
        val blank = (stem.text as Spanned).let { it.getSpans(0, it.length, InputSpan::class.java).single() }
        blank.commitText(stem, "B")
        activity.click(R.id.tvSubmit)

        // The mark appears only after the submit's answer comes back from the server.
        waitUntil("the mark") { activity.findViewById<View>(R.id.ivDoQuestionResult).isShown }
        // createdFromResId records which resource the drawable was made from, so the right icon
        // shows that B was judged correct.
        assertEquals(R.mipmap.icon_result_right, shadowOf(activity.findViewById<ImageView>(R.id.ivDoQuestionResult).drawable).createdFromResId)
        assertTrue(shownText(activity.findViewById(R.id.questionView)).contains("答案：B"))
        val submit = requests("/precise/api/v1/training/question/submit").single()
        // The submit body carries the training id, the question id, a duration and passed true.
        assertTrue(submit, submit.contains("\"trainingId\":4") && submit.contains("\"questionId\":\"q-choice-1\"")
                && submit.contains("\"duration\":") && submit.contains("\"passed\":true"))
        // Once marked, the next button takes the place of submit.
        assertTrue(activity.findViewById<View>(R.id.tvObjectiveNext).isShown)
        assertFalse(activity.findViewById<View>(R.id.tvSubmit).isShown)

        activity.click(R.id.tvObjectiveNext)
        // Next moves on to the second question.
        assertEquals("2.解答", activity.text(R.id.tvQuestionType))
    }

    @Test
    fun aHandwrittenAnswerIsSelfMarkedAndSubmittedAsTheUrlOfItsUploadedFile() {
        // a device with storage for the .hw file
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Gives the external storage path free blocks, so the screen finds room to write the .hw
        // file.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000)
        val activity = open(copyOf("redo"))
        waitUntil("the first question") { activity.text(R.id.tvQuestionType) == "1.选择题" }
        val stem = find(activity.findViewById(R.id.questionView), XHTextEditView::class.java)!!
        (stem.text as Spanned).let { it.getSpans(0, it.length, InputSpan::class.java).single() }.commitText(stem, "C")
        // the student spends a while on the first question
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        activity.click(R.id.tvSubmit)
        waitUntil("the mark") { activity.findViewById<View>(R.id.tvObjectiveNext).isShown }
        // C is marked wrong, and next still appears.
        assertEquals(R.mipmap.icon_result_error, shadowOf(activity.findViewById<ImageView>(R.id.ivDoQuestionResult).drawable).createdFromResId)
        activity.click(R.id.tvObjectiveNext)
        assertEquals("2.解答", activity.text(R.id.tvQuestionType))

        // the student writes the answer with the pen
        val pad = find(activity.findViewById(R.id.questionView), HandWritingView::class.java)!!
        val t = SystemClock.uptimeMillis()
        // One stroke on the pad: down, move, up.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60f, 40f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90f, 80f, 0))
        activity.click(R.id.tvSubmit)

        // a subjective question shows its answer and waits for the student's own mark
        assertTrue(activity.findViewById<View>(R.id.tvSubjectivityRight).isShown)
        assertTrue(activity.findViewById<View>(R.id.tvSubjectivityError).isShown)
        assertTrue(shownText(activity.findViewById(R.id.questionView)).contains("答案：略"))
        // Only the first question's submit so far; the subjective one waits for the student's
        // mark.
        assertEquals(1, requests("/precise/api/v1/training/question/submit").size)

        activity.click(R.id.tvSubjectivityRight)
        // The self-mark starts the upload and then the second submit, so the test waits for that
        // submit to reach the log.
        waitUntil("the submit") { requests("/precise/api/v1/training/question/submit").size == 2 }
        val upload = requests("/XHFileServer/file/upload/CA104004")
        assertTrue(upload.isNotEmpty())
        // Exactly one .hw file has landed in the uploads folder of the copied data.
        val kept = File(data, "uploads").listFiles()!!.single { it.name.endsWith(".hw") }
        val submit = requests("/precise/api/v1/training/question/submit")[1]
        // The submit names the uploaded file's server path, not a local handwriting path.
        assertTrue(submit, submit.contains("/uploads/${kept.name}") && !submit.contains("/handwriting/") && submit.contains("\"passed\":true"))
        // each question's duration counts the seconds spent on it alone
        val durations = requests("/precise/api/v1/training/question/submit").map { Regex("\"duration\":(\\d+)").find(it)!!.groupValues[1].toInt() }
        // The first duration includes the 10 s idle; the second stays under 10, which shows the
        // timer starts again for each question.
        assertTrue(durations.toString(), durations[0] >= 10 && durations[1] < 10)
        // the last question done, the screen closes
        waitUntil("the end") { activity.isFinishing }
    }

    @Test
    fun noWrongQuestionsShowsItsDialogAndOtherFailuresOfferRetryOrExit() {
        // The "nowrong" data makes the screen show its no-wrong-questions dialog.
        val none = open(copyOf("nowrong"))
        waitUntil("the dialog") { dialogWith("暂无错题") != null }
        dialogWith("确定")!!.performClick()
        assertTrue(none.isFinishing)
        // Stopped here because the next open overwrites the server field, and tearDown would then
        // stop only the second server.
        server!!.stop()

        // With emptyData the prepare request fails, and the dialog that follows offers retry and
        // exit.
        val failed = open(emptyData())
        waitUntil("the dialog") { dialogWith("重试") != null }
        dialogWith("重试")!!.performClick()
        // Retry sends prepare again; after that second try fails, the same dialog comes back.
        waitUntil("the second try") { requests("/precise/api/v1/training/question/prepare").size == 2 }
        waitUntil("the dialog again") { dialogWith("退出") != null }
        dialogWith("退出")!!.performClick()
        assertTrue(failed.isFinishing)
    }

    @Test
    fun backAsksBeforeGivingUp() {
        val activity = open(copyOf("redo"))
        waitUntil("the first question") { activity.text(R.id.tvQuestionType) == "1.选择题" }
        // Back opens a confirm dialog instead of finishing.
        activity.onBackPressed()
        assertNotNull(dialogWith("要放弃本次练习吗？"))
        dialogWith("再想想")!!.performClick()
        // Choosing to think again keeps the screen open; a second back with give-up closes it.
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        dialogWith("放弃")!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
