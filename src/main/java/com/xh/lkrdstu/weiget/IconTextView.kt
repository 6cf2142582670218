/*
 * A compound view that inflates an icon above two text rows and spreads a string across those rows
 * using TextSplitter. setText splits the text at once when TextSplitter is initialised. Otherwise
 * it waits for the first global layout and passes tvLine1 to the splitter at that point. The
 * colour and size setters always apply to both rows together.
 */
package com.xh.lkrdstu.weiget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xh.lkrdstu.R
import com.xh.lkrdstu.studyplan.TextSplitter

class IconTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var ivIcon: ImageView
    private lateinit var tvLine1: TextView
    private lateinit var tvLine2: TextView
    /**
     * Holds the last icon resource set. A null value leaves the current image untouched.
     */
    private var mImageResId :Int?=null

    init {
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.icon_text_view, this, true)
        // 初始化视图
        ivIcon = findViewById(R.id.iv_icon_tag)
        tvLine1 = findViewById(R.id.tv_text_line1)
        tvLine2 = findViewById(R.id.tv_text_line2)
    }


    /**
     * dp 2 px
     */
    private fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which
        // truncates to 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * sp 2 px
     */
    private fun sp2px(context: Context, spValue: Float): Int {
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (spValue * fontScale + 0.5f).toInt()
    }

    // 设置图标资源
    fun setImageResId(imageResId: Int?) {
        mImageResId = imageResId
        mImageResId?.let {
            ivIcon.setImageResource(it)
        }
    }

    // 设置文本内容
    fun setText(originalText: String) {
        if (TextSplitter.isInitialized())
        {
            val (line1, line2) = TextSplitter.splitIntoTwoLines(
                originalText
            )

            // 处理第二行
            tvLine2.visibility = if (TextUtils.isEmpty(line2)) View.GONE else View.VISIBLE
            tvLine1.text = line1
            tvLine2.text = line2
        }else
        {
            // Each call adds its own one-shot listener, which removes itself on its first callback
            // so the split runs only once per call.
            tvLine1.getViewTreeObserver()?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    tvLine1.getViewTreeObserver()?.removeOnGlobalLayoutListener(this)
                    val (line1, line2) = TextSplitter.splitIntoTwoLines(
                        originalText, tvLine1
                    )

                    tvLine2.visibility = if (TextUtils.isEmpty(line2)) View.GONE else View.VISIBLE
                    tvLine1.text = line1
                    tvLine2.text = line2
                }
            })

        }

    }

    // 设置文本颜色
    fun setTextColor(textColor: Int) {
        tvLine1.setTextColor(textColor)
        tvLine2.setTextColor(textColor)
    }

    // 设置文本大小
    fun setTextSize(textSize: Float) {
        // The Kotlin textSize setter calls TextView.setTextSize(float), so the value is read as
        // sp.
        tvLine1.textSize = textSize
        tvLine2.textSize = textSize
    }


}
