/*
 * Integer codes 1 through 10, all distinct, that name states and actions of the question-redo
 * page, held as compile-time constants in one object.
 */
package com.xh.mistakenotebook.redoquestion.constant

object DoQuestionConstant {

    //目前页面处于开始做题状态

    const val DO_QUESTION_DRAFT = 1
    //点击了关闭题目

    const val DO_QUESTION_CLOSE = 2
    //重绘几何

    const val DO_QUESTION_ONSAVE_GEOMETRY = 3
    //允许下载

    const val DO_QUESTION_DOWNLOAD_LISTENER_FILE = 4

    //停止下载监听

    const val DO_QUESTION_DOWNLOAD_LISTENER_STOP = 5
    //换题

    const val DO_QUESTION_TRANS = 6

    const val DO_QUESTION_SUBMIT = 7

    const val DO_QUESTION_FONT_SIZE = 8
    //题目切换

    const val DO_QUESTION_CHANGE = 9
    //练习反馈

    const val DO_QUESTION_FEEDBACK = 10



}
