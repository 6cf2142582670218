/*
 * Holds a mutable action state behind explicit getters and setters: a status that starts at 1,
 * start and end times, a pause flag and a running total.
 */
package com.xh.lkrdstu.studesktop.bean

class StuCwpActionDetail {
    private var status = 1
    private var startTime = 0
    private var endTime = 0
    private var isPause = false
    private var totalTime = 0

    fun getStatus(): Int {
        return status
    }

    fun setStatus(status: Int) {
        this.status = status
    }

    fun getStartTime(): Int {
        return startTime
    }

    fun setStartTime(startTime: Int) {
        this.startTime = startTime
    }

    fun getEndTime(): Int {
        return endTime
    }

    fun setEndTime(endTime: Int) {
        this.endTime = endTime
    }

    fun isPause(): Boolean {
        return isPause
    }

    fun setPause(pause: Boolean) {
        isPause = pause
    }

    fun getTotalTime(): Int {
        return totalTime
    }

    fun setTotalTime(totalTime: Int) {
        this.totalTime = totalTime
    }

    /**
     * Begins a new status at startTime, resetting endTime to 0 and clearing pause; totalTime is
     * left unchanged.
     */
    fun setCurrentStatus(status: Int, startTime: Int) {
        this.status = status
        this.startTime = startTime
        endTime = 0
        isPause = false
    }

    /**
     * Copies all state from srcData except totalTime, which the receiver keeps.
     */
    fun copeData(srcData: StuCwpActionDetail) {
        status = srcData.status
        startTime = srcData.startTime
        endTime = srcData.endTime
        isPause = srcData.isPause
    }
}
