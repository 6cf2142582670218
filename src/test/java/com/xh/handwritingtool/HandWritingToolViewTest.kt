package com.xh.handwritingtool

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.xh.handtoolview.R
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.zhitongyunle.xh_handwriting.HandWritingView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class HandWritingToolViewTest {

    private fun clickItem(list: RecyclerView, position: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 800)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun popupList(id: Int): RecyclerView {
        ShadowLooper.idleMainLooper()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        return popup.contentView.findViewById(id)
    }

    private fun drawStroke(view: HandWritingView) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60f, 60f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100f, 100f, 0))
    }

    @Test
    fun penChoiceSetsTheHandwritingViewsPenTypeAndColour() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val tool = HandWritingToolView(activity)
        val handWritingView = HandWritingView(activity)
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(tool, LinearLayout.LayoutParams(800, 100))
            addView(handWritingView, LinearLayout.LayoutParams(800, 600))
        })
        tool.setHandWritingView(handWritingView)
        ShadowLooper.idleMainLooper()

        val tools = tool.getChildAt(0) as RecyclerView
        clickItem(tools, 0) // the pen
        clickItem(popupList(R.id.recycler_view_line_hand_writing_tool), 2) // dashed curve
        clickItem(tools, 0)
        clickItem(popupList(R.id.recycler_view_color_hand_writing_tool), 2) // red
        drawStroke(handWritingView)

        val stroke = JSONObject(handWritingView.strokes).getJSONArray("strokes").getJSONObject(0)
        assertEquals("DASH_CURVE", stroke.getString("type"))
        assertEquals(activity.getColor(R.color.hand_writing_pen_red), stroke.getInt("color"))
        assertEquals("DASH_CURVE", tool.getHandWritingConfig()!!.drawLineType!!.name)
    }
}
