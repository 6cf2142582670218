/*
 * Checks that Robolectric builds the manifest's Application as App, and that start-up registers it
 * as XHApplication's instance and as BusinessApp's context and creates the main handler.
 */
package com.xh.lkrdstu

import com.xh.common.base.BusinessApp
import com.xh.common.base.XHApplication
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun applicationStartsThroughAppBusinessAppAndXHApplication() {
        val app = RuntimeEnvironment.getApplication()
        // assertSame on the classes requires exactly App, not a subclass of it.
        assertSame(App::class.java, app.javaClass)
        assertSame(app, XHApplication.getXHApplication())
        assertSame(app, BusinessApp.mContext)
        assertNotNull(XHApplication.mMainHandler)
    }
}
