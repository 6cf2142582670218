package com.daltezo.text.tag;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import com.daltezo.text.listener.ITagHandler;
import com.daltezo.text.listener.ITagHandlerConfig;
import com.daltezo.text.span.AlignCenterImageSpan;

import org.jsoup.nodes.Node;
import org.jsoup.select.NodeFilter;

/**
 * Base of the tag handlers: the render settings come from the config the builder hands in, and
 * the helpers below open and close the marks that become spans.
 */
public abstract class TagHandler<Config extends ITagHandlerConfig> implements ITagHandler<Config> {

    /**
     * Stands in the text for an image or a drawing span.
     */
    protected static final String SPAN_PLACEHOLDER = "\uFFFC";

    protected final String mTagName;
    protected Config mConfig;

    public TagHandler(String tagName) {
        mTagName = tagName;
    }

    @Override
    public void setConfig(Config config) {
        mConfig = config;
    }

    @Override
    public void start(SpannableStringBuilder text, Node node) {
    }

    @Override
    public void end(SpannableStringBuilder text, Node node) {
    }

    @Override
    public NodeFilter.FilterResult getFilterResult() {
        return NodeFilter.FilterResult.CONTINUE;
    }

    /**
     * Opens a zero-length mark at the end of the text.
     */
    protected void start(SpannableStringBuilder text, Object mark) {
        int len = text.length();
        text.setSpan(mark, len, len, Spanned.SPAN_MARK_MARK);
    }

    /**
     * Closes the latest mark of kind: the replacement covers the text added since it opened.
     */
    protected void end(SpannableStringBuilder text, Class<?> kind, Object replacement) {
        int len = text.length();
        Object mark = getLast(text, kind);
        if (mark == null) {
            return;
        }
        int where = text.getSpanStart(mark);
        text.removeSpan(mark);
        if (where != len) {
            text.setSpan(replacement, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    protected <T> T getLast(Spanned text, Class<T> kind) {
        T[] marks = text.getSpans(0, text.length(), kind);
        return marks.length == 0 ? null : marks[marks.length - 1];
    }

    /**
     * A block starts on its own line.
     */
    protected void handleP(SpannableStringBuilder text) {
        int len = text.length();
        if (len > 0 && text.charAt(len - 1) != '\n') {
            text.append('\n');
        }
    }

    protected void handleBr(SpannableStringBuilder text) {
        text.append('\n');
    }

    /**
     * Appends one placeholder character that carries span.
     */
    protected void appendSpan(SpannableStringBuilder text, Object span) {
        int len = text.length();
        text.append(SPAN_PLACEHOLDER);
        text.setSpan(span, len, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    protected void handleAlignCenterImageSpan(SpannableStringBuilder text, AlignCenterImageSpan span) {
        appendSpan(text, span);
    }

    public TextView getTargetView() {
        return mConfig.getTargetView();
    }

    public int getFormulaColor() {
        return mConfig.getFormulaColor();
    }

    public int getTextColor() {
        return mConfig.getTextColor();
    }

    public float getTextSize() {
        return mConfig.getTextSize();
    }

    public Typeface getTypeFace() {
        return mConfig.getTypeFace();
    }

    public float getDensity() {
        return mConfig.getDensity();
    }

    public int getImgAlpha() {
        return mConfig.getImgAlpha();
    }

    public float getImgScale() {
        return mConfig.getImgScale();
    }

    public float getMaxShownWidth() {
        return mConfig.getMaxShownWidth();
    }

    public float getMaxShownHeight() {
        return mConfig.getMaxShownHeight();
    }
}
