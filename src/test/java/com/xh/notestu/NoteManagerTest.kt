/*
 * Tests NoteManager's notebook on a bare host activity. open() shows the notebook fullscreen for a
 * classroom id, idles the looper and lays the decor view out at 1280x800 so the handwriting view
 * can take touches. write() draws strokes with synthetic touch sequences, while strokes() and
 * number() read back the shown page's stroke count and page counter. NoteManager and
 * NoteSaveViewModel are shared singletons, so tearDown hides the notebook after every test. The
 * tests cover WebP thumbnails and reopening, history preview and restore against a local server,
 * the page-thumbnail picker, and the back key.
 */
package com.xh.notestu

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xh.basecommon.StudentClassRoomConfig
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.Utils
import com.xh.lkrdstu.ui.afterAWhile
import com.xh.lkrdstu.ui.resetQuickClickGuard
import com.xh.lkrdstu.ui.waitUntil
import com.xh.notestu.ui.view.NoteHandWritingView
import com.xh.notestu.viewmodel.NoteSaveViewModel
import com.xh.notestu.viewmodel.config.NoteConfig
import com.xh.xhcore.common.http.XHMicroServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class NoteManagerTest {
    /**
     * A minimal BaseActivity with no layout resource and a SimplePresenter, there only to host the
     * notebook; NoteNetWorkTest reuses it.
     */
    class HostActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {
        override fun getLayoutResId() = 0
        override fun initView() {}
        override fun initPresenter() = SimplePresenter()
    }

    @Before
    fun setUp() {
        // Utils gets the application, and the shared classroom config gets student 12, before any
        // notebook is opened.
        Utils.init(RuntimeEnvironment.getApplication())
        StudentClassRoomConfig.getInstance().studentId = 12
    }

    @After
    fun tearDown() = NoteManager.getInstance().hide()

    /**
     * Depth-first search that returns the first NoteHandWritingView in the tree, or null if there
     * is none.
     */
    private fun findPage(view: View): NoteHandWritingView? = when (view) {
        is NoteHandWritingView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findPage(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Exact 1280x800 specs match the configured screen, so newly added views get a size and
     * position before strokes or bounds are read.
     */
    private fun layOut(activity: BaseActivity<*, *>) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1280, 800)
    }

    /**
     * Each stroke goes down at (100, y), moves to (200, y+50) and lifts at (300, y+100), with y =
     * 100 + 100·index; stroke 2 runs from (100,200) to (300,300).
     */
    private fun write(activity: BaseActivity<*, *>, strokes: Int) {
        val pen = findPage(activity.contentView)!!.handWritingView
        repeat(strokes) {
            val t = SystemClock.uptimeMillis()
            val y = 100f + it * 100
            pen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, y, 0))
            pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200f, y + 50, 0))
            pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300f, y + 100, 0))
        }
    }

    /** The strokes on the page shown. */
    private fun strokes(activity: BaseActivity<*, *>) =
        JSONObject(findPage(activity.contentView)!!.handWritingView.strokes).getJSONArray("strokes").length()

    /**
     * The counter reads "current/total", e.g. "2/2" while on the second of two pages.
     */
    private fun number(activity: BaseActivity<*, *>) = activity.contentView.findViewById<TextView>(R.id.tv_note_number).text.toString()

    /** A new page through the notebook's add button, laid out to take strokes. */
    private fun addPage(activity: BaseActivity<*, *>) {
        // Adding a page changes the layout, so it is laid out again before write() sends touches.
        activity.contentView.findViewById<View>(R.id.iv_note_add).performClick()
        layOut(activity)
    }

    /** The notebook of the classroom, opened from a screen as a program opens it. */
    private fun open(classroomId: String): HostActivity {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        NoteManager.getInstance().showFullscreen(activity, classroomId)
        ShadowLooper.idleMainLooper()
        layOut(activity)
        return activity
    }

    @Test
    fun aDrawnPageIsSavedAsWebpAndListedWhenTheNotebookOpensAgain() {
        val btnShown = mutableListOf<Boolean>()
        // Records every button status NoteManager reports while the notebook is used.
        NoteManager.getInstance().setOnNoteBtnStatusListener { btnShown.add(it) }
        val activity = open("room-7")
        write(activity, 1)
        addPage(activity)
        write(activity, 1)
        NoteManager.getInstance().show()
        // After the add, page 2 of 2 is current and holds only its own one stroke.
        assertEquals("2/2", number(activity))
        assertEquals(1, strokes(activity))

        NoteManager.getInstance().autoSaveNote()

        val note = NoteSaveViewModel.getInstance().noteList.last()
        val webp = File(note.thumbPath).readBytes()
        assertTrue(note.thumbPath.endsWith(".webp"))
        // "RIFF" at byte 0 and "WEBP" at byte 8 are the WebP container's signature, so the
        // thumbnail is really WebP, not just named so.
        assertEquals("RIFF", String(webp, 0, 4))
        assertEquals("WEBP", String(webp, 8, 4))

        NoteManager.getInstance().hide()
        // The button listener never reported shown while this fullscreen notebook was in use.
        assertFalse(true in btnShown)
        // Clearing the in-memory pages makes the reopen load both pages back from what
        // autoSaveNote stored.
        NoteManager.getInstance().clearAll()
        NoteManager.getInstance().showFullscreen(activity, "room-7")
        ShadowLooper.idleMainLooper()
        assertEquals(2, NoteManager.getInstance().noteNumber)
        assertEquals(1, strokes(activity))
    }

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun aVersionIsPreviewedBesideTheHistoryListAndRestoredWithItsStrokesAndPicture() {
        // The server answers from files under the temporary folder and logs each request to
        // requests.log there.
        val server = StandInServer.start(0, folder.root)
        System.setProperty(XHMicroServer.ADDRESS_PROPERTY, server.address())
        // Cleared before and after, since this test clicks many controls in quick succession.
        resetQuickClickGuard()
        try {
            // the version: page 1 as synced with one stroke and a picture; then page 1 has two strokes, page 2 three
            val activity = open("room-f-301")
            write(activity, 1)
            // A 200x150 PNG becomes page 1's picture, and its bytes are compared after the
            // restore.
            val picture = folder.newFile("picture.png").also { ImageIO.write(BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "png", it) }
            findPage(activity.contentView)!!.setBotImgPhoto(picture.path)
            NoteManager.getInstance().autoSyncNote()
            val log = File(folder.root, "requests.log")
            fun syncs() = if (log.isFile) log.readLines().filter { it.contains("/note/sync") } else listOf()
            waitUntil("the sync") { syncs().size == 1 }
            // Field 3 of a tab-separated log line is the request body; its "list" is a JSON string
            // of pages, kept as the version to serve back.
            val version = JSONObject(syncs().last().split("\t")[3]).getString("list")
            val versionPage = JSONArray(version).getJSONObject(0)
            write(activity, 1)
            addPage(activity)
            write(activity, 3)
            // Writes a canned answer under METHOD/path.json in the folder, which the server
            // returns for that request.
            fun answer(path: String, json: String) = File(folder.root, path).run { parentFile!!.mkdirs(); writeText(json) }
            // Three history rows: the first has no snapshotId, the second points at the good
            // version 9001, the third at 9002, which fails.
            answer("GET/courses/api/v1/note/noteId/snapshot.json", """{"code":200,"data":[{"id":"1","createTime":0},
                {"id":"2","snapshotId":9001,"createTime":0},{"id":"3","snapshotId":9002,"createTime":0}]}""")
            answer("GET/courses/api/v1/note/snapshotId/9001.json", """{"code":200,"data":$version}""")
            answer("GET/courses/api/v1/note/snapshotId/9002.json", """{"code":500,"msg":"版本已删除"}""")
            // Recover is keyed by the row's id (2) while the detail uses its snapshotId (9001);
            // restore(1) below relies on this.
            answer("POST/courses/api/v1/note/recover/snapshotId/2.json", """{"code":200,"data":$version}""")
            // Opens the history list through the more menu's popup, waits for its refresh to end,
            // then lays out so the rows can be clicked.
            fun history(): RecyclerView {
                afterAWhile()
                activity.contentView.findViewById<View>(R.id.tv_note_more).performClick()
                shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
                    .findViewById<View>(R.id.tvNoteHistory).performClick()
                val refresh = activity.contentView.findViewById<SwipeRefreshLayout>(R.id.swipeRLayout)
                waitUntil("the history list") { !refresh.isRefreshing }
                layOut(activity)
                return activity.contentView.findViewById(R.id.rvHistory)
            }

            val rows = history()
            rows.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
            waitUntil("the failed detail") { ShadowToast.getTextOfLatestToast() != null }
            // Row 2 asks for snapshot 9002, and the server's msg is shown as the toast.
            assertEquals("版本已删除", ShadowToast.getTextOfLatestToast())
            rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            waitUntil("the preview") { NoteSaveViewModel.getInstance().isPreviewHistoryMode }
            assertTrue(activity.contentView.findViewById<View>(R.id.ivCloseHistory).isShown)
            assertEquals(1, strokes(activity))
            val preview = findPage(activity.contentView)!!
            // The preview draws from the preview paths rather than the page's own files, so the
            // live page is untouched.
            assertTrue(preview.noteBean.paintPath.startsWith(NoteConfig.getPreviewPaintImagePath("")))
            assertTrue(preview.noteBean.imgList.single().imgPath.startsWith(NoteConfig.getPreviewPaintImagePath("")))
            layOut(activity)
            // True when the point (x, y) from the view's screen origin lies in its visible rect
            // but outside the history list's rect; e.g. (200,150) on the pen view.
            fun besideTheList(view: View, x: Int, y: Int): Boolean {
                val shown = Rect()
                val list = Rect()
                val at = IntArray(2)
                view.getGlobalVisibleRect(shown)
                (activity.contentView.findViewById<View>(R.id.ivCloseHistory).parent as View).getGlobalVisibleRect(list)
                view.getLocationOnScreen(at)
                return shown.contains(at[0] + x, at[1] + y) && !list.contains(at[0] + x, at[1] + y)
            }
            fun pictureOf(page: NoteHandWritingView) = (page.getChildAt(0) as ViewGroup).getChildAt(0)
            assertTrue(besideTheList(preview.handWritingView, 200, 150))
            assertTrue(besideTheList(pictureOf(preview), 100, 75))

            activity.contentView.findViewById<View>(R.id.ivCloseHistory).performClick()
            // Closing the preview returns to page 2 of 2 with its three strokes and full 1280
            // width.
            assertEquals("2/2", number(activity))
            assertEquals(3, strokes(activity))
            layOut(activity)
            assertEquals(1280, findPage(activity.contentView)!!.width)

            // the back key during a preview closes the notebook on its own pages
            history().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            waitUntil("the preview") { NoteSaveViewModel.getInstance().isPreviewHistoryMode }
            activity.onBackPressedDispatcher.onBackPressed()
            NoteManager.getInstance().showFullscreen(activity, "room-f-301")
            ShadowLooper.idleMainLooper()
            layOut(activity)
            // Back during the preview closed the notebook; on reopening, page 1 shows the two
            // strokes written since the sync.
            assertEquals("1/2", number(activity))
            assertEquals(2, strokes(activity))

            // a restore whose second page's strokes are missing on the server changes no page
            val page1 = File(NoteConfig.getSavePaintPath(NoteSaveViewModel.getInstance().noteList[0].uniqueTag))
            val kept = page1.readText()
            // A second page whose stroke file was never uploaded, so fetching it fails.
            val missing = JSONObject().put("uniqueTag", "gone").put("noteSort", 1).put("point", server.address() + "/uploads/missing.hw")
            // Row 2 has id 3, so restore(2) gets the version plus the missing page.
            answer("POST/courses/api/v1/note/recover/snapshotId/3.json", """{"code":200,"data":${JSONArray(version).put(missing)}}""")
            // Clicks the row's restore button, then confirms with the common dialog's second
            // button.
            fun restore(row: Int) {
                history().findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.tv_history_restore).performClick()
                ShadowDialog.getLatestDialog().findViewById<View>(com.xh.ztkt.R.id.tv_common_dialog_sec).performClick()
            }
            // Clears earlier toasts so the wait below sees only the restore's toast.
            ShadowToast.reset()
            restore(2)
            waitUntil("the failed restore") { ShadowToast.getTextOfLatestToast() != null }
            // Page 1's stroke file is byte-for-byte what it was, and the counter still shows two
            // pages.
            assertEquals(kept, page1.readText())
            assertEquals("1/2", number(activity))

            restore(1)
            // The version has one page, so a successful restore leaves "1/1".
            waitUntil("the restore") { number(activity) == "1/1" }
            assertEquals(1, strokes(activity))
            layOut(activity)
            val restored = findPage(activity.contentView)!!
            val img = restored.noteBean.imgList.single()
            assertTrue(img.imgPath.startsWith(NoteConfig.getSaveImgDir(restored.noteBean.uniqueTag)))
            assertArrayEquals(picture.readBytes(), File(img.imgPath).readBytes())
            // The copied picture sits at (0,0) with its 200x150 size.
            assertEquals(listOf(0, 0, 200, 150), pictureOf(restored).run { listOf(left, top, width, height) })

            // the next sync keeps the picture's and the thumbnail's URLs
            NoteManager.getInstance().checkNeedUploadNote()
            waitUntil("the next sync") { syncs().size == 2 }
            val sent = JSONArray(JSONObject(syncs().last().split("\t")[3]).getString("list")).getJSONObject(0)
            assertEquals(versionPage.getString("imgJson"), sent.getString("imgJson"))
            // The restored page's imgJson and thumbUrl are sent as the first sync sent them.
            assertEquals(versionPage.getString("thumbUrl"), sent.getString("thumbUrl"))
        } finally {
            // Stops the server and clears the address property even when an assertion fails.
            server.stop()
            System.clearProperty(XHMicroServer.ADDRESS_PROPERTY)
            resetQuickClickGuard()
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tappingThePageNumberListsThePagesAndOpensTheOneChosen() {
        val activity = open("room-8")
        write(activity, 1)
        addPage(activity)
        write(activity, 2)
        NoteManager.getInstance().hide()
        NoteManager.getInstance().showFullscreen(activity, "room-8")
        ShadowLooper.idleMainLooper()
        val number = activity.contentView.findViewById<TextView>(R.id.tv_note_number)
        assertEquals("1/2", number.text.toString())
        // addNewNote appends a third page while the current page stays 1, so "1/3".
        NoteManager.getInstance().addNewNote("lesson-8", null, 400, 300, 0, 0, null)
        assertEquals("1/3", number.text.toString())

        number.performClick()
        val thumbs = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .findViewById<ViewGroup>(R.id.ll_note_thumbs)
        // The popup holds one thumbnail per page; clicking index 1 opens page 2 with its two
        // strokes.
        assertEquals(3, thumbs.childCount)
        thumbs.getChildAt(1).performClick()

        assertEquals("2/3", number.text.toString())
        assertEquals(2, strokes(activity))
    }

    @Test
    fun theBackKeyClosesTheFullscreenNotebookAndTheScreenStays() {
        val activity = open("room-9")
        write(activity, 1)
        // The preview flag is set by hand to check that the back key clears it.
        NoteSaveViewModel.getInstance().isPreviewHistoryMode = true

        activity.onBackPressedDispatcher.onBackPressed()

        assertFalse(NoteManager.getInstance().isShow)
        assertFalse(activity.isFinishing)
        assertFalse(NoteSaveViewModel.getInstance().isPreviewHistoryMode)
        // Back saves the single page: its stroke file exists on disk, the notebook is hidden and
        // the activity keeps running.
        assertTrue(File(NoteSaveViewModel.getInstance().noteList.single().paintPath).isFile)
    }
}
