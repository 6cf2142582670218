/*
 * Builds and configures QTQuestion display objects, copies server question data into QuestionBean
 * objects, and turns stored student answers into result entities keyed by blank index. Student
 * answers arrive as JSON strings whose shape is chosen by substring: a page answer containing
 * answerUrlList, a list of per-subquestion answers containing questionId, or a plain list of
 * QTResultEntity. parseStudentAnswer handles all three shapes, and the assignment, URL extraction
 * and correctness helpers build on it. Handwriting answers are also patched with results read from
 * a local answer file. Callers create a QTQuestion with getQtQuestion, pick a scene with one of
 * the scene setters, then attach answers; small helpers cover an image preview dialog and text
 * size settings.
 */
package com.xh.lkrdstu.doquestion.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.xh.lkrdstu.R
import com.xh.lkrdstu.doquestion.bean.AnswerDtoBean
import com.xh.lkrdstu.doquestion.bean.QuestionBean
import com.xh.lkrdstu.doquestion.bean.QuestionContent
import com.xh.lkrdstu.doquestion.bean.QuestionDetailResInfoBean
import com.xh.lkrdstu.doquestion.bean.StuAnswerBean
import com.xh.questiontype.bean.QTQuestion
import com.xh.questiontype.bean.QTQuestionContent
import com.xh.questiontype.bean.QTQuestionEntity
import com.xh.questiontype.bean.QTResultEntity
import com.xh.questiontype.utils.BitmapUtils
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil
import com.xh.xhcore.common.quesition.EncryptAndDecryptQuestionUtils
import com.xh.xhcore.common.util.DensityUtil
import java.io.File

object QuestionUtils {

    /**
     * Compared against AnswerDtoBean.answerType; a match sends the answer through the local answer
     * file path in assignStudentAnswer instead of direct parsing.
     */
    const val HANDWRITE_ANSWER_TYPE = 1
    /**
     * Each text size constant is both a selector value accepted by getTextAndImgSizeByType and the
     * sp size that selector yields.
     */
    const val TEXT_SIZE_BIGGEST = 26
    const val TEXT_SIZE_BIG = 24
    const val TEXT_SIZE_NORMAL = 22

    /**
     * Wraps the content in a fresh QTQuestionEntity with answers shown and client type 0. The
     * scene type is not set here, so callers follow up with one of the scene setters below.
     */
    @JvmStatic
    fun getQtQuestion(questionContent: QTQuestionContent, qtQuestionEntityList: List<QTQuestionEntity>): QTQuestion {
        val qtQuestion = QTQuestion()
        qtQuestion.isShowAnswer = true
        val qtQuestionEntity = QTQuestionEntity()
        qtQuestionEntity.questionContent = questionContent
        qtQuestion.qtQuestionEntity = qtQuestionEntity
        qtQuestion.qtQuestionEntityList = qtQuestionEntityList
        qtQuestion.setClientType(0)

        return qtQuestion
    }

    @JvmStatic
    fun setQtQuestionToBrowseScene(qtQuestion: QTQuestion) {
        // Browse scene is scene type 0. The client type is reset to 0, which undoes the 1 written
        // by the question bank setter if that ran earlier on the same object.
        qtQuestion.setSceneType(0)
        qtQuestion.setClientType(0)
    }

    /**
     * 将题目显示场景设置为做题场景
     */
    @JvmStatic
    fun setQtQuestionToDoQuestion(qtQuestion: QTQuestion) {
        qtQuestion.setSceneType(1)
        qtQuestion.setClientType(0)
    }

    /**
     * 将题目显示场景设置为批阅场景
     */
    @JvmStatic
    fun setQtQuestionToProofreadQuestion(qtQuestion: QTQuestion) {
        qtQuestion.setSceneType(2)
        qtQuestion.setClientType(0)
    }

    @JvmStatic
    fun setQtQuestionToQuestionBankScene(qtQuestion: QTQuestion) {
        // This is the only setter here that uses client type 1. buildQuestionBeanList applies it
        // to the parent question and to every child question.
        qtQuestion.setSceneType(6)
        qtQuestion.setClientType(1)
    }

