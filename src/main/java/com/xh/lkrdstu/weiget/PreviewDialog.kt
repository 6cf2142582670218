/*
 * Shows a full-screen dialog whose ViewPager2 pages through three fixed drawables: pdf, video and
 * word icons. initView fills imageList, wraps it in a BaseQuickAdapter subclass and attaches that
 * adapter to the pager. The close button dismisses the dialog.
 */
package com.xh.lkrdstu.weiget

import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.base.BaseDialogFragment
import com.xh.lkrdstu.R
import com.xh.lkrdstu.ui.fragment.MyScheduleContentFragment

class PreviewDialog:BaseDialogFragment() {

    private lateinit var mPreviewPagerAdapter: PreviewPagerAdapter
    private var mPreviewContentFragmentList:MutableList<MyScheduleContentFragment> = ArrayList()

    private lateinit var mViewPager2: ViewPager2

    override fun getRootViewLayout(): Int =R.layout.layout_preview_dialog

    override fun initView() {
        mViewPager2 = mRootView.findViewById(R.id.viewPager2)

        mRootView.findViewById<View>(R.id.btn_close).setOnClickListener {
            // This form dismisses even after the host state has been saved, where plain dismiss
            // would throw.
            dismissAllowingStateLoss()
        }

        // Clearing an existing list keeps a repeated initView from appending the three icons
        // twice.
        if (imageList == null) {
            imageList = ArrayList()
        } else {
            imageList?.clear()
        }

        imageList?.add(R.drawable.ic_pdf)
        imageList?.add(R.drawable.ic_video)
        imageList?.add(R.drawable.ic_word)


        // The adapter is given this same list object as its data, so changes to imageList affect
        // what the pager shows.
        mPreviewPagerAdapter = PreviewPagerAdapter(imageList)
        mViewPager2.adapter = mPreviewPagerAdapter

    }

    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getDialogWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun isNeedHeadView(): Boolean = false

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }

    /**
     * Holds drawable resource ids typed as Any; the adapter casts each one back to Int.
     */
    private var imageList: MutableList<Any>? = null

    inner class PreviewPagerAdapter(data : MutableList<Any>?): BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_preview_dialog,data){

        override fun convert(holder: BaseViewHolder, item: Any) {

            // An item that is not an Int throws ClassCastException here; after the cast, Kotlin
            // resolves the call to the more specific Int overload below rather than recursing.
            convert(holder, item as Int)

        }


        /**
         * Each page displays one drawable id in R.id.imageView.
         */
        protected fun convert(holder: BaseViewHolder, item: Int) {
            holder.setImageResource(R.id.imageView,item)
        }

    }
}
