/*
 * Builds a floating button overlay from an inflated full-screen layout and places it above an
 * activity's content. The constructor inflates the view, finds its children, reads screen sizes,
 * and then creates a layout helper, an animation assist and a touch assist. The touch assist's
 * callback forwards to the animation assist to switch to its next status. show() detaches any
 * earlier attachment, then asks the layout helper and the KeepSizeGroup whether the body area is
 * shown, and toggles the background, triangle and button group together. hide() detaches the
 * overlay and clears the isShow flag. BtnTopLayout shares the triangle view and calls back into
 * refreshLayout whenever its visibility changes.
 */
package com.xh.lkrdstu.btnpop;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.basecommon.utils.ScreenUtil;
import com.xh.basecommon.utils.ViewUtil;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.lkrdstu.R;
import com.xh.lkrdstu.btnpop.assist.BtnAnimAssist;
import com.xh.lkrdstu.btnpop.assist.BtnTouchAssist;
import com.xh.lkrdstu.btnpop.rule.BaseBtnLayoutHelper;
import com.xh.lkrdstu.btnpop.rule.BtnSmartLayoutHelper;
import com.xh.lkrdstu.btnpop.view.BtnContentView;
import com.xh.lkrdstu.btnpop.view.KeepSizeGroup;
import com.xh.lkrdstu.btnpop.view.StretchImgView;
import com.xh.lkrdstu.btnpop.view.base.BaseBtnView;
import com.xh.lkrdstu.btnpop.view.base.RadiusView;

public class BtnLayout {
    private static final String TAG = "BtnLayout";

    //全屏布局
    private BtnContentView contentView;
    //主按钮区域整体布局
    private KeepSizeGroup ksgParent;
    //背景
    private RadiusView rvDirectBg;
    //三角形
    private StretchImgView sivDirect;

    private View viewBg1;
    private View viewBg2;
    private View viewBg3;

    //按钮布局逻辑和参数实现
    private BaseBtnLayoutHelper mBtnLayoutHelper;
    //按钮上新增的模块实现
    private BtnTopLayout mBtnTopLayout;
    //位置触摸以及显示隐藏逻辑
    private BtnTouchAssist mBtnTouchAssist;
    //按钮各种动画
    private BtnAnimAssist mBtnAnimAssist;

    //坐标
    private int width, screenWidth, screenHeight;
    private boolean isShow;

    /**
     * All setup happens here, so the instance stays tied to this activity's resources, while
     * show() takes its own activity each time.
     */
    public BtnLayout(Activity mActivity) {
        initBtnLayout(mActivity);
    }

    /**
     * The order matters: findView reads children of the inflated contentView and creates
     * mBtnTopLayout, which the animation and touch assists receive. Those assists are therefore
     * built last, so none of their arguments is null.
     */
    private void initBtnLayout(Activity mActivity) {
        Log.d(TAG, "init: activity: " + mActivity);
        // It is inflated with no parent, so nothing appears on screen until show adds contentView
        // to an activity.
        contentView = (BtnContentView) LayoutInflater.from(mActivity).inflate(R.layout.stu_hoverbtn_layout, null);
        findView();
        initConfig(mActivity);
        initView(mActivity);
        initListener();

        mBtnLayoutHelper = genBtnLayoutHelper(mActivity);

        mBtnAnimAssist = new BtnAnimAssist(this, mActivity, contentView, mBtnTopLayout, ksgParent, rvDirectBg, sivDirect);
        // The lambda reads mBtnAnimAssist only when a touch fires, by which time the previous line
        // has assigned it.
        mBtnTouchAssist = new BtnTouchAssist(mActivity, contentView, mBtnTopLayout, sivDirect, () -> {
            mBtnAnimAssist.switchNextStatus(mActivity);
        });
    }

    private BaseBtnLayoutHelper genBtnLayoutHelper(Activity activity) {
        return new BtnSmartLayoutHelper(activity, this);
    }

    public boolean hasTouch() {
        return mBtnTouchAssist != null && mBtnTouchAssist.hasTouch();
    }

