/*
 * Carries one practice tab's type and filters as a parcelable record.
 */
package com.xh.lkrdstu.practice.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Only type has no default, so every constructor call must pass it, even as null.
 */
@Parcelize
data class StuPracticeItemTabBean(

    /**
     * 练习类型
     */
    var type:Int?,//1.知识点练习、2课本练习、3错题强化、4智能问答、5专题练习

    var grade:Int? = null,//年级

    var stage:Int? = null,//学段id

    var subject:Int? = null,//科目id

    var textbookVersion:Int? = null,//教材版本id

    var subTreeRootId:String? = null//子树根
):Parcelable
