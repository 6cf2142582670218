/*
 * Robolectric tests of the database helpers for PDF stroke records, file-URL mappings and table
 * versions, run against the DaoManager session. setUp initialises Utils, fixes the student and
 * school ids, and empties the stroke and file-URL tables so those tests start with no rows. The
 * table-version table is not emptied.
 */
package com.xh.basecommon

import com.xh.basecommon.dbhelper.TableVersionDaoHelper
import com.xh.basecommon.dbtool.DaoManager
import com.xh.basecommon.dbtool.FileUrlDaoHelper
import com.xh.basecommon.dbtool.PdfStrokesDaoHelper
import com.xh.common.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DaoHelpersTest {

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        StudentClassRoomConfig.getInstance().studentId = 1001
        StudentClassRoomConfig.getInstance().stuSchoolId = 2002
        DaoManager.getInstance().daoSession.apply {
            pdfStrokesEntityDao.deleteAll()
            fileUrlEntityDao.deleteAll()
        }
    }

    @Test
    fun pdfStrokesRowIsStoredUpdatedAndMarkedUploaded() {
        // A second write for the same key replaces the path and time instead of adding a row. The
        // entry starts as not uploaded and has no online URL.
        PdfStrokesDaoHelper.insertOrUpdate("lesson-1", "/local/a.txt", 100L)
        PdfStrokesDaoHelper.insertOrUpdate("lesson-1", "/local/b.txt", 200L)

        assertEquals(1L, DaoManager.getInstance().daoSession.pdfStrokesEntityDao.count())
        val entity = PdfStrokesDaoHelper.getPdfStrokesEntity("lesson-1")!!
        assertEquals("/local/b.txt", entity.localPath)
        assertEquals(200L, entity.syncTime)
        assertFalse(entity.isUpload)
        assertNull(entity.onlineUrl)

        // Recording the online URL also sets the upload flag and leaves the local path as it was.
        PdfStrokesDaoHelper.updateOnlineUrl("lesson-1", "http://files/lesson-1.txt")
        // Clears the session's cached entities so the reread shows what was stored, not an object
        // already held in memory.
        DaoManager.getInstance().daoSession.clear()
        val uploaded = PdfStrokesDaoHelper.getPdfStrokesEntity("lesson-1")!!
        assertEquals("http://files/lesson-1.txt", uploaded.onlineUrl)
        assertTrue(uploaded.isUpload)
        assertEquals("/local/b.txt", PdfStrokesDaoHelper.getLocalPath("lesson-1"))
        assertEquals(1L, DaoManager.getInstance().daoSession.pdfStrokesEntityDao.count())
    }

    @Test
    fun pdfStrokesUnknownOrNullKeyGivesNothingAndWritesNothing() {
        // Updating a key that has no row creates nothing, as the zero count below confirms.
        PdfStrokesDaoHelper.updateOnlineUrl("missing", "http://files/x.txt")

        assertNull(PdfStrokesDaoHelper.getPdfStrokesEntity("missing"))
        // A null key gives null instead of throwing.
        assertNull(PdfStrokesDaoHelper.getLocalPath(null))
        assertEquals(0L, DaoManager.getInstance().daoSession.pdfStrokesEntityDao.count())
    }

    @Test
    fun fileUrlKeepsOneRowPerUrl() {
        // Rows are keyed by URL: the second write for a.pdf replaces a1 with a2, leaving two rows
        // in all.
        FileUrlDaoHelper.insertOrUpdate("http://files/a.pdf", "/sdcard/a1.pdf")
        FileUrlDaoHelper.insertOrUpdate("http://files/a.pdf", "/sdcard/a2.pdf")
        FileUrlDaoHelper.insertOrUpdate("http://files/b.pdf", "/sdcard/b.pdf")

        assertEquals(2L, DaoManager.getInstance().daoSession.fileUrlEntityDao.count())
        assertEquals("/sdcard/a2.pdf", FileUrlDaoHelper.getLocalPath("http://files/a.pdf"))
        assertEquals("/sdcard/b.pdf", FileUrlDaoHelper.getLocalPath("http://files/b.pdf"))
        assertNull(FileUrlDaoHelper.getLocalPath("http://files/c.pdf"))
        assertNull(FileUrlDaoHelper.getLocalPath(null))
    }

    @Test
    fun tableVersionIsZeroUntilChangedThenTheLatest() {
        val helper = TableVersionDaoHelper.getInstance()
        // An unknown key still returns an entity, with version 0 rather than null.
        assertEquals(0L, helper.getTableVersion("note_update_time_tag1lesson-9").dataVersion)

        helper.tabVersionChange("note_update_time_tag1lesson-9", 5L)
        // The later call replaces the stored version, so 7 is read back.
        helper.tabVersionChange("note_update_time_tag1lesson-9", 7L)

        assertEquals(7L, helper.getTableVersion("note_update_time_tag1lesson-9").dataVersion)
    }
}
