/*
 * Renders a question stem inside a FrameLayout that hosts one XHTextEditView, whose concrete type,
 * formatting client and stem content come from subclasses. setQuestion formats the text, applies
 * padding and metrics, and makes the view focusable only for keyboard input. It then builds the
 * optional sentence-segmentation counter, appends the subclass content and starts an async wait
 * for load completion. Typed answers go through saveTextAnswer into the entity's result
 * SparseArray, and section clicks go through updateClickSectionHolder, the selected set, the
 * sparse sync and the remaining counter. load() parses JSON from the stem and dispatches it to the
 * abstract proofread and recognition callbacks.
 */
package com.xh.questiontype;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xh.dict.mutual.CustomSelectionUtils;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.core.IStemSpanClickListener;
import com.xh.questiontype.core.XHTextEditView;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.format.QTQuestionFormatClientBase;
import com.xh.questiontype.holder.SectionClickHolder;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;
import com.xh.questiontype.utils.ThreadPoolUtils;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.adaptation.model.TextViewMetricModel;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHScreenUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题干基类：以 FrameLayout 作为载体，承载题干文本控件 XHTextEditView。
 */
public abstract class StemTextBaseView<Q extends QTQuestion> extends FrameLayout implements IStemView<Q> {
    public static final String TAG = "StemTextBaseView";

    protected XHTextEditView mXHTextEditView;
    /**
     * Recomputed on every setQuestion; it is false only for single-correct-strokes questions.
     */
    protected boolean mIsShowSBNbsp = true;

    /**
     * The three paddings are applied to the text view and passed to the old-version metric model;
     * mPaddingLeft is also the right margin of the section counter.
     */
    protected int mPaddingLeft = DensityUtil.dp2px(18);
    protected int mPaddingTop = DensityUtil.dp2px(10);
    protected int mPaddingRight = DensityUtil.dp2px(10);
    protected Q mQtQuestion;
    protected QTQuestionEntity mQtQuestionEntity;
    protected IStemBridgeListener mStemBridgeListener;

    protected LayoutParams mTextEditParams;
    protected boolean mIsConsumeClick;
    /**
     * Keeps the layout listener from being registered again when setQuestion runs repeatedly, for
     * example from switchShowAnswer.
     */
    private boolean mIsHeightListenerAdded;

    /*    断句样式支持 start     */
    protected boolean mIsSectionDoing;
    protected TextView mSectionTv;
    /**
     * Ordered by sectionIndex through the comparator built in initSectionDoingView. Two holders
     * with the same sectionIndex count as one element, so add and remove match by index and not by
     * identity.
     */
    protected TreeSet<SectionClickHolder> mSectionSelectedSets;
    /**
     * Format arguments are remaining then total, filled in by onShowSectionRemain.
     */
    protected String mSectionRemainStr = "剩余%d/共%d";

    /*     断句样式支持 end   */
    public StemTextBaseView(@NonNull Context context) {
        this(context, null);
    }

