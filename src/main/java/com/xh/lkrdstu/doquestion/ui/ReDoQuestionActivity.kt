/*
 * Fetches a list of questions to redo from the view model, using filters read from the launching
 * intent. It shows the questions one at a time in questionView, with a handwriting draft panel and
 * a per-question seconds timer, and sends each answer back to the server. The page moves through
 * these steps: initView calls getNetQuestionList, which on success calls initQuestionInfo and
 * starts the timer. The submit button calls judgeDoingNextScene. Auto-judged questions go through
 * doQuestionFinished and then the result view. Other questions show right/wrong buttons, which
 * call doQuestionFinished(isPass) and then getNextQuestion. doQuestionFinished builds the request
 * and, when handwriting files exist, uploads them before calling doSubmitRequest. allQuestionList,
 * currentQuestionIndex, currentQuestionInfo and doQuestionTime are shared by all of these steps.
 * The timer runnable is posted on detailHandWritingViewTool, removed in onStop and re-posted in
 * onStart.
 */
package com.xh.lkrdstu.doquestion.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.gyf.immersionbar.ImmersionBar
import com.xh.basecommon.StudentClassRoomConfig
import com.xh.common.base.BaseVmActivity
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.TimeUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.doquestion.Helper.ProgressLoadingViewHelper
import com.xh.lkrdstu.doquestion.bean.QuestionBean
import com.xh.lkrdstu.doquestion.bean.QuestionDetailResInfoBean
import com.xh.lkrdstu.doquestion.bean.StudentQuestionBean
import com.xh.lkrdstu.doquestion.bean.WrongQuestionItemBean
import com.xh.lkrdstu.doquestion.manager.PlayListenerManager
import com.xh.lkrdstu.doquestion.manager.ResourceUploadManager
import com.xh.lkrdstu.doquestion.utils.DoQuestionUtils
import com.xh.lkrdstu.doquestion.utils.QuestionUtils
import com.xh.lkrdstu.doquestion.view.BaseFrameLayout
import com.xh.mistakenotebook.redoquestion.bean.SubmitQuestionReqBean
import com.xh.mistakenotebook.redoquestion.constant.DoQuestionConstant
import com.xh.mistakenotebook.redoquestion.utils.onNetAndQuickCheckClick
import com.xh.mistakenotebook.redoquestion.utils.onQuickCheckClick
import com.xh.mistakenotebook.redoquestion.viewmodel.ReDoQuestionViewModel
import com.xh.questiontype.bean.QTQuestion
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil
import kotlinx.android.synthetic.main.activity_re_do_question_layout.*

class ReDoQuestionActivity : BaseVmActivity<ReDoQuestionViewModel>() {

    // Each of these five values is read from the launching intent on first access. The Int ones
    // fall back to -1 when the extra is missing, and all five are passed unchanged to
    // getReDoQuestionList.
    val tagCode: String? by lazy { intent.getStringExtra(EXTRA_TAG_CODE) }
    val subject: Int by lazy { intent.getIntExtra(EXTRA_SUBJECT, -1) }
    val textbookVersion: Int by lazy { intent.getIntExtra(EXTRA_TEXTBOOK_VERSION, -1) }
    val grade: Int by lazy { intent.getIntExtra(EXTRA_GRADE, -1) }
    val stage: Int by lazy { intent.getIntExtra(EXTRA_TAG_STAGE, -1) }

    var mNodeId: String? = null // 错题本节点id
    // Set only in the success callback of getNetQuestionList; onStart checks isInitialized before
    // restarting the timer.
    lateinit var allQuestionList: ArrayList<QuestionDetailResInfoBean> // 网络获取的题目列表
    // Zero-based index into allQuestionList, advanced only by getNextQuestion. It drives the
    // progress strip, the header number and the questionId sent on submit.
    private var currentQuestionIndex = 0 // 当前题目的index

    // Rebuilt by initQuestionInfo for each question. qtQuestionList[0] is the main question; when
    // the list has more than one entry, entries 1 onward are the sub-questions that get judged and
    // submitted.
    private lateinit var currentQuestionInfo: WrongQuestionItemBean // 当前做题总管理类：保存所有做题需要的变量

