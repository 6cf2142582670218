/*
 * Caps a RecyclerView's height with a limit read from the maxHeight XML attribute or set in code,
 * and otherwise measures as a normal RecyclerView.
 */
package com.xh.lkrdstu.weiget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.xh.lkrdstu.R

/**
 * 最大高度的RecyclerView
 */
class MaxHeightRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Int.MAX_VALUE serves as the "no limit" sentinel that onMeasure checks.
     */
    private var maxHeight: Int = Int.MAX_VALUE // 默认值为最大整数，即无限制

    init {
        // 从 XML 属性中获取最大高度配置
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.MaxHeightRecyclerView)
            // If the attribute is absent, the sentinel is returned and no cap applies.
            maxHeight = ta.getDimensionPixelSize(R.styleable.MaxHeightRecyclerView_maxHeight, Int.MAX_VALUE)
            ta.recycle() // 确保释放TypedArray资源
        }
    }

    // 提供一个方法来更新最大高度
    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
        // The new limit is used on the next measure pass; passing Int.MAX_VALUE removes the cap.
        requestLayout() // 请求重新布局
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // 如果存在最大高度限制，则使用它；否则，遵循原始的heightSpec
        val finalHeightSpec = if (maxHeight == Int.MAX_VALUE) {
            heightSpec
        } else {
            // The parent's heightSpec is replaced entirely: with maxHeight 600px, 900px of content
            // is measured as 600 and scrolls, while 300px of content stays 300.
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        }

        // 调用super.onMeasure，传入调整后的heightSpec
        super.onMeasure(widthSpec, finalHeightSpec)
    }
}
