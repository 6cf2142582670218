/*
 * Shows one knowledge point as a vertical, centered card with a level icon, a name, a difficulty
 * line and an optional center block of question counts. In init the layout is inflated into this
 * view, and each child is looked up once and kept in a lateinit field, so either setData overload
 * works right after construction. The bean overload works out the icon and count text from the
 * question counts. The other overload takes the icon, name and difficulty directly.
 */
package com.xh.lkrdstu.practice.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xh.basecommon.view.alpha.AlphaLinearLayout
import com.xh.lkrdstu.R
import com.xh.lkrdstu.practice.bean.FlowItemQuestionCountBean
import com.xh.lkrdstu.practice.bean.KnowledgeFlowItemBean

class KnowledgeFlowSingleItemLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AlphaLinearLayout(context, attrs, defStyleAttr) {
    private lateinit var ivStudyLevelImage: ImageView
    private lateinit var tvStudyName: TextView
    private lateinit var tvStudyNameTip: TextView
    private lateinit var tvStudyDifficultyTip: TextView
    private lateinit var tvStudyDifficulty: TextView
    private lateinit var llCenterContent: LinearLayout
    private lateinit var tvCenterCount: TextView
    private lateinit var tvCenterTotalNum: TextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        // Passing this as the root attaches the inflated children to this layout, so view is this
        // layout itself.
        val view = LayoutInflater.from(context).inflate(R.layout.flow_single_item_layout,this)
        ivStudyLevelImage = view.findViewById(R.id.ivStudyLevelImage)
        tvStudyName = view.findViewById(R.id.tvStudyName)
        tvStudyNameTip = view.findViewById(R.id.tvStudyNameTip)
        tvStudyDifficultyTip = view.findViewById(R.id.tvStudyDifficultyTip)
        tvStudyDifficulty = view.findViewById(R.id.tvStudyDifficulty)
        llCenterContent = view.findViewById(R.id.llCenterContent)
        tvCenterCount = view.findViewById(R.id.tvCenterCount)
        // The total-count field is bound to the tvCenterCount1 id, not to tvCenterCount.
        tvCenterTotalNum = view.findViewById(R.id.tvCenterCount1)
    }

    //填充数据
    fun setData(currentLineIndex: Int, knowledgeFlowItemBean : KnowledgeFlowItemBean){
        // Only index 1 hides the two tip labels; other indexes leave their visibility as it was.
        if(currentLineIndex == 1){
            tvStudyNameTip.visibility = View.GONE
            tvStudyDifficultyTip.visibility = View.GONE
        }

        if(knowledgeFlowItemBean.questionCount != null && knowledgeFlowItemBean.questionCount?.total != 0){
            llCenterContent.visibility = View.VISIBLE
            val totalQuestions = knowledgeFlowItemBean.questionCount?.total ?: 0
            var masterNum = knowledgeFlowItemBean.questionCount?.masterNum ?: 0
            var wrongNum = knowledgeFlowItemBean.questionCount?.wrongNum ?: 0
            val totalQuestionsText = "${totalQuestions}题"

            // With no wrong answers, only the total is shown, for example "10题", next to the
            // level-three icon.
            if(wrongNum == 0){
                ivStudyLevelImage.setImageResource(R.drawable.icon_study_level_three_new)
                tvCenterCount.visibility = View.GONE
                tvCenterTotalNum.text = totalQuestionsText
            }else{
                // Every wrong answer has been mastered, so the level-three icon is shown with a
                // count such as "3/3".
                if(wrongNum == masterNum){
                    tvCenterCount.visibility = View.VISIBLE
                    ivStudyLevelImage.setImageResource(R.drawable.icon_study_level_three_new)
                    tvCenterCount.text = "$masterNum/$wrongNum"
                    tvCenterTotalNum.text = totalQuestionsText

                }else{
                    // Some wrong answers are not yet mastered, for example masterNum 1 and
                    // wrongNum 3, which gives "1/3" and the level-two icon.
                    tvCenterCount.visibility = View.VISIBLE
                    ivStudyLevelImage.setImageResource(R.drawable.icon_study_level_two_new)
                    tvCenterCount.text = "$masterNum/$wrongNum"
                    tvCenterTotalNum.text = totalQuestionsText
                }
            }
        }else{
            // A missing count, or a total of 0, hides the whole center block and shows the
            // level-one icon.
            llCenterContent.visibility = View.GONE
            ivStudyLevelImage.setImageResource(R.drawable.icon_study_level_one_new)
        }

        //如果name为空就写知识点
        val name = knowledgeFlowItemBean.name
        tvStudyName.text = name ?: "知识点"
        // This overload always blanks the difficulty text with a single space.
        tvStudyDifficulty.text = " "
    }

    //填充数据
    fun setData(imageResId: Int, name : String?, difficulty: Int?){
        // Unlike the bean overload, this one leaves the count block and the tip labels unchanged.
        ivStudyLevelImage.setImageResource(imageResId)
        tvStudyName.text = name
        // Values 1 to 4 give that many stars; null or any other value falls back to one star.
        tvStudyDifficulty.text = when(difficulty){
            1 -> "难度★"
            2 -> "难度★★"
            3 -> "难度★★★"
            4 -> "难度★★★★"
            else -> "难度★"
        }
    }
}
