/*
 * Drives HandWritingToolView's toolbar over a HandWritingView in a Robolectric activity and checks
 * the results through the view's strokes JSON. Helpers lay out the tool list so its items have
 * view holders, read the content of the latest popup window the toolbar opens, and feed a
 * three-event touch drag. One test picks a line type and a colour from the pen popups and checks
 * the next stroke drawn. The other runs the area clear, move and copy tools and then undo over two
 * strokes, checking each stroke's first point after every step.
 */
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
        // A RecyclerView creates no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 800)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun <T : View> popupList(id: Int): T {
        // Idling runs the work posted by the click, so the popup is showing before the latest one
        // is read; the id is then looked up in that popup's content.
        ShadowLooper.idleMainLooper()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        return popup.contentView.findViewById(id)
    }

    private fun drag(view: HandWritingView, x0: Float, y0: Float, x1: Float, y1: Float) {
        val t = SystemClock.uptimeMillis()
        // Down, one move to the midpoint, then up, all with the same down time; the stroke begins
        // at (x0, y0), which is what strokeStarts reads back.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0))
    }

    private fun toolOverView(activity: Activity, handWritingView: HandWritingView): HandWritingToolView {
        val tool = HandWritingToolView(activity)
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(tool, LinearLayout.LayoutParams(800, 100))
            addView(handWritingView, LinearLayout.LayoutParams(800, 600))
        })
        // The tool is linked only after both views are in the layout, and idling runs whatever
        // that link posts to the main looper.
        tool.setHandWritingView(handWritingView)
        ShadowLooper.idleMainLooper()
        return tool
    }

    /** The first point of each stroke. */
    private fun strokeStarts(view: HandWritingView): List<Pair<Double, Double>> {
        // Each entry in the "strokes" array has a flat "points" array, so indexes 0 and 1 are the
        // x and y of its first point.
        val strokes = JSONObject(view.strokes).getJSONArray("strokes")
        return (0 until strokes.length()).map {
            val points = strokes.getJSONObject(it).getJSONArray("points")
            points.getDouble(0) to points.getDouble(1)
        }
    }

    @Test
    fun penChoiceSetsTheHandwritingViewsPenTypeAndColour() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val handWritingView = HandWritingView(activity)
        val tool = toolOverView(activity, handWritingView)

        // Position 0 of the tool's list opens the pen popups, and each popup choice needs that
        // item clicked again, because line type and colour are chosen in separate popups.
        val tools = tool.getChildAt(0) as RecyclerView
        clickItem(tools, 0) // the pen
        clickItem(popupList(R.id.recycler_view_line_hand_writing_tool), 2) // dashed curve
        clickItem(tools, 0)
        clickItem(popupList(R.id.recycler_view_color_hand_writing_tool), 2) // red
        drag(handWritingView, 10f, 10f, 100f, 100f)

        val stroke = JSONObject(handWritingView.strokes).getJSONArray("strokes").getJSONObject(0)
        assertEquals("DASH_CURVE", stroke.getString("type"))
        assertEquals(activity.getColor(R.color.hand_writing_pen_red), stroke.getInt("color"))
        // The config the tool keeps must agree with the line type the view drew with.
        assertEquals("DASH_CURVE", tool.getHandWritingConfig()!!.drawLineType!!.name)
    }

    @Test
    fun areaToolsClearMoveAndCopyTheStrokesInTheMarkedArea() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = HandWritingView(activity)
        val tools = toolOverView(activity, view).getChildAt(0) as RecyclerView
        fun areaTool(id: Int) {
            clickItem(tools, 1)
            popupList<View>(id).performClick()
        }
        // Two strokes that start at (10, 10) and (200, 10).
        drag(view, 10f, 10f, 100f, 100f)
        drag(view, 200f, 10f, 300f, 100f)

        areaTool(R.id.cl_area_operation_clear)
        // The marked square from 0 to 150 takes in only the first stroke, so after clearing, only
        // the stroke starting at (200, 10) is left.
        drag(view, 0f, 0f, 150f, 150f)
        assertEquals(listOf(200.0 to 10.0), strokeStarts(view))

        areaTool(R.id.cl_area_operation_move)
        // The first drag marks x 150..350 around the remaining stroke; the next drag moves it by
        // (0, 300), so its start goes from (200, 10) to (200, 310).
        drag(view, 150f, 0f, 350f, 150f)
        drag(view, 0f, 0f, 0f, 300f)
        assertEquals(listOf(200.0 to 310.0), strokeStarts(view))

        areaTool(R.id.cl_area_operation_copy)
        // This area, y 250..450, holds the moved stroke; the following 100-pixel drag in x appends
        // a copy that starts at (300, 310) after the original.
        drag(view, 150f, 250f, 350f, 450f)
        drag(view, 0f, 0f, 100f, 0f)
        assertEquals(listOf(200.0 to 310.0, 300.0 to 310.0), strokeStarts(view))

        // Item 3 of the tool list is undo; afterwards the pen item is picked so that the next drag
        // draws a stroke instead of acting on an area.
        clickItem(tools, 3) // undo takes the copy back
        clickItem(tools, 0) // the pen draws again
        drag(view, 10f, 10f, 100f, 100f)
        // The new stroke is appended after the one that is left.
        assertEquals(listOf(200.0 to 310.0, 10.0 to 10.0), strokeStarts(view))
    }
}
