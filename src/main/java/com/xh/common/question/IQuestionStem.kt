package com.xh.common.question

/**
 * Read-only stem data. A sub-question points to its parent through parentId, and a parent lists
 * its children in childQuestionIds, which is null when there are none.
 */
interface IQuestionStem {
    /**
     * 题目来源
     */
    val systemType : Int

    /**
     * 所属题目 id
     */
    val parentId: String
    /**
     * 题目 id
     */
    val questionId: String
    /**
     * 题目内容
     */
    val stemContent: String
    /**
     * 题目内容类型
     */
    val stemContentType: Int
    /**
     * 题目解析
     */
    val explainContent: String
    /**
     * 题目解析类型
     */
    val explainContentType: Int
    /**
     * 子题目 id 集合
     */
    val sonQuestionIds : String?
    /**
     * 用户类型
     */
    val questionUserType : Int
    /**
     * 附图
     */
    val drawingUrl : String?
    /**
     * 听力
     */
    val listeningUrl : String?

    /**
     * 非空表示有子题目
     */
    val childQuestionIds : Set<String>?

    /**
     * 题目布局类型
     */
    val questionLayoutType : Int
}
