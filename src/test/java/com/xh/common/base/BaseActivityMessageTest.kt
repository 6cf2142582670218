/*
 * Exercises BaseActivity inside a BusinessApp on a landscape 1280×800 dp screen. It covers
 * messages sent through ContextMessage, network-loss reports and lifecycle-listener events.
 * MsgActivity is a minimal BaseActivity with no layout that records every message it receives and
 * counts its onMyDestroy calls. PlatformExitOrLoginReceiverTest reuses it.
 */
package com.xh.common.base

import android.net.ConnectivityManager
import android.os.Looper
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.ContextMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BusinessApp::class, qualifiers = "w1280dp-h800dp-land-mdpi")
class BaseActivityMessageTest {
    class MsgActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {
        val received = mutableListOf<Pair<String?, Any?>>()
        var destroyedOnce = 0
        override fun getLayoutResId() = 0
        override fun initView() {}
        override fun initPresenter() = SimplePresenter()
        /**
         * Records after the base handling runs, so the list shows only messages that reached the
         * activity.
         */
        override fun onMsgEvent(action: String?, obj: Any?) {
            super.onMsgEvent(action, obj)
            received += action to obj
        }
        override fun onMyDestroy() {
            super.onMyDestroy()
            destroyedOnce++
        }
    }

    @Test
    fun messageReachesRegisteredActivityUntilItIsDestroyed() {
        val controller = Robolectric.buildActivity(MsgActivity::class.java).setup()
        val activity = controller.get()
        ContextMessage.sendMsg("refresh_data", "")
        // Checked without idling the looper, so delivery to a live activity happens within sendMsg
        // itself.
        assertEquals(listOf<Pair<String?, Any?>>("refresh_data" to ""), activity.received)

        controller.pause().stop().destroy()
        ContextMessage.sendMsg("refresh_data", "")
        // After destroy the activity no longer receives messages, and onMyDestroy has run exactly
        // once.
        assertEquals(1, activity.received.size)
        assertEquals(1, activity.destroyedOnce)
    }

    @Test
    fun lostNetworkReportedOffTheMainThreadReachesTheScreen() {
        val activity = Robolectric.buildActivity(MsgActivity::class.java).setup().get()
        assertFalse(activity.hasNoNetWorkStatus)
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // the callback BusinessApp requested at start
        val callback = shadowOf(cm).networkCallbacks.single()
        val network = cm.activeNetwork
        val sender = Thread { callback.onLost(network) }
        sender.start()
        sender.join()
        // A loss reported from another thread is not delivered until the main looper runs, which
        // shows it is posted there.
        assertTrue(activity.received.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        // The screen receives the network status action with -1 and sets its no-network flag.
        assertEquals(listOf<Pair<String?, Any?>>("net_work_status" to -1), activity.received)
        assertTrue(activity.hasNoNetWorkStatus)
        callback.onAvailable(network)
        // onAvailable is called on the test thread and clears the flag with no looper idling.
        assertFalse(activity.hasNoNetWorkStatus)
    }

    @Test
    fun destroyEventReachesLifeListeners() {
        val controller = Robolectric.buildActivity(MsgActivity::class.java).setup()
        val events = mutableListOf<Int>()
        controller.get().addActivityLifeListener { _, event -> events += event }
        controller.pause().stop().destroy()
        // The listener is added after setup, so earlier lifecycle events are not seen. Pause and
        // stop report nothing to it, and destroy reports only 8.
        assertEquals(listOf(8), events)
    }
}
