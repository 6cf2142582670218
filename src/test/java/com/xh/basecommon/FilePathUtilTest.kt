/*
 * Checks that FilePathUtil builds its paths from the external storage root, the school id, the app
 * package and the student id, in that order. It also checks that the paths follow the ids when
 * they change, and that the PDF stroke path is created holding the given content.
 */
package com.xh.basecommon

import android.os.Environment
import com.xh.basecommon.utils.FilePathUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FilePathUtilTest {

    @Test
    fun pathsAreUnderTheUsersSchoolPackageAndStudent() {
        StudentClassRoomConfig.getInstance().studentId = 12
        StudentClassRoomConfig.getInstance().stuSchoolId = 34
        val root = Environment.getExternalStorageDirectory().absoluteFile.path
        val pkg = RuntimeEnvironment.getApplication().packageName

        val base = "$root/xuehai/34/filebases/$pkg/12"
        assertEquals(base, FilePathUtil.xueHaiFileBasePath)
        assertEquals("$root/xuehai/34/databases/$pkg/12/", FilePathUtil.dbPath)
        assertEquals("$base/browser_cache", FilePathUtil.getCachePath())
        assertEquals("$base/xhmoralapp_resource/", FilePathUtil.getDownLoadPath())
        // The audio path uses the URL's file name without its extension: apple.mp3 becomes
        // word_audio/apple.
        assertEquals("$base/word_audio/apple", FilePathUtil.getWordAudioLocalPath("http://res/words/apple.mp3"))

        // Changing only the student id changes the base path, so it is built from the current ids
        // on each read.
        StudentClassRoomConfig.getInstance().studentId = 13
        assertEquals("$root/xuehai/34/filebases/$pkg/13", FilePathUtil.xueHaiFileBasePath)
    }

    @Test
    fun pdfStrokesFilePathHoldsTheStrokes() {
        StudentClassRoomConfig.getInstance().studentId = 12
        StudentClassRoomConfig.getInstance().stuSchoolId = 34

        val path = FilePathUtil.getPdfStrokesFilePath("lesson-1", "[{\"x\":1}]")

        // The stroke file sits under the cache path as pdf_strokes/<key>_local.txt, and the call
        // writes the given text into it.
        assertEquals(FilePathUtil.getCachePath() + "/pdf_strokes/lesson-1_local.txt", path)
        assertEquals("[{\"x\":1}]", File(path).readText())
    }

}
