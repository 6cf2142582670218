/*
 * Serializable list item describing one lesson material, identified by lessonMaterialId.
 */
package com.xh.lkrdstu.studesktop.bean

import java.io.Serializable

/**
 * 资源信息
 */
class MaterialInfoDTO : Serializable {

    var courseNo: String? = null

    var lessonMaterialId: Long? = null

    var type: String = ""               //资源 类型 ITaskType 类型

    var materialName: String? = null               //材料名称

    var isFinish: Boolean? = false               //学习是否结束

    var workId: String? = null               //云作业 ：唯一id

    var resourceId: String? = null               //检测报告 ：唯一id

    var viewedPoint: String? = null               //观看点


    /**
     * Only lessonMaterialId decides equality, so two items with the same id but different names or
     * progress are equal, and two with null ids are equal too.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is MaterialInfoDTO) {
            lessonMaterialId==other.lessonMaterialId
        } else {
            false
        }
    }


    override fun hashCode(): Int {
        // A null id hashes to 0, consistent with equals.
        return lessonMaterialId?.hashCode()?:0
    }
}
