/*
 * A dialog in which the user picks one of three difficulty icons, then either starts a new
 * evaluation or submits a difficulty rating for an existing one. initView chooses the mode once
 * from the evaluation id argument: a nonzero id gives rating mode, with all three icons and a
 * confirm button; otherwise the first icon is hidden and cancel and start buttons show instead.
 * Picking an icon enables the action buttons. Both request paths send the code from
 * getPaperDifficulty, and a successful request closes the dialog.
 */
package com.xh.lkrdstu.ui.fragment

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.ui.jingzhun.req.FinishEvaluationReqBean
import com.xh.lkrdstu.ui.jingzhun.req.JingzhunCourseLibraryReqManger
import com.xh.lkrdstu.ui.jingzhun.req.StartEvaluationReqBean
import com.xh.lkrdstu.ui.jingzhun.req.StartEvaluationResBean
import com.xh.lkrdstu.ui.jingzhun.utils.EvaluationHelper
import com.xh.lkrdstu.ui.jingzhun.utils.JumpExternalActivityHelper
import com.xh.lkrdstu.weiget.MasteryStatusCombinedView

class DifficultyEvaluationDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Keys for the arguments Bundle that initView reads; a missing numeric key reads as 0.
         */
        const val ARGS_EVALUATION_ID = "args_evaluation_id"
        const val ARGS_TAG_CODE = "args_tag_code"
        const val ARGS_GRADE = "grade"
        const val ARGS_SUBJECT = "subject"
        const val ARGS_TEXTBOOK_VERSION = "textbookVersion"


        private const val TAG = "DifficultyEvaluationDialogFragment"
    }

    private val mButtonList: MutableList<AppCompatTextView> = mutableListOf()

    /**
     * 评估ID
     */
    private var mEvaluationId: Long? = null

    // 年级
    private var mGrade: Int? = null

    //科目
    private var mSubject: Int? = null

    // 教材
    private var mTextbookVersion: Int? = null

    /**
     * 标签编码
     */
    private var mTagCode: String? = null

    /**
     * 是否是难度评价
     */
    private var mIsDifficultyEvaluation: Boolean? = false

    /**
     * 标题
     */
    private lateinit var mTvTitle: AppCompatTextView

    /**
     * 很难
     */
    private lateinit var mIvSeriousWeak: AppCompatImageView

    /**
     * 较难
     */
    private lateinit var mIvWeak: AppCompatImageView

    /**
     * 简单
     */
    private lateinit var mIvMastered: AppCompatImageView

    /**
     * 取消按钮
     */
    private lateinit var mButtonCancel: AppCompatTextView

    /**
     * 开始评测
     */
    private lateinit var mButtonStartEvaluation: AppCompatTextView

    /**
     * 提交按钮
     */
    private lateinit var mButtonConfirm: AppCompatTextView


    override fun getRootViewLayout(): Int {
        return R.layout.layout_fragment_difficulty_evaluation
    }

    override fun getDialogWidth(): Int {
        // mIsDifficultyEvaluation starts as false and only initView sets it, so this returns the
        // narrower width until initView has run.
        return Utils.getDimension(if (mIsDifficultyEvaluation == true) R.dimen.dp_552 else R.dimen.dp_392)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_351)
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun getOnCancelEnable(): Boolean {
        return false
    }

    override fun initView() {
        arguments?.let {
            mEvaluationId = it.getLong(ARGS_EVALUATION_ID)
            // Bundle.getLong yields 0 for an absent key, so a missing id selects start mode, while
            // any nonzero id, such as 42, selects rating mode.
            mIsDifficultyEvaluation = mEvaluationId != null && mEvaluationId != 0L
            // Missing grade, subject or textbook version arguments arrive as 0 rather than null.
            mGrade = it.getInt(ARGS_GRADE)
            mTagCode = it.getString(ARGS_TAG_CODE)
            mSubject = it.getInt(ARGS_SUBJECT)
            mTextbookVersion = it.getInt(ARGS_TEXTBOOK_VERSION)
        }
        mTvTitle = mRootView.findViewById(R.id.tv_title)
        mIvSeriousWeak = mRootView.findViewById(R.id.iv_serious_weak)
        mIvWeak = mRootView.findViewById(R.id.iv_weak)
        mIvMastered = mRootView.findViewById(R.id.iv_mastered)
        mButtonCancel = mRootView.findViewById(R.id.button_cancel)
        mButtonStartEvaluation = mRootView.findViewById(R.id.button_start_evaluation)
        mButtonConfirm = mRootView.findViewById(R.id.button_confirm)

        mTvTitle.text = if (mIsDifficultyEvaluation == true) "难度评价" else "评测难度"

        // In start mode the serious-weak icon is hidden, so only the weak and mastered choices can
        // be picked.
        mIvSeriousWeak.visibility = if (mIsDifficultyEvaluation == true) View.VISIBLE else View.GONE
        mButtonCancel.visibility = if (mIsDifficultyEvaluation == true) View.GONE else View.VISIBLE
        mButtonStartEvaluation.visibility =
            if (mIsDifficultyEvaluation == true) View.GONE else View.VISIBLE
        mButtonConfirm.visibility = if (mIsDifficultyEvaluation == true) View.VISIBLE else View.GONE


        mIvSeriousWeak.setOnClickListener { setSelectButton(it) }
        mIvWeak.setOnClickListener { setSelectButton(it) }
        mIvMastered.setOnClickListener { setSelectButton(it) }

        mButtonCancel.setOnClickListener { dismissAllowingStateLoss() }

        // 开始测评
        mButtonStartEvaluation.setOnClickListener {
            onStartEvaluation()
        }

        // 完成测评
        mButtonConfirm.setOnClickListener {
            onFinishEvaluation()
        }
        // Both action buttons stay disabled until setSelectButton runs, so a request is not sent
        // from a click before any icon is picked.
        mButtonConfirm.isEnabled = false
        mButtonStartEvaluation.isEnabled = false

    }

    /**
     * 完成测评
     */
    private fun onFinishEvaluation() {
        // A true result from the network check ends the call before any request is built.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return
        }
        // On success the dialog closes; on failure the error message is shown as a toast and the
        // dialog stays open so the user can retry.
        JingzhunCourseLibraryReqManger.finishEvaluation(
            FinishEvaluationReqBean(getPaperDifficulty(), mEvaluationId), {
                dismissAllowingStateLoss()
            }, {
                ToastUtils.showShort(it)
            }
        )

    }

    /**
     * 开始评测
     */
    private fun onStartEvaluation() {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return
        }
        // In start mode this is 2 or 3 once an icon is picked, because the serious-weak icon is
        // hidden.
        val paperDifficulty = getPaperDifficulty()
        JingzhunCourseLibraryReqManger.startEvaluation(
            StartEvaluationReqBean(
                mGrade, paperDifficulty, mSubject, mTagCode, mTextbookVersion
            ), { data: StartEvaluationResBean? ->
                JumpExternalActivityHelper.jumpYZY(data?.workId)
                // The response is stored in EvaluationHelper before the dialog is dismissed.
                EvaluationHelper.putStartEvaluationResBean(data)
                dismissAllowingStateLoss()
            }, {
                ToastUtils.showShort(it)
            })
    }

    private fun setSelectButton(selectButton: View) {
        // Comparing each icon with the clicked view by equality leaves exactly one icon selected.
        mIvSeriousWeak.isSelected = selectButton == mIvSeriousWeak
        mIvWeak.isSelected = selectButton == mIvWeak
        mIvMastered.isSelected = selectButton == mIvMastered
        // Both buttons are enabled even though one of them is hidden in each mode.
        mButtonConfirm.isEnabled = true
        mButtonStartEvaluation.isEnabled = true
    }

    /**
     * 试卷难度，未选择时为 null
     */

    private fun getPaperDifficulty(): Int? {
        // The mapping depends on the mode: in rating mode mastered gives 0, weak 1 and serious
        // weak 2; in start mode weak gives 2 and mastered 3.
        return if (mIsDifficultyEvaluation == true) {
            if (mIvMastered.isSelected) 0
            else if (mIvWeak.isSelected) 1
            else if (mIvSeriousWeak.isSelected) 2 else null
        } else {
            if (mIvWeak.isSelected) 2
            else if (mIvMastered.isSelected) 3 else null
        }
    }

    /**
     * 根据done和mastery获取掌握状态
     * @param done Int 0：未评测；1：已评测
     * @param mastery Double 掌握度
     */
    fun getMasteryState(done: Int?, mastery: Double?): MasteryStatusCombinedView.MasteryState {
        // Only done equal to 0 yields UN_EVALUATED; a null done falls through to the mastery
        // check.
        if (done == 0) {
            return MasteryStatusCombinedView.MasteryState.UN_EVALUATED
        } else {
            // The fraction is scaled to a percentage, and a null mastery counts as 0. For example,
            // 0.75 becomes 75 and gives WEAK, 0.8 becomes 80 and gives MASTERED, and null gives
            // SERIOUS_WEAK.
            val masteryValue = (mastery ?: 0.0).toFloat() * 100f
            return when {
                masteryValue < 60 -> {
                    MasteryStatusCombinedView.MasteryState.SERIOUS_WEAK
                }
                masteryValue < 80 -> {
                    MasteryStatusCombinedView.MasteryState.WEAK
                }
                masteryValue >= 80 -> {
                    MasteryStatusCombinedView.MasteryState.MASTERED
                }
                else -> {
                    // Reached only when the value is NaN, because every comparison with NaN is
                    // false.
                    MasteryStatusCombinedView.MasteryState.SERIOUS_WEAK
                }
            }
        }

    }

    /**
     * Network changes are ignored while the dialog is open.
     */
    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }


}