    /**
     * 将题目显示场景设置为完成场景
     */
    @JvmStatic
    fun setQtQuestionToFinishScene(qtQuestion: QTQuestion) {
        // Only the scene type changes. The client type keeps whatever getQtQuestion or an earlier
        // setter put there.
        qtQuestion.setSceneType(5)
    }

    /**
     * 将QuestionContent的内容复制到QuestionBean
     */
    @JvmStatic
    fun <T : QuestionBean> toQuestionBean(bean: QuestionContent, questionBean: T, isDecrypt: Boolean = true) {
        // Both the stem and the explanation content types map 0 to 2 and copy any other value,
        // e.g. 0 becomes 2 and 3 stays 3. The stem goes through decrypt only when isDecrypt is
        // true and the stem is non-empty, and decrypt returns the raw text if it fails.
        questionBean.apply {
            sourceBookId = bean.sourceBookId
            questionUserType = bean.questionUserType
            newQuestionId = bean.newQuestionId
            questionId = bean.questionId
            parentQuestionId = bean.parentQuestionId
            questionSystemType = bean.questionSystemType
            stemContentType = if (bean.stemContentType == 0) 2 else bean.stemContentType
            explainContent = bean.explainContent
            explainContentType = if (bean.explainContentType == 0) 2 else bean.explainContentType
            sonQuestionIds = bean.sonQuestionIds
            difficulty = bean.difficulty
            answerFileList = bean.answerFiles
            fileListeningUrl = bean.listeningUrl
            fileDrawingUrl = bean.drawingUrl
            introduction = bean.description
            stemContent = bean.stemContent.let { if (it.isNullOrEmpty() || !isDecrypt) it else decrypt(it) }
            proofreadType = bean.checkType
            tagRelationBeans = bean.nodes
            layoutType = bean.layoutType
        }
    }


    /**
     * 使用PhotoView展示图片的弹框
     *
     * @param mActivity
     * @param imgStr
     */
    @JvmStatic
    fun showPhotoViewCustomCenterDialog(mActivity: Context, imgStr: String) {
        // The dialog ignores back press and outside touch. It closes only through the close
        // button, a tap on the photo, or a tap on the PhotoView outside the photo.
        val dialog = Dialog(mActivity, R.style.TransparentDialog)
        dialog.setContentView(R.layout.dialog_photo_custom_center)
        dialog.setCancelable(false)
        //点击关闭按钮
        val dialogDeleteCloseIv = dialog.findViewById(R.id.activity_show_question_img_close_btn) as ImageView
        dialogDeleteCloseIv.setOnClickListener {
            dialog.dismiss()
        }
        //点击imageView关闭dialog
        val dialogDeleteImageView = dialog.findViewById(R.id.activity_show_question_img_content_iv) as PhotoView
        dialogDeleteImageView.setOnPhotoTapListener { view, x, y -> dialog.dismiss() }
        dialogDeleteImageView.setOnOutsidePhotoTapListener { imageView -> dialog.dismiss() }
        // Inline images are data URIs whose payload starts seven characters after the start of
        // base64, skipping the word and its separator. For example, in data:image/png;base64,AAAA
        // the word starts at 15, so decoding starts at 22 with AAAA. Decode errors are swallowed
        // and leave the image empty. Any other string is handed to Glide as a URL or path.
        if (imgStr.contains("base64")) {
            try {
                val index = imgStr.indexOf("base64")
                val baseImg = imgStr.substring(index + 7)
                dialogDeleteImageView.setImageBitmap(BitmapUtils.convertBase64ToBitmap(baseImg))
            } catch (e: Exception) {
            }

        } else {
            Glide.with(mActivity).load(imgStr).into(dialogDeleteImageView)
        }
        dialog.show()
        // The width is set after show() and only when the context is an Activity, because
        // setDialogSize reads that Activity's window manager. Other contexts keep the width from
        // the layout.
        if (mActivity is Activity) {
            setDialogSize(mActivity, dialog, 0.9f)
        }
    }

