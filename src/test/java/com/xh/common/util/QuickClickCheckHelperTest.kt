/*
 * Checks the shared QuickClickCheckHelper guard against Robolectric's main-looper clock: a first
 * click passes, one QUICK_CLICK_INTERVAL - 1 ms later is intercepted, and one more millisecond
 * lets a click through again.
 */
package com.xh.common.util

import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QuickClickCheckHelperTest {
    private val helper = QuickClickCheckHelper.getInstance()

    @Test
    fun secondClickInsideTheIntervalIsRefused() {
        // The helper is a shared instance, so a second on the clock first puts any earlier click
        // outside the interval and makes this first call return false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(helper.interceptQuickClickEvent())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuickClickCheckHelper.QUICK_CLICK_INTERVAL - 1))
        assertTrue(helper.interceptQuickClickEvent())
        // a refused click does not restart the interval
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        // The gap to the accepted click is now exactly QUICK_CLICK_INTERVAL ms, which is no longer
        // intercepted; this holds only because the refused click did not reset the start time.
        assertFalse(helper.interceptQuickClickEvent())
    }
}
