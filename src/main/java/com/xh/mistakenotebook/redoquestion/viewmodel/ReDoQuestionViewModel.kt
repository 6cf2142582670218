/*
 * Backs the wrong-question redo screen. It fetches a set of questions to redo from the prepare
 * endpoint, turns each returned question into a WrongQuestionItemBean holding QTQuestion objects
 * ready for answering, and posts the student's answers to the submit endpoint. getReDoQuestionList
 * stores the server's trainingId in traingId as a side effect, so it has to succeed before
 * anything reads traingId. getCurrentQuestionInfo and buildSonQuestionList both rely on
 * toQuestionBean to copy fields and decrypt stems, producing the main question first and then its
 * sub-questions. Results go back only through the callbacks the caller passes in, not through
 * observable state.
 */
package com.xh.mistakenotebook.redoquestion.viewmodel

import com.xh.basecommon.StudentClassRoomConfig
import com.xh.common.base.BaseResBean
import com.xh.common.base.BaseVM
import com.xh.common.constants.CommonConstant
import com.xh.common.log.HLog
import com.xh.lkrdstu.doquestion.bean.QuestionBean
import com.xh.lkrdstu.doquestion.bean.QuestionDetailResInfoBean
import com.xh.lkrdstu.doquestion.bean.RequestFailBean
import com.xh.lkrdstu.doquestion.bean.WrongQuestionItemBean
import com.xh.lkrdstu.doquestion.net.AbstractOnApiListener
import com.xh.lkrdstu.doquestion.utils.QuestionUtils
import com.xh.mistakenotebook.redoquestion.bean.ReDoQuestionResBean
import com.xh.mistakenotebook.redoquestion.bean.SubmitQuestionReqBean
import com.xh.questiontype.bean.QTQuestion

/**
 * 重做错题ViewModel
 */
class ReDoQuestionViewModel : BaseVM() {

    /**
     * Log tag shared by every HLog call in this class.
     */
    private val tag = "ReDoQuestionViewModel"
    /**
     * Training id from the last successful prepare response. It stays null until
     * getReDoQuestionList succeeds and is overwritten on each later success.
     */
    var traingId: Long? = null

    /**
     * 是否单题重做模式
     */
    var isSingleReDo = false