    /**
     * 设置对话框大小
     * @param dialog
     * @param scale 宽（0-1）
     */
    fun setDialogSize(mActivity: Activity, dialog: Dialog, scale: Float) {
        // The width becomes the display width times scale, e.g. 1080 px at 0.9 gives 972. The
        // height stays as the layout sets it, and nothing changes if the dialog has no window.
        val windowManager = mActivity.windowManager
        val display = windowManager.defaultDisplay
        val window = dialog.window

        if (window != null) {
            val lp = window.attributes
            val size = Point()
            display.getSize(size)
            lp.width = (size.x * scale).toInt()
            window.attributes = lp
        }
    }

    /**
     * Null or blank input is returned unchanged. Any Exception or Error from decryption is logged
     * and the original text is returned, so for non-null input a string always comes back and
     * callers cannot tell a failed decrypt from plain text.
     */
    fun decrypt(data: String?): String? {
        if (data.isNullOrBlank()) {
            return data
        } else {
            try {
                return EncryptAndDecryptQuestionUtils.decryptContent(data)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            }

            Log.d("TopicHelper", "解密失败了，解密内容：\r\n$data")
            return data
        }
    }

    /**
     * Performs the same copy as the QuestionContent overload, with the same 0-to-2 content type
     * default and conditional stem decryption, but it does not set tagRelationBeans.
     */
    fun <T : QuestionBean> toQuestionBean(bean: QuestionDetailResInfoBean, questionBean: T, isDecrypt: Boolean = true) {
        questionBean.apply {
            sourceBookId = bean.sourceBookId
            questionUserType = bean.questionUserType
            newQuestionId = bean.newQuestionId
            questionId = bean.questionId
            parentQuestionId = bean.parentQuestionId
            questionSystemType = bean.questionSystemType
            stemContentType = if (bean.stemContentType == 0) 2 else bean.stemContentType
            explainContent = bean.explainContent
            explainContentType = if (bean.explainContentType == 0) 2 else bean.explainContentType
            sonQuestionIds = bean.sonQuestionIds
            difficulty = bean.difficulty
            answerFileList = bean.answerFiles
            fileListeningUrl = bean.listeningUrl
            fileDrawingUrl = bean.drawingUrl
            introduction = bean.description
            stemContent = bean.stemContent.let { if (it.isNullOrEmpty() || !isDecrypt) it else decrypt(it) }
            proofreadType = bean.checkType
            layoutType = bean.layoutType
        }
    }


    // 始终返回null
    fun queryQuestionContentById(questionId: String?): QuestionBean? {
        return if (questionId?.isEmpty() != false) {
            null
        } else {
            null
        }
    }

    fun getQTSonQuestionList(sonQuestionIds: String?): MutableList<QuestionBean> {
        val qtSonQuestionList = mutableListOf<QuestionBean>()
        if (TextUtils.isEmpty(sonQuestionIds)) {
            return qtSonQuestionList
        }
        sonQuestionIds!!.split(",")
        return qtSonQuestionList
    }

    /**
     * 赋值解析过的学生答案，给QTQuestion控件结构
     *
     * @param answerDto
     * @param qtQuestion
     */
    fun assignStudentAnswer(answerDto: AnswerDtoBean?, qtQuestion: QTQuestion) {
        // A null answer leaves the question untouched. Handwriting answers are resolved through
        // the local answer file. All other types are parsed directly, and each entity is marked to
        // show proofread red before being keyed by index.
        if (answerDto == null) {
            return
        }
        if (answerDto.answerType == HANDWRITE_ANSWER_TYPE) {
            val stuAnswer = answerDto.studentAnswer ?: return
            val resultDataSparse = replaceStuReplyWithAnswerFile(stuAnswer)
            qtQuestion.qtQuestionEntity.resultDataSparse = resultDataSparse
        } else {
            val entityAnswerList = parseStudentAnswer(answerDto!!.studentAnswer)
            // A parse failure or an empty list returns early, so any results already on the
            // question stay in place.
            if (entityAnswerList.isNullOrEmpty()) {
                return
            }
            val isShow = true
            for (entity in entityAnswerList!!) {
                entity.isShowProofreadRed = isShow
            }
            setResultEntitiesToQtQuestion(entityAnswerList, qtQuestion)
        }
    }

