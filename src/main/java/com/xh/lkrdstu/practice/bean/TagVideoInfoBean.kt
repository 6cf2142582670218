/*
 * Pairs a tag's nullable code and name with two optional VideoInfoBean lists, one for question
 * lectures and one for tag lectures.
 */
package com.xh.lkrdstu.practice.bean

data class TagVideoInfoBean(
    var questionLectureUrls     :   ArrayList<VideoInfoBean>?=null,
    var tagCode                 :   String?                  =null,
    var tagName                 :   String?                  =null,
    var tagLectureUrls         :   ArrayList<VideoInfoBean>?=null
)
