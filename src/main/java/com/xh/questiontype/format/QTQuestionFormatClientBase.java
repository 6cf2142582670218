/*
 * Renders a question's stem into an XHTextEditView as styled text. setTarget must run first to
 * supply the view and the image-click listener. formatQuestion then feeds the stem HTML through a
 * PowerTextCore TagBuilder, sized from the question's sp text size and the view's inner width. In
 * scene type 1 it adds numbered input blanks for keyboard answers, pre-filled from saved replies.
 * In other scenes it may append a green answer paragraph instead. It then puts the text on the
 * view and flags the stem as loaded.
 */
package com.xh.questiontype.format;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;

import com.daltezo.text.PowerTextCore;
import com.daltezo.text.core.TagBuilder;
import com.daltezo.text.span.InputSpan;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.core.IStemSpanClickListener;
import com.xh.questiontype.core.XHTextEditView;
import com.xh.xhcore.common.util.XHScreenUtil;

import java.util.List;

/**
 * 题干格式化：题干 HTML（含公式、图片）经 PowerText 排成富文本放进题干控件；做题场景下为键盘作答的
 * 答案在题干后加填空，做完后显示答案时在最后附上答案。
 */
public class QTQuestionFormatClientBase<Q extends QTQuestion> {

    /** 题干内容类型：图片 */
    public static final int CONTENT_TYPE_IMG = 1;
    /** 作答方式：键盘 */
    public static final int INPUT_TYPE_KEYBOARD = 2;

    /**
     * Passed as both colour arguments of the tag builder, so the stem text uses one colour
     * throughout.
     */
    protected static final int TEXT_COLOR = Color.BLACK;
    /**
     * Used only for the appended answer paragraph, so answers stand apart from the black stem.
     */
    protected static final int ANSWER_COLOR = Color.parseColor("#2BA245");

    /**
     * Both fields stay null until setTarget runs; formatQuestion reads mTarget without a check, so
     * setTarget has to come first.
     */
    protected XHTextEditView mTarget;
    protected IStemSpanClickListener mStemSpanClickListener;

    public void setTarget(XHTextEditView target, IStemSpanClickListener stemSpanClickListener) {
        mTarget = target;
        mStemSpanClickListener = stemSpanClickListener;
    }

    public void formatQuestion(Q question) {
        QTQuestionContent content = question.getQTQuestionEntity().getQuestionContent();
        float density = PowerTextCore.INSTANCE.getDensity();
        // Converts the question's sp size to pixels with the view's display metrics, e.g. 16 sp at
        // a scaled density of 2 gives 32 px; this pixel size also scales the input blanks.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, question.getTextSize(),
                mTarget.getResources().getDisplayMetrics());
        // Before layout the view reports width 0, so the screen width stands in; the padding is
        // subtracted next so images and formulas fit the text area, e.g. 720 minus 20 and 20
        // leaves 680.
        int maxWidth = mTarget.getWidth() > 0 ? mTarget.getWidth() : XHScreenUtil.getScreenWidth();
        TagBuilder tagBuilder = PowerTextCore.INSTANCE.initTagBuilder(mTarget, TEXT_COLOR, TEXT_COLOR, textSize,
                Typeface.DEFAULT, density, maxWidth - mTarget.getPaddingLeft() - mTarget.getPaddingRight())
                .imgScale(question.getImgScale())
                .spanClickListener(imageSpan -> {
                    // Image taps are forwarded only when a listener was supplied; with null the
                    // tap is ignored.
                    if (null != mStemSpanClickListener) {
                        mStemSpanClickListener.onStemImgClick(imageSpan.getSource());
                    }
                });
        PowerTextCore.INSTANCE.text(getStemHtml(content), tagBuilder);

        SpannableStringBuilder text = tagBuilder.getSpannableBuilder();
        // Scene type 1 is the only case that gets input blanks, and the answer paragraph below is
        // skipped for it, so blanks and answers never appear together.
        if (question.getSceneType() == 1) {
            appendInputBlanks(text, content.getAnswerFileList(), question.getQTQuestionEntity().getResultDataSparse(), textSize);
        }
        if (question.isShowAnswer() && question.getSceneType() != 1) {
            String answerHtml = getAnswerHtml(content.getAnswerFileList());
            if (!TextUtils.isEmpty(answerHtml)) {
                // Skipped when getAnswerHtml returns null for a missing or empty answer list.
                PowerTextCore.INSTANCE.append(tagBuilder, answerHtml, ANSWER_COLOR, textSize);
            }
        }
        mTarget.setText(text);
        // Set only after the text is on the view, so the flag means the stem is really showing.
        question.setStemLoadFinished(true);
    }

    /**
     * Empty or null stem content gives an empty string. Image-type content is treated as an image
     * source and wrapped in an img tag. Anything else is already HTML and is returned as is.
     */
    protected String getStemHtml(QTQuestionContent content) {
        String stem = content.getStemContent();
        if (TextUtils.isEmpty(stem)) {
            return "";
        }
        return content.getStemContentType() == CONTENT_TYPE_IMG ? "<img src=\"" + stem + "\"/>" : stem;
    }

    /**
     * 每个键盘作答的答案一个填空，已有的作答填入其中
     */
    protected void appendInputBlanks(SpannableStringBuilder text, List<QTQuestionAnswer> answers,
                                     SparseArray<QTResultEntity> results, float textSize) {
        // Without an answer list no blanks are added and the stem text stays unchanged.
        if (null == answers) return;
        for (QTQuestionAnswer answer : answers) {
            // Answers with any other input type get no blank.
            if (answer.getInputType() != INPUT_TYPE_KEYBOARD) continue;
            // The third argument is four times the pixel text size, truncated: 32 px gives 128.
            InputSpan inputSpan = new InputSpan(answer.getIndex(), QTConstants.PenColor.BLUE, (int) (textSize * 4), 0);
            // Saved results are looked up by answer index; a missing sparse-array entry or a null
            // array both leave the blank empty.
            QTResultEntity result = null == results ? null : results.get(answer.getIndex());
            if (null != result && !TextUtils.isEmpty(result.getStuReply())) {
                inputSpan.setText(result.getStuReply());
            }
            // Each blank starts on its own line; no newline is added to empty text or after text
            // that already ends with one.
            if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
                text.append('\n');
            }
            // Labels are one-based: index 0 gets "(1) ".
            text.append("(").append(String.valueOf(answer.getIndex() + 1)).append(") ");
            int start = text.length();
            // The object replacement character is the single character the span covers.
            // Exclusive-exclusive flags keep text inserted at either edge outside the span.
            text.append("\uFFFC");
            text.setSpan(inputSpan, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Answers are joined with a full-width semicolon, and a null answer content leaves an empty
     * slot. For example, "A", null and "C" give <p>答案：A；；C</p>.
     */
    protected String getAnswerHtml(List<QTQuestionAnswer> answers) {
        if (null == answers || answers.isEmpty()) return null;
        StringBuilder html = new StringBuilder("<p>答案：");
        for (int i = 0; i < answers.size(); i++) {
            if (i > 0) html.append("；");
            html.append(null == answers.get(i).getAnswerContent() ? "" : answers.get(i).getAnswerContent());
        }
        return html.append("</p>").toString();
    }
}