    /**
     * 测试用的重做错题列表返回数据
     */
    val test =
        "\n{\n  \"success\": true,\n  \"code\": 200,\n  \"data\": {\n    \"userId\": 151621,\n    \"subject\": 2,\n    \"trainingId\": 4,\n    \"excerciseId\": 111208,\n    \"questionList\": [\n      {\n        \"listeningName\": \"\",\n        \"listeningUrl\": \"\",\n        \"parentQuestionId\": \"0\",\n        \"questionId\": \"59a4fe2fe6279517d03665f7\",\n        \"questionSystemType\": 3,\n        \"questionUserType\": 3,\n        \"stemContent\": \"RUwEV4jqw9SrzIr2jCOykf1y0fWdl6jWjNbSjt75icXEjM7chunggOfE0L+1ge6flNTOApbhoR5ABRlFChkyREVMBFeC4fkC29XkkZTJuKvo1Izi3dCVidjxWkUWTUFuTEtWFl9PDQsVVEZFUFlEXAQYBFVWclUFC1FXXFJQVAFLHwcaQD4fHlwIAxNPCjJYX1FYAEwEUwUXRQUFC1wyJl1bWVZRREsPHxVSUnALCEIVHgBYTTsVFg8LVBgHWFwCSERDWF5wEFYHDUBHBVVrTEMIBwhXQAxIFAUBSEYSDRBRSUJVLDg+K0pGZ2hxLVRvND8PFD1pfEImGxZCXV1MDFhSR1Bef1FbUQAKHEFffxpAEgpVGgEDRm5LRlYWTYbN1loUgcjJUILM6dObkoHHn5Xq7YvB5ydQThkKVFpKTwEXTn5JTX1RAz5JTVQJTTxDAkdRGwtNEhZaS2xKRk8RWlAYGgcPTYva+kYV2I/tjr/VLVSAxdFvUIqBktK2gNzd7pnj3YrH9duD9IrSjobllxUQ29W5lLX/AFZsSkZTQVgNBRkRBAFabFJUFRcTVWwUUExUU1Y8QwMZXEQL24Wwg/HYkfnGMFHciOUDVNL42cjNv9HEpZmczoPP3IXa+k9YQxgaBw9NWEkCShU9E0RaRE5QBx8YMxOf0rEF2oiw3/DUn8jhX7LNutPz6ZOO8bWDy9W7xtLumInZ9x5HVJzc+Ivx7oDl/IDf+5KtmNzY/D5QTFRPRTxDAxlcRAs+GRhERVBGY019URMIRgwaRhU4X0/fiOcTH18VFFBaRRUDAApSV0UWX1NuRlJIRQkPFxZVHlKb0/Fpwszn0b2Q0bOQg+fJN4HM9ZaXjo738NP37cnJikyGif3Y7v2E2/YeXlOL0fdBidzvHE1Bm4ir1P7i0uzskd/2uK3MiKGZPxQZGERZERoaGjgDDT5JTVQVQm4nURAUSQleXAgXHAMYWJzd6koFCBURSFhJAQRUWQ1YSUROTH5PWWFdToGFvgDbhbGM7tWR48W684p3gczc0sbnyuu00vyFlYXcHITa5oP7+IHR+BJba1NERk4VW0REARQKekxUT1lpJ1BOGQoaVVdLEwACSo/6656PuIbQ6E1Pb8LMrB+GiO1FTVeE2/ZNnNz4FEZfidzvgenkkYug1fjm0cDjke/FspH+UhZGCw==\",\n        \"answerFiles\": [\n          {\n            \"inputType\": 3,\n            \"answerContent\": \"2\uff0c5\uff0c10\uff0c2.\",\n            \"index\": 0,\n            \"answerContentType\": 2,\n            \"optionNum\": 0,\n            \"score\": 2,\n            \"questionId\": \"59a4fe2fe6279517d03665f7\",\n            \"optionContentFileList\": []\n          },\n          {\n            \"inputType\": 3,\n            \"answerContent\": \"<span>\uff5cm-n\uff5c</span>\",\n            \"index\": 1,\n            \"answerContentType\": 2,\n            \"optionNum\": 0,\n            \"score\": 2,\n            \"questionId\": \"59a4fe2fe6279517d03665f7\",\n            \"optionContentFileList\": []\n          },\n          {\n            \"inputType\": 3,\n            \"answerContent\": \"\u6570\u8f74\u4e0a\u8868\u793a\u6570x\u7684\u70b9\u5230\u8868\u793a\u65702\u7684\u70b9\u7684\u8ddd\u79bb\",\n            \"index\": 2,\n            \"answerContentType\": 2,\n            \"optionNum\": 0,\n            \"score\": 2,\n            \"questionId\": \"59a4fe2fe6279517d03665f7\",\n            \"optionContentFileList\": []\n          },\n          {\n            \"inputType\": 3,\n            \"answerContent\": \"5\",\n            \"index\": 3,\n            \"answerContentType\": 2,\n            \"optionNum\": 0,\n            \"score\": 2,\n            \"questionId\": \"59a4fe2fe6279517d03665f7\",\n            \"optionContentFileList\": []\n          },\n          {\n            \"inputType\": 3,\n            \"answerContent\": \"2\",\n            \"index\": 4,\n            \"answerContentType\": 2,\n            \"optionNum\": 0,\n            \"score\": 2,\n            \"questionId\": \"59a4fe2fe6279517d03665f7\",\n            \"optionContentFileList\": []\n          }\n        ],\n        \"imageReview\": \"0\"\n      },\n      {\n        \"listeningName\": \"\",\n        \"listeningUrl\": \"\",\n        \"parentQuestionId\": \"0\",\n        \"questionId\": \"656d78656a8bde187bfce44d\",\n        \"questionSystemType\": 1,\n        \"questionUserType\": 1,\n        \"stemContent\": \"WQBKWEO+8aPd6eSSvsu0j+nTtPgJE09JWoLE8o77/oH+547c8JfZ+pbMr96n/Y+W6Ivv15zNoUwMSxkLBgkKV4DJwFhfu+27AI/60QRWZxhHCgBRCRNPSVoqS1YEAU5aLlcIFE5NJ1oQBhoJd1hJRE4=\",\n        \"answerFiles\": [\n          {\n            \"inputType\": 1,\n            \"answerContent\": \"A\",\n            \"index\": 0,\n            \"answerContentType\": 2,\n            \"optionNum\": 4,\n            \"score\": 2,\n            \"questionId\": \"656d78656a8bde187bfce44d\",\n            \"optionContentFileList\": []\n          }\n        ],\n        \"imageReview\": \"0\"\n      },\n      {\n        \"listeningName\": \"\",\n        \"listeningUrl\": \"\",\n        \"parentQuestionId\": \"0\",\n        \"questionId\": \"67288dffefc0f040cc9d4c99\",\n        \"questionSystemType\": 1,\n        \"questionUserType\": 1,\n        \"stemContent\": \"WQBKgf/Wl4a/gcLh3MDFyuqe08WZlYXmjcn+VgQBTlotRYzT6pvL85v0vN6S3VcIEh5bUTtzy8Xl0Zmg3bmxjcTJRlUPL14Nd0eLwb6K8riYsL2AlMgOWgYZSVQiXYfR54PF84jz7Y/TzQELHBRY\",\n        \"answerFiles\": [\n          {\n            \"inputType\": 1,\n            \"answerContent\": \"B\",\n            \"index\": 0,\n            \"answerContentType\": 2,\n            \"optionNum\": 4,\n            \"score\": 2,\n            \"questionId\": \"67288dffefc0f040cc9d4c99\",\n            \"optionContentFileList\": []\n          }\n        ],\n        \"imageReview\": \"0\"\n      }\n    ]\n  },\n  \"msg\": \"successful\",\n  \"desc\": \"\",\n  \"timestamp\": 1753427572378\n}\n    "

