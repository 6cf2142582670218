/*
 * Drives the strip above the floating button that holds a volume icon, a time label and a corner
 * icon. It also decides which of that strip, two background views and the shared triangle view are
 * visible. setEndTimeVisibility stores two flags and picks one of four visibility combinations. In
 * the two combinations that show the body, it also sets top margins, then calls
 * BtnLayout.refreshLayout so the menu status follows. The constructor reads two margin dimensions,
 * finds the views under ll_top, and applies an initial state with time hidden and body shown.
 * Clicks on the strip pass a quick-click check before reaching showPopupWindow.
 */
package com.xh.lkrdstu.btnpop;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.lkrdstu.R;
import com.xh.lkrdstu.btnpop.view.KeepTextView;
import com.xh.lkrdstu.btnpop.view.StretchImgView;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

public class BtnTopLayout  {

    private static final String TAG = "BtnTopLayout";
    private BtnLayout mBtnLayout;


    private ImageView ivVolume;
    private KeepTextView ktvTime;
    private TextView tvTime;
    private ImageView ivCorner;

    private View viewBg1;
    private View viewBg2;
    private StretchImgView sivDirect;
    private View topView, contentView;

    private boolean isOneClass;// 是不是一课一练
    private int voiceStatus;

    private boolean isShowTime, isShowBody;//显示结束时间，显示学生身体
    private int viewBg2MarginTop, shadowDistance;


    /**
     * The constructor calls setEndTimeVisibility, which calls btnLayout.refreshLayout. During
     * BtnLayout's own construction its animation assist is still null at that point, so that first
     * refresh does nothing.
     */
    public BtnTopLayout(BtnLayout btnLayout,View contentView,View viewBg1, View viewBg2, StretchImgView sivDirect) {
        isShowTime = false;
        isShowBody = true;
        mBtnLayout = btnLayout;

        this.contentView = contentView;
        this.viewBg1 = viewBg1;
        this.viewBg2 = viewBg2;
        this.sivDirect = sivDirect;
        topView = contentView.findViewById(R.id.ll_top);

        // viewBg2's top margin in full mode; shadowDistance becomes the triangle's top margin in
        // body-only mode.
        viewBg2MarginTop = (int) Utils.getContext().getResources().getDimension(R.dimen.ddp_32);
        shadowDistance = (int) Utils.getContext().getResources().getDimension(R.dimen.dp_20);
        findView();
        initView();
        initListener();
    }

    public boolean isVisibility(){
        Log.d(TAG, "isVisibility: "+(topView.getVisibility() == View.VISIBLE));
        return topView.getVisibility() == View.VISIBLE;
    }
    private void findView(){
        ivVolume = (ImageView) topView.findViewById(R.id.iv_volume);
        ktvTime = (KeepTextView) topView.findViewById(R.id.ktv_time);
        tvTime = (TextView) topView.findViewById(R.id.tv_time);
        ivCorner = (ImageView) topView.findViewById(R.id.iv_corner);
        tvTime.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));
    }

    private void initView() {
        // The initial flags, false and true, select the body-only branch, so the top strip starts
        // hidden.
        setEndTimeVisibility(isShowTime, isShowBody);
        ivVolume.setVisibility(View.GONE);
        ivCorner.setVisibility(View.GONE);
    }

    private void initListener() {
        topView.setOnClickListener(v -> {
            // A click that the quick-click check intercepts is dropped without opening anything.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            showPopupWindow();
        });
    }



    private void showPopupWindow() {
    }

    /**
     * 下课时间
     */
    private void setEndClassTime(long time) {
        // time is taken as seconds and split with zero padding. For example, 125 gives "02:05".
        // Minutes do not wrap at 60, so 3725 gives "62:05". The minute text is also passed
        // separately to KeepTextView.
        long endS = time % 60;
        long endM = time / 60;
        String secondStr;
        String minuteStr;
        if (endS < 10) {
            secondStr = "0" + endS;
        } else {
            secondStr = String.valueOf(endS);
        }
        if (endM < 10) {
            minuteStr = "0" + endM;
        } else {
            minuteStr = String.valueOf(endM);
        }
        String endTime = minuteStr + ":" + secondStr;
        ktvTime.setText(endTime,minuteStr);
    }


    public void setEndTimeVisibility(boolean isShowTime, boolean isShowBody) {
        this.isShowTime = isShowTime;
        this.isShowBody = isShowBody;
        // When both flags are false, every view is hidden and the margins are left alone.
        if (isShowTime && isShowBody) {
            //全部显示
            viewBg1.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
            sivDirect.setVisibility(View.VISIBLE);
            viewBg2.setVisibility(View.VISIBLE);

            // Full mode pushes viewBg2 down and puts the triangle at 0, while body-only mode
            // reverses both. Switching between these two modes therefore always leaves both
            // margins set, whereas time-only mode leaves them as they were.
            setMarginTop(viewBg2MarginTop, viewBg2);
            setMarginTop(0, sivDirect);
        } else if (isShowTime) {
            //显示时间topView娃作为下方背景
            viewBg1.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
            sivDirect.setVisibility(View.GONE);
            viewBg2.setVisibility(View.GONE);

        } else if (isShowBody) {
            //只显示人。
            viewBg1.setVisibility(View.GONE);
            topView.setVisibility(View.GONE);
            sivDirect.setVisibility(View.VISIBLE);
            viewBg2.setVisibility(View.VISIBLE);

            setMarginTop(0, viewBg2);
            setMarginTop(shadowDistance, sivDirect);
        } else {
            viewBg1.setVisibility(View.GONE);
            topView.setVisibility(View.GONE);
            sivDirect.setVisibility(View.GONE);
            viewBg2.setVisibility(View.GONE);
        }
        // This runs after every branch, so each visibility change also refreshes the menu status
        // through BtnLayout.
        mBtnLayout.refreshLayout();
    }

    public void clearAll(){

    }



    private void setVoiceStatus(int voiceStatus) {
        this.voiceStatus = voiceStatus;
    }

    public void setTargetValue(float targetValue) {
        ktvTime.setTargetValue(targetValue);
    }

    /**
     * @param volume 声音大小（两倍值）
     */
    private void setVolume(int volume) {
        // Nothing changes in one-class mode, when volume is 0 or less, or when voiceStatus is 0.
        if (isOneClass) {
            return;
        }
        if (volume > 0) {
            if (voiceStatus == 0) {
                return;
            }
            // Integer steps map volume to a drawable level. For example, 100 gives
            // 50*4000/100+3000 = 5000 and 200 gives 7000. An odd value loses its half, so 1 gives
            // 3000.
            long level = volume / 2 * 4000 / 100 + 3000;
            ivVolume.getDrawable().setLevel((int) level);
        }
    }

    private void setMarginTop(int margin, View view) {
        // Only the top margin is replaced; the left, right and bottom margins are copied back.
        // This cast requires the parent to supply margin layout params.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginLayoutParams.setMargins(
                marginLayoutParams.leftMargin,
                margin,
                marginLayoutParams.rightMargin,
                marginLayoutParams.bottomMargin
        );
        view.setLayoutParams(marginLayoutParams);
    }

}
