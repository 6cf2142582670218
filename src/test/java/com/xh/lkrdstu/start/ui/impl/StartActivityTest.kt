/*
 * Launches StartActivity the way the launcher does, with a server from startHomeServer with or
 * without a signed-in user, and checks which dialog it shows. With no user, a log-in dialog
 * appears and its button finishes the activity. With a user, the validStudents check is posted,
 * and an ended trial shows AiCourseTrialViewEndTipDialog while a failed check shows a retry dialog
 * that sends the check again. launch() grants storage, camera and audio permissions first, so no
 * permission prompt is part of the path. homeData, requests and clickLater come from the home
 * tests.
 */
package com.xh.lkrdstu.start.ui.impl

import android.Manifest
import android.app.Dialog
import android.content.Intent
import com.xh.lkrdstu.home.clickLater
import com.xh.lkrdstu.home.homeData
import com.xh.lkrdstu.home.requests
import com.xh.lkrdstu.home.startHomeServer
import com.xh.lkrdstu.studesktop.weiget.AiCourseTrialViewEndTipDialog
import com.xh.lkrdstu.ui.findText
import com.xh.lkrdstu.ui.shownTexts
import com.xh.lkrdstu.ui.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class StartActivityTest {
    private var server: StandInServer? = null

    @After
    fun stopServer() {
        server?.stop()
    }

    /** Starts the launcher as the platform does: with the app's permissions granted. */
    private fun launch(data: File, signedIn: Boolean): StartActivity {
        server = startHomeServer(data, signedIn)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
        )
        val intent = Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), StartActivity::class.java)
        return Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()
    }

    /**
     * getLatestDialog can return a dialog that was already dismissed, so it counts only while it
     * is still showing.
     */
    private fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    @Test
    fun withNoUserTheLogInFromThePlatformDialogShowsAndItsButtonExits() {
        val start = launch(homeData(null), signedIn = false)
        waitUntil("the log-in dialog") { shownDialog()?.let { "请从平台登陆" in shownTexts(it.window!!.decorView) } == true }
        clickLater(findText(shownDialog()!!.window!!.decorView, "确定")!!)
        // After the button is clicked, the activity is finishing and has started nothing.
        assertTrue(start.isFinishing)
        assertNull(shadowOf(start).nextStartedActivity)
    }

    @Test
    fun withAUserTheStartAsksTheTrialCheckAndAnEndedTrialShowsItsDialogNotHome() {
        val data = homeData("trial-ended")
        val start = launch(data, signedIn = true)
        waitUntil("the trial-ended dialog") {
            (start.supportFragmentManager.findFragmentByTag("AiCourseTrialViewEndTipDialog") as AiCourseTrialViewEndTipDialog?)?.isAdded == true
        }
        // The validStudents POST line in the log holds [7] in its body, and no screen is started
        // after it.
        assertTrue(requests(data).any { it.startsWith("POST\t/appcenter/api/v1/learnRoute/validStudents") && it.contains("[7]") })
        assertNull(shadowOf(start).nextStartedActivity)
    }

    @Test
    fun whenTheTrialCheckFailsTheRetryDialogAsksItAgain() {
        val data = homeData(null)
        val start = launch(data, signedIn = true)
        waitUntil("the retry dialog") { shownDialog()?.let { findText(it.window!!.decorView, "重试") } != null }
        // Counts the matching log lines again on each call, so it can be compared before and after
        // the retry.
        val asked = { requests(data).count { it.contains("/appcenter/api/v1/learnRoute/validStudents") } }
        assertEquals(1, asked())
        clickLater(findText(shownDialog()!!.window!!.decorView, "重试")!!)
        // The retry sends exactly one more check, and still no screen starts.
        waitUntil("the second trial check") { asked() == 2 }
        assertNull(shadowOf(start).nextStartedActivity)
    }
}
