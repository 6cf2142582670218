package com.xh.lkrdstu.studesktop

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import java.io.File
import java.nio.file.Files

/** A fresh copy of the media screens' server data (uploads are written into it). */
fun mediaData(): File {
    val source = File(Thread.currentThread().contextClassLoader!!.getResource("media")!!.toURI())
    val copy = Files.createTempDirectory("media").toFile()
    source.copyRecursively(copy)
    return copy
}

/** The requests the server logged, one line each: method, path, query, body. */
fun requests(data: File): List<String> = File(data, "requests.log").let { if (it.exists()) it.readLines() else emptyList() }

/** Drags over the view from (x, y0) to (x, y1) with a finger or a pen, in view coordinates. */
fun drag(view: View, x: Float, y0: Float, y1: Float, tool: Int = MotionEvent.TOOL_TYPE_FINGER) {
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val down = SystemClock.uptimeMillis()
    val steps = 10
    for (i in 0..steps + 1) {
        val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; steps + 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
        val y = y0 + (y1 - y0) * minOf(i, steps) / steps
        val props = arrayOf(MotionEvent.PointerProperties().apply { id = 0; toolType = tool })
        val coords = arrayOf(MotionEvent.PointerCoords().apply { this.x = x + at[0]; this.y = y + at[1]; pressure = 1f; size = 1f })
        val event = MotionEvent.obtain(down, down + i * 16L, action, 1, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        view.rootView.dispatchTouchEvent(event)
        event.recycle()
    }
}
