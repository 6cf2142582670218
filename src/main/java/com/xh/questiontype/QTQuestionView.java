/*
 * Builds a vertical layout for one question and, for a group question, for each of its
 * sub-questions. setQuestion clears every child and list, then adds an optional listening button,
 * one stem view per entity and one handwriting area per non-keyboard answer. Three parallel lists
 * record each handwriting view together with the entity and the answer it belongs to, so
 * getQuestion can write strokes back into that entity's result map by answer index. The
 * handwriting config and the geometry listener are kept in fields, applied to areas created later
 * and pushed by their setters to areas already present.
 */
package com.xh.questiontype;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.core.XHTextEditView;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.format.QTQuestionFormatClientBase;
import com.xh.questiontype.utils.AsyncStrokeTools;
import com.xh.questiontype.utils.QTUtils;
import com.xh.questiontype.widget.AnswerImgMoveView;
import com.xh.xhcore.common.util.DensityUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 题型控件：一道题（组题时为大题题干加各子题）的题干和作答区。题干经 PowerText 排版，键盘作答的答案是题干里的
 * 填空，其余答案各有一块手写作答区。
 */
public class QTQuestionView extends LinearLayout {

    /**
     * 作答改变：flags 标明改了什么，resultEntity 为改变的作答（可为 null）
     */
    public interface IQtQuestionChangeListener {
        void onChange(QTQuestion question, int flags, QTResultEntity resultEntity);
    }

    public interface IStemViewLoadFinishedListener {
        void onStemViewLoadFinished(XHTextEditView textEditView);
    }

    public interface IQTListeningClickListener {
        void play();

        void pause();
    }

    public interface IStemImgListener {
        void onStemImgClick(String imgUrl);
    }

    public interface IClickTranslateListener {
        void onClickTranslate(String text);
    }

    /** 手写作答区默认高度 */
    private static final int HW_AREA_HEIGHT_DP = 240;

    /**
     * Question last passed to setQuestion, possibly null. getQuestion returns it after syncing
     * strokes, and release sets it back to null.
     */
    private QTQuestion mQuestion;
    /**
     * One stem view per displayed entity, in display order; release walks this list to release
     * each one.
     */
    private final List<StemTextView> mStemViews = new ArrayList<>();
    /**
     * Handwriting views in the order their areas were added; position i here matches position i in
     * the entity list and the answer list.
     */
    private final List<HandWritingView> mHandWritingViews = new ArrayList<>();
    /** 各手写作答区所属的题和答案，与 mHandWritingViews 一一对应 */
    private final List<QTQuestionEntity> mHandWritingEntities = new ArrayList<>();
    /**
     * Answer for the handwriting view at the same position; its index is the key into that
     * entity's result map.
     */
    private final List<QTQuestionAnswer> mHandWritingAnswers = new ArrayList<>();
    /**
     * Config from the last setHWConfig call; while it is null, new handwriting views keep their
     * own pen settings.
     */
    private QTHWHelper.HWConfig mHWConfig;
    private IQtQuestionChangeListener mQtQuestionChangeListener;
    private IStemViewLoadFinishedListener mStemViewLoadFinishedListener;
    private IQTListeningClickListener mListeningClickListener;
    private IStemImgListener mStemImgListener;
    private IClickTranslateListener mClickTranslateListener;
    /**
     * Kept so that views created by a later setQuestion get the same listener as the existing
     * ones.
     */
    private HandWritingView.IGeometryViewListener mGeometryViewListener;
    /**
     * Play/pause toggle flipped on each click of the listening button; reset to false whenever a
     * new listening button is built.
     */
    private boolean mIsListeningPlaying;

    public QTQuestionView(Context context) {
        this(context, null);
    }

    public QTQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The clears run before the null check, so a null question, or one without an entity, leaves
     * the view empty rather than showing old children. Children are added in this order: listening
     * button, parent stem and its areas, then each sub-question's stem and areas.
     */
    public void setQuestion(QTQuestion question) {
        removeAllViews();
        mStemViews.clear();
        mHandWritingViews.clear();
        mHandWritingEntities.clear();
        mHandWritingAnswers.clear();
        mQuestion = question;
        if (null == question || null == question.getQTQuestionEntity()) return;

        addListeningView(question.getQTQuestionEntity().getQuestionContent());
        addQuestionEntity(question, question.getQTQuestionEntity());
        /* 组题：各子题依次显示在大题题干下 */
        List<QTQuestionEntity> sonEntities = question.getQtQuestionEntityList();
        if (null != sonEntities) {
            for (QTQuestionEntity sonEntity : sonEntities) {
                // Each sub-question is shown through a wrapper that carries the parent's scene,
                // client type, show-answer flag, text size and image scale, so its stem and areas
                // render in the same mode.
                addQuestionEntity(sonQuestion(question, sonEntity), sonEntity);
            }
        }
    }

