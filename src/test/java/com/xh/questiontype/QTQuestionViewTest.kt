/*
 * Robolectric tests that hand a QTQuestionView a QTQuestion built from hand-made entities and
 * check the views it builds. Each test gets a fresh activity whose application goes to
 * QTConfiguration.init. The entity helper fills the question content, show attaches the view 1280
 * px wide and then sets the question, and all walks the resulting tree to find stem texts,
 * handwriting areas and proofread images. The fill-in test builds its view itself so that its
 * change listener is set before setQuestion runs.
 */
package com.xh.questiontype

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.daltezo.text.span.InputSpan
import com.xh.questiontype.bean.QTQuestion
import com.xh.questiontype.bean.QTQuestionAnswer
import com.xh.questiontype.bean.QTQuestionContent
import com.xh.questiontype.bean.QTQuestionEntity
import com.xh.questiontype.bean.QTResultEntity
import com.xh.questiontype.core.XHTextEditView
import com.zhitongyunle.xh_handwriting.HandWritingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The qualifiers give a 1280 by 800 dp landscape screen at mdpi, where one dp is one pixel, so the
 * 1280 px width passed to setContentView spans the whole screen width.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class QTQuestionViewTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        QTConfiguration.init(activity.application, false)
    }

    /**
     * Each vararg input type becomes one answer, indexed from 0 in order: entity("3+4=", 4, 2) has
     * one answer with index 0 and input type 2, and no input types leaves answerFileList empty, as
     * for the composite parent. The stem type is always 2, and the first test expects such a stem,
     * given as HTML, to show only its text.
     */
    private fun entity(stem: String, systemType: Int, vararg inputTypes: Int) = QTQuestionEntity().apply {
        questionContent = QTQuestionContent().apply {
            stemContent = stem
            stemContentType = 2
            questionSystemType = systemType
            answerFileList = inputTypes.mapIndexed { i, type -> QTQuestionAnswer().apply { index = i; inputType = type } }
        }
    }

    private fun show(question: QTQuestion): QTQuestionView {
        val view = QTQuestionView(activity)
        activity.setContentView(view, ViewGroup.LayoutParams(1280, ViewGroup.LayoutParams.WRAP_CONTENT))
        view.setQuestion(question)
        return view
    }

    /**
     * Searches depth first in child order and lists a matching view before any matches inside it,
     * so results follow view tree order; the composite test relies on this for the main stem
     * coming first, then each son in list order.
     */
    private fun <T : View> ViewGroup.all(kind: Class<T>): List<T> = (0 until childCount).flatMap {
        val child = getChildAt(it)
        (if (kind.isInstance(child)) listOf(kind.cast(child)!!) else emptyList()) + ((child as? ViewGroup)?.all(kind) ?: emptyList())
    }

    @Test
    fun singleQuestionShowsItsStemAndAHandwritingAreaPerHandwrittenAnswer() {
        val question = QTQuestion().apply {
            // With sceneType 1 the single handwriting area is expected to accept drawing, whereas
            // the composite test, using sceneType 0, expects none of its areas to.
            qtQuestionEntity = entity("<p>计算 <b>1+1</b></p>", 6, 1)
            sceneType = 1
        }

        val view = show(question)

        val stems = view.all(XHTextEditView::class.java)
        assertEquals(listOf("计算 1+1"), stems.map { it.text.toString().trim() })
        val handWriting = view.all(HandWritingView::class.java).single()
        assertTrue(handWriting.canDraw)
    }

    @Test
    fun compositeQuestionShowsTheMainStemThenEachSonQuestionWithItsProofreadResult() {
        val question = QTQuestion().apply {
            qtQuestionEntity = entity("阅读短文，回答问题。", 6)
            qtQuestionEntityList = listOf(entity("(1) 第一小题", 6, 1).apply {
                // Key 0 matches the index of the first son's only answer, so only that son carries
                // a result; the second son has none.
                resultDataSparse.put(0, QTResultEntity().apply { index = 0; proofreadResult = 2 })
            }, entity("(2) 第二小题", 6, 1))
            sceneType = 0
        }

        val view = show(question)

        assertEquals(listOf("阅读短文，回答问题。", "(1) 第一小题", "(2) 第二小题"),
            view.all(XHTextEditView::class.java).map { it.text.toString().trim() })
        val handWriting = view.all(HandWritingView::class.java)
        // One area per son answer; the main entity was given no answers and so adds none.
        assertEquals(2, handWriting.size)
        assertTrue(handWriting.none { it.canDraw })
        // Only the marked answer shows its proofread result.
        assertEquals(1, view.all(android.widget.ImageView::class.java).count { it.id == R.id.qt_proofread_result_iv })
    }

    @Test
    fun fillInBlankTakesTypedTextIntoTheAnswer() {
        val question = QTQuestion().apply {
            qtQuestionEntity = entity("3+4=", 4, 2)
            sceneType = 1
        }
        val changes = mutableListOf<Pair<Int, QTResultEntity?>>()
        val view = QTQuestionView(activity).apply {
            setQtQuestionChangeListener { _, flags, result -> changes.add(flags to result) }
        }
        activity.setContentView(view, ViewGroup.LayoutParams(1280, ViewGroup.LayoutParams.WRAP_CONTENT))
        view.setQuestion(question)
        val stem = view.all(XHTextEditView::class.java).single()
        // The stem's text must be a Spanned holding exactly one InputSpan, the blank after 3+4=;
        // single() fails on zero or several.
        val blank = stem.text.let { (it as android.text.Spanned).getSpans(0, it.length, InputSpan::class.java).single() }

        // A tap on the blank focuses it, then the input method types into the view.
        blank.onClick(stem, 0f, 0f)
        stem.onCreateInputConnection(EditorInfo()).commitText("7", 1)

        assertEquals("7", blank.getText())
        // The reply is read back from the entity object the test handed to the view, under answer
        // index 0, so the view is expected to write into the caller's own data.
        assertEquals("7", question.qtQuestionEntity.resultDataSparse.get(0).stuReply)
        // Only the final change is checked, with its flags expected to be 258; earlier calls are
        // not constrained.
        assertEquals(258, changes.last().first)
    }
}
