/*
 * Full-screen dialog for picking a school from schoolList or typing a custom name. initView builds
 * the adapter from schoolList, so the caller must set it and mSchoolSelectClick before the view is
 * created. Each text change filters schoolList by name into the adapter and shows the empty layout
 * when nothing matches. Picking a row or using the typed text calls mSchoolSelectClick and
 * dismisses. Keyboard hooks resize the cl_real panel.
 */
package com.xh.lkrdstu.independent

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.xh.common.base.BaseDialogFragment2
import com.xh.common.util.SimpleCommonUtils
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.xhcore.common.util.XHKeyBoardUtil

class SchoolApplicationDialog: BaseDialogFragment2() {

    /**
     * Full source list; filtering builds new lists and never changes this one.
     */
    var schoolList : MutableList<IndependentReqManager.SchoolContent>? = null

    private var searchEt : AppCompatEditText? = null
    private var clearSearch : AppCompatImageView? = null
    private var recyclerView : RecyclerView? = null

    //无数据
    private var clSearchEmpty : ConstraintLayout? = null

    private var btnUseInput : AppCompatTextView? = null

    /**
     * Receives either a listed item or a SchoolContent built from the typed name alone.
     */
    var mSchoolSelectClick: ((IndependentReqManager.SchoolContent) -> Unit)? = null

    private var schoolAdapter : SchoolAdapter? = null

    override fun getDialogWidth(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun getDialogHeight(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun getRootViewLayout(): Int {
        return R.layout.layout_application_school_dialog
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    /**
     * Fixed panel height that onKeyBoardHide restores; it is never null, so the !! there holds.
     */
    override fun getRealDialogHeight(): Int? {
        return Utils.getDimension(R.dimen.dp_512)
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {

    }

    /**
     * Example: a real screen height of 2000 and a height of 1200 give a bottom margin of 800, so
     * the panel and its margin fill the real height.
     */
    override fun resetRealDialogHeight(attributes: WindowManager.LayoutParams, height: Int) {
        mRootView?.findViewById<ConstraintLayout>(R.id.cl_real)?.let {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            params.height = height
            params.bottomMargin = SimpleCommonUtils.getRealHeight() - height
            it.layoutParams = params
        }
    }

    /**
     * Restores the fixed height and removes the bottom margin added by resetRealDialogHeight.
     */
    override fun onKeyBoardHide() {
        mRootView?.findViewById<ConstraintLayout>(R.id.cl_real)?.let {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            params.height = getRealDialogHeight()!!
            params.bottomMargin = 0
            it.layoutParams = params
        }
    }

    override fun initView() {
        mRootView?.findViewById<AppCompatImageView>(R.id.btn_close)?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        searchEt = mRootView?.findViewById(R.id.edit_text)
        clearSearch = mRootView?.findViewById(R.id.btn_clear_search)

        recyclerView = mRootView?.findViewById(R.id.recycler_view)
        clSearchEmpty =  mRootView?.findViewById(R.id.cl_search_empty)

        btnUseInput = mRootView?.findViewById(R.id.btn_use_input)

        recyclerView?.layoutManager = LinearLayoutManager(context)

        schoolAdapter = SchoolAdapter(schoolList)
        schoolAdapter?.setOnItemClickListener { _, _, position ->
            schoolAdapter?.getItem(position)?.let {
                mSchoolSelectClick?.invoke(it)
            }
            dismissAllowingStateLoss()
        }
        recyclerView?.adapter = schoolAdapter

        recyclerView?.addItemDecoration(
            RecyclerViewDivider.Builder(context)
            .setOrientation(LinearLayoutManager.VERTICAL)
            .setStyle(RecyclerViewDivider.Style.BETWEEN)
            .setColorRes(R.color.color_0f01004a)
            .setMarginLeft(32f)
            .setMarginRight(32f)
            .setSize(1f)
            .build())

        searchEt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Also runs when the clear button calls setText, so the list is rebuilt then as
                // well.
                performSearch(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        clearSearch?.setOnClickListener {
            searchEt?.setText("")
            // Puts the original list back into the adapter, with the same object it was first
            // given.
            schoolAdapter?.setNewInstance(schoolList)
        }

        btnUseInput?.setOnClickListener {
           // Input is trimmed, so whitespace alone counts as empty and only shows the toast.
           val input = searchEt?.text?.toString()?.trim()
           if(TextUtils.isEmpty(input)) {
               ToastUtils.showShort("请输入学校名～")
           } else {
               //自定义
               mSchoolSelectClick?.invoke(IndependentReqManager.SchoolContent(name = input))
               dismissAllowingStateLoss()
           }
        }

        //空白处隐藏键盘
        mRootView?.setOnClickListener {
            // Taps on the dialog background close the keyboard.
            XHKeyBoardUtil.closeKeybord(searchEt,requireContext())
        }
    }

    /**
     * Binds only each school's name into its row.
     */
    inner class SchoolAdapter(data: MutableList<IndependentReqManager.SchoolContent>?) :
        BaseQuickAdapter<IndependentReqManager.SchoolContent , BaseViewHolder>(R.layout.layout_item_school, data) {

        override fun convert(holder: BaseViewHolder, item: IndependentReqManager.SchoolContent) {

            holder.setText(R.id.tv_school_name, item.name)
        }

    }

    // 执行搜索
    private fun performSearch(query: String) {

        // Matching is a case-sensitive substring test on name; schools with a null name never
        // match.
        val filteredList = schoolList?.filter {
            it.name?.contains(query) ?: false
        }?.toMutableList()

        schoolAdapter?.setNewInstance(filteredList)

        //搜索后没数据才展示空白页
        if (filteredList == null || (filteredList?.isEmpty() == true)) {
            clSearchEmpty?.visibility = View.VISIBLE
        } else {
            clSearchEmpty?.visibility = View.GONE
        }

    }

    companion object {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the keyboard when the dialog's view is torn down, after super has run.
        XHKeyBoardUtil.closeKeybord(searchEt,requireContext())
    }

}
