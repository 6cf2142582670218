/*
 * Starts the server on a copy of a resource folder and checks that both request managers pass the
 * server's error codes to their failure callbacks, and that XueZhiLuNodeAdapter shows nothing
 * after a failed tree load. Callbacks reach the test through the main looper, so await idles it on
 * every poll until a callback has stored its result. laidOut gives the adapter a real RecyclerView
 * so its row count can be read.
 */
package com.xh.lkrdstu.ui.jingzhun

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.lkrdstu.ui.startCourseServer
import com.xh.lkrdstu.ui.jingzhun.req.JingzhunCourseLibraryReqManger
import com.xh.lkrdstu.ui.jingzhun.xuezhilu.XueZhiLuLibraryReqManger
import com.xh.lkrdstu.ui.jingzhun.xuezhilu.XueZhiLuNodeAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer
import java.io.File

/** Starts the stand-in server on a copy of src/test/resources/jingzhun (or another folder) in the folder, as startCourseServer signs in. */
fun startJingzhunServer(data: File, resource: String = "/jingzhun"): StandInServer =
    startCourseServer(data.also { File(JingzhunDataTest::class.java.getResource(resource)!!.toURI()).copyRecursively(it) })

/**
 * The precise-training requests' failures against the stand-in server (data under
 * src/test/resources/jingzhun), and what the book tree's adapter shows for a failed load.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class JingzhunDataTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var data: File
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        data = tmp.newFolder("data")
        server = startJingzhunServer(data)
    }

    @After
    fun tearDown() = server.stop()

    // Polls every 20 ms for up to 10 seconds and returns the first non-null value; on timeout fail
    // throws, which ends the loop.
    private fun <T> await(result: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            result()?.let { return it }
            if (System.currentTimeMillis() > end) fail("no answer from the stand-in server")
            Thread.sleep(20)
        }
    }

    // Hosts the adapter in a RecyclerView in a bare activity and lays it out at 1000 by 800, so
    // childCount counts the rows that would show.
    private fun laidOut(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val recyclerView = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        activity.setContentView(recyclerView)
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 1000, 800)
        return recyclerView
    }

    @Test
    fun expiredCourseCodesReachTheFailureWithTheirCode() {
        // Each endpoint answers with its own code, 7001 and 7002, so each assertion proves its
        // manager passed on the code it received.
        File(data, "GET/course/api/v2/book/meta_data/cascade.json").writeText("""{"code":7001,"msg":"课程已过期"}""")
        File(data, "GET/precise/api/v2/book/meta_data/cascade.json").writeText("""{"code":7002,"msg":"课程已过期"}""")
        var courseCode: Int? = null
        var preciseCode: Int? = null
        // The success callbacks fail the test, so reaching one for an expired course is an error.
        XueZhiLuLibraryReqManger.getBookMetaData({ _, _ -> fail("success for an expired course") }, { code, _ -> courseCode = code })
        JingzhunCourseLibraryReqManger.getBookMetaData({ fail("success for an expired course") }, { code, _ -> preciseCode = code })
        assertEquals(7001, await { courseCode })
        assertEquals(7002, await { preciseCode })
    }

    @Test
    fun aBookWhoseTreeFailsToLoadShowsAnEmptyTree() {
        var failure: String? = null
        // The request for the unknown book b999 must end in the failure callback, whose message is
        // awaited.
        XueZhiLuLibraryReqManger.getBookChapterSectionTree("b999", 7, 2, "1", { fail("a tree for an unknown book") }, { failure = it })
        await { failure }
        // what the detail screen does on a failed load
        val adapter = XueZhiLuNodeAdapter()
        // A null list leaves the adapter with no rows and no current tree.
        adapter.setNewInstance(null)
        assertEquals(0, laidOut(adapter).childCount)
        assertEquals(null, adapter.currKnowledgeTreeData)
    }
}