    // 重做题目的总数
    var totalCount: Int = 0
    // Starts at 1 and goes up by one each second from the first tick. It is reset when moving
    // to the next question, so every submit sends the seconds counted for that question.
    private var doQuestionTime: Long = 1

    // Keeps itself running by re-posting every second; the header shows doQuestionTime * 1000 ms
    // through TimeUtil.getGapTime. For example, after 65 ticks doQuestionTime is 66, so 66000 ms
    // is formatted.
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            if (isDestroyed) {
                return
            }
            doQuestionTime++
            tvTime.text = TimeUtil.getGapTime((doQuestionTime * 1000).toInt())
            // Posting on the same view is what lets removeCallbacks(runnable) in onStart and
            // onStop cancel the pending tick.
            detailHandWritingViewTool.postDelayed(this, 1000L)
        }
    }

    // Keys under which the caller puts the filters; the lazy properties and initView read them
    // back.
    companion object {
        // ExtraKey
        val EXTRA_GRADE = "EXTRA_GRADE"
        val EXTRA_SUBJECT = "EXTRA_SUBJECT"
        val EXTRA_TEXTBOOK_VERSION = "EXTRA_TEXTBOOK_VERSION"
        val EXTRA_NODE_ID = "EXTRA_NODE_ID"
        val EXTRA_TAG_CODE = "EXTRA_TAG_CODE"
        val EXTRA_TAG_STAGE = "EXTRA_TAG_STAGE"
    }

    // Created by attachToView over the parent of loadingContent; only used for the full-screen
    // loader (singleRequest = false) shown while questions are fetched.
    private var mProgressLoadingViewHelper: ProgressLoadingViewHelper? = null

    override fun getLayoutResId() = R.layout.activity_re_do_question_layout

    // attachToView runs before getNetQuestionList so the full-screen loader exists when the fetch
    // shows it. The draft view is handed to detailHandWritingViewTool before that tool is passed
    // to questionView.
    override fun initView() {
        ImmersionBar.setTitleBar(this, rlHeader)
        attachToView()
        // 开启新流程
        TextViewAdaptationUtil.setIsNewVersion(true)
        // 设置画笔
        detailHandWritingViewTool.resetUI()
        detailHandWritingViewTool.setHandWritingView(handWritingViewDraft, false)
        questionView.setPaintsView(detailHandWritingViewTool)
        // The question list is only requested when an intent is present, while click listeners are
        // attached either way.
        intent?.let {
            mNodeId = it.getStringExtra(EXTRA_NODE_ID)
            HLog.d("ReDoQuestionActivity", "错题重做页面开启： notebookId = $mNodeId")
            getNetQuestionList()
        }
        initClickListener()
    }

    /*
    * 请求网络错题列表
    * */
    private fun getNetQuestionList() {
        showProgress(false, "题目抽取中")
        // On success this stores the list, shows the first question, starts the timer and only
        // then registers the audio click listener. On failure the loader is hidden and a dialog is
        // chosen by code.
        mViewModel.getReDoQuestionList(grade, subject, textbookVersion, mNodeId, tagCode, stage, {
            hideProgress(false)

            // Stored before initQuestionInfo, which indexes allQuestionList with
            // currentQuestionIndex, still 0 at this point.
            allQuestionList = it
            totalCount = it.size
            initQuestionInfo()
            startTimeCounter()
            questionView.setOnChildViewClickListener(onChildViewClickListenerImpl)
        }, { code, msg ->
            hideProgress(false)

            // Code 604 gets the single-button no-questions dialog that closes the page; every
            // other code gets the retry dialog. The default texts are used when msg is null.
            if (code == 604) {
                // "暂无错题"对话框
                showNoTopicDialog(msg ?: "暂无错题")
            } else {
                // 网络失败重试弹框
                showRetryDialog(msg ?: "抽题错误")
            }
        })
    }

    /*
    * 网络失败重试弹框
    * */
    private fun showRetryDialog(msg: String) {
        // Retry calls getNetQuestionList again, which shows the full-screen loader anew; exit
        // finishes the page.
        CommonDialogHelper.getInstance().setMsgContent(msg)
            .setFirstButtonText("重试")
            .setSecButtonText("退出")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    getNetQuestionList()
                }

                override fun secButtonClick() {
                    finish()
                }
            }).show(false)
    }

    /*
    * 暂无错题弹框
    * */
    private fun showNoTopicDialog(msg: String) {
        // Single-button dialog whose only action finishes the activity; the second-button callback
        // is left empty.
        CommonDialogHelper.getInstance().setMsgContent(msg)
            .setFirstButtonText("确定")
            .setSingleLine(false)
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    finish()
                }

                override fun secButtonClick() {}
            }).showSingleDialog(false)
    }

    // The timer restarts only after the list has loaded. Removing any pending tick first keeps a
    // single chain, because two chains would add two to doQuestionTime each second.
    override fun onStart() {
        super.onStart()
        if (::allQuestionList.isInitialized) {
            detailHandWritingViewTool.removeCallbacks(runnable)
            startTimeCounter()
        }
    }

    // Pauses the timer and any playing audio while the page is hidden, so background time is not
    // counted in the submitted duration.
    override fun onStop() {
        super.onStop()
        detailHandWritingViewTool.removeCallbacks(runnable)
        PlayListenerManager.instance.onStop()
    }

    // Rebuilds the whole strip on each call. With totalCount 5 and currentQuestionIndex 1, icons 1
    // and 2 show done and icons 3 to 5 show not done; each icon is dp_36 wide.
    private fun updateReDoProgress() {
        llDoProgress.removeAllViews()
        for (i in 1..totalCount) {
            val iv = ImageView(this).apply {
                if (i <= currentQuestionIndex + 1) {
                    setImageResource(R.mipmap.ic_do_progress)
                } else {
                    setImageResource(R.mipmap.ic_un_do_progress)
                }
                layoutParams = LinearLayout.LayoutParams(Utils.getDimension(R.dimen.dp_36), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            llDoProgress.addView(iv)
        }
    }

    // A single delayed post; the runnable re-posts itself after that.
    private fun startTimeCounter() {
        detailHandWritingViewTool.postDelayed(runnable, 1000)
    }

    // 更新题目和草稿板相关的背景信息
    fun initQuestionInfo() {
        resetDoQuestionView()
        updateReDoProgress()
        currentQuestionInfo =
            mViewModel.getCurrentQuestionInfo(allQuestionList[currentQuestionIndex])
        val qtQuestion = currentQuestionInfo.qtQuestionList!![0]
        val cameraQuestion = qtQuestion.qtQuestionEntity?.questionContent as QuestionBean
        initHeader(cameraQuestion.questionSystemType, DoQuestionUtils.isMultiChoice(qtQuestion))
        setShowQuestion()
    }

    // 展示题目
    private fun setShowQuestion() {
        // Answers are hidden only when questionSource equals the photo-collection label. Any
        // exception while showing is logged and swallowed, so the page stays open.
        try {
            currentQuestionInfo.qtQuestionList?.forEach {
                // "拍照收集" 是需要遮挡的题目
                it.isShowAnswer = currentQuestionInfo.questionSource != "拍照收集"
            }
            questionView.showQuestion(currentQuestionInfo.qtQuestionList!!)
        } catch (e: Exception) {
            e.printStackTrace()
            HLog.d("ReDoQuestionActivity", "题目异常：$e")
            e.printStackTrace()
        }
    }

    // For example, index 2 gives "3.<type name>", and a multi-choice question gets （多选） appended.
    private fun initHeader(questionSystemType: Int, isMultiChoice: Boolean) {
        val typeName = QuestionUtils.getQuestionUserTypeName(questionSystemType)
        tvQuestionType.text = String.format("%d.%s", currentQuestionIndex + 1, typeName)
        if (isMultiChoice) {
            tvQuestionType.text = "${tvQuestionType.text}（多选）"
        }
    }

    // Puts the page back into answering state: the draft is cleared and drawable; the pen tools,
    // submit, draft toggle and back button are shown; the draft panel, result icon and every
    // next-step button are hidden.
    private fun resetDoQuestionView() {
        handWritingViewDraft.clear()
        handWritingViewDraft.setCanDraw(true)
        detailHandWritingViewTool.visibility = View.VISIBLE
        tvSubmit.visibility = View.VISIBLE
        tvShowDraft.visibility = View.VISIBLE
        ivBack.visibility = View.VISIBLE
        flDraft.visibility = View.GONE
        ivDoQuestionResult.visibility = View.GONE
        tvSubjectivityError.visibility = View.GONE
        tvSubjectivityRight.visibility = View.GONE
        tvObjectiveNext.visibility = View.GONE
        llNext.visibility = View.GONE
    }

    // doQuestionTime is reset to 1 before initQuestionInfo, so the next submit counts only the new
    // question. Past the last question the page finishes, unless hasNoNetWorkStatus is true, in
    // which case it returns and stays.
    internal fun getNextQuestion() {
        // 切换题往下走
        if (currentQuestionIndex < totalCount - 1) {
            currentQuestionIndex++
            doQuestionTime = 1
            initQuestionInfo()

            // 最后一道题"完成"按钮，点击结束
            if (currentQuestionIndex == totalCount - 1) {
                // With totalCount 3, moving to index 2 relabels the button; tapping it then
                // reaches the else branch and finishes.
                tvObjectiveNext.text = "完成"
            }
        } else {
            if (hasNoNetWorkStatus) {
                return
            }
            finish()
        }
    }

    // The back key asks for confirmation instead of closing straight away.
    override fun onBackPressed() {
        showGiveUPDialog()
    }

    // Only the second button finishes the page; the first just dismisses the dialog.
    private fun showGiveUPDialog() {
        CommonDialogHelper.getInstance().setMsgContent("要放弃本次练习吗？")
            .setFirstButtonText("再想想")
            .setSecButtonText("放弃")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun secButtonClick() {
                    finish()
                }

                override fun firstButtonClick() {}
            }).show(false)
    }

