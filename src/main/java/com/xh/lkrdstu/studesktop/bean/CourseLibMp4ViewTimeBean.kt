/*
 * Serializable holder pairing a task id with a Long view time.
 */
package com.xh.lkrdstu.studesktop.bean

import java.io.Serializable

data class CourseLibMp4ViewTimeBean(var taskId: String?, var viewTime: Long) : Serializable
