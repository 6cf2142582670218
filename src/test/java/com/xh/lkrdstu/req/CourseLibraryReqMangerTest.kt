/*
 * Calls CourseLibraryReqManger's request methods directly against a StandInServer and checks what
 * reaches their success and failure lambdas. Answers arrive asynchronously, so each test stores
 * the result in a local var and polls it with waitUntil. A failure lambda that throws
 * AssertionError turns an unexpected failure into a test failure.
 */
package com.xh.lkrdstu.req

import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.bean.CourseLibraryStage
import com.xh.lkrdstu.manager.SubjectClassifyUtil
import com.xh.lkrdstu.ui.courseData
import com.xh.lkrdstu.ui.emptyData
import com.xh.lkrdstu.ui.startCourseServer
import com.xh.lkrdstu.ui.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import java.io.File
import java.net.URLDecoder

/** The course library's requests, through the callbacks the manager hands them to. */
@RunWith(RobolectricTestRunner::class)
class CourseLibraryReqMangerTest {
    private var server: StandInServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun classifyListHandsOnTheStagesAndKeepsTheCourseTypes() {
        server = startCourseServer()
        var result: Pair<String, List<CourseLibraryStage>?>? = null
        // The success lambda stores the classify id and the stages as a pair. The last assertion
        // shows that the call also left course type 11 named in SubjectClassifyUtil.
        CourseLibraryReqManger.getCourseLibraryClassifyList("jxkc", { id, stages -> result = id to stages }, { throw AssertionError(it) }, true)
        waitUntil("the stages") { result != null }
        assertEquals("11", result!!.first)
        assertEquals(listOf("初中", "高中"), result!!.second!!.map { it.stageName })
        assertEquals("教学课程", SubjectClassifyUtil.getCourseTypeNameById(11))
    }

    @Test
    fun myCourseRequestCarriesTheClassifyAndCourseTypeFilter() {
        server = startCourseServer()
        var courses: List<CourseDetailBean>? = null
        CourseLibraryReqManger.getCourseLibraryMyCourse(0, 2, "2", "11", "1,2", null, 10000, { courses = it }, { throw AssertionError(it) })
        waitUntil("the courses") { courses != null }
        assertEquals(listOf("L200", "L201"), courses!!.map { it.courseNo })
        // Reads the log under courseData and URL-decodes the last line for the user's share path,
        // so the JSON in propertyJson can be parsed.
        val query = File(courseData, "requests.log").readLines().last { "/course/api/v1/share/userId/7" in it }
            .let { URLDecoder.decode(it, "UTF-8") }
        // propertyJson is taken up to the next '&' and parsed as an array of key/value objects.
        // Turning it into a map makes the check independent of order.
        val filter = org.json.JSONArray(query.substringAfter("propertyJson=").substringBefore("&"))
        assertEquals(mapOf("classify" to "1,2", "courseType" to "11"),
            (0 until filter.length()).associate { filter.getJSONObject(it).let { f -> f.getString("key") to f.getString("value") } })
        assertTrue(query, "stages=2" in query && "subjects=2" in query && "size=10000" in query)
    }

    @Test
    fun failedCourseDetailReachesTheFailureCallbackOnly() {
        server = startCourseServer(emptyData())
        var failure: String? = null
        var detail: CourseDetailBean? = null
        // With emptyData() the detail request fails; the failure lambda must run and the success
        // lambda must not.
        CourseLibraryReqManger.getCourseLibraryCourseDetail("C100", { detail = it }, { failure = it })
        waitUntil("the failure") { failure != null }
        assertNull(detail)
    }
}
