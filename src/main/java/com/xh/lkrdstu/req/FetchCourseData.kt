/*
 * Turns two callback-based course library requests into one suspending call by wrapping each in a
 * cancellable continuation, running them concurrently and pairing the results.
 */
package com.xh.lkrdstu.req

import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.bean.CourseLibLearnData
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

// Loads course detail and lecture data in parallel; a failed request yields null for its half of the pair.
suspend fun fetchCourseData(
    courseNo: String, lectureNo: String,
): Pair<CourseDetailBean?, ArrayList<CourseLibLearnData>?> = coroutineScope {
    val courseDetailDeferred = async {
        suspendCancellableCoroutine<CourseDetailBean?> { continuation ->
            CourseLibraryReqManger.getCourseLibraryCourseDetail(
                courseNo,
                { courseDetail ->
                    continuation.resume(courseDetail) {}
                },
                {
                    // A failure is turned into a null result, not an exception, so one failed
                    // request does not cancel its sibling in the coroutineScope.
                    continuation.resume(null) {}
                }
            )
        }
    }

    val learnDataDeferred = async {
        suspendCancellableCoroutine<ArrayList<CourseLibLearnData>?> { continuation ->
            CourseLibraryReqManger.getCourseLibraryLearn(
                courseNo,
                lectureNo,
                { lessons ->
                    continuation.resume(lessons) {}
                },
                { continuation.resume(null) { } }
            )
        }
    }

    // Both awaits must finish before the pair is built, so the call takes as long as the slower
    // request.
    Pair(courseDetailDeferred.await(), learnDataDeferred.await())
}
