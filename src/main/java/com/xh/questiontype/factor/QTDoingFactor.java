/*
 * Static helpers for the doing scene. One places the drawing base image from a saved result; the
 * other two grade sentence-break and keyboard answers automatically, returning the codes 1, 2 or 3
 * that QTResultEntity stores and QTQuestionView maps to icons.
 */
package com.xh.questiontype.factor;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xh.questiontype.QTAnswerImgHelper;
import com.xh.questiontype.QTConfiguration;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.utils.QTUtils;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 做题场景的计算
 */
public final class QTDoingFactor {

    /**
     * Ints here, while results store them as bytes; comparisons widen the byte, so the values must
     * stay within byte range.
     */
    public static final int PROOFREAD_RIGHT = 1;
    public static final int PROOFREAD_WRONG = 2;
    public static final int PROOFREAD_HALF_RIGHT = 3;

    private QTDoingFactor() {
    }

    /**
     * 答案图按保存的缩放和边距（dp）摆放；entity 为 null 时回到原始尺寸、无边距
     */
    public static void initAnswerImgParams(ImageView answerImg, QTResultEntity entity) {
        // The cast holds for areas built by QTQuestionView, because FrameLayout.LayoutParams
        // extends MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) answerImg.getLayoutParams();
        float scale = null == entity ? 1f : entity.getAnswerImgScale();
        params.width = Math.round(QTAnswerImgHelper.getAnswerImgSrcWidth(answerImg) * scale);
        params.height = Math.round(QTAnswerImgHelper.getAnswerImgSrcHeight(answerImg) * scale);
        // Margins are multiplied by the system density, or by the adaptation ratio for notes
        // created in the new version; for example, a left margin of 12 at 2.5 gives 30 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            density = TextViewAdaptationUtil.getAdaptationRadio();
        }
        params.leftMargin = null == entity ? 0 : Math.max(0, Math.round(entity.getAnswerImgLeftMargin() * density));
        params.topMargin = null == entity ? 0 : Math.max(0, Math.round(entity.getAnswerImgTopMargin() * density));
        answerImg.setLayoutParams(params);
    }

    /**
     * 断句题自动批改：所断位置与答案位置完全相同为对，部分相同为半对（忽略半对时算错），否则为错
     */
    public static int autoProofreadMultiSubSectionType(QTQuestionContent content, SparseArray<QTResultEntity> resultDataSparse) {
        // Answer positions come from answers whose trimmed content is all digits; for example,
        // contents "3", " 7 " and "abc" give {3, 7}.
        Set<Integer> answerIndexes = new HashSet<>();
        List<QTQuestionAnswer> answers = content.getAnswerFileList();
        if (!QTUtils.isListEmpty(answers)) {
            for (QTQuestionAnswer answer : answers) {
                String answerContent = answer.getAnswerContent();
                if (!TextUtils.isEmpty(answerContent) && TextUtils.isDigitsOnly(answerContent.trim())) {
                    answerIndexes.add(Integer.parseInt(answerContent.trim()));
                }
            }
        }
        Set<Integer> selectedIndexes = new HashSet<>();
        // Selected positions come from every non-null result whose section index is not -1; the
        // map keys themselves are ignored.
        for (int i = 0; null != resultDataSparse && i < resultDataSparse.size(); i++) {
            QTResultEntity entity = resultDataSparse.valueAt(i);
            if (null != entity && entity.getSectionIndex() != -1) {
                selectedIndexes.add(entity.getSectionIndex());
            }
        }
        // Example: with answers {3, 7}, a selection of {3, 7} is right. {3, 5} shares 3 and is
        // half right, or wrong when half right is ignored. {} or {5} is wrong. An empty answer set
        // is never graded right.
        if (!answerIndexes.isEmpty() && answerIndexes.equals(selectedIndexes)) {
            return PROOFREAD_RIGHT;
        }
        // Works on a copy so that selectedIndexes is left unchanged while the intersection is
        // taken.
        Set<Integer> matched = new HashSet<>(selectedIndexes);
        matched.retainAll(answerIndexes);
        if (!matched.isEmpty() && !QTConfiguration.isIgnoreHalfRight()) {
            return PROOFREAD_HALF_RIGHT;
        }
        return PROOFREAD_WRONG;
    }

    /**
     * 键盘作答自动批改：与同序号答案的文字（去掉标签和首尾空白，不分大小写）相同为对，否则为错
     */
    public static int autoProofreadKeyboardAnswer(QTQuestionContent content, int index, String stuReply) {
        // Any answer with a matching index can make it right, and the first one found returns. For
        // example, content "<b> Cat </b>" becomes "Cat" and matches the reply "cat ". A null
        // reply, an empty or null list, or no match returns wrong.
        List<QTQuestionAnswer> answers = content.getAnswerFileList();
        for (int i = 0; null != stuReply && !QTUtils.isListEmpty(answers) && i < answers.size(); i++) {
            String answerContent = answers.get(i).getAnswerContent();
            if (answers.get(i).getIndex() == index && null != answerContent
                    && answerContent.replaceAll("<[^>]+>", "").trim().equalsIgnoreCase(stuReply.trim())) {
                return PROOFREAD_RIGHT;
            }
        }
        return PROOFREAD_WRONG;
    }
}
