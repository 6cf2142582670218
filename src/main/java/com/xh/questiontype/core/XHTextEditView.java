/*
 * Extends TextInputView so that every InputSpan in newly set styled text reports its edits to a
 * single listener. It also stores an input-type value and offers a setter that applies legacy
 * spacing metrics.
 */
package com.xh.questiontype.core;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.daltezo.text.core.TextInputView;
import com.daltezo.text.span.InputSpan;
import com.xh.xhcore.common.adaptation.model.TextViewMetricModel;

/**
 * 题干文本控件：显示格式化后的题干，并承载填空的键盘作答
 */
public class XHTextEditView extends TextInputView {

    /**
     * 一个填空的文字改变
     */
    public interface OnTextChangeListener {
        void onTextChange(InputSpan inputSpan);
    }

    private OnTextChangeListener mOnTextChangeListener;
    /**
     * Stored by the setter and returned by the getter; nothing else in this class reads it.
     */
    private int mXHInputType;

    public XHTextEditView(Context context) {
        super(context);
    }

    public XHTextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mOnTextChangeListener = listener;
    }

    public void setXHInputType(int inputType) {
        mXHInputType = inputType;
    }

    public int getXHInputType() {
        return mXHInputType;
    }

    /**
     * 旧版本笔记排版：按度量参数设置边距、行距和字号
     */
    public void setOldVersionTextViewMetricModel(TextViewMetricModel model) {
        // Padding, line spacing and text size all come from the model; the text size is applied in
        // sp.
        setPadding(model.getPaddingLeft(), model.getPaddingTop(), model.getPaddingRight(), model.getPaddingBottom());
        setLineSpacing(model.getLineSpacingExtra(), model.getLineSpacingMultiplier());
        setTextSize(TypedValue.COMPLEX_UNIT_SP, model.getTextSize());
    }

    /**
     * 文本里的每个填空把改变报给文字改变监听
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Listeners are attached before super.setText, so the spans are wired when the text
        // appears. The listener field is read only when a change happens, so a listener set after
        // the text still receives changes. Text that is not Spanned gets no listeners.
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            for (InputSpan inputSpan : spanned.getSpans(0, spanned.length(), InputSpan.class)) {
                inputSpan.setOnTextChanged(span -> {
                    if (null != mOnTextChangeListener) {
                        mOnTextChangeListener.onTextChange(span);
                    }
                    // The span's callback is a Kotlin function type, so the lambda has to return
                    // Unit.INSTANCE.
                    return kotlin.Unit.INSTANCE;
                });
            }
        }
        super.setText(text, type);
    }
}
