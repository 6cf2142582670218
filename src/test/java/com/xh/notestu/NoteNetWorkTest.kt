/*
 * Checks the requests NoteNetWork sends to a local server that answers and logs under a temporary
 * folder. The server's address is set as XHMicroServer's address property before each test and
 * cleared after it. syncPostsThePage calls syncNote directly and reads the single logged request.
 * The second test adds a page with a picture through NoteManager, then checks that the sync sends
 * an image URL under which the server holds the picture's bytes.
 */
package com.xh.notestu

import com.xh.basecommon.StudentClassRoomConfig
import com.xh.common.http.BaseRequestCallBack
import com.xh.notestu.data.bean.NoteBean
import com.xh.notestu.data.bean.NoteImgBean
import com.xh.notestu.viewmodel.network.NoteNetWork
import com.xh.xhcore.common.http.XHMicroServer
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import standin.StandInServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NoteNetWorkTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: StandInServer

    @Before
    fun startServer() {
        server = StandInServer.start(0, folder.root)
        System.setProperty(XHMicroServer.ADDRESS_PROPERTY, server.address())
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(XHMicroServer.ADDRESS_PROPERTY)
    }

    @Test
    fun syncPostsThePage() {
        StudentClassRoomConfig.getInstance().setClassRoomId("room-7")
        val page = NoteBean().apply {
            uniqueTag = "page-1"
            index = 2
            paintUrl = "${server.address()}/uploads/paint.hw"
            thumbUrl = "${server.address()}/uploads/thumb.webp"
            imgList.add(NoteImgBean().apply { imgUrl = "${server.address()}/uploads/photo.jpg"; width = 300; height = 200 })
        }
        var answered = false
        // Either outcome sets answered, so the loop below waits only for an answer, not for
        // success.
        NoteNetWork.getInstance().syncNote(listOf(page), 0L, object : BaseRequestCallBack<Any>() {
            override fun successCallBack(bean: Any?) {
                answered = true
            }

            override fun failedCallBack(code: Int, msg: String?) {
                answered = true
            }
        })
        val log = File(folder.root, "requests.log")
        val end = System.currentTimeMillis() + 10_000
        // Polls every 50 ms for up to 10 s, idling the main looper so callbacks posted to it run.
        while (!answered && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }

        // single() asserts that exactly one request was sent. Its tab-separated fields give the
        // method at 0, the path at 1 and the body at 3.
        val line = log.readLines().single().split("\t")
        assertEquals("POST", line[0])
        assertEquals("/courses/api/v1/note/sync", line[1])
        val body = org.json.JSONObject(line[3])
        // businessNo is the classroom id set above.
        assertEquals("room-7", body.getString("businessNo"))
        val sent = JSONArray(body.getString("list")).getJSONObject(0)
        assertEquals("page-1", sent.getString("uniqueTag"))
        // noteSort carries the page's index, 2.
        assertEquals(2, sent.getInt("noteSort"))
        assertEquals(page.thumbUrl, sent.getString("thumbUrl"))
        assertTrue(sent.getString("imgJson").contains("photo.jpg"))
    }

    @Test
    fun aPageAddedWithAPictureIsSyncedWithThePicturesUrl() {
        StudentClassRoomConfig.getInstance().setClassRoomId("room-10")
        val activity = Robolectric.buildActivity(NoteManagerTest.HostActivity::class.java).setup().get()
        // NoteManager is initialized with the host activity and its class before a page is added.
        NoteManager.getInstance().init(activity, arrayOf(NoteManagerTest.HostActivity::class.java))
        val photo = folder.newFile("photo.png").apply { writeText("picture") }
        NoteManager.getInstance().addNewNote("lesson-10", photo.path, 400, 300, 120, 80, null)

        NoteManager.getInstance().checkNeedUploadNote()
        val log = File(folder.root, "requests.log")
        val end = System.currentTimeMillis() + 10_000
        // Waits until the log exists and holds a sync request, with the same 10 s limit and looper
        // idling.
        while (!(log.isFile && log.readText().contains("/note/sync")) && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }

        val body = org.json.JSONObject(log.readLines().last().split("\t")[3])
        val sent = JSONArray(body.getString("list")).getJSONObject(0)
        val url = JSONArray(sent.getString("imgJson")).getJSONObject(0).getString("url")
        // The URL's part after the server address names a file under the folder, and that file
        // holds the picture's text, so the picture was uploaded before the sync.
        assertEquals("picture", File(folder.root, url.substringAfter(server.address() + "/")).readText())
    }
}
