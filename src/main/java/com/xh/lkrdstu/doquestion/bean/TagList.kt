package com.xh.lkrdstu.doquestion.bean

/**
 * A question's knowledge tag in the server's tagList: the same fields as StudentTagBean.
 */
typealias TagList = StudentTagBean
