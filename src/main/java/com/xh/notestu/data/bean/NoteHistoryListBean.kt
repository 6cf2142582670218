/*
 * Data holder; snapshotId defaults to 0 and, like nowUseTime, may be null.
 */
package com.xh.notestu.data.bean

data class NoteHistoryListBean(
    var id: String,
    var userId: Int,
    var classroomId: String,
    var createTime: Long,
    var nowUseTime: Long?,
    var snapshotId: Long? = 0L,
)