    /**
     * 学生答案解析(主要对answerFile和questionEntity)
     * @return 解析失败时返回null
     */
    fun parseStudentAnswer(studentAnswer: String?): List<QTResultEntity>? {
        // Any exception in any branch is caught and yields null instead of a partial list. Null
        // input falls through to the last branch, where Gson returns null for it.
        var entityAnswerList: List<QTResultEntity>? = null
        try {
            if (studentAnswer?.contains("answerUrlList") == true) { // 解析书页
                val stuAnswerBean = Gson().fromJson(studentAnswer, StuAnswerBean::class.java)
                val resultEntity = QTResultEntity()

                if (stuAnswerBean.proof != null) {
                    stuAnswerBean.proof?.toByte()
                    resultEntity.proofreadResult = stuAnswerBean.proof
                }
                // Answer fragments are joined without separators into stuReply, e.g. [a, b]
                // becomes ab. With no fragments, stuReply is left unset while inputType is still
                // set to 1.
                var answerSize = 0
                if (stuAnswerBean != null) {
                    answerSize = if (stuAnswerBean.answer == null) 0 else stuAnswerBean.answer?.size ?: 0
                }
                // 拼接答案
                if (answerSize > 0) {
                    val stringBuilder = StringBuffer()
                    for (answer in stuAnswerBean.answer!!) {
                        stringBuilder.append(answer)
                    }
                    resultEntity.stuReply = stringBuilder.toString()
                }
                //1:书页
                resultEntity.inputType = 1
                entityAnswerList = ArrayList()
                entityAnswerList.add(resultEntity)
            } else if (studentAnswer?.contains("questionId") == true) { // 只解析对子题的答案
                val answerDtoList = Gson().fromJson<List<AnswerDtoBean>>(studentAnswer, object : TypeToken<List<AnswerDtoBean>>() {

                }.type)
                // Each sub-answer's studentAnswer is itself a JSON list of QTResultEntity. All of
                // these lists are flattened into one, in the order of the outer list.
                entityAnswerList = ArrayList()
                answerDtoList?.forEach {
                    val entityAnswers = Gson().fromJson<List<QTResultEntity>>(it.studentAnswer, object : TypeToken<List<QTResultEntity>>() {
                    }.type)
                    entityAnswerList.addAll(entityAnswers)
                }
            } else { // 解析本体或云笔记
                entityAnswerList = Gson().fromJson<List<QTResultEntity>>(studentAnswer, object : TypeToken<List<QTResultEntity>>() {

                }.type)
            }
        } catch (e: Exception) {
            entityAnswerList = null
        }

        return entityAnswerList
    }

    /**
     * 从学生答案中分析答案，为QTQuestion赋值（包括coordId）
     * @param resultEntities
     * @param qtQuestion
     */
    fun setResultEntitiesToQtQuestion(resultEntities: List<QTResultEntity>, qtQuestion: QTQuestion) {
        // Entries are keyed by their index. If two entities share an index, the later one replaces
        // the earlier one.
        val resultDatas = SparseArray<QTResultEntity>()
        for (entity in resultEntities) {
            resultDatas.put(entity.index, entity)
        }
        qtQuestion.qtQuestionEntity.resultDataSparse = resultDatas
    }