    /**
     * Menu status is refreshed for whichever activity AppManager reports as current, not the one
     * given to the constructor.
     */
    public void refreshLayout() {
        if (mBtnAnimAssist != null) {
            mBtnAnimAssist.refreshMenuStatus(AppManager.getAppManager().currentActivity());
        }
    }
    public void refreshTopVisibility(boolean isShowTime,boolean isShowBody) {
        if (mBtnTopLayout != null) {
            mBtnTopLayout.setEndTimeVisibility(isShowTime,isShowBody);
        }
    }

    /**
     * The helper's check runs before the group is asked, so the result reflects whatever state
     * that check leaves. The method returns false when ksgParent is null.
     */
    public boolean isShowBody(Activity mActivity) {
        if (mBtnLayoutHelper != null) {
            mBtnLayoutHelper.checkValidStatus(mActivity);
        }
        return ksgParent != null && ksgParent.isShowBody();
    }


    public void show(BaseActivity activity) {
        // hide() runs first, so isShow is reset before it is set again and contentView is removed
        // from its previous parent.
        hide();
        isShow = true;
        boolean isShowBody = isShowBody(activity);
        Log.d(TAG, "show: (screenWidth - width): " + (screenWidth - width) + " isShowTime：" + false + " isShowBody：" + isShowBody);

        ViewUtil.addView((ViewGroup) activity.getContentView(), contentView, ViewUtil.ViewLevel.HIGH);
        // The three views always switch together: all are VISIBLE when the body is shown, and all
        // are GONE otherwise.
        if(isShowBody){
            rvDirectBg.setVisibility(View.VISIBLE);
            sivDirect.setVisibility(View.VISIBLE);
            ksgParent.setVisibility(View.VISIBLE);
        }else{
            rvDirectBg.setVisibility(View.GONE);
            sivDirect.setVisibility(View.GONE);
            ksgParent.setVisibility(View.GONE);
        }
        mBtnTouchAssist.releaseMinTop();
        // Time is always passed as false here, so BtnTopLayout ends up in either body-only mode or
        // all-hidden mode. That call also triggers refreshLayout.
        refreshTopVisibility(false,isShowBody);
    }


    public void addView(BaseBtnView view) {
        ksgParent.addView(view);
    }

    public void clearAll() {
        // This call is not null-checked, but mBtnTopLayout is always created in findView during
        // construction.
        mBtnTopLayout.clearAll();
        if (isShow) {
            hide();
        }
        if (mBtnLayoutHelper != null) {
            mBtnLayoutHelper.clearAll();
        }
        if (ksgParent != null) {
            ksgParent.clearAll();
        }
        if (mBtnAnimAssist != null) {
            mBtnAnimAssist.clearAll();
        }
    }

    /**
     * 内部初始化逻辑
     */
    private void initConfig(Activity mActivity) {
        screenWidth = ScreenUtil.getScreenWidth(mActivity);
        screenHeight = ScreenUtil.getContentHeight(mActivity);
        // 60dp converted to pixels; it is only used in show's log as screenWidth - width.
        width = (int) mActivity.getResources().getDimension(R.dimen.dp_60);
    }

    private void findView() {
        rvDirectBg = (RadiusView) contentView.findViewById(R.id.rv_direct_bg);
        sivDirect = (StretchImgView) contentView.findViewById(R.id.siv_direct);
        ksgParent = (KeepSizeGroup) contentView.findViewById(R.id.ksg_parent);

        viewBg1 = contentView.findViewById(R.id.view_bg1);
        viewBg2 = contentView.findViewById(R.id.view_bg2);
        viewBg3 = contentView.findViewById(R.id.view_bg3);
        mBtnTopLayout = new BtnTopLayout(this, contentView,viewBg1, viewBg2, sivDirect);
    }

    private void initView(Context mContext) {
        ksgParent.setItemSpace(mContext, (int) mContext.getResources().getDimension(R.dimen.dp_5), 0, 0);
        // An ARGB colour with alpha 0x14, which is black at about 8% opacity.
        rvDirectBg.setColor(0x14000000);
    }

    private void initListener() {
    }

    //暴露方法接口
    public boolean isShow() {
        return isShow;
    }

    public void hide() {
        Log.d(TAG, "hide: ");
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }
}
