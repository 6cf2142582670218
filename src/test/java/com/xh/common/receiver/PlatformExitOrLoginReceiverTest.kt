/*
 * Checks that the exit broadcast, delivered to PlatformExitOrLoginReceiver, finishes every open
 * activity and kills the app's own process. Two MsgActivity screens are opened and the receiver is
 * registered on the application for the exit action. The main looper is idled so the broadcast is
 * delivered before the assertions run.
 */
package com.xh.common.receiver

import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.Process
import com.xh.common.base.BaseActivityMessageTest.MsgActivity
import com.xh.common.base.BusinessApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
@Config(application = BusinessApp::class, qualifiers = "w1280dp-h800dp-land-mdpi")
class PlatformExitOrLoginReceiverTest {

    @Test
    fun platformExitClosesEveryScreenAndEndsTheProcess() {
        val first = Robolectric.buildActivity(MsgActivity::class.java).setup().get()
        val second = Robolectric.buildActivity(MsgActivity::class.java).setup().get()
        val app = RuntimeEnvironment.getApplication()
        // as HomeActivity registers it
        app.registerReceiver(PlatformExitOrLoginReceiver(), IntentFilter("com.xh.launcher.exit"))

        app.sendBroadcast(Intent("com.xh.launcher.exit"))
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(first.isFinishing && second.isFinishing)
        // Robolectric's ShadowProcess records the kill request, so the test can assert it without
        // ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
