/*
 * Response holder whose valid flag stays null unless set.
 */
package com.xh.lkrdstu.studesktop.bean

data class CourseValidStuBean(var valid: Boolean?=null)