    /**
     * 当前题，手写作答区的笔迹先存入各自答案的作答结果
     */
    public QTQuestion getQuestion() {
        // A view whose stroke JSON has no non-empty strokes array clears an existing reply to
        // empty text but creates no result. Non-empty strokes create a result at the answer index
        // if none exists, then overwrite its input type and reply. Example: answer index 2,
        // strokes present, no entry under key 2: a new result with index 2 is put under key 2.
        for (int i = 0; i < mHandWritingViews.size(); i++) {
            String strokes = mHandWritingViews.get(i).getStrokes();
            QTQuestionAnswer answer = mHandWritingAnswers.get(i);
            SparseArray<QTResultEntity> results = mHandWritingEntities.get(i).getResultDataSparse();
            QTResultEntity result = results.get(answer.getIndex());
            if (!hasStrokes(strokes)) {
                if (null != result) {
                    result.setStuReply("");
                }
                continue;
            }
            if (null == result) {
                result = new QTResultEntity();
                result.setIndex(answer.getIndex());
                results.put(answer.getIndex(), result);
            }
            result.setInputType(answer.getInputType());
            result.setStuReply(strokes);
        }
        return mQuestion;
    }

    /**
     * Returns the question without copying handwriting strokes into the results first.
     */
    QTQuestion peekQuestion() {
        return mQuestion;
    }