    /**
     * 提交做题答案
     */
    fun submitReDoQuestion(
        submitQuestionReqBean: SubmitQuestionReqBean,
        callBack: ((isSuccess: Boolean, errorCode: Int, msg: String) -> Unit)?
    ) {
        // Logs the whole request bean through its string form before it is sent.
        HLog.d(tag, "提交做题submitQuestionReqBean：${submitQuestionReqBean}")
        // Posts to the app service id. The outcome reaches the caller only through callBack; if
        // callBack is null, the result is only logged.
        postRequest(
            CommonConstant.APP_SERVICE_ID,
            "/precise/api/v1/training/question/submit",
            submitQuestionReqBean,
            object : AbstractOnApiListener<BaseResBean>() {
                override fun onSuccess(resBean: BaseResBean) {
                    HLog.d(tag, "提交做题结果 code:${resBean.code},msg:${resBean.msg}")
                    // Only server code 200 counts as success. Success reports errorCode 0 and an
                    // empty message, while any other code passes the server's own code and msg to
                    // the caller.
                    if (resBean.code == 200) {
                        if (isSingleReDo) {
                        }
                        callBack?.invoke(true, 0, "")
                    } else {
                        callBack?.invoke(false, resBean.code, resBean.msg)
                    }
                }

                // Request-level failure path. The caller receives businessErrorMsg, while tipInfo
                // is only written to the log.
                override fun onError(bean: RequestFailBean) {
                    HLog.d(
                        tag,
                        "提交做题结果失败 code:${bean.errorCode},msg:${bean.tipInfo}  businessErrorMsg:${bean.businessErrorMsg}"
                    )

                    callBack?.invoke(false, bean.errorCode, bean.businessErrorMsg)
                }
            }
        )
    }

