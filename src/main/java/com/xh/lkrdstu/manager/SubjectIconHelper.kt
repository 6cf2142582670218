/*
 * Maps numeric subject codes, task types and classify types to drawable resource ids and display
 * names, and holds the code lists that SubjectClassifyUtil uses to filter subjects. Each mapper is
 * a when over its input with a fallback branch, so an unknown code never throws and gets a
 * fallback value instead. Code 4 and MIX_SUBJECT share every resource and name. OTHER_SUBJECT has
 * no branch of its own and lands in the fallback. The classify mappers accept Any?, so the same
 * type can arrive as an Int or a String.
 */
package com.xh.lkrdstu.manager

import com.xh.lkrdstu.R

object SubjectIconHelper {
    // 科学代码
    private const val mixSubjectCode = "4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22"

    // 其他科目代码
    private const val otherSubjectCode = "5,6,10,11,12,13,14,15,16,17,18,19,20,21,22"

    // 混合科目code
    const val MIX_SUBJECT = 666

    // 全部其他科目code
    const val OTHER_SUBJECT = 888

    /**
     * Subject codes kept by SubjectClassifyUtil.getSubjectsByStageCode. Because it is a public
     * MutableList, any caller that adds or removes codes changes that filtering everywhere. These
     * are the same six codes that have their own background in getSubjectDetailIconBySubjectType.
     */
    val supportSubjectList: MutableList<Int> = mutableListOf(1, 2, 3, 7, 8, 9)

    /**
     * Holds, as strings, the same four classify types that the classify mappers below recognize;
     * type 4 is missing from both.
     */
    val supportClassifyList: Set<String> = setOf("1", "2", "3", "5")


    /**
     * 根据任务类型获取对应的图标
     */
    fun getTaskIconByTaskType(taskType: Int): Int {
        // Any other type returns -1, which is not a drawable id, so callers must check the result
        // before using it as one.
        return when (taskType) {
            0 -> R.drawable.ic_pdf
            1 -> R.drawable.ic_video
            2 -> R.drawable.ic_word
            else -> -1
        }
    }

    /**
     * 通过科目code获取科目背景图
     */
    fun getSubjectDetailIconBySubjectType(subjectCode: Int?): Int {
        // Unknown codes, including 4, MIX_SUBJECT and null, fall back to the code-1 background
        // rather than an image of their own.
        return when (subjectCode) {
            1 -> R.drawable.icon_subject_yu_wen_bg
            2 -> R.drawable.icon_subject_shu_xue_bg
            3 -> R.drawable.icon_subject_ying_yu_bg
            7 -> R.drawable.icon_subject_wu_li_bg
            8 -> R.drawable.icon_subject_hua_xue_bg
            9 -> R.drawable.icon_subject_sheng_wu_bg
            else -> R.drawable.icon_subject_yu_wen_bg
        }
    }

    /**
     * 通过科目code获取科目名称
     */
    fun getSubjectNameBySubjectCode(subjectCode: Int?): String {
        // Both 4 and MIX_SUBJECT (666) read 科学. OTHER_SUBJECT, null and every unlisted code such
        // as 5 read 其他.
        return when (subjectCode) {
            1 -> "语文"
            2 -> "数学"
            3 -> "英语"
            4, MIX_SUBJECT -> "科学"
            7 -> "物理"
            8 -> "化学"
            9 -> "生物"
            else -> "其他"
        }
    }

    /**
     * 通过科目code反回 科目图标
     */
    fun getSubjectIconBySubjectType(subjectCode: Int?, isSelect: Boolean): Int {
        // The code picks the subject, and isSelect only chooses between its select and normal
        // variants. For example, code 8 with isSelect false gives
        // icon_subject_hua_xue_logo_normal.
        return when (subjectCode) {
            1 -> {
                if (isSelect) R.drawable.icon_subject_yu_wen_logo_select else R.drawable.icon_subject_yu_wen_logo_normal
            }

            2 -> {
                if (isSelect) R.drawable.icon_subject_shu_xue_logo_select else R.drawable.icon_subject_shu_xue_logo_normal
            }

            3 -> {
                if (isSelect) R.drawable.icon_subject_ying_yu_logo_select else R.drawable.icon_subject_ying_yu_logo_normal
            }

            4, MIX_SUBJECT -> {
                if (isSelect) R.drawable.icon_subject_ke_xue_logo_select else R.drawable.icon_subject_ke_xue_logo_normal
            }

            7 -> {
                if (isSelect) R.drawable.icon_subject_wu_li_logo_select else R.drawable.icon_subject_wu_li_logo_normal
            }

            8 -> {
                if (isSelect) R.drawable.icon_subject_hua_xue_logo_select else R.drawable.icon_subject_hua_xue_logo_normal
            }

            9 -> {
                if (isSelect) R.drawable.icon_subject_sheng_wu_logo_select else R.drawable.icon_subject_sheng_wu_logo_normal
            }

            else -> {
                if (isSelect) R.drawable.icon_subject_other_logo_select else R.drawable.icon_subject_other_logo_normal
            }
        }
    }