    /**
     * True only when the text parses as a JSON object whose strokes array has at least one
     * element; text that fails to parse counts as no strokes.
     */
    private static boolean hasStrokes(String strokes) {
        try {
            JSONArray array = new JSONObject(strokes).optJSONArray("strokes");
            return null != array && array.length() > 0;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * The wrapper has its own new sub-question list, so sub-questions do not nest any further in
     * setQuestion.
     */
    private QTQuestion sonQuestion(QTQuestion parent, QTQuestionEntity sonEntity) {
        QTQuestion son = new QTQuestion();
        son.setQTQuestionEntity(sonEntity);
        son.setSceneType(parent.getSceneType());
        son.setClientType(parent.getClientType());
        son.setShowAnswer(parent.isShowAnswer());
        son.setTextSize(parent.getTextSize());
        son.setImgScale(parent.getImgScale());
        return son;
    }

    /**
     * The stem is added to the layout before it receives the question, then recorded for release.
     * An entity whose answer list is null or empty gets only a stem; each answer whose input type
     * is not keyboard gets its own area, in list order.
     */
    private void addQuestionEntity(QTQuestion question, QTQuestionEntity entity) {
        StemTextView stemView = new StemTextView(getContext());
        addView(stemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        stemView.setQuestion(question);
        mStemViews.add(stemView);

        List<QTQuestionAnswer> answers = entity.getQuestionContent().getAnswerFileList();
        if (QTUtils.isListEmpty(answers)) return;
        for (QTQuestionAnswer answer : answers) {
            if (answer.getInputType() != QTQuestionFormatClientBase.INPUT_TYPE_KEYBOARD) {
                addHandWritingArea(question, entity, answer);
            }
        }
    }

    /**
     * 一个答案的手写作答区；已有的作答笔迹异步还原
     */
    private void addHandWritingArea(QTQuestion question, QTQuestionEntity entity, QTQuestionAnswer answer) {
        // The FrameLayout stacks its children. The handwriting view goes in first, a drawing base
        // image is later inserted at index 0 so it draws beneath it, and the grading icon and edit
        // button are added after it so they sit on top.
        FrameLayout area = new FrameLayout(getContext());
        area.setBackgroundResource(R.drawable.qt_answer_area_bg);
        HandWritingView handWritingView = new HandWritingView(getContext());
        area.addView(handWritingView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(HW_AREA_HEIGHT_DP)));
        addView(area, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Drawing is enabled only in scene 1; in every other scene it is disabled.
        handWritingView.setCanDraw(question.getSceneType() == 1);
        handWritingView.setGeometryViewListener(mGeometryViewListener);
        applyHWConfig(handWritingView);
        // All three lists are appended together so their positions stay aligned for getQuestion.
        mHandWritingViews.add(handWritingView);
        mHandWritingEntities.add(entity);
        mHandWritingAnswers.add(answer);

        SparseArray<QTResultEntity> results = entity.getResultDataSparse();
        // A null result map is accepted here and treated as no earlier answer.
        QTResultEntity result = null == results ? null : results.get(answer.getIndex());
        // Only a non-empty reply is restored; the restore runs asynchronously and release cancels
        // it for each view.
        if (null != result && null != result.getStuReply() && !result.getStuReply().isEmpty()) {
            AsyncStrokeTools.INSTANCE.asyncRestoreStuStrokeBg(handWritingView, result, answer.getIndex());
        }
        // Outside scene 1, an existing result gets a grading icon; values other than the three
        // grading codes add nothing.
        if (question.getSceneType() != 1 && null != result) {
            addProofreadResultImg(area, result.getProofreadResult());
        }
        // The URL belongs to the entity's content, so every handwriting area of that entity gets
        // the same base image.
        String drawingUrl = entity.getQuestionContent().getFileDrawingUrl();
        if (null != drawingUrl && !drawingUrl.isEmpty()) {
            addAnswerImg(question, area, entity, answer, drawingUrl);
        }
    }

    /**
     * 批改结果（对、错、半对）标在作答区右上角
     */
    private void addProofreadResultImg(FrameLayout area, byte proofreadResult) {
        // Maps the codes 1, 2 and 3 from QTDoingFactor to icons; any other value, such as the
        // default 0 of a new result, returns without adding a view.
        int resId;
        if (proofreadResult == QTDoingFactor.PROOFREAD_RIGHT) {
            resId = R.drawable.qt_proofread_right;
        } else if (proofreadResult == QTDoingFactor.PROOFREAD_WRONG) {
            resId = R.drawable.qt_proofread_wrong;
        } else if (proofreadResult == QTDoingFactor.PROOFREAD_HALF_RIGHT) {
            resId = R.drawable.qt_proofread_half_right;
        } else {
            return;
        }
        ImageView resultIv = new ImageView(getContext());
        resultIv.setId(R.id.qt_proofread_result_iv);
        resultIv.setImageResource(resId);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pins the icon to the top-end corner of the area.
        params.gravity = Gravity.TOP | Gravity.END;
        area.addView(resultIv, params);
    }

    /**
     * 作画题：作画底图放在手写区下面，做题时可"编辑图片"移动、缩放，位置和缩放存入作答结果
     */
    private void addAnswerImg(QTQuestion question, FrameLayout area, QTQuestionEntity entity, QTQuestionAnswer answer, String url) {
        // The image is inserted at index 0 with zero size, so it sits under the handwriting view
        // and takes no space until loading ends. The load callback then sizes and offsets it from
        // the saved result and, in scene 1 only, shows the edit button.
        ImageView answerImg = new ImageView(getContext());
        answerImg.setScaleType(ImageView.ScaleType.FIT_XY);
        area.addView(answerImg, 0, new FrameLayout.LayoutParams(0, 0));
        TextView editTv = new TextView(getContext());
        editTv.setText(R.string.qt_answer_img_edit);
        editTv.setVisibility(GONE);
        FrameLayout.LayoutParams editParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        editParams.gravity = Gravity.TOP | Gravity.END;
        area.addView(editTv, editParams);

        QTAnswerImgHelper.loadAnswerImg(answerImg, url, () -> {
            // The result is looked up when loading ends, not when the area is built, so a result
            // created earlier by the edit button is used; a missing result gives original size and
            // zero margins.
            QTDoingFactor.initAnswerImgParams(answerImg, entity.getResultDataSparse().get(answer.getIndex()));
            if (question.getSceneType() == 1) {
                editTv.setVisibility(VISIBLE);
            }
        });
        // The move helper is built on the first click; if no result exists at the answer index,
        // one is created and stored first, so the position has a place to be saved. The first
        // click sets the tag to true, switches the label to save and starts editing; while the tag
        // is true, clicks call saveEdit.
        editTv.setOnClickListener(new OnClickListener() {
            // One helper per area, reused on every later click.
            private AnswerImgMoveView mMoveView;

            @Override
            public void onClick(View v) {
                if (null == mMoveView) {
                    SparseArray<QTResultEntity> results = entity.getResultDataSparse();
                    QTResultEntity result = results.get(answer.getIndex());
                    if (null == result) {
                        result = new QTResultEntity();
                        result.setIndex(answer.getIndex());
                        results.put(answer.getIndex(), result);
                    }
                    mMoveView = new AnswerImgMoveView(result, area, answerImg, editTv, 0);
                }
                if (Boolean.TRUE.equals(editTv.getTag())) {
                    mMoveView.saveEdit();
                } else {
                    editTv.setTag(true);
                    editTv.setText(R.string.qt_answer_img_save);
                    mMoveView.initEdit();
                }
            }
        });
    }

    /**
     * 听力题：播放/暂停
     */
    private void addListeningView(QTQuestionContent content) {
        // The button is added only when the content has a non-empty listening URL; setQuestion
        // checks only the parent entity's content.
        if (null == content || null == content.getFileListeningUrl() || content.getFileListeningUrl().isEmpty()) return;
        mIsListeningPlaying = false;
        TextView listeningTv = new TextView(getContext());
        listeningTv.setGravity(Gravity.CENTER_VERTICAL);
        listeningTv.setText(R.string.qt_listening_play);
        listeningTv.setOnClickListener(v -> {
            // With no listener set, clicks change neither the state nor the label.
            if (null == mListeningClickListener) return;
            // The state flips before the call, so play goes with true and pause with false; the
            // label then names the next action.
            mIsListeningPlaying = !mIsListeningPlaying;
            if (mIsListeningPlaying) {
                mListeningClickListener.play();
            } else {
                mListeningClickListener.pause();
            }
            listeningTv.setText(mIsListeningPlaying ? R.string.qt_listening_pause : R.string.qt_listening_play);
        });
        // Fixed height of 40 dp converted to pixels; the width wraps the label.
        addView(listeningTv, new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(40)));
    }

    /**
     * Called from StemTextView's span listener; the click is dropped when no listener is set.
     */
    void onStemImgClick(String imgSrc) {
        if (null != mStemImgListener) {
            mStemImgListener.onStemImgClick(imgSrc);
        }
    }

    /**
     * Stores the config for areas added later and applies it at once to every existing area.
     */
    public void setHWConfig(QTHWHelper.HWConfig config) {
        mHWConfig = config;
        for (HandWritingView handWritingView : mHandWritingViews) {
            applyHWConfig(handWritingView);
        }
    }

    /**
     * A null draw type or a size threshold of zero or less keeps the view's current setting; pen
     * color is applied whenever a config exists.
     */
    private void applyHWConfig(HandWritingView handWritingView) {
        if (null == mHWConfig) return;
        if (null != mHWConfig.getDrawType()) {
            handWritingView.setDrawType(mHWConfig.getDrawType());
        }
        handWritingView.setPenColor(mHWConfig.getPenColor());
        if (mHWConfig.getPaintSizeThreshold() > 0) {
            handWritingView.setPenSize(mHWConfig.getPaintSizeThreshold());
        }
    }

    public void setStemImgListener(IStemImgListener listener) {
        mStemImgListener = listener;
    }

    /**
     * Stored for areas created later and also pushed to every existing handwriting view.
     */
    public void setGeometryViewListener(HandWritingView.IGeometryViewListener listener) {
        mGeometryViewListener = listener;
        for (HandWritingView handWritingView : mHandWritingViews) {
            handWritingView.setGeometryViewListener(listener);
        }
    }

    public void setQTListeningClickListener(IQTListeningClickListener listener) {
        mListeningClickListener = listener;
    }

    public void setClickTranslateListener(IClickTranslateListener listener) {
        mClickTranslateListener = listener;
    }

    public void setQtQuestionChangeListener(IQtQuestionChangeListener listener) {
        mQtQuestionChangeListener = listener;
    }

    public IQtQuestionChangeListener getQtQuestionChangeListener() {
        return mQtQuestionChangeListener;
    }

    public void setStemViewLoadFinishedListener(IStemViewLoadFinishedListener listener) {
        mStemViewLoadFinishedListener = listener;
    }

    public IStemViewLoadFinishedListener getStemViewLoadFinishedListener() {
        return mStemViewLoadFinishedListener;
    }

    /**
     * Releases each stem and cancels pending stroke restores for each handwriting view, then drops
     * the question and the stem-image, listening and geometry listeners. The child views stay in
     * the layout until the next setQuestion.
     */
    public void release() {
        for (StemTextView stemView : mStemViews) {
            stemView.release();
        }
        for (HandWritingView handWritingView : mHandWritingViews) {
            AsyncStrokeTools.INSTANCE.cancel(handWritingView);
        }
        mQuestion = null;
        mStemImgListener = null;
        mListeningClickListener = null;
        mGeometryViewListener = null;
    }
}
