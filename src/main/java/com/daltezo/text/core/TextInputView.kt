/*
 * Routes input-method events to whichever InputSpanListener currently holds focus instead of
 * editing the view's own text. updateFocus records the focused span, restarts the soft input when
 * focus moves to a different span, registers one global-layout keyboard listener and shows the
 * keyboard. That listener reports back through onKeyboardStateChanged, which scrolls the nearest
 * ScrollView ancestor. Commits, composing text, deletions and dpad moves all go to
 * mFocusInputSpan. In ellipsis mode the view keeps the default movement method and input
 * connection; otherwise it installs PowerTextMovementMethod and returns PowerTextInputConnection.
 */
package com.daltezo.text.core

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatTextView
import com.daltezo.text.R
import com.daltezo.text.drawable.CursorDrawable
import com.daltezo.text.listener.InputConnectionCallback
import com.daltezo.text.listener.InputSpanListener
import com.daltezo.text.listener.InputTextViewCallback
import com.daltezo.text.listener.KeyboardLayoutListener
import com.daltezo.text.utils.IMUtils

open class TextInputView : AppCompatTextView, InputTextViewCallback, InputConnectionCallback,
    KeyboardLayoutListener {

    /**
     * Null until updateFocus first runs. Calls to setFocus(false) in this class never clear it, so
     * later input still goes to the last focused span.
     */
    private var mFocusInputSpan: InputSpanListener? = null

    /**
     * Created lazily by initKeyboardChangeListener and dropped in onDetachedFromWindow, so at most
     * one is registered per attachment.
     */
    private var mKeyboardChangeListener: KeyboardOnGlobalChangeListener? = null

    /**
     * Fixed at construction; it selects the movement method, the editor check and which input
     * connection is created.
     */
    private var mIsEllipsis = false
    /**
     * Resolved on the first keyboard scroll and then cached, so a later change of ScrollView
     * ancestor is not picked up.
     */
    private var mParentScrollView: ScrollView? = null

    constructor(context: Context) : this(context, null)

    /**
     * Views built this way are never focusable at first; call setEditable to allow input.
     */
    constructor(context: Context, isEllipsis: Boolean) : super(context) {
        init(isEllipsis, false)
    }

    @JvmOverloads
    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int = android.R.attr.textViewStyle
    ) : super(context, attrs, defStyleAttr) {
        // Both flags default to false when the attribute is absent, and the array is recycled
        // before init runs.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextInputView)
        val isEllipsis = typedArray.getBoolean(R.styleable.TextInputView_is_ellipsis, false)
        val isEditable = typedArray.getBoolean(R.styleable.TextInputView_is_editable, false)
        typedArray.recycle()
        init(isEllipsis, isEditable)
    }

    private fun init(isEllipsis: Boolean, isEditable: Boolean) {
        mIsEllipsis = isEllipsis
        //省略模式：不支持文字选择/点击事件
        if (!isEllipsis) {
            movementMethod = PowerTextMovementMethod
        }
        if (isEditable) {
            isFocusable = true
            isFocusableInTouchMode = true
        }
    }

    /**
     * 设置文本可编辑
     * @param isEditable Boolean
     */
    fun setEditable(isEditable: Boolean) {
        // Only changes focusability; ellipsis mode and the movement method keep their constructor
        // values.
        isFocusable = isEditable
        isFocusableInTouchMode = isEditable
    }

    /**
     * 隐藏焦点
     */
    fun hideCursorDrawable() {
        // -1f is the x that every unfocus call in this class passes.
        mFocusInputSpan?.setFocus(false, -1f)
    }

    /**
     * 更新组件焦点，并弹起输入法
     * @param inputSpan InputSpanListener 输入组件
     * @param x Float X轴的焦点
     * @param y Float Y轴的焦点
     */
    override fun updateFocus(inputSpan: InputSpanListener, x: Float, y: Float) {
        inputSpan.setFocus(true, x)

        // The != test decides whether the input method restarts. Tapping the already focused span
        // only moves its cursor and shows the keyboard again.
        val current = mFocusInputSpan
        //之前一次没有组件获取过焦点，此次是第一个获得焦点的组件
        if (current == null) {
            mFocusInputSpan = inputSpan
            //重启输入法，不关闭
            IMUtils.restartSoftInput(this)
        } else {
            //判断前后非同一个，则失去焦点，并重启输入法
            if (current != inputSpan) {
                //新设置，并将原先设置为失去焦点
                current.setFocus(false, x)
                mFocusInputSpan = inputSpan
                //重启输入法，不关闭
                IMUtils.restartSoftInput(this)
            }
        }
        //初始化键盘变化的Listener，并设置新的焦点y
        initKeyboardChangeListener(y)
        //尝试显示输入法键盘
        IMUtils.showSoftInput(this)
    }

    /**
     * Only the first call after attach registers a listener; later calls just update the focus y
     * it uses.
     */
    private fun initKeyboardChangeListener(focusY: Float) {
        if (mKeyboardChangeListener == null) {
            val listener = KeyboardOnGlobalChangeListener(this)
            listener.setKeyboardLayoutListener(this)
            mKeyboardChangeListener = listener

            viewTreeObserver.addOnGlobalLayoutListener(listener)
        }
        mKeyboardChangeListener?.setFocusY(focusY)
    }

    override fun commitText(text: String) {
        //有焦点的输入组件，提交文字
        mFocusInputSpan?.let { inputSpan ->
            val limitLength = inputSpan.getLimitLength()
            // A limit of 0 or less disables the check. Example: with limit 10, current length 8
            // and a 3-character commit, 8+3 > 10, so the whole text is rejected rather than cut,
            // the keyboard hides and the span loses focus.
            val currentLength = inputSpan.getText().length
            //开启了限制长度，当前长度大于等于限制长度，则不能继续输入
            if (limitLength > 0 && (currentLength >= limitLength || (currentLength + text.length) > limitLength)) {
                //关闭输入法
                IMUtils.hideSoftInput(this)
                //失去焦点
                inputSpan.setFocus(false, -1f)
            } else if (inputSpan.commitText(this, text)) {
                //有改变，则重绘
                invalidate()
            }
        }
    }

    /**
     * Composing text is not checked against the length limit; only commitText enforces it.
     */
    override fun setComposingText(text: String) {
        mFocusInputSpan?.let { inputSpan ->
            //有焦点的输入组件，提交文字，并刷新view
            if (inputSpan.setComposingText(this, text)) {
                //有改变，则重绘
                invalidate()
            }
        }

    }

    /**
     * 输入法点击完成
     */
    override fun finishComposingText() {
        // Redraws even if the span had nothing to finish, unlike commit and composing, which
        // redraw only on a reported change.
        mFocusInputSpan?.let {
            it.finishComposingText()
            invalidate()
        }
    }

    /**
     * 点击删除按钮
     */
    override fun delChar() {
        mFocusInputSpan?.let {
            it.delChar()
            invalidate()
        }
    }

    override fun forwardDelChar() {
        mFocusInputSpan?.let {
            it.forwardDelChar()
            invalidate()
        }
    }

    /**
     * No invalidate here, so any redraw after a cursor move depends on the span itself.
     */
    override fun dpadLeft() {
        mFocusInputSpan?.dpadLeft()
    }

    override fun dpadRight() {
        mFocusInputSpan?.dpadRight()
    }

    /**
     * 键盘状态改变
     * @param isActive Boolean
     * @param focusY Float 焦点所在的Y轴位置
     * @param keyboardHeight Int 输入法键盘的高度
     */
    override fun onKeyboardStateChanged(
        isActive: Boolean,
        focusY: Float,
        keyboardHeight: Int
    ) {
        if (!isActive) {
            hideCursorDrawable()
        } else if (focusY > keyboardHeight) {
            // Only reached when focusY exceeds keyboardHeight. For example, focusY 900 and
            // keyboardHeight 600 gives an absolute smoothScrollTo of y 300, not a relative scroll.
            if (mParentScrollView == null) {
                mParentScrollView = getParentScrollView(this)
            }
            mParentScrollView?.smoothScrollTo(0, (focusY - keyboardHeight).toInt())
        }
    }

    /**
     * Walks up the parent chain recursively. It stops with null when the chain ends or when a
     * parent is not a View, because the as? cast yields null.
     */
    private fun getParentScrollView(child: View?): ScrollView? {
        if (child == null) {
            return null
        }
        val parent = child.parent
        return if (parent == null) {
            null
        } else if (parent is ScrollView) {
            parent
        } else {
            getParentScrollView(parent as? View)
        }
    }

    override fun onFocusChanged(
        focused: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Losing view focus also unfocuses the span and hides the keyboard, mirroring the
        // length-limit path in commitText.
        if (!focused) {
            mFocusInputSpan?.setFocus(false, -1f)
            IMUtils.hideSoftInput(this)
        }
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        // Accepting CursorDrawable lets its invalidation requests redraw this view, which the
        // cursor needs in order to appear.
        if (who is CursorDrawable) {
            return true
        }
        return super.verifyDrawable(who)
    }

    //校验当前是否可编辑文本，非省略模式始终为true
    override fun onCheckIsTextEditor(): Boolean {
        // Returns true whenever not in ellipsis mode, so the input method will connect to this
        // view.
        return !mIsEllipsis || super.onCheckIsTextEditor()
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        return if (mIsEllipsis) {
            super.onCreateInputConnection(outAttrs)
        } else {
            // The connection receives this view, which implements InputConnectionCallback, as its
            // target.
            PowerTextInputConnection(this, true)
        }
    }

    companion object {
        private const val TAG = "TextInputView"
    }

    /**
     * 存在选中文本时，在手指按下的时候重新设置文本，强制重绘一次。
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val startSelection = selectionStart
        val endSelection = selectionEnd
        // Only a touch-down with a non-empty selection triggers the reset; setting the text to
        // null and then back forces a full redraw.
        if (startSelection != endSelection && MotionEvent.ACTION_DOWN == event.actionMasked) {
            Log.w(
                TAG,
                "startSelection = [$startSelection], endSelection = [$endSelection]"
            )
            val text = text
            //设置为null，强制将TextView清空，触发重绘
            setText(null)
            setText(text)
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        //取消监听
        mKeyboardChangeListener?.let {
            // Removing and nulling the listener lets the next updateFocus after reattaching
            // register a fresh one.
            viewTreeObserver.removeOnGlobalLayoutListener(it)
            mKeyboardChangeListener = null
        }
    }
}
