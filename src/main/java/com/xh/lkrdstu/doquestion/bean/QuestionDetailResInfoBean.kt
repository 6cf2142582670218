/*
 * Holds the full detail of one question: stem, explanation, answer files, the student's answer, a
 * redo result, attachments and nested child questions. Child questions are instances of this same
 * class, so a composite question forms a tree. The only behaviour, getLocalNotePath, turns a note
 * that FileUtils sees as a URL into its local answer-file save path.
 */
package com.xh.lkrdstu.doquestion.bean

import com.xh.lkrdstu.doquestion.utils.FileUtils
import com.xh.questiontype.bean.QTQuestionAnswer

class QuestionDetailResInfoBean{
    var schoolId: Long = 0L
    var source = 0L
    var difficulty = 0
    /**
     * Child questions use this same class, so each child carries full detail and may nest further;
     * null by default.
     */
    var sonQuestionList : ArrayList<QuestionDetailResInfoBean>? = null
    var studentAnswer: String? = null  //学生答案
    var questionSource: String? = null
    var description: String? = null
    var stemContent: String? = null //题干
    var questionId: String? = null
    var newQuestionId: String? = null
    var sonQuestionIds: String? = null //子题id，逗号分隔
    var verifyStatus: Long = 0L
    var tagList: MutableList<TagList>? = null
    var explainContent: String? = null //解析
    var oldQuestionId: Long = 0
    var createdDate: Long? = 0L
    var subjectId: Long? = null
    var subjectName: String? = null
    var createUserId  = 0L
    var questionIndex: Long = 0L
    var publishStatus: Long = 0L
    var parentQuestionId: String? = null
    var sourceBookId: String? = null
    var knowLevel: Int? = null
    var totalScores: Long = 0L
    /**
     * Redo result for this question, null by default.
     */
    var redoSubmit : ReDoResultDetail? = null
    var questionSystemType: Int = 0//题目类型
    var questionUserType: Int = 0
    var drawingUrl: String? = null //附加信息--图片
    var lectures: ArrayList<MicroLectureBean>? = null  //附加信息--微课
    var imageUrl: String? = null //附加信息--复盘pdf
    var sourceCatalogId: String? = null
    var modifyTime: Long = 0 //最后一次解题时间  没有就是第一次
    var nodes: ArrayList<Nodes>? = null
    var checkType = 0
    var layoutType: Int = 0
    var stemContentType: Int = 0//题干类型
    var answersContentType: Int? = null
    var explainContentType: Int = 0//解析类型
    var answerFiles: List<QTQuestionAnswer>? = null
    var lockInputType: Long = 0
    var listeningUrl: String? = null
    var listeningName: String? = null
    var note: String? = null
    var imageReview: String = "0"  //复盘图片
    fun getLocalNotePath() : String? {
        return if(FileUtils.checkIsUrl(note)){
            FileUtils.getAnswerFileSavePath(note)
        }else{
            // Notes that FileUtils does not treat as URLs are returned exactly as stored, so a
            // local path passes straight through.
            note
        }

    }

}