    /**
     * 解析学生解答，并用本地答案文件中的手写结果替换对应的stuReply
     * @param studentAnswer
     * @return
     */
    fun replaceStuReplyWithAnswerFile(studentAnswer: String): SparseArray<QTResultEntity> {
        // 解析学生答案
        val resultDatas = SparseArray<QTResultEntity>()
        // Parsed entities are keyed by index first, so the local file's results can be matched to
        // them afterwards.
        val resultEntities = parseStudentAnswer(studentAnswer)
        if (resultEntities.isNullOrEmpty()) return resultDatas
        for (entity in resultEntities) {
            resultDatas.put(
                    entity.index,
                    entity)
        }
        // Only the first entity's stuReply is used to find the local answer file through
        // FileUtils.
        val entity = resultEntities[0]
        // 读取本地书写数据
        val answerFileSavePath = FileUtils.getAnswerFileSavePath(entity.stuReply)
        val answerFile = File(answerFileSavePath)
        // A missing file returns an empty array and drops even the parsed answers. By contrast, an
        // empty or unparsable file further down returns the parsed answers unchanged.
        if (!answerFile.exists()) {
            return SparseArray() // 如果答案文件不存在则返回空
        }
        // 解析本地答案文件
        val resultEntityList = parseStudentAnswer(FileUtils.readFromFile(answerFile))
        if (resultEntityList.isNullOrEmpty()) return resultDatas
        // 2.学生解答加手写结果
        for (resultEntity in resultEntityList) {
            // Only indices already present are updated, and only their stuReply is replaced. File
            // entries with other indices are ignored.
            val indexEntity = resultDatas.get(resultEntity.index)
            if (indexEntity != null) {
                indexEntity.stuReply = resultEntity.stuReply
            }
        }
        return resultDatas
    }

