/*
 * Stand-in for the properties that the Kotlin Android Extensions plugin (kotlin-android-extensions,
 * removed from Kotlin) generated for the layout activity_re_do_question_layout: each is a
 * findViewById lookup of the view with that id in the activity, typed as the layout declares it.
 */
package kotlinx.android.synthetic.main.activity_re_do_question_layout

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.lkrdstu.R
import com.xh.mistakenotebook.redoquestion.view.DoQuestionView
import com.zhitongyunle.xh_handwriting.HandWritingView

/**
 * Each property here calls findViewById again on every read, unlike the code the Kotlin Android
 * Extensions plugin generates, which keeps views it has found in a cache on the activity.
 */
val Activity.rlHeader: RelativeLayout get() = findViewById(R.id.rlHeader)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.tvQuestionType: TextView get() = findViewById(R.id.tvQuestionType)
val Activity.tvTime: TextView get() = findViewById(R.id.tvTime)
val Activity.llDoProgress: LinearLayout get() = findViewById(R.id.llDoProgress)
val Activity.tvError: TextView get() = findViewById(R.id.tvError)
val Activity.questionView: DoQuestionView get() = findViewById(R.id.questionView)
val Activity.detailHandWritingViewTool: HandWritingToolView get() = findViewById(R.id.detailHandWritingViewTool)
val Activity.flDraft: FrameLayout get() = findViewById(R.id.flDraft)
val Activity.handWritingViewDraft: HandWritingView get() = findViewById(R.id.handWritingViewDraft)
val Activity.ivCloseDraft: ImageView get() = findViewById(R.id.ivCloseDraft)
val Activity.tvShowDraft: TextView get() = findViewById(R.id.tvShowDraft)
val Activity.tvSubmit: TextView get() = findViewById(R.id.tvSubmit)
val Activity.ivDoQuestionResult: ImageView get() = findViewById(R.id.ivDoQuestionResult)
val Activity.llNext: LinearLayout get() = findViewById(R.id.llNext)
val Activity.tvObjectiveNext: TextView get() = findViewById(R.id.tvObjectiveNext)
val Activity.tvSubjectivityError: TextView get() = findViewById(R.id.tvSubjectivityError)
val Activity.tvSubjectivityRight: TextView get() = findViewById(R.id.tvSubjectivityRight)
val Activity.loadingContent: View? get() = findViewById(R.id.loadingContent)
