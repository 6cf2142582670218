/*
 * Defines API path templates by prefixing each endpoint path with a versioned root. Only the
 * chapter tree path has a %s placeholder, which takes the book id.
 */
package com.xh.lkrdstu.ui.jingzhun.xuezhilu

/**
 * 学制录象请求地址参数
 *
 */
object XueZhiLuRequestInterface {
    /**
     * The v1 and v2 roots share the course prefix, while v4 uses a separate root.
     */
    const val VERSION_CODE_V1 = "/course/api/v1"
    const val VERSION_CODE_V2 = "/course/api/v2"
    const val VERSION_CODE_V4 = "/power/api/v4"

    /**
     * 获取书籍章节小节结构树
     */
    const val GET_BOOK_CHAPTER_SECTION_TREE = "$VERSION_CODE_V1/book/bookId/%s"

    /**
     * 获取学校课程详情
     */
    const val GET_SCHOOL_COURSE_DETAIL = "$VERSION_CODE_V1/course/school/detail"

    /**
     * 获取书籍元数据
     */
    const val GET_BOOK_META_DATA_CASCADE = "$VERSION_CODE_V2/book/meta_data/cascade"

    /**
     * 获取书籍分类数据
     */
    const val GET_BOOK_MALL_CATEGORIES = "$VERSION_CODE_V4/bookMallCategories/match"
}
