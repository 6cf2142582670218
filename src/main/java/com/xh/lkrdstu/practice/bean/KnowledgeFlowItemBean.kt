/*
 * Holds one knowledge point as a mutable parcelable record, linked to its parent by parentId and
 * ordered by sort, so it can be passed between Android components.
 */
package com.xh.lkrdstu.practice.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, so the nested FlowItemQuestionCountBean must itself be
 * parcelable for writing to succeed.
 */
@Parcelize
data class KnowledgeFlowItemBean(
    /**
     * 当前知识点的题目难度
     */
    var difficulty:Int? = 1,

    /**
     *  知识点ID
     */
    var id:String = "",

    /**
     * 教材掌握度
     */
    var mastery:Float = 0f,

    /**
     * 知识点名称
     */
    var name:String = " ",

    /**
     *  父级ID
     */
    var parentId:String = "",

    /**
     * 知识点序号
     */
    var sort:Int = 0,

    /**
     * 知识点level
     */
    var level:Int? = 0,

    var done:Int = 0,//1 已回答

    var questionCount:FlowItemQuestionCountBean? = null,
    /**
     * 掌握度 level
     */
    var masteryLevel:Int? = 0,

    /**
     * 是否可见
     */
    var visibility:Boolean = true,

    var isSelected:Boolean = false
):Parcelable