    /**
     * 获取科目code获取图标文本
     */
    fun getSubjectTextBySubjectType(subjectCode: Int?, isSelect: Boolean): Int {
        // Uses the same code branches as the logo mapper above but returns the text image; unknown
        // codes get the other text image.
        return when (subjectCode) {
            1 -> {
                if (isSelect) R.drawable.icon_subject_yu_wen_text_select else R.drawable.icon_subject_yu_wen_text_normal
            }

            2 -> {
                if (isSelect) R.drawable.icon_subject_shu_xue_text_select else R.drawable.icon_subject_shu_xue_text_normal
            }

            3 -> {
                if (isSelect) R.drawable.icon_subject_ying_yu_text_select else R.drawable.icon_subject_ying_yu_text_normal
            }

            4, MIX_SUBJECT -> {
                if (isSelect) R.drawable.icon_subject_ke_xue_text_select else R.drawable.icon_subject_ke_xue_text_normal
            }

            7 -> {
                if (isSelect) R.drawable.icon_subject_wu_li_text_select else R.drawable.icon_subject_wu_li_text_normal
            }

            8 -> {
                if (isSelect) R.drawable.icon_subject_hua_xue_text_select else R.drawable.icon_subject_hua_xue_text_normal
            }

            9 -> {
                if (isSelect) R.drawable.icon_subject_sheng_wu_text_select else R.drawable.icon_subject_sheng_wu_text_normal
            }

            else -> {
                if (isSelect) R.drawable.icon_subject_other_text_select else R.drawable.icon_subject_other_text_normal
            }
        }
    }

    /**
     * 获取科目code获取图标背景
     */
    fun getSubjectIconBySubjectType(subjectCode: Int?): Int {
        // This one-argument overload returns the item background; Kotlin chooses it over the
        // two-argument logo version by the number of arguments.
        return when (subjectCode) {
            1 -> 
                R.drawable.icon_subject_yu_wen_item_background
            

            2 -> 
                R.drawable.icon_subject_shu_xue_item_background
            

            3 -> 
                R.drawable.icon_subject_ying_yu_item_background
            

            4, MIX_SUBJECT -> 
                R.drawable.icon_subject_ke_xue_item_background
            

            7 -> 
                R.drawable.icon_subject_wu_li_item_background
            

            8 -> 
                R.drawable.icon_subject_hua_xue_item_background
            

            9 -> 
                R.drawable.icon_subject_sheng_wu_item_background
            

            else -> 
                R.drawable.icon_subject_other_item_background
            
        }
    }

    /**
     * 获取混合科目code
     */
    fun getMixSubjectCode(subjectCode: Int?, subjectCodeString: String?): String? {
        // For example, (666, null) gives the default 4-to-22 string, (888, "5,6") gives "5,6", and
        // (2, "x") gives "2", because the string is ignored for ordinary codes. A null subjectCode
        // reaches the else branch and yields "null", since Kotlin's toString on a null reference
        // returns that text.
        return when (subjectCode) {
            MIX_SUBJECT -> subjectCodeString ?: mixSubjectCode
            OTHER_SUBJECT -> subjectCodeString ?: otherSubjectCode
            else -> subjectCode.toString()
        }
    }

    // 根据课程分类 返回 图标
    fun getClassifyImageByClassifyType(classifyType: Any?, isText: Boolean): Int {
        // Each branch tests both the Int and the String form. Any other type, such as the Long 1L,
        // equals neither, because boxed equality compares type as well as value, so it falls to
        // the else branch.
        return when {
            
            classifyType == 1 || classifyType == "1" ->  
                if (isText) {
                    R.drawable.icon_classify_yu_ke_tuo_zhan_text
                } else {
                    R.drawable.icon_classify_yu_ke_tuo_zhan_logo
                }
            
  
            classifyType == 2 || classifyType == "2" ->  
                if (isText) {
                    R.drawable.icon_classify_tong_bu_pei_you_text
                } else {
                    R.drawable.icon_classify_tong_bu_pei_you_logo
                }
            
  
            classifyType == 3 || classifyType == "3" ->  
                if (isText) {
                    R.drawable.icon_classify_zhuan_ti_tu_po_text
                } else {
                    R.drawable.icon_classify_zhuan_ti_tu_po_logo
                }
            
  
            classifyType == 5 || classifyType == "5" ->  //学科竞赛
                if (isText) {
                    R.drawable.icon_classify_xue_ke_jing_sai_text
                } else {
                    R.drawable.icon_classify_xue_ke_jing_sai_logo
                }
            
  
            else -> {
                // Unmatched types, including 4 and null, reuse the type-1 images.
                if (isText) {
                    R.drawable.icon_classify_yu_ke_tuo_zhan_text
                } else {
                    R.drawable.icon_classify_yu_ke_tuo_zhan_logo
                }
            }
        }
    }

    fun getClassifyIconTextImageByClassifyType(classifyTypeId: Any?): Int {
        return when {
            classifyTypeId == 1 || classifyTypeId == "1" -> // 预科拓展
                R.drawable.icon_classify_yu_ke_tuo_zhan_icon_text

            classifyTypeId == 2 || classifyTypeId == "2" -> // 同步培优
                R.drawable.icon_classify_tong_bu_pei_you_icon_text

            classifyTypeId == 3 || classifyTypeId == "3" -> // 专题突破
                R.drawable.icon_classify_zhuan_ti_tu_po_icon_text

            classifyTypeId == 5 || classifyTypeId == "5" -> // 学科竞赛
                R.drawable.icon_classify_xue_ke_jing_sai_icon_text

            else -> {
                // Unmatched types fall back to icon_subject_other_text_select, a drawable from the
                // subject set.
                R.drawable.icon_subject_other_text_select
            }
        }
    }

    /**
     * Returns the label text, not a drawable.
     */
    fun getClassifyNameByClassifyType(classifyType: Any?): String {
        return when {
            // Labels line up with the classify images above for 1, 2, 3 and 5; anything else,
            // including 4 and null, reads 其他.
            classifyType == 1 || classifyType == "1" -> {
                "预科拓展"
            }

            classifyType == 2 || classifyType == "2" -> {
                "同步培优"
            }

            classifyType == 3 || classifyType == "3" -> {
                "专题突破"
            }

           
            classifyType == 5 || classifyType == "5" -> {
                "学科竞赛"
            }

            else -> {
                "其他"
            }
        }
    }

}
