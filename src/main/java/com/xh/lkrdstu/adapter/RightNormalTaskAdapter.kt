/*
 * Binds MaterialBean rows into one list whose branch is chosen once, by the constructor's type
 * code, so every row in an adapter instance is drawn the same way. The layout passed as
 * layoutResId is expected to hold the view ids that branch reads. Each branch fills the title,
 * shows or hides status views from the bean, and wires a row click to studyClickListener. The flag
 * it passes is true for codes 10, 8 and 1 and false for code 0, so the caller can tell review or
 * preview rows from the rest.
 */
package com.xh.lkrdstu.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.util.GsonUtil
import com.xh.common.util.TimeUtil
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.MaterialBean
import com.xh.lkrdstu.manager.SubjectIconHelper
import com.xh.lkrdstu.studesktop.bean.UploadNowProgressBean
import com.xh.lkrdstu.studesktop.weiget.onNetAndQuickCheckClick

/**
 * type is read on every bind, so changing it later redraws rows only after the list is rebound;
 * subjectCode only feeds the icon in the PDF branch.
 */
class RightNormalTaskAdapter(
    data: List<MaterialBean>?, var type: Int, var subjectCode: Int? = null, layoutResId:Int
) : BaseQuickAdapter<MaterialBean, BaseViewHolder>(layoutResId, data?.toMutableList()) {

    /**
     * Set by the caller after construction; while it is null, row clicks do nothing.
     */
    var studyClickListener: ((isExercise:Boolean, bean: MaterialBean) -> Unit)? = null


    override fun convert(helper: BaseViewHolder, item: MaterialBean) {
        // Any type value other than 10, 8, 1 or 0 matches no branch, so the row gets no text, no
        // visibility changes and no click handler.
        when (type) {
            //视频：10
            10 -> {
                val mTitles = helper.getView<TextView>(R.id.tvItemTestName)

                mTitles?.text = item?.name

                helper.itemView.onNetAndQuickCheckClick{ studyClickListener?.invoke(true, item)}
            }
            //PDF：8
            8 -> {
                val mLlTabPdf = helper.getView<RelativeLayout>(R.id.llTabPdf)
                // The background cycles every three rows by position, e.g. rows 0, 3 and 6 get the
                // first drawable, 1 and 4 the second, 2 and 5 the third.
                when (helper.layoutPosition % 3) {
                    0 -> {
                        mLlTabPdf?.setBackgroundResource(R.drawable.icon_bg_tab_pdf)
                    }
                    1 -> {
                        mLlTabPdf?.setBackgroundResource(R.drawable.icon_bg_tab_pdf_one)
                    }
                    2 -> {
                        mLlTabPdf?.setBackgroundResource(R.drawable.icon_bg_tab_pdf_two)
                    }
                }

                val mImg = helper.getView<View>(R.id.ivItemBg)
                // All PDF rows in one adapter share the same icon, since it depends only on the
                // adapter's subjectCode and not on the item.
                val subjectIcon = SubjectIconHelper.getSubjectDetailIconBySubjectType(subjectCode)
                (mImg as ImageView?)?.setImageResource(subjectIcon)

                val mTitles = helper.getView<TextView>(R.id.tvItemTestName)

                mTitles?.text = item?.name
                helper.itemView.onNetAndQuickCheckClick { studyClickListener?.invoke(true, item)  }
            }
            //实操：1
            1 -> {
                val mTitles = helper.getView<TextView>(R.id.tvItemTestName)
                val mVideoTime = helper.getView<TextView>(R.id.tvItemVideoTime)
                val mVideoPlayTime = helper.getView<TextView>(R.id.tvItemVideoPlayTime)
                val imageview = helper.getView<ImageView>(R.id.tvItemTestDoneImage)
                mTitles?.setText(item?.name)?:""
                // The played-time label starts visible only when viewedPoint holds text; the block
                // below can still hide it if that text does not parse into usable progress.
                mVideoPlayTime?.visibility = if(item.viewedPoint.isNullOrEmpty())  View.GONE else View.VISIBLE
                if (item.viewedPoint?.length?:0>0) {
                    var progressBean = GsonUtil.fromJson(UploadNowProgressBean::class.java,item.viewedPoint)
                    if (progressBean != null && progressBean.currProgress != null && progressBean.duration != null) {
                        // Both values are divided by 1000 before formatting, so 95000 gives 95. If
                        // parsing fails or either field is null, the label is hidden.
                        mVideoPlayTime?.text = TimeUtil.getFormatTimeLength((progressBean.currProgress!!/1000L)) + "/" + TimeUtil.getFormatTimeLength((progressBean.duration!!.toInt()/1000L))
                    } else {
                        mVideoPlayTime?.visibility = View.GONE
                    }
                }
                //显示时长（format：“00:30”），视频左下角显示【已完成】标志（如果有）
                if (item?.duration == null) {
                    mVideoTime?.visibility = View.GONE
                } else if (item?.duration == 0L) {
                    mVideoTime?.visibility = View.GONE
                } else {
                    mVideoTime?.visibility = View.VISIBLE
                    // The duration is multiplied by 1000 before formatting, so a stored 30 reaches
                    // the formatter as 30000.
                    mVideoTime?.setText(TimeUtil.getMinuteOrSecondTime1(item?.duration!!*1000))?:""
                }

                //根据已完成标志，来判断，视频是否已看完
                if (item?.completed == true) {
                    imageview?.visibility = View.VISIBLE
                    mVideoPlayTime?.visibility = View.GONE
                } else {
                    imageview?.visibility = View.GONE
                }
                helper.itemView.onNetAndQuickCheckClick{ studyClickListener?.invoke(true, item)}
            }

//            复习或预习：0；
            0->{
                val mTitles = helper.getView<TextView>(R.id.tvItemTestName)
                val mImage = helper.getView<ImageView>(R.id.tvItemTestDoneImage)
                val mDoExerciseBtn = helper.getView<TextView>(R.id.tvItemDoTest)
                val mReportBtn = helper.getView<TextView>(R.id.tvItemReport)
                val mReTry = helper.getView<TextView>(R.id.tvItemReDoTest)
                val mDoPre = helper.getView<TextView>(R.id.tvItemDoPreView)
                val mDoPre1 = helper.getView<TextView>(R.id.tvItemDoPreView1)
                val llExercise = helper.getView<LinearLayout>(R.id.llFirstDo)
                val llDone = helper.getView<LinearLayout>(R.id.llDone)

                //控制按钮显示
                llExercise?.visibility = View.GONE
                // Both button rows are hidden on every bind, so a recycled row never keeps buttons
                // shown for another item.
                llDone?.visibility = View.GONE

                mTitles?.text = (item?.name)

                val completed = item.completed
                // A null completed flag counts as not completed, so the done marker is hidden.
                if (completed == null || completed == false) mImage?.visibility = View.GONE else mImage?.visibility = View.VISIBLE

                helper.itemView.onNetAndQuickCheckClick { studyClickListener?.invoke(false, item)  }
            }
        }
    }
}