/**************************************************点击事件处理区域************************************************/

    fun initClickListener() {

        // 返回
        ivBack.onQuickCheckClick {
            showGiveUPDialog()
        }

        // 提交
        tvSubmit.onNetAndQuickCheckClick {
            // The draft panel is closed and questionView.setQuestion() runs before
            // judgeDoingNextScene reads the question list to check completeness.
            HLog.d("ReDoQuestionActivity", "点击提交：$mNodeId")
            ivBack.visibility = View.VISIBLE
            flDraft.visibility = View.GONE
            questionView.setQuestion()
            judgeDoingNextScene(4)
        }

        // 面板
        tvShowDraft.onQuickCheckClick {
            // INVISIBLE keeps the back button's space while the draft panel is open; closing the
            // panel or submitting makes it visible again.
            ivBack.visibility =
                View.INVISIBLE
            flDraft.visibility = View.VISIBLE
        }

        // 收起面板
        ivCloseDraft.onQuickCheckClick {
            ivBack.visibility = View.VISIBLE
            flDraft.visibility = View.GONE
        }

        // 客观题—下一题
        tvObjectiveNext.onQuickCheckClick {
            // Moves on without sending anything, because the objective path has already submitted
            // before this button is shown.
            getNextQuestion()
        }

        // 主观-答错了，下一题
        tvSubjectivityError.onNetAndQuickCheckClick {
            HLog.d("ReDoQuestionActivity", "答错了，下一题：$mNodeId")
            // Subjective answers are submitted with the student's own verdict as isPass.
            // getNextQuestion runs only after the callback, which fires solely on a successful
            // submit, so a failed upload or submit leaves the same question on screen to tap
            // again.
            doQuestionFinished(false) {
                getNextQuestion()
            }
        }

        // 主观题-答对了，下一题
        tvSubjectivityRight.onNetAndQuickCheckClick {
            HLog.d("ReDoQuestionActivity", "答对了，下一题：$mNodeId")
            doQuestionFinished(true) {
                getNextQuestion()
            }
        }

        // 错误率高提示
        tvError.onNetAndQuickCheckClick {/*暂不用*/
        }
    }

    // First checks completeness, using the complex variant when sub-questions exist, and shows a
    // toast and stops if the answer is incomplete. Then it sets sceneType on every entry and
    // decides between auto-judging and self-marking. For example, with three entries where entries
    // 1 and 2 are auto-judged types, the objective path is taken whatever the type of entry 0.
    private fun judgeDoingNextScene(nextSceneType: Int) {
        val qtQuesi = currentQuestionInfo.qtQuestionList!![0]
        var isNotNeedProofread = false
        val isComplexQuestion = currentQuestionInfo.qtQuestionList!!.size > 1
        val judgeResult = if (isComplexQuestion) {
            DoQuestionUtils.judgeDoingProblemFinishForComplex(currentQuestionInfo.qtQuestionList!!)
        } else {
            DoQuestionUtils.judgeDoingProblemFinish(qtQuesi)
        }

        // 有小题，所有的子题都没有做完提示
        if (!judgeResult) {
            ToastUtils.showShort("没有做完呢")
            return
        }

        // 提交时把场景设置为第四种场景
        qtQuesi.sceneType = nextSceneType
        // The main entry already got sceneType above; this loop sets it on every entry, index 0
        // included.
        if (isComplexQuestion) {
            for (i in 0 until currentQuestionInfo.qtQuestionList!!.size) {
                currentQuestionInfo.qtQuestionList!![i].sceneType = nextSceneType
            }
        }

        // 判断题目是不需要手动判题的，那么就需要显示正误标示和答案了
        // 有小题时，只看第一项之后的各小题
        isNotNeedProofread =
            DoQuestionUtils.isNotNeedProofread(qtQuesi.qtQuestionEntity.questionContent.questionSystemType)
        // For complex questions the main entry's own type is ignored. The flag starts true, and
        // the first sub-question that needs proofreading sets it false.
        if (isComplexQuestion) {
            isNotNeedProofread = true
            for (i in 1 until currentQuestionInfo.qtQuestionList!!.size) {
                if (!DoQuestionUtils.isNotNeedProofread(currentQuestionInfo.qtQuestionList!![i].qtQuestionEntity.questionContent.questionSystemType)) {
                    isNotNeedProofread = false
                    break
                }
            }
        }

        HLog.d("ReDoQuestionActivity", "全是客观题提交么？ notNeedProofread： $isNotNeedProofread， 是否有小题isComplexQuestion： $isComplexQuestion")
        // The objective path submits first and reveals answers only after success. The subjective
        // path reveals answers at once and waits for the student's right/wrong tap, which does the
        // submit.
        if (isNotNeedProofread) {
            doQuestionFinished { result ->
                if (result) {
                    setShowQuestion() // 不需要手动判题，展示答案
                    handleObjectiveFinish(isComplexQuestion)
                }
            }
        } else { // 需要区域你手动答题，展示主观题完成界面
            setShowQuestion() // 需要区域你手动答题，展示答案
            handleSubjectivityFinish()
        }
    }

    /**
     * 客观题做完之后的处理
     */
    private fun handleObjectiveFinish(isComplexQuestion: Boolean) {

        // Locks the draft, hides the pen tools and submit, and shows the result icon with the
        // objective next button.
        handWritingViewDraft.setCanDraw(false)
        detailHandWritingViewTool.visibility = View.GONE
        tvSubmit.visibility = View.GONE
        ivDoQuestionResult.visibility = View.VISIBLE
        llNext.visibility = View.VISIBLE
        tvObjectiveNext.visibility = View.VISIBLE

        val rightCount =
            DoQuestionUtils.calculateAccuracy(isComplexQuestion, currentQuestionInfo.qtQuestionList!!)
        // The answer counts as right only when every auto-judged item is correct and there is at
        // least one. For example, 3 of 3 is right, 2 of 3 is wrong, and 0 of 0 is wrong.
        val isRight =
            rightCount.notNeedProofreadCount == rightCount.notNeedProofreadRightCount && rightCount.notNeedProofreadRightCount != 0
        ivDoQuestionResult.setImageResource(if (isRight) R.mipmap.icon_result_right else R.mipmap.icon_result_error)
    }

    /**
     * 主观题做完之后的处理
     */
    private fun handleSubjectivityFinish() {
        handWritingViewDraft.setCanDraw(false)  // 不可以再画了
        ivDoQuestionResult.visibility = View.GONE // 隐藏结果图标
        detailHandWritingViewTool.visibility = View.GONE  // 隐藏画笔控制view
        tvSubmit.visibility = View.GONE  // 隐藏提交按钮
        llNext.visibility = View.VISIBLE  // 显示下一题按钮
        tvSubjectivityError.visibility = View.VISIBLE  // 显示下一题按钮
        tvSubjectivityRight.visibility = View.VISIBLE  // 显示下一题按钮
    }

    // isPass is null on the auto-judged path and true or false from the subjective buttons. It
    // builds one StudentQuestionBean per sub-question for complex questions (index 0 skipped), or
    // a single one otherwise. callback receives only true, and only after the server accepts the
    // submit.
    fun doQuestionFinished(isPass: Boolean? = null, callback: ((Boolean) -> Unit)? = null) {
        val typeList = ArrayList<StudentQuestionBean>()
        // 复杂的double的问题
        val isComplex = currentQuestionInfo.qtQuestionList!!.size > 1
        // 那么小题的个数= 子题个数减1，去掉主题
        val allSubQTList = ArrayList<QTQuestion>()
        // Filled for every question, but read only when isComplex is true.
        for (i in 1 until currentQuestionInfo.qtQuestionList!!.size) {
            allSubQTList.add(currentQuestionInfo.qtQuestionList!![i])
        }
        if (isComplex) {
            allSubQTList.forEach {
                val questionBean = StudentQuestionBean()
                DoQuestionUtils.storeStudentQuestionBean(isPass, questionBean, it)
                typeList.add(questionBean)
            }
        } else {
            val questionBean = StudentQuestionBean()
            DoQuestionUtils.storeStudentQuestionBean(
                isPass,
                questionBean,
                currentQuestionInfo.qtQuestionList!![0]
            )
            typeList.add(questionBean)
        }

        val submitQuestionReqBean = SubmitQuestionReqBean()
        // The seconds counted for this question, since the counter restarts at 1 on each advance.
        submitQuestionReqBean.duration = doQuestionTime
        submitQuestionReqBean.trainingId = mViewModel.traingId
        submitQuestionReqBean.questionId = allQuestionList[currentQuestionIndex].questionId
        // 子题id为空时，用自己的questionId
        submitQuestionReqBean.sonQuestionIds =
            allQuestionList[currentQuestionIndex].sonQuestionIds
                ?: allQuestionList[currentQuestionIndex].questionId
        submitQuestionReqBean.userId = StudentClassRoomConfig.getInstance().studentId.toLong()
        submitQuestionReqBean.submitItems = typeList

        // When any handwriting file paths are found, they are uploaded first; otherwise the
        // request goes out directly.
        val needUploadPaths = DoQuestionUtils.needUploadPaths(typeList)
        HLog.d("ReDoQuestionActivity", "当前提交是否有笔记上传needUploadPaths： $needUploadPaths ,mNodeId: $mNodeId, 题目序号currentQuestionIndex: $currentQuestionIndex")
        if (needUploadPaths.isEmpty()) {
            // 提交数据
            doSubmitRequest(submitQuestionReqBean, callback)
        } else {
            uploadStrokesAndSubmit(needUploadPaths, submitQuestionReqBean, callback)
        }
    }

    // A new ResourceUploadManager is created for each call. On error the page only shows a toast:
    // nothing is submitted and callback is not called.
    private fun uploadStrokesAndSubmit(
        needUploadPaths: List<String>,
        submitQuestionReqBean: SubmitQuestionReqBean,
        callback: ((Boolean) -> Unit)?
    ) {
        val manager = ResourceUploadManager()
        HLog.d("ReDoQuestionActivity", "开始上传做题笔记needUploadPaths： $needUploadPaths ,mNodeId: $mNodeId, 题目序号currentQuestionIndex: $currentQuestionIndex")
        manager.uploadHwFiles(needUploadPaths, object : ResourceUploadManager.ResourceUploadListener {
            // Upload progress uses the base-class loader (singleRequest = true), not the
            // full-screen one.
            override fun showProgress(vararg text: String) {
                this@ReDoQuestionActivity.showProgress(true)
            }

            override fun hideProgress() {
                this@ReDoQuestionActivity.hideProgress(true)
            }

            override fun onSuccess(resultMap: MutableMap<String, String>) {
                HLog.d("ReDoQuestionActivity", "上传做题笔记成功 ,mNodeId: $mNodeId, 题目序号currentQuestionIndex: $currentQuestionIndex")
                HLog.d("ReDoQuestionActivity", "上传做题笔记成功 ,map: $resultMap")
                // Must run before doSubmitRequest so the submit items carry the uploaded URLs from
                // resultMap instead of local paths.
                DoQuestionUtils.convertPathsToUrls(submitQuestionReqBean.submitItems, resultMap)
                doSubmitRequest(submitQuestionReqBean, callback)
            }

            override fun onError(throwable: Throwable?) {
                if (isDestroyed) {
                    return
                }
                HLog.d("ReDoQuestionActivity", "上传做题笔记失败")
                ToastUtils.showShort("笔记上传失败")
            }

        })
    }

    // Uses the base-class loader. On failure it shows a toast with msg and callback is not called,
    // so the caller does not advance.
    private fun doSubmitRequest(
        submitQuestionReqBean: SubmitQuestionReqBean,
        callback: ((Boolean) -> Unit)? = null
    ) {
        showProgress(true)
        mViewModel.submitReDoQuestion(submitQuestionReqBean) { success, _, msg ->
            hideProgress(true)

            if (success) {
                callback?.invoke(true)
            } else {
                ToastUtils.showShort("失败:$msg")
            }
        }
    }

    // Registered only after the list loads. The listener-file index plays audio from
    // data.toString(), the stop index stops playback, and all other indices are ignored.
    val onChildViewClickListenerImpl: BaseFrameLayout.OnChildViewClickListener =
        BaseFrameLayout.OnChildViewClickListener { _, frameIndex, data ->
            // 4 对应播放音频，5 停止
            if (frameIndex == DoQuestionConstant.DO_QUESTION_DOWNLOAD_LISTENER_FILE) {
                PlayListenerManager.instance
                    .play(this@ReDoQuestionActivity, data.toString())
            } else if (frameIndex == DoQuestionConstant.DO_QUESTION_DOWNLOAD_LISTENER_STOP) {
                PlayListenerManager.instance.onStop()
            }
        }

    // Does nothing once the page is finishing and posts to the UI thread, so upload and network
    // callbacks can call it. true uses the base loader; false shows the full-screen helper with
    // the first text (or empty) and makes loadingContent visible.
    private fun showProgress(singleRequest: Boolean, vararg text: String) {
        if (isFinishing) {
            return
        }
        runOnUiThread {
            if (singleRequest) {
                super.showProgress()
            } else {
                if (mProgressLoadingViewHelper == null) {
                    attachToView()
                }
                mProgressLoadingViewHelper!!.setProgressText(if (text.isNotEmpty()) text[0] else "").setFillScreen(true).show()
                updateLoading(true)
            }
        }
    }

    // Mirror of showProgress. The false branch acts only when a helper exists and also hides
    // loadingContent.
    private fun hideProgress(singleRequest: Boolean) {
        if (isFinishing) {
            return
        }
        runOnUiThread {
            if (singleRequest) {
                super.hideProgress()
            } else {
                if (mProgressLoadingViewHelper != null) {
                    mProgressLoadingViewHelper?.dismiss()
                    updateLoading(false)
                }
            }
        }
    }

    // Does nothing when loadingContent is null.
    private fun updateLoading(isShow: Boolean) {
        loadingContent?.apply {
            if (isShow) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    // Any existing helper is dismissed and dropped before a new one is attached to
    // loadingContent's parent, so repeated calls leave just one helper. The cast throws if
    // loadingContent or its parent is null.
    private fun attachToView() {
        val loadingView = loadingContent
        val viewGroup = loadingView?.parent as ViewGroup

        mProgressLoadingViewHelper?.apply {
            dismiss()
            mProgressLoadingViewHelper = null
        }
        mProgressLoadingViewHelper = ProgressLoadingViewHelper.attachToView(viewGroup)
    }

    // Also stops audio here; any tick still queued returns early through the runnable's
    // isDestroyed check.
    override fun onDestroy() {
        super.onDestroy()
        HLog.d("ReDoQuestionActivity", "错题重做页面onDestroy：notebookId = $mNodeId")
        PlayListenerManager.instance.onStop()
    }
}
