/*
 * Checks that BtnLayout lays its layer over an activity's content view. The menu is shown only
 * once a button view has been added, folds and unfolds on taps of the handle, moves with the same
 * layer to another activity on show, and is detached on hide.
 */
package com.xh.lkrdstu.btnpop

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.xh.common.util.StatusBarUtil
import com.xh.lkrdstu.R
import com.xh.lkrdstu.btnpop.view.base.BaseBtnView
import com.xh.lkrdstu.ui.MyPageActivity2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class BtnLayoutTest {

    private fun screen(): MyPageActivity2 {
        // On a device the screen takes this from the window insets; Robolectric's window has none,
        // and its StatusBarUtil calls repost themselves until it is set.
        StatusBarUtil.statusBarHeight = 24
        // setup() takes the activity through create, start and resume, so its content view exists
        // before show is called.
        return Robolectric.buildActivity(MyPageActivity2::class.java).setup().get()
    }

    private fun tap(view: View) {
        // A real down/up pair is sent rather than performClick, so the handle's own touch handling
        // runs; the 500 ms idle runs the delayed work the tap posts.
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test
    fun theButtonLiesOverTheScreenShownOnAndItsMenuFoldsOnATapOfTheHandle() {
        val first = screen()
        val btnLayout = BtnLayout(first)
        btnLayout.show(first)
        val content = first.contentView as ViewGroup
        // show adds the layer as the last child of the content view, so the last child is the one
        // taken.
        val layer = content.getChildAt(content.childCount - 1)
        val menu = layer.findViewById<View>(R.id.ksg_parent)
        // no button yet: no body, nor its background
        assertEquals(View.GONE, menu.visibility)
        assertEquals(View.GONE, layer.findViewById<View>(R.id.view_bg2).visibility)

        // Adding a button does not update the layer by itself; the next show makes the menu
        // visible.
        btnLayout.addView(BaseBtnView(first).apply { text = "笔记" })
        btnLayout.show(first)
        assertEquals(View.VISIBLE, menu.visibility)
        // The same handle toggles the menu: the first tap folds it and the second unfolds it.
        tap(layer.findViewById(R.id.siv_direct))
        assertEquals(View.GONE, menu.visibility)
        tap(layer.findViewById(R.id.siv_direct))
        assertEquals(View.VISIBLE, menu.visibility)

        val second = screen()
        btnLayout.show(second)
        // Showing on a second activity moves the same layer object into that activity's content
        // view.
        assertSame(second.contentView, layer.parent)
        btnLayout.hide()
        // hide detaches the layer from whichever parent it has.
        assertNull(layer.parent)
    }
}
