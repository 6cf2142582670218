/*
 * Tests MyScheduleReqManager.getStudentOngoingCourseDetail for a success, a business error code
 * and a missing answer. One server serves the whole class: it starts with port 0 over the standin
 * resource folder before the first test, and its address goes into the
 * XHMicroServer.ADDRESS_PROPERTY system property; both are undone after the last test. signIn sets
 * user id 7 before each test, and that id appears in the request path. waitFor polls with real
 * sleeps and idles the main looper on each pass, so callbacks posted to the main thread can run.
 */
package com.xh.lkrdstu.req

import android.os.Looper
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.bean.CourseInfo
import com.xh.xhcore.common.http.XHMicroServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.io.File

/** The schedule requests against the stand-in server, answers from src/test/resources/standin. */
@RunWith(RobolectricTestRunner::class)
class MyScheduleReqManagerTest {

    companion object {
        /**
         * The log is written into this folder, so it builds up across all the tests of the class.
         */
        private val dataDir = File(MyScheduleReqManagerTest::class.java.getResource("/standin")!!.toURI())
        private lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer.start(0, dataDir)
            System.setProperty(XHMicroServer.ADDRESS_PROPERTY, server.address())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty(XHMicroServer.ADDRESS_PROPERTY)
        }
    }

    @Before
    fun signIn() {
        UserInfoBean.mUserId = "7"
    }

    @Test
    fun courseDetailReachesTheSuccessCallback() {
        var detail: CourseInfo? = null
        MyScheduleReqManager.getStudentOngoingCourseDetail(1L, { detail = it }, { code, msg -> fail("$code $msg") })
        waitFor { detail != null }
        assertEquals("初二数学同步提升", detail!!.scheduleName)
        // The line holds method, path, an empty query and an empty body, separated by tabs.
        // contains is used rather than last because the log is shared by the class.
        assertTrue(File(dataDir, "requests.log").readLines().contains("GET\t/api/v1/pub/study/student/7/schedule/1/detail\t\t"))
    }

    @Test
    fun businessErrorCodeReachesTheFailureCallback() {
        var failure: Pair<Int, String>? = null
        MyScheduleReqManager.getStudentOngoingCourseDetail(2L, { fail("success with $it") }, { code, msg -> failure = code to msg })
        waitFor { failure != null }
        // For schedule 2 the server's answer carries code 500 and this message, and they reach the
        // failure callback unchanged.
        assertEquals(500 to "课程已下架", failure)
    }

    @Test
    fun missingDataReachesTheFailureCallback() {
        var failure: Pair<Int, String>? = null
        MyScheduleReqManager.getStudentOngoingCourseDetail(3L, { fail("success with $it") }, { code, msg -> failure = code to msg })
        waitFor { failure != null }
        // Schedule 3 has no answer, and only the 404 code is checked.
        assertEquals(404, failure!!.first)
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            // check throws IllegalStateException once the 10 s have passed.
            check(System.currentTimeMillis() < end) { "no answer in 10 s" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