    public StemTextBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before initListener because the listener is attached to the view it
     * creates. Both abstract hooks run inside the super constructor chain, before subclass field
     * initializers.
     */
    public StemTextBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
        initListener();
    }

    private void initView(@NonNull Context context) {
        /* 给一个最小宽度 = 屏幕显示宽度 */
        setMinimumWidth(XHScreenUtil.getScreenWidth());

        mXHTextEditView = initCoreTextView(context);
        mXHTextEditView.setBackgroundColor(Color.WHITE);
        mTextEditParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mXHTextEditView, mTextEditParams);
    }

    @NonNull
    protected abstract XHTextEditView initCoreTextView(@NonNull Context context);

    /**
     * 初始化题干点击事件监听
     */
    protected abstract void initQtOnClickListener();

    private void initListener() {
        initQtOnClickListener();
        if (null != mXHTextEditView) {
            // Every text edit is stored under the index the view reports, so each blank keeps its
            // own result entry.
            mXHTextEditView.setOnTextChangeListener(listener -> saveTextAnswer(listener.getText(), listener.getIndex()));
        }
    }

    /**
     * True only for system types 3, 4 or 5 whose first answer has inputType 2; every other type,
     * or a missing entity, gives false.
     */
    protected boolean isClickNeedChange() {
        if (null == mQtQuestionEntity) return false;
        QTQuestionContent questionContent = mQtQuestionEntity.getQuestionContent();
        int questionSystemType = questionContent.getQuestionSystemType();
        boolean singleType = questionSystemType == 3
                || questionSystemType == 4
                || questionSystemType == 5;
        if (singleType) {
            List<QTQuestionAnswer> questionAnswerList = questionContent.getAnswerFileList();
            int inputType = questionAnswerList.get(0).getInputType();
            boolean screenShow = inputType == 2;
            if (screenShow) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reuses the result entry at this index or creates and stores one. It fills in the reply and
     * the auto-proofread result, then notifies the change listener with code 258 and that entry.
     */
    protected void saveTextAnswer(String answer, int index) {
        if (null == mQtQuestionEntity) return;
        SparseArray<QTResultEntity> resultDataSparse = mQtQuestionEntity.getResultDataSparse();
        QTResultEntity resultEntity = resultDataSparse.get(index);
        if (null == resultEntity) {
            resultEntity = new QTResultEntity();
            resultDataSparse.put(index, resultEntity);
        }
        resultEntity.setIndex(index);
        resultEntity.setStuReply(answer);
        resultEntity.setProofreadResult((byte) QTDoingFactor.autoProofreadKeyboardAnswer(mQtQuestionEntity.getQuestionContent(), index, answer));
        QTQuestionView.IQtQuestionChangeListener qtQuestionChangeListener = QTHelper.getQtQuestionChangeListener(this);
        if (null != qtQuestionChangeListener) {
            qtQuestionChangeListener.onChange(mQtQuestion, 258, resultEntity);
        }
    }

    protected abstract void onLoadProofreadResult(byte proofreadResult, int rightWrongIndex);

    protected abstract void onLoadRecIndexBtn(int recognizeIndex);

    /**
     * Cycles the proofread mark one step on each tap. For system type 5 it goes RIGHT to
     * HALF_RIGHT, HALF_RIGHT to WRONG, and anything else to RIGHT. Other types toggle RIGHT to
     * WRONG, and anything else to RIGHT. Needs setQuestion to have run, because mQtQuestionEntity
     * is read without a null check.
     */
    protected byte updateStemProofreadResult(byte curProofreadResult, int index) {
        QTQuestionContent questionContent = mQtQuestionEntity.getQuestionContent();
        int questionSystemType = questionContent.getQuestionSystemType();
        final int proofreadResult;
        if (questionSystemType == 5) {
            if (curProofreadResult == QTDoingFactor.PROOFREAD_RIGHT) {
                proofreadResult = QTDoingFactor.PROOFREAD_HALF_RIGHT;
            } else if (curProofreadResult == QTDoingFactor.PROOFREAD_HALF_RIGHT) {
                proofreadResult = QTDoingFactor.PROOFREAD_WRONG;
            } else {
                proofreadResult = QTDoingFactor.PROOFREAD_RIGHT;
            }

        } else {
            if (curProofreadResult == QTDoingFactor.PROOFREAD_RIGHT) {
                proofreadResult = QTDoingFactor.PROOFREAD_WRONG;
            } else {
                proofreadResult = QTDoingFactor.PROOFREAD_RIGHT;
            }
        }
        SparseArray<QTResultEntity> resultDataSparse = mQtQuestionEntity.getResultDataSparse();
        QTResultEntity resultEntity = resultDataSparse.get(index);
        // The bridge is told only when a result exists at this index, but the new value is
        // returned either way so the caller can redraw.
        if (null != resultEntity && null != mStemBridgeListener) {
            mStemBridgeListener.onStemProofreadImgClick((byte) proofreadResult, resultEntity);
        }
        return (byte) proofreadResult;
    }

    protected boolean isJudge() {
        return null != mQtQuestionEntity && mQtQuestionEntity.getQuestionContent().getQuestionSystemType() == 2;
    }

    protected boolean isSceneType(int sceneType) {
        return mQtQuestion != null && mQtQuestion.getSceneType() == sceneType;
    }

    /**
     * 初始化/更新断句点击所有记录
     *
     * @param selectedHolder
     */
    protected void initOrUpdateSectionSets(@NonNull SectionClickHolder selectedHolder) {
        // Status -1 leaves the set untouched; 0 removes the holder and 1 adds it.
        if (selectedHolder.sectionStatus == -1) {
            return;
        }
        if (selectedHolder.sectionStatus == 0) {
            mSectionSelectedSets.remove(selectedHolder);
        } else if (selectedHolder.sectionStatus == 1) {
            mSectionSelectedSets.add(selectedHolder);
        }
    }

    /**
     * 将断句结果同步至mResultDataSparse
     */
    private void updateDoingSectionIndex() {
        // Writes the selected section indexes, in ascending order, into the result entries keyed
        // 0, 1, 2 and so on, and sets leftover entries to -1. For example, with three entries and
        // selected sections {5, 12}, key 0 gets 5, key 1 gets 12 and key 2 gets -1. This assumes
        // the keys run densely from 0, because size() is used as a key bound.
        SparseArray<QTResultEntity> resultDataSparse = mQtQuestionEntity.getResultDataSparse();
        // An empty sparse array returns early, so nothing is written and no change is reported.
        if (QTUtils.isSparseEmpty(resultDataSparse)) return;
        int totalSparseSize = resultDataSparse.size();
        int index = 0;
        for (SectionClickHolder sectionClickHolder : mSectionSelectedSets) {
            QTResultEntity entity;
            // Keys past the current size get new entries, so selections beyond the existing
            // answers are still recorded.
            if (index >= totalSparseSize) {
                entity = new QTResultEntity();
                entity.setIndex(index);
                resultDataSparse.put(index, entity);
            } else {
                entity = resultDataSparse.get(index);
            }
            // A missing entry skips this holder without advancing index, so the next holder is
            // written to the same key.
            if (null == entity) continue;
            entity.setSectionIndex(sectionClickHolder.sectionIndex);
            ++index;
        }
        if (index < totalSparseSize) {
            for (; index < totalSparseSize; index++) {
                QTResultEntity qtResultEntity = resultDataSparse.get(index);
                if (null != qtResultEntity) {
                    qtResultEntity.setSectionIndex(-1);
                }
            }
        }

        QTQuestionView.IQtQuestionChangeListener qtQuestionChangeListener = QTHelper.getQtQuestionChangeListener(this);
        if (null != qtQuestionChangeListener) {
            // Change code 2 carries no result entity; listeners have to re-read the sparse array.
            qtQuestionChangeListener.onChange(mQtQuestion, 2, null);
        }
    }

    /**
     * Remaining equals the answer count minus the selected count. For example, 4 answers with 1
     * selected shows the format filled with 3 and 4. Skipped when there is no counter view or in
     * multi-subsection mode.
     */
    protected void onShowSectionRemain() {
        if (null == mSectionTv || QTConfiguration.isMultiSubsectionAnswerType()) return;
        QTQuestionContent questionContent = mQtQuestionEntity.getQuestionContent();
        List<QTQuestionAnswer> questionAnswerList = questionContent.getAnswerFileList();
        int totalSectionCount = questionAnswerList.size();
        int selectSectionCount = null == mSectionSelectedSets ? 0 : mSectionSelectedSets.size();
        mSectionTv.setText(String.format(Locale.CHINA, mSectionRemainStr, totalSectionCount - selectSectionCount, totalSectionCount));
    }

    /**
     * Toggles a clicked section between 0 and 1, then re-syncs the results and the counter and
     * sets the colour: BLUE for 1, GRAY for 0, -1 otherwise.
     */
    protected SectionClickHolder updateClickSectionHolder(@NonNull SectionClickHolder clickHolder) {
        int sectionStatus = clickHolder.sectionStatus;
        if (sectionStatus == 0) {
            // The limit is hit once the selections reach the answer count. The holder is then
            // returned unchanged and nothing is synced, unless multi-subsection mode lifts the
            // limit.
            if (null != mSectionSelectedSets
                    && mSectionSelectedSets.size() >= mQtQuestionEntity.getQuestionContent().getAnswerFileList().size()
                    && !QTConfiguration.isMultiSubsectionAnswerType()) {
                QTLogUtils.w(TAG, "sectionStatus == SECTION_DEF; 断句剩余次数已用完!!!");
                return clickHolder;
            }
            clickHolder.sectionStatus = 1;
        } else if (sectionStatus == 1) {
            clickHolder.sectionStatus = 0;
        }
        initOrUpdateSectionSets(clickHolder);
        updateDoingSectionIndex();
        onShowSectionRemain();
        clickHolder.color = clickHolder.sectionStatus == 1 ?
                QTConstants.PenColor.BLUE : (clickHolder.sectionStatus == 0 ?
                QTConstants.QTColor.GRAY : -1);
        return clickHolder;
    }

    /**
     * A stylus on the first pointer is always taken by this container, so children such as the
     * text view never receive stylus touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /* 手写笔事件由题干区域拦截 */
        return ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS || super.onInterceptTouchEvent(ev);
    }

    @Nullable
    @Override
    public View getStemImplView() {
        return mXHTextEditView;
    }

    @NonNull
    @Override
    public View getStemView() {
        return this;
    }

    @Override
    public void setQuestion(@NonNull Q question) {
        // Start time, used only for the debug timing log below.
        long stamp = System.currentTimeMillis();
        // Without a text view the question is not even stored, so the later fields stay as they
        // were.
        if (null == mXHTextEditView) return;

        // Formatting runs against the text view before the question fields are assigned.
        QTQuestionFormatClientBase<Q> questionFormatClient = initQuestionFormat();
        questionFormatClient.setTarget(mXHTextEditView, getStemSpanClickListener());
        questionFormatClient.formatQuestion(question);

        mQtQuestion = question;
        mQtQuestionEntity = mQtQuestion.getQTQuestionEntity();

        /* 对于单笔画校验题, 题干里去掉 sb 的隐藏字符 " " */
        mIsShowSBNbsp = !mQtQuestion.isSingleCorrectStrokes();

        /* 旧版本控件需要设置文本度量参数 */
        if (!TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            // Only old-version views get explicit metrics; they must match the padding and line
            // spacing set just below.
            TextViewMetricModel model = new TextViewMetricModel(mPaddingLeft, mPaddingTop,
                    mPaddingRight, 0, DensityUtil.dp2px(16), 1.0F, mQtQuestion.getTextSize());
            mXHTextEditView.setOldVersionTextViewMetricModel(model);
        }
        mXHTextEditView.setLineSpacing(16, 1);
        mXHTextEditView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, 0);
        mXHTextEditView.setTypeface(Typeface.DEFAULT);
        mXHTextEditView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mQtQuestion.getTextSize());
        // Keyboard input is the only case where the view can take focus; see isKeyboardDoing.
        boolean keyboardDoing = isKeyboardDoing(question);
        mXHTextEditView.setFocusable(keyboardDoing);
        mXHTextEditView.setFocusableInTouchMode(keyboardDoing);

        /* 新增断句的样式 */
        initSectionDoingView(question, mQtQuestionEntity);
        initCoreStemContent(question, mQtQuestionEntity);

        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "setQuestion() 耗时 = [" + (System.currentTimeMillis() - stamp) + "毫秒]");
        }

        if (QTConfiguration.isOpenHyperTranslate()) {
            CustomSelectionUtils.setActionModelCallBack(mXHTextEditView);
        }
        /* 监听XHTextEditView高度变化，传给外部 */
        if (!mIsHeightListenerAdded) {
        mIsHeightListenerAdded = true;
        mXHTextEditView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                -> {
            // Only changes to the vertical bounds are reported, and the height sent is read from
            // the view at callback time.
            if (top != oldTop || bottom != oldBottom) {
                if (null != mStemBridgeListener) {
                    mStemBridgeListener.onStemHeightChanged(mXHTextEditView.getHeight());
                }
            }
        });
        }

        /* 监听异步支线程实现题目加载完成 */
        doAsyncStemLoadFinishedListener(mXHTextEditView);
    }

    /**
     * 存在题干加载完成监听时才启动异步监听
     */
    private void doAsyncStemLoadFinishedListener(XHTextEditView textView) {
        // The background poll is started only when someone is listening for load completion.
        QTQuestionView.IStemViewLoadFinishedListener stemLoadFinishedListener = QTHelper.getStemLoadFinishedListener(textView);
        if (null == stemLoadFinishedListener) return;
        ThreadPoolUtils.execute(new QTStemLoadFinishedAsyncRunnable(textView));
    }

    /**
     * 某些环境不支持键盘采集, 在这里做统一处理;返回false不做任何处理
     */
    private boolean isKeyboardDoing(Q question) {
        // Keyboard answering applies only in scene type 1.
        if (!isSceneType(1)) return false;

        QTQuestionContent questionContent = question.getQTQuestionEntity().getQuestionContent();
        List<QTQuestionAnswer> answerFileList = questionContent.getAnswerFileList();
        int inputType = 0;
        if (!QTUtils.isListEmpty(answerFileList)) {
            // The first answer's inputType is pushed to the view as a side effect, even when the
            // result below is false. An empty list leaves inputType at 0.
            inputType = answerFileList.get(0).getInputType();
            if (null != mXHTextEditView) {
                mXHTextEditView.setXHInputType(inputType);
            }
        }

        boolean isKeyboardDoing;
        int systemType = questionContent.getQuestionSystemType();
        // Types 3 and 5 use the keyboard only when inputType is 2, and types 4 and 22 always use
        // it. For example, type 3 with an empty answer list gives false.
        switch (systemType) {
            case 3:
            case 5:
                isKeyboardDoing = inputType == 2;
                break;
            case 4:
            case 22:
                isKeyboardDoing = true;
                break;
            default:
                isKeyboardDoing = false;
        }
        return isKeyboardDoing;
    }

    /**
     * 初始化断句作答的样式
     */
    protected void initSectionDoingView(@NonNull Q question, @NonNull QTQuestionEntity questionEntity) {
        // Segmentation answering is on only for system type 10 in scene type 1.
        mIsSectionDoing = questionEntity.getQuestionContent().getQuestionSystemType()
                == 10 && question.getSceneType() == 1;

        if (mIsSectionDoing) {

            // Any previous selections are discarded, so re-rendering the question starts the
            // selection again from empty.
            if (null == mSectionSelectedSets) {
                mSectionSelectedSets = new TreeSet<>((holder1, holder2)
                        -> holder1.sectionIndex - holder2.sectionIndex);
            } else {
                mSectionSelectedSets.clear();
            }
            // Multi-subsection mode keeps the set but removes any counter, because it shows no
            // remaining count.
            if (QTConfiguration.isMultiSubsectionAnswerType()) {
                resetXHTextEditView();
                return;
            }
            if (null != mSectionTv) {
                removeView(mSectionTv);
            }
            mSectionTv = new TextView(getContext());
            mSectionTv.setGravity(Gravity.CENTER);
            mSectionTv.setTextColor(Color.RED);
            int textHeight = getResources().getDimensionPixelSize(R.dimen.qt_dp_40);
            LayoutParams sectionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, textHeight);
            sectionParams.setMargins(0, 0, mPaddingLeft, 0);
            sectionParams.gravity = Gravity.TOP | Gravity.END;
            mSectionTv.setLayoutParams(sectionParams);
            // Added at index 0 so it draws beneath the text view and stays visible through the
            // text view's top margin.
            addView(mSectionTv, 0);

            // Pushes the text down by the counter height plus mPaddingTop and clears the right
            // margin.
            mTextEditParams.setMargins(mTextEditParams.leftMargin, textHeight + mPaddingTop, 0, 0);
            mXHTextEditView.setLayoutParams(mTextEditParams);
        } else {
            resetXHTextEditView();
        }
    }

    /**
     * Acts only if a counter is still attached; it then removes it and restores the text view's
     * top margin to mPaddingTop.
     */
    private void resetXHTextEditView() {
        /* 如果上次的为断句结构，这次重置不用再存在 */
        if (null != mSectionTv && indexOfChild(mSectionTv) != -1) {
            removeView(mSectionTv);
            mSectionTv = null;
            mTextEditParams.setMargins(mTextEditParams.leftMargin, mPaddingTop, 0, 0);
            mXHTextEditView.setLayoutParams(mTextEditParams);
        }
    }

    /**
     * 题干具体内容追加；由各个子类去实现；
     *
     * @param question       current question
     * @param questionEntity current question content
     */
    protected abstract void initCoreStemContent(@NonNull Q question, @NonNull QTQuestionEntity questionEntity);

    /**
     * 做问题的内容格式化
     */
    @NonNull
    protected abstract QTQuestionFormatClientBase<Q> initQuestionFormat();

    @Override
    public void getQuestion() {

    }

    @Nullable
    protected IStemSpanClickListener getStemSpanClickListener() {
        return null;
    }

    @Override
    public void addStemBridge(IStemBridgeListener stemBridge) {
        mStemBridgeListener = stemBridge;
    }

    @Override
    public void load(String data) {
        // Empty data and strings starting with the javascript: scheme are ignored.
        if (TextUtils.isEmpty(data) || data.startsWith("javascript:")) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Missing fields default to index -1 and imgType 2, so an object without imgType is
            // treated as a recognition button request.
            int index = jsonObject.optInt("index", -1);
            int imgType = jsonObject.optInt("imgType", 2);
            if (null == mXHTextEditView) return;
            if (imgType == 1) {
                // A missing proofreadResult passes -1; imgType values other than 1 or 2 are
                // ignored.
                byte proofreadResult = (byte) jsonObject.optInt("proofreadResult", -1);
                onLoadProofreadResult(proofreadResult, index);
            } else if (imgType == 2) {
                onLoadRecIndexBtn(index);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void switchShowAnswer(boolean showAnswer) {
        if (null == mQtQuestion) return;
        // Re-renders the whole question, which also clears any segmentation selections.
        mQtQuestion.setShowAnswer(showAnswer);
        setQuestion(mQtQuestion);
    }

    @Override
    public void onHideKeyboard() {
        if (null != mXHTextEditView) {
            mXHTextEditView.hideCursorDrawable();
        }
    }

    @Override
    public void release() {
        // After release, methods that read the entity without a null check need setQuestion to run
        // again first.
        mQtQuestion = null;
        mQtQuestionEntity = null;
    }

    /**
     * 题干加载完成异步线程：等待题干加载完成（或超时）后在主线程回调监听
     */
    private static class QTStemLoadFinishedAsyncRunnable implements Runnable {

        private static final int TIMEOUT = 10 * 1000;
        /**
         * Held weakly so that a pending wait does not keep a detached view alive.
         */
        private WeakReference<XHTextEditView> mWeakReference;

        private QTStemLoadFinishedAsyncRunnable(XHTextEditView textEditView) {
            mWeakReference = new WeakReference<>(textEditView);
        }

        @Override
        public void run() {
            final XHTextEditView textEditView = mWeakReference.get();
            QTQuestion qtQuestion = QTHelper.getQtQuestion(textEditView);
            if (null == textEditView || null == qtQuestion) {
                QTLogUtils.e("questionView == null || qtQuestion == null");
                return;
            }

            long stamp;
            // Polls every 20 ms on the pool thread until the stem reports it has loaded or 10,000
            // ms of uptime pass. Uptime is used so that wall-clock changes do not shorten or
            // stretch the wait.
            for (stamp = SystemClock.uptimeMillis(); !qtQuestion.isStemLoadFinished() && SystemClock.uptimeMillis() - stamp <= TIMEOUT; ) {
                SystemClock.sleep(20);
            }
            // The callback runs on the main thread even after a timeout. The listener is fetched
            // again there, so one removed in the meantime is not called.
            QTConfiguration.sMainHandler.post(() -> {
                QTQuestionView.IStemViewLoadFinishedListener stemLoadFinishedListener = QTHelper.getStemLoadFinishedListener(textEditView);
                if (null != stemLoadFinishedListener) {
                    stemLoadFinishedListener.onStemViewLoadFinished(textEditView);
                }
            });
        }
    }
}
