/*
 * Every call reads one shared Config: log drops the message when the master switch is off,
 * prefixes an optional call-site head and wraps the text in an optional box border. It then writes
 * to Logcat and to the day file, each gated by its own switch and level filter. Settings are
 * changed through the chained setters on getConfig() and apply from the next call.
 */
package com.daltezo.text.utils

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The library's logger: console output through android.util.Log and, when switched on, one file a
 * day under [Config.setDir], files older than the kept days removed.
 */
object PTCLogUtils {

    private val sConfig = Config()

    @JvmStatic
    fun getConfig(): Config = sConfig

    @JvmStatic
    fun i(msg: Any?) = log(Log.INFO, msg)

    private fun log(level: Int, msg: Any?) {
        val config = sConfig
        if (!config.logSwitch) return
        val body = msg?.toString() ?: "null"
        val text = if (config.logHeadSwitch) head(config) + body else body
        // With the border, text of two lines a and b becomes four lines: top rule, │ a, │ b,
        // bottom rule.
        val lines = if (config.borderSwitch) "┌────\n│ ${text.replace("\n", "\n│ ")}\n└────" else text
        if (config.consoleSwitch && level >= config.consoleFilter) {
            if (config.singleTagSwitch) {
                Log.println(level, config.globalTag, lines)
            } else {
                // Without single-tag mode each line goes out as its own Logcat entry under the
                // same tag.
                lines.split("\n").forEach { Log.println(level, config.globalTag, it) }
            }
        }
        // File output also needs a non-empty dir; with the default empty dir nothing is written
        // even when the switch is on.
        if (config.log2FileSwitch && level >= config.fileFilter && config.dir.isNotEmpty()) {
            writeFile(config, lines)
        }
    }

    private fun head(config: Config): String {
        val stack = Throwable().stackTrace
        // Index 3 skips the frames of head, log and i, so with stackOffset 0 the first frame kept
        // is the caller of i; stackDeep frames are taken, fewer when the stack is shorter.
        val from = 3 + config.stackOffset
        val sb = StringBuilder()
        for (i in from until minOf(stack.size, from + config.stackDeep)) {
            sb.append(stack[i].className.substringAfterLast('.')).append('.').append(stack[i].methodName)
                .append('(').append(stack[i].fileName).append(':').append(stack[i].lineNumber).append(") ")
        }
        // An empty head adds no newline, so the body starts the message.
        return if (sb.isEmpty()) "" else sb.append('\n').toString()
    }

    private fun writeFile(config: Config, text: String) {
        val dir = File(config.dir)
        if (!dir.exists() && !dir.mkdirs()) return
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date())
        // One file per day named prefix-yyyy-MM-dd plus extension, each line starting with the
        // time of day.
        File(dir, "${config.filePrefix}-$day${config.fileExtension}").appendText("$time $text\n")
        // A negative saveDays, the default -1, keeps every file.
        if (config.saveDays < 0) return
        // 24L makes the product a Long so large day counts do not overflow Int; saveDays 7 sets
        // the cutoff 604,800,000 ms before now.
        val oldest = System.currentTimeMillis() - config.saveDays * 24L * 3600 * 1000
        // Deletes any file in the directory whose name starts with the prefix and was last
        // modified before the cutoff, whatever its extension.
        dir.listFiles { f -> f.name.startsWith(config.filePrefix) && f.lastModified() < oldest }?.forEach { it.delete() }
    }

    class Config {
        internal var logSwitch = true
        internal var consoleSwitch = true
        internal var globalTag = "PTC"
        internal var logHeadSwitch = true
        internal var log2FileSwitch = false
        internal var dir = ""
        internal var filePrefix = "util"
        internal var fileExtension = ".txt"
        internal var borderSwitch = true
        internal var singleTagSwitch = true
        internal var stackDeep = 1
        internal var stackOffset = 0
        /**
         * Levels at or above a filter pass; VERBOSE, the lowest Log priority, lets everything
         * through.
         */
        internal var consoleFilter = Log.VERBOSE
        internal var fileFilter = Log.VERBOSE
        internal var saveDays = -1

        fun setLogSwitch(on: Boolean) = apply { logSwitch = on }
        fun setConsoleSwitch(on: Boolean) = apply { consoleSwitch = on }
        fun setGlobalTag(tag: String) = apply { globalTag = tag }
        fun setLogHeadSwitch(on: Boolean) = apply { logHeadSwitch = on }
        fun setLog2FileSwitch(on: Boolean) = apply { log2FileSwitch = on }
        fun setDir(dir: String) = apply { this.dir = dir }
        fun setFilePrefix(prefix: String) = apply { filePrefix = prefix }
        fun setFileExtension(extension: String) = apply { fileExtension = extension }
        fun setBorderSwitch(on: Boolean) = apply { borderSwitch = on }
        fun setSingleTagSwitch(on: Boolean) = apply { singleTagSwitch = on }
        fun setStackDeep(deep: Int) = apply { stackDeep = deep }
        fun setStackOffset(offset: Int) = apply { stackOffset = offset }
        fun setConsoleFilter(level: Int) = apply { consoleFilter = level }
        fun setFileFilter(level: Int) = apply { fileFilter = level }
        fun setSaveDays(days: Int) = apply { saveDays = days }

        override fun toString(): String =
            "switch: $logSwitch, console: $consoleSwitch, tag: $globalTag, head: $logHeadSwitch, file: $log2FileSwitch, " +
                "dir: $dir, prefix: $filePrefix, extension: $fileExtension, border: $borderSwitch, singleTag: $singleTagSwitch, " +
                "stackDeep: $stackDeep, stackOffset: $stackOffset, consoleFilter: $consoleFilter, fileFilter: $fileFilter, saveDays: $saveDays"
    }
}
