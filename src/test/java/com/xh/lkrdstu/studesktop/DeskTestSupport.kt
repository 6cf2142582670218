package com.xh.lkrdstu.studesktop

import java.io.File
import java.nio.file.Files

/** A fresh copy of the desk screens' stand-in data, so that each test reads its own request log. */
fun deskData(): File {
    val source = File(Thread.currentThread().contextClassLoader!!.getResource("desk/standin")!!.toURI())
    return Files.createTempDirectory("desk").toFile().also { source.copyRecursively(it) }
}