    /**
     * 获取重做错题列表数据
     */
    fun getReDoQuestionList(
        grade: Int,
        subject: Int,
        textbookVersion: Int,
        nodeId: String?,
        tagCode: String?,
        stage: Int?,
        callback: ((questionList: ArrayList<QuestionDetailResInfoBean>) -> Unit)?,
        failedCallback: ((errorCode: Int, msg: String) -> Unit)?
    ) {
        HLog.d(tag, "获取抽题nodeId：${nodeId}")
        // The request body is a plain map. userId is read from the StudentClassRoomConfig
        // singleton instead of being passed in, so it reflects whoever is signed in when the call
        // is made.
        val param = HashMap<String, Any?>()
        param["userId"] = StudentClassRoomConfig.getInstance().studentId
        param["grade"] = grade
        param["subject"] = subject
        param["textbookVersion"] = textbookVersion

        // Null optional filters are left out of the map entirely rather than sent as null values.
        nodeId?.let { param["nodeId"] = it }
        tagCode?.let { param["tagCode"] = it }
        // -1 acts as a second "no stage" marker alongside null. For example, stage 3 adds
        // "stage"=3, while stage -1 or null leaves the key out.
        stage?.let {
            if (it != -1) {
                param["stage"] = it
            }
        }

        // Leaves out the service id argument and uses postRequest's default, unlike
        // submitReDoQuestion, which passes APP_SERVICE_ID explicitly.
        postRequest(
            action = "/precise/api/v1/training/question/prepare",
            reqBean = param,
            onApiListener = object : AbstractOnApiListener<ReDoQuestionResBean>() {
                override fun onSuccess(resBean: ReDoQuestionResBean) {
                    HLog.d(tag, "获取重做错题列表结果 code:${resBean.code},msg:${resBean.msg},data:${resBean.data}")
                    // A 200 response with null data is treated as a failure and goes to
                    // failedCallback with the server's code and msg.
                    if (resBean.code == 200 && resBean.data != null) {
                        // traingId is set before the callback runs, so code inside the callback
                        // can already read the new training id.
                        traingId = resBean.data!!.trainingId
                        callback?.invoke(resBean.data!!.questionList)
                    } else {
                        failedCallback?.invoke(resBean.code, resBean.msg)
                    }
                }

                override fun onError(bean: RequestFailBean) {
                    HLog.d(
                        tag,
                        "获取重做错题列表失败 code:${bean.errorCode},msg:${bean.tipInfo}  businessErrorMsg:${bean.businessErrorMsg}"
                    )
                    // Network or parse failures use the same failedCallback as business failures,
                    // with errorCode and businessErrorMsg from RequestFailBean.
                    failedCallback?.invoke(bean.errorCode, bean.businessErrorMsg)
                }
            }
        )
    }