    /**
     * 以questionId为key答案为Value(本体以及子题)
     * @param questionAnswer
     * @return
     */
    fun getQuestionAnswerMap(questionAnswer: AnswerDtoBean?): HashMap<String, AnswerDtoBean> {
        // studentAnswer must hold a JSON list of sub-answers, and each one is stored under its
        // questionId, with a repeated id keeping the last. Malformed JSON is logged and yields an
        // empty map; other exceptions are not caught.
        val questionAnswerHashMap = HashMap<String, AnswerDtoBean>()
        if (questionAnswer == null) return questionAnswerHashMap
        try {
            val answerDtoList = Gson().fromJson<List<AnswerDtoBean>>(questionAnswer.studentAnswer, object : TypeToken<List<AnswerDtoBean>>() {

            }.type)
            if (answerDtoList.isNullOrEmpty()) return questionAnswerHashMap
            for (answerDto in answerDtoList) {
                questionAnswerHashMap[answerDto.questionId] = answerDto
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

        return questionAnswerHashMap
    }

    /**
     * Null gives an empty list. Otherwise every comma-separated piece is kept, including empty
     * ones: a,,b gives [a, , b], and an empty string gives one empty element.
     */
    fun string2List(data: String?): List<String> {
        val resultList = mutableListOf<String>()
        data?.split(",")?.run  {
            resultList.addAll(this)
        }
        return resultList
    }

    /**
     * 获取用户答案
     * @param answerDto
     * @return
     */
    fun getAnswerUrlFromAnswerDto(answerDto: AnswerDtoBean?): ArrayList<String> {
        // 提取答案
        val answerUrlList = ArrayList<String>()

        // The result lists the annotation URL first, if it is non-empty, followed by one URL per
        // qualifying handwriting answer in order.
        if (answerDto == null) {
            return answerUrlList
        }
        // 1.添加批注地址
        answerDto?.annotationUrl?.run {
            if (this.isNotEmpty()) {
                answerUrlList.add(this)
            }
        }
        // 2.添加答案地址
        val studentAnswer = answerDto?.studentAnswer
        if (studentAnswer.isNullOrEmpty()) {
            return answerUrlList
        }
        // Text containing questionId is read as a list of sub-answers. If that parse fails, or the
        // text has no questionId, the answer itself becomes the single entry examined.
        val answerDtoList = if (studentAnswer!!.contains("questionId")) {
            try {
                Gson().fromJson<List<AnswerDtoBean>>(studentAnswer!!, object : TypeToken<List<AnswerDtoBean>>() {

                }.type)
            } catch (e: Exception) {
                e.printStackTrace()
                arrayListOf(answerDto)
            }
        } else {
            arrayListOf(answerDto)
        }

        if (answerDtoList.isNullOrEmpty()) {
            return answerUrlList
        }

        for (answer: AnswerDtoBean? in answerDtoList!!) {
            // An entry counts only if it is a handwriting answer and the first parsed entity's
            // stuReply starts with http. Local paths and other text are skipped.
            if (answer?.answerType != 1) { // 1:手写题
                continue
            }
            val resultEntityList = parseStudentAnswer(answer?.studentAnswer)
            if (resultEntityList.isNullOrEmpty()) {
                continue
            }
            val stuReply = resultEntityList!![0].stuReply
            if (stuReply.isNullOrEmpty()) {
                continue
            }
            if (!stuReply.startsWith("http")) { // 不是url，而是非远端图片
                continue
            }
            answerUrlList.add(stuReply)
        }
        return answerUrlList
    }

    /**
     * 构建子题列表的数据
     *
     * @param parentQuestionBean 题目内容（包含子题id列表）
     * @param answerDto    学生答案（包含子题答案）
     * @return 子题列表的数据
     */
    fun buildSonQuestionList(parentQuestionBean: QuestionBean, answerDto: AnswerDtoBean?): List<QTQuestion> {
        // Child numbering starts at 1 and follows list order. Each child is wrapped with
        // getQtQuestion and, when an answer exists, given the sub-answer looked up by its
        // questionId in the map from getQuestionAnswerMap. A child with no entry receives null,
        // which assignStudentAnswer ignores.
        var position = 0
        val sonQuestionList = ArrayList<QTQuestion>()
        // 1.子题解析
        val qtSonQuestionList = getQTSonQuestionList(parentQuestionBean.sonQuestionIds)
        // 2.答案解析
        val answerMap = if (answerDto != null) getQuestionAnswerMap(answerDto) else null
        // 3.绑定
        for (qtQuestion in qtSonQuestionList) {
            qtQuestion.index = ++position
            qtQuestion.parentIndex = parentQuestionBean.index
            val qtQuestionBean = getQtQuestion(qtQuestion, ArrayList<QTQuestionEntity>())
            if (answerMap != null) {
                assignStudentAnswer(answerMap[qtQuestion.questionId], qtQuestionBean)
            }
            sonQuestionList.add(qtQuestionBean)
        }
        return sonQuestionList
    }


    /**
     * Null or empty text counts as wrong. Otherwise the parsed list is judged, and a parse failure
     * gives null and therefore false.
     */
    fun isQuestionAnswerRight(questionAnswer: String?, multiChoiceQuestion: Boolean): Boolean {
        return if (questionAnswer.isNullOrEmpty()) false else isQuestionAnswerRight(parseStudentAnswer(questionAnswer), multiChoiceQuestion)
    }

    /**
     * 判断选择题是否正确
     * @param entityAnswerList
     * @param multiChoiceQuestion
     * @return
     */
    @JvmStatic
    fun isQuestionAnswerRight(entityAnswerList: List<QTResultEntity>?, multiChoiceQuestion: Boolean): Boolean {
        // For a multiple choice question, only the first entity's proofreadResult is checked.
        // Otherwise every entity must have proofreadResult 1, e.g. [1, 1] is right and [1, 0] is
        // not.
        if (entityAnswerList.isNullOrEmpty()) {
            return false
        } else if (multiChoiceQuestion) {
            // 多项选择直接判断就行了
            return entityAnswerList!![0].proofreadResult.toInt() == 1
        } else {
            // 如果不是多选题则需要将所有的批改情况都看一遍
            for (resultEntity in entityAnswerList!!) {
                if (resultEntity.proofreadResult.toInt() != 1) {
                    return false
                }
            }
            return true
        }
    }

    /**
     * 构建题目列表数据
     *
     * @param parentQuestionId 父题id
     * @return 题目列表数据
     */
    fun buildQuestionBeanList(parentQuestionId: String): MutableList<QuestionBean> { // 构建题目数据
        val questionBeanList = mutableListOf<QuestionBean>()
        val qtQuestionList = ArrayList<QTQuestion>()
        // 1.获取本体题和子题

        // 1.1 本体
        val qtQuestionBean = queryQuestionContentById(parentQuestionId) ?: return questionBeanList
        // Display numbering is the stored index plus one, so a stored 0 shows as question 1.
        // Children are then numbered from 1 by buildSonQuestionList, with parentIndex set to this
        // shifted value.
        qtQuestionBean.index = qtQuestionBean.index + 1 // 显示的题号是从1到n
        qtQuestionList.add(getQtQuestion(qtQuestionBean, ArrayList<QTQuestionEntity>()))
        // 1.2 子题
        qtQuestionList.addAll(buildSonQuestionList(qtQuestionBean, null))
        // 2.构建一个整体的题目

        // 2.1设置场景类型
        for (question in qtQuestionList) {
            // The parent and all children are switched to the question bank scene before being
            // attached. The returned list holds only the parent, which carries the whole group in
            // qtQuestionList.
            setQtQuestionToQuestionBankScene(question)
        }
        // 2.2绑定
        qtQuestionBean.qtQuestionList = qtQuestionList
        questionBeanList.add(qtQuestionBean)
        return questionBeanList
    }

    /**
     * 获取题目字体大小
     *
     * @param textSizeType
     * @return
     */
    @JvmStatic
    fun getTextAndImgSizeByType(context: Context, textSizeType: Int): FloatArray {

        // Index 0 holds the text size and index 1 the image scale. The selector must equal one of
        // the size constants: 24 gives 24 and 1.2, 26 gives 26 and 1.4, and any other value falls
        // back to 22 and 1. Unless notes use the new version, the size is then converted from sp
        // to px.
        val stemContentTextSizeAndImgScaleArray = FloatArray(2)
        // 初始化
        stemContentTextSizeAndImgScaleArray[0] = TEXT_SIZE_NORMAL.toFloat()
        stemContentTextSizeAndImgScaleArray[1] = 1f
        // 指定
        if (textSizeType == TEXT_SIZE_NORMAL) {
            stemContentTextSizeAndImgScaleArray[0] = TEXT_SIZE_NORMAL.toFloat()
            stemContentTextSizeAndImgScaleArray[1] = 1f
        } else if (textSizeType == TEXT_SIZE_BIG) {
            stemContentTextSizeAndImgScaleArray[0] = TEXT_SIZE_BIG.toFloat()
            stemContentTextSizeAndImgScaleArray[1] = 1.2f
        } else if (textSizeType == TEXT_SIZE_BIGGEST) {
            stemContentTextSizeAndImgScaleArray[0] = TEXT_SIZE_BIGGEST.toFloat()
            stemContentTextSizeAndImgScaleArray[1] = 1.4f
        }

        // 使用迭代笔记新样式的时候，直接采用sp值
        if(!TextViewAdaptationUtil.isNoteCreatedNewVersion()){
            // 旧样式将字号从sp转换为px
            stemContentTextSizeAndImgScaleArray[0] = DensityUtil.sp2px(stemContentTextSizeAndImgScaleArray[0]).toFloat()
        }
        return stemContentTextSizeAndImgScaleArray
    }

    @JvmStatic
    fun getQuestionUserTypeName(questionSystemType: Int): String {
        // Labels are keyed by system type code. Codes 1 to 10 and 21 to 23 have names, and every
        // other code gets the unsupported label.
        return when (questionSystemType) {
            1 -> { //选择题
                "选择题"
            }
            2 -> { //判断题
                "判断题"
            }
            3 -> { //主观题
                "主观填空题"
            }
            4 -> { //客观题
                "客观填空题"
            }
            5 -> { //简答题
                "简答"
            }
            6 -> { //解答题
                "解答"
            }
            7 -> { //阅读理解
                "阅读"
            }
            8 -> { //混合题
                "混合题"
            }
            9 -> { //听力
                "听力"
            }
            10 -> { //断句题
                "断句题"
            }
            21 -> {
                "字词拼写题"
            }
            22 -> {
                "句子拼写题"
            }
            23 -> {
                "字词听写题"
            }
            else -> { //不支持的题型
                "不支持题型"
            }
        }
    }


    /**
     * True only for type 1 with more than one answer, e.g. (1, 2) is true, while (1, 1) and (2, 3)
     * are false.
     */
    fun isMultiChoice(questionSystemType: Int, answerNum: Int): Boolean {
        return (questionSystemType == 1 // 选择题
                && answerNum > 1);
    }

}
