/*
 * Checks that CourseClassifyAdapter3 sets each course card's expired and trial badges from the
 * bean's expired and accountType fields. It builds a bare FragmentActivity on the configured
 * 1280x800 landscape screen and hosts a RecyclerView with a five-column grid. It binds one header
 * and three cards, runs the main looper so the rows exist, then reads each badge from its own
 * card.
 */
package com.xh.lkrdstu.ui.xueyou3

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.ui.findText
import com.xh.lkrdstu.ui.shownTexts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A course card's badges follow the server's answer: expired, trial (accountType 1) or neither. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class CourseClassifyAdapter3Test {

    @Test
    fun badgesFollowExpiryAndTrial() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = GridLayoutManager(activity, 5) }
        activity.setContentView(list)
        list.adapter = CourseClassifyAdapter3(
            true, listOf(
                CourseDetailBean(isHeader = true, name = "2", groupId = 0),
                CourseDetailBean(name = "已过期课", classifyId = 2, expired = true, accountType = 1, isHeader = false, groupId = 0),
                CourseDetailBean(name = "试听课", classifyId = 2, expired = false, accountType = 1, isHeader = false, groupId = 0),
                CourseDetailBean(name = "正式课", classifyId = 2, expired = false, accountType = 0, isHeader = false, groupId = 0),
            )
        )
        // Idling the main looper lets the RecyclerView measure and bind its rows; without it there
        // are no child views to search.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The header bean's name is "2", yet a different text comes first, so the header row shows
        // a label derived from that name.
        assertEquals("同步培优", shownTexts(list).first())
        // Finds the card by its name text and reads the badge from that text's parent, so each
        // badge is checked on its own card.
        fun badge(course: String, id: Int) = (findText(list, course)!!.parent as View).findViewById<View>(id).visibility
        assertEquals(View.VISIBLE, badge("已过期课", R.id.iv_expired))
        // With expired and accountType 1 both set, expiry wins: the trial badge is INVISIBLE and
        // keeps its space, while live cards use GONE for the expired badge.
        assertEquals(View.INVISIBLE, badge("已过期课", R.id.iv_audition))
        assertEquals(View.GONE, badge("试听课", R.id.iv_expired))
        assertEquals(View.VISIBLE, badge("试听课", R.id.iv_audition))
        assertEquals(View.GONE, badge("正式课", R.id.iv_expired))
        assertEquals(View.INVISIBLE, badge("正式课", R.id.iv_audition))
    }
}
