/*
 * Checks the task video, courseware, banner, image, public-class and playlist screens. Playback
 * runs on Robolectric's ShadowMediaPlayer rather than a decoder. media() registers a duration for
 * each exact data source before a screen opens it. Time moves only when play() or waitUntil idles
 * the main looper, so seek bar positions follow simulated seconds. Tests that fetch files start a
 * local course server on fresh media data and stop it in a finally block. The missing-material and
 * playlist tests need no server.
 */
package com.xh.lkrdstu.studesktop

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.xh.basecommon.utils.FilePathUtil
import com.xh.lkrdstu.R
import com.xh.lkrdstu.studesktop.bean.MaterialInfoDTO
import com.xh.lkrdstu.studesktop.ui.CwpPreviewActivity
import com.xh.lkrdstu.studesktop.ui.MultipleVideoPreviewActivity
import com.xh.lkrdstu.studesktop.ui.StuPublicClassVideoListActivity
import com.xh.lkrdstu.practice.bean.VideoInfoBean
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowToast
import com.xh.lkrdstu.studesktop.ui.StuBannerVideoPreviewActivity
import com.xh.lkrdstu.studesktop.ui.StuImagePreviewActivity
import com.xh.lkrdstu.studesktop.ui.StuVideoPreviewActivity
import com.xh.lkrdstu.ui.findText
import com.xh.lkrdstu.ui.resetQuickClickGuard
import com.xh.lkrdstu.ui.startCourseServer
import com.xh.lkrdstu.ui.waitUntil
import com.xh.lkrdstu.utils.download.VideoOrCwpJumpHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The video, courseware and image previews, on media the stand-in server serves. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class VideoPreviewTest {

    /**
     * The second MediaInfo argument is the preparation delay, zero here. The source string must
     * match exactly what the screen passes to the player.
     */
    private fun media(path: String, durationMs: Int) =
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(durationMs, 0))

    /**
     * Simulated playback: the main looper's clock moves forward by the given number of seconds.
     */
    private fun play(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * False when no dialog has been shown, or when the latest one is hidden or lacks the text.
     */
    private fun dialogShows(text: String) =
        ShadowDialog.getLatestDialog()?.let { it.isShowing && findText(it.window!!.decorView, text) != null } == true

    @Test
    fun taskVideoResumesWhereTheStudentStoppedAndReportsProgress() {
        val data = mediaData()
        val server = startCourseServer(data)
        try {
            val url = server.address() + "/media/lesson.mp4"
            // Registers a 120 s video at the served address.
            media(url, 120_000)
            val material = MaterialInfoDTO().apply {
                courseNo = "C1"; lessonMaterialId = 11; resourceId = "R1"; type = "VIDEO"
                // A saved point of 30 s out of 120 s, so the screen should seek there instead of
                // starting at 0.
                viewedPoint = """{"duration":120000,"currProgress":30000}"""
            }
            val controller = Robolectric.buildActivity(StuVideoPreviewActivity::class.java,
                Intent().putExtra("testUrl", url).putExtra("MaterialInfoDTO", material)).setup()
            // About 3 simulated seconds from the 30 s point, so the progress must land between 30
            // 000 and 35 000 ms. A restart from 0 would fail this.
            play(3)
            val seekBar = controller.get().findViewById<SeekBar>(R.id.seek_bar)
            assertEquals(120_000, seekBar.max)
            assertTrue("${seekBar.progress}", seekBar.progress in 30_000..35_000)
            // Both a report with viewedTime 5000 and one with isCompleted true must be logged.
            // They may arrive as separate requests.
            waitUntil("the first view time and the finish") {
                requests(data).any { it.contains("\"viewedTime\":5000") } && requests(data).any { it.contains("\"isCompleted\":true") }
            }
            controller.pause()
            // On pause two more things are expected: a viewedProgress report, and a resume point
            // with playbackTime and currProgress that is not the earlier viewedTime 5000 line.
            waitUntil("the progress and the resume point on pause") {
                requests(data).any { it.contains("viewedProgress") } &&
                    requests(data).any { it.contains("playbackTime") && it.contains("currProgress") && !it.contains("\"viewedTime\":5000") }
            }
            // Any progress submission that was logged must go to student 7's path.
            assertTrue(requests(data).all { !it.contains("/submit/progress") || it.contains("/student/7/") })
            // back on the screen, the video plays on
            val paused = seekBar.progress
            // After resume and 3 more simulated seconds, the progress must have moved past where
            // the pause left it.
            controller.resume()
            play(3)
            assertTrue("${seekBar.progress} after $paused", seekBar.progress > paused)
        } finally {
            server.stop()
        }
    }

    @Test
    fun coursewareIsDownloadedUnzippedAndPlayed() {
        val server = startCourseServer(mediaData())
        try {
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            // The helper downloads the .cwp before starting the preview, so a recorded start means
            // the download has finished.
            VideoOrCwpJumpHelper.previewVideoOrCwp(host, server.address() + "/media/lesson1.cwp")
            waitUntil("the download") { shadowOf(host).peekNextStartedActivity() != null }
            val intent = shadowOf(host).nextStartedActivity
            assertEquals(CwpPreviewActivity::class.java.name, intent.component!!.className)
            // The path inside the unzipped courseware must be registered before the screen opens
            // it, here with a 60 s duration.
            media(FilePathUtil.getDownLoadPath() + "lesson1/video/intro.mp4", 60_000)
            val cwp = Robolectric.buildActivity(CwpPreviewActivity::class.java, intent).setup().get()
            val total = cwp.findViewById<TextView>(R.id.total_time_tv)
            // The bar's max becomes 60 000 once the courseware's video is prepared, and the total
            // label shows it as 01:00.
            waitUntil("the courseware's video") { cwp.findViewById<SeekBar>(R.id.seek_bar).max == 60_000 }
            assertEquals("01:00", total.text.toString())
        } finally {
            server.stop()
        }
    }

    @Test
    fun brokenCoursewareAndUnplayableVideoShowTheirDialogs() {
        val server = startCourseServer(mediaData())
        try {
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            // broken.cwp downloads, but unzipping it fails, which the preview shows as a dialog.
            VideoOrCwpJumpHelper.previewVideoOrCwp(host, server.address() + "/media/broken.cwp")
            waitUntil("the download") { shadowOf(host).peekNextStartedActivity() != null }
            Robolectric.buildActivity(CwpPreviewActivity::class.java, shadowOf(host).nextStartedActivity).setup()
            waitUntil("the unzip failure") { dialogShows("课件解压失败!") }

            // nothing the player can play at this address
            Robolectric.buildActivity(StuBannerVideoPreviewActivity::class.java,
                Intent().putExtra("testUrl", server.address() + "/media/none.mp4")).setup()
            // none.mp4 has no registered media info and no file on the server, so the banner
            // player shows its load-failure dialog.
            waitUntil("the load failure") { dialogShows("加载异常") }
        } finally {
            server.stop()
        }
    }

    @Test
    fun videoWithoutItsMaterialCloses() {
        // Without the MaterialInfoDTO extra the screen finishes during setup.
        val activity = Robolectric.buildActivity(StuVideoPreviewActivity::class.java,
            Intent().putExtra("testUrl", "http://127.0.0.1:1/a.mp4")).setup().get()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun imagePreviewShowsTheImage() {
        val server = startCourseServer(mediaData())
        try {
            val activity = Robolectric.buildActivity(StuImagePreviewActivity::class.java,
                Intent().putExtra("imageUrl", server.address() + "/media/photo.png")).setup().get()
            // The title is fixed text, and the image arrives later from the server.
            assertEquals("图片预览", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
            waitUntil("the image") { activity.findViewById<ImageView>(R.id.ivImagePreview).drawable != null }
        } finally {
            server.stop()
        }
    }

    /**
     * Climbs from the matching text view to the RecyclerView's direct child, which is the row that
     * takes the click. It throws if the text is absent.
     */
    private fun row(list: RecyclerView, text: String): android.view.View {
        var view: android.view.View = findText(list, text)!!
        while (view.parent !== list) view = view.parent as android.view.View
        return view
    }

    @Test
    fun publicClassListOpensItsVideosOnly() {
        val server = startCourseServer(mediaData())
        try {
            val list = Robolectric.buildActivity(StuPublicClassVideoListActivity::class.java).setup().visible().get()
            val rows = list.findViewById<RecyclerView>(R.id.rvVideoList)
            // Rows appear once the served class list has loaded.
            waitUntil("the classes") { findText(rows, "期末复习海报") != null }
            // The poster row is not a video, so the click only shows the unsupported-type toast
            // and starts nothing.
            row(rows, "期末复习海报").performClick()
            assertEquals("暂不支持该类型", ShadowToast.getTextOfLatestToast())
            play(1)
            row(rows, "公开课：分数的加法").performClick()
            val started = shadowOf(list).nextStartedActivity
            assertEquals(StuBannerVideoPreviewActivity::class.java.name, started.component!!.className)
            // The port-1 URL comes from the served class data, not from this server's address.
            assertEquals("http://127.0.0.1:1/media/open-class.mp4", started.getStringExtra("testUrl"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun playlistStepsThroughItsVideos() {
        // Each playlist URL gets its own duration, so the seek bar max shows which video is
        // loaded: 60 000 for the first, 90 000 for the second.
        media("http://127.0.0.1:1/v1.mp4", 60_000)
        media("http://127.0.0.1:1/v2.mp4", 90_000)
        val videos = arrayListOf(VideoInfoBean("一", "http://127.0.0.1:1/v1.mp4"), VideoInfoBean("二", "http://127.0.0.1:1/v2.mp4"))
        val activity = Robolectric.buildActivity(MultipleVideoPreviewActivity::class.java,
            Intent().putParcelableArrayListExtra("realVideoList", videos)).setup().get()
        resetQuickClickGuard()
        val index = activity.findViewById<TextView>(R.id.tvIndexTip)
        assertEquals("1/2", index.text.toString())
        // Prev on the first video shows a toast and leaves the index at 1/2.
        activity.findViewById<ImageView>(R.id.ivPrev).performClick()
        assertEquals("已经是第一个了", ShadowToast.getTextOfLatestToast())
        play(1)
        // Next moves to the second video. The second idle lets it prepare, so both the index and
        // the bar max change.
        activity.findViewById<ImageView>(R.id.ivNext).performClick()
        play(1)
        assertEquals("2/2", index.text.toString())
        assertEquals(90_000, activity.findViewById<SeekBar>(R.id.seek_bar).max)
    }
}
