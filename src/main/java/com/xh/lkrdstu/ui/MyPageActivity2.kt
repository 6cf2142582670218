/*
 * Builds a student profile screen with a back button, an avatar, a two-column grid of labelled
 * details and the app version. initView reads every shown value from UserInfoBean. It hands the
 * details to StudentInfoAdapter as label/value pairs, and the adapter fills one grid cell per
 * pair.
 */
package com.xh.lkrdstu.ui

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.bumptech.glide.Glide
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.xhcore.common.util.XHAppUtil

class MyPageActivity2 : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    private lateinit var tvVersion: AppCompatTextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var studentAvatar: ShapeableImageView
    override fun getLayoutResId() = R.layout.activity_my_page2

    override fun initPresenter(): SimplePresenter = SimplePresenter()

    override fun initView() {

        val btnBack = findViewById<AppCompatImageView>(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(btnBack)
        btnBack.setOnClickListener {
            finish()
        }

        studentAvatar = findViewById(R.id.studentAvatar)
        recyclerView = findViewById(R.id.recycleView)
        tvVersion = findViewById(R.id.tv_version)

        // Without an avatar URL, pick a default picture by the parity of the user id
        val res = if (TextUtils.isEmpty(UserInfoBean.avator))
            // The last character of the id is turned into a digit. For example, an id ending in
            // '7' gives 7, which is odd, so tx_st_2 is used, and an id ending in '4' gives
            // tx_st_1.
            if (!TextUtils.isEmpty(UserInfoBean.mUserId)) if ((UserInfoBean.mUserId!!.last() - '0') % 2 == 0)
                R.drawable.tx_st_1 else R.drawable.tx_st_2
            else R.drawable.tx_st_1
        else UserInfoBean.avator

        // res is either a drawable resource id or the avatar URL string, and Glide's load accepts
        // both.
        Glide.with(this).load(res).into(studentAvatar)

        recyclerView.layoutManager = GridLayoutManager(this, 2)
        // Sex and class fall back to a fixed label when null, but name and school are passed
        // through and may be null.
        mStudentInfoAdapter = StudentInfoAdapter(
            mutableListOf(
                "\u59d3\u540d" to UserInfoBean.userName,
                "\u6027\u522b" to (UserInfoBean.mSex?.toString() ?: "\u672a\u77e5"),
                "\u5b66\u6821" to UserInfoBean.mSchoolName,
                "\u73ed\u7ea7" to (UserInfoBean.className?.toString() ?: "\u672a\u77e5")
            )
        )

        recyclerView.adapter = mStudentInfoAdapter
        tvVersion.text = XHAppUtil.getVersionName()
    }

    inner class StudentInfoAdapter(data: MutableList<Pair<String, String?>>) :
        BaseQuickAdapter<Pair<String, String?>, BaseViewHolder>(R.layout.item_student_info, data) {

        /**
         * Binds the pair's first value to tv_title and its second value to tv_content.
         */
        override fun convert(holder: BaseViewHolder, item: Pair<String, String?>) {

            holder.setText(R.id.tv_title, item.first)
            holder.setText(R.id.tv_content, item.second)

        }
    }

    /**
     * Set in initView, so it stays null until that method has run.
     */
    private var mStudentInfoAdapter: StudentInfoAdapter? = null
}
