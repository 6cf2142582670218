package com.xh.lkrdstu.studyplan

import java.io.File
import java.nio.file.Files
import java.time.YearMonth
import java.time.ZoneId

/**
 * A copy of src/test/resources/plans/standin in a new folder (so each test has its own request
 * log), with every "@N@" in its answers made the epoch millis of day N of the current month, noon.
 */
fun planData(): File {
    val source = File(Thread.currentThread().contextClassLoader!!.getResource("plans/standin")!!.toURI())
    val target = Files.createTempDirectory("plans").toFile()
    source.copyRecursively(target)
    val month = YearMonth.now()
    target.walk().filter { it.isFile }.forEach { file ->
        val text = file.readText()
        val filled = Regex("\"@(\\d+)@\"").replace(text) {
            month.atDay(it.groupValues[1].toInt()).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli().toString()
        }
        if (filled != text) file.writeText(filled)
    }
    return target
}

/** The requests the stand-in server has logged: method, path, query and body, one list a line. */
fun requests(data: File): List<List<String>> {
    val log = File(data, "requests.log")
    return if (log.exists()) log.readLines().map { it.split("\t") } else emptyList()
}

/** A query's parameters. */
fun params(query: String): Map<String, String> =
    query.split("&").filter { it.contains("=") }.associate { it.substringBefore("=") to it.substringAfter("=") }