    /**
     * 获取当前做题
     * @param questionContent QuestionDetailResInfoBean
     * @return WrongQuestionItemBean
     */
    fun getCurrentQuestionInfo(questionContent: QuestionDetailResInfoBean): WrongQuestionItemBean {
        // Output order is the main question at index 0, followed by its sub-questions in the order
        // of sonQuestionList.
        val qTQuestionList = arrayListOf<QTQuestion>()
        val wrongQuestionItemBean = WrongQuestionItemBean()
        // The WrongQuestionItemBean itself is filled as a QuestionBean, with stem decryption on,
        // and the main QTQuestion is then built from that same bean.
        toQuestionBean(questionContent, wrongQuestionItemBean, true)
        //1、处理主题目
        val qTQuestion = QuestionUtils.getQtQuestion(wrongQuestionItemBean, arrayListOf())
        qTQuestionList.add(qTQuestion)
        //2、处理子题目
        val sonQuestionList = questionContent.sonQuestionList.takeIf {
            !it.isNullOrEmpty()
        }?.let {
            buildSonQuestionList(it)
        }
        sonQuestionList?.let {
            qTQuestionList.addAll(it)
        }
        //3、设置为做题模式

        for (question in qTQuestionList) {
            QuestionUtils.setQtQuestionToDoQuestion(question)
        }
        wrongQuestionItemBean.qtQuestionList = qTQuestionList
        // toQuestionBean does not copy questionSource, so it is set here directly. A change to
        // toQuestionBean does not cover this field.
        wrongQuestionItemBean.questionSource = questionContent.questionSource
        return wrongQuestionItemBean
    }

    /**
     * 构建子题目列表
     * @param sonList ArrayList<QuestionDetailResInfoBean>
     * @return ArrayList<QTQuestion>
     */
    private fun buildSonQuestionList(sonList: ArrayList<QuestionDetailResInfoBean>): ArrayList<QTQuestion> {
        // Each sub-question gets a fresh plain QuestionBean rather than a WrongQuestionItemBean,
        // and input order is kept one-to-one.
        val sonqTQuestionList = arrayListOf<QTQuestion>()
        for (i in sonList.indices) {
            val questionBean = QuestionBean()
            toQuestionBean(sonList[i], questionBean, true)
            val qTQuestion = QuestionUtils.getQtQuestion(questionBean, arrayListOf())
            sonqTQuestionList.add(qTQuestion)
        }
        return sonqTQuestionList
    }

    /**
     * Copies server fields onto a QuestionBean or a subtype in place and returns nothing.
     * isDecrypt defaults to true, and both callers in this class pass true anyway.
     */
    private fun <T> toQuestionBean(
        bean: QuestionDetailResInfoBean,
        questionBean: T,
        isDecrypt: Boolean = true
    ) where T : QuestionBean {
        questionBean.sourceBookId = bean.sourceBookId
        questionBean.questionUserType = bean.questionUserType
        questionBean.newQuestionId = bean.newQuestionId
        questionBean.questionId = bean.questionId
        questionBean.parentQuestionId = bean.parentQuestionId
        questionBean.questionSystemType = bean.questionSystemType
        // A content type of 0 is treated as unset and replaced with 2. For example,
        // stemContentType 0 becomes 2, while 1 stays 1. explainContentType below follows the same
        // rule.
        questionBean.stemContentType =
            bean.stemContentType.takeIf { it != 0 } ?: 2
        questionBean.explainContent = bean.explainContent
        questionBean.explainContentType =
            bean.explainContentType.takeIf { it != 0 } ?: 2
        questionBean.sonQuestionIds = bean.sonQuestionIds
        questionBean.difficulty = bean.difficulty
        // Several fields are renamed on the way across: answerFiles becomes answerFileList,
        // listeningUrl becomes fileListeningUrl, drawingUrl becomes fileDrawingUrl, description
        // becomes introduction, and later checkType becomes proofreadType.
        questionBean.answerFileList = bean.answerFiles
        questionBean.fileListeningUrl = bean.listeningUrl
        questionBean.fileDrawingUrl = bean.drawingUrl
        questionBean.introduction = bean.description

        val stemContent = bean.stemContent
        // Only a non-empty stem is passed to QuestionUtils.decrypt, and only when isDecrypt is
        // true. A null or empty stem is copied unchanged, and explainContent is never decrypted
        // here.
        questionBean.stemContent =
            if (!stemContent.isNullOrEmpty() && isDecrypt) QuestionUtils.decrypt(stemContent) else stemContent

        questionBean.proofreadType = bean.checkType
        questionBean.layoutType = bean.layoutType
    }
}
