/*
 * Shows the signed-in user's profile: name and school name read from UserInfoBean, a fixed version
 * label, and the avatar. The avatar falls back as in MainActivity. It uses tx_st_1 when there is
 * no user id or when the last character minus '0' is even, and tx_st_2 when it is odd.
 */
package com.xh.lkrdstu.ui

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.UserInfoBean

class MyPageActivity : BaseActivity<ISimpleView, SimplePresenter?>(), ISimpleView {

    private lateinit var studentAvatar: ShapeableImageView
    private lateinit var studentNameTextView: AppCompatTextView
    private lateinit var studentInfoTextView: AppCompatTextView
    private lateinit var versionNumberTextView: AppCompatTextView
    override fun getLayoutResId(): Int {
        return R.layout.activity_my_page
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun initView() {
        val btnBack = findViewById<AppCompatImageView>(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(btnBack)
        // Back only closes the page; unlike LectureManagementActivity, no result is returned.
        btnBack.setOnClickListener { v: View? -> finish() }
        studentAvatar = findViewById(R.id.studentAvatar)
        studentNameTextView = findViewById(R.id.studentNameTextView)
        studentInfoTextView = findViewById(R.id.studentInfoTextView)
        versionNumberTextView = findViewById(R.id.versionNumberTextView)
        studentNameTextView.text = UserInfoBean.getUserName()
        studentInfoTextView.text = UserInfoBean.getMSchoolName()
        // The label is fixed text set here, not read from the installed package.
        versionNumberTextView.text = "v3.6.16.20260317"
        // A non-empty stored avatar is loaded by Glide directly; only an empty one falls back to a
        // drawable.
        Glide.with(this@MyPageActivity)
            .load(
                if (TextUtils.isEmpty(UserInfoBean.getAvator())) (if (TextUtils.isEmpty(
                        UserInfoBean.getMUserId()
                    )
                ) R.drawable.tx_st_1
                else (if ((UserInfoBean.getMUserId()!!.last() - '0') % 2 == 0) R.drawable.tx_st_1
                else R.drawable.tx_st_2)) else UserInfoBean.getAvator()
            )
            .into(studentAvatar)
    }
}
