/*
 * Base fragment over XhBaseFragment for presenter-driven screens. A guard flag makes onMyDestroy
 * run once, whether the fragment's own onDestroy comes first or the host BaseActivity's destroy
 * event does; that event comes through a listener held from onAttach to onDetach.
 * setUserVisibleHint and onViewCreated together report visibility changes for pager lazy loading.
 * After layout, onUiReady puts a DelayContinuousTouchListener on clickable views. Progress goes
 * through the shared CommonDialogHelper.
 */
package com.xh.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewLooper;
import com.xh.common.widget.DelayContinuousTouchListener;
import com.xh.xhcore.common.base.IBaseView;
import com.xh.xhcore.common.base.XhBaseFragment;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * 注册 View接口  IBaseView
 */

public abstract class BaseFragment<V, T extends XhBasePresenter<V>> extends XhBaseFragment<V, T> implements IBaseView {
    /**
     * Updated from "net_work_status" messages in onMsgEvent; false only when the last status was
     * -1.
     */
    public boolean netWorkStatus;
    protected static final int PERMISSION_REQUEST_CODE_FRAGMENT = 2001;
    private static final int REQUEST_CODE_SETTING_FRAGMENT = 600;
    /**
     * Guard that keeps onMyDestroy to a single call per instance.
     */
    private boolean isDestroy;
    private boolean isFragmentVisible;
    private boolean isViewCreate;
    /**
     * Reacts only to LIFE_EVENT_DESTROY. It reaches onMyDestroy earlier than the fragment's own
     * onDestroy would when the activity fires the event first.
     */
    private OnActivityLifeListener mActivityLifeListener  =new OnActivityLifeListener(){
        @Override
        public void onLifeCall(Activity activity, int lifeEvent) {
            //8：Activity 销毁
            if(lifeEvent == BaseActivity.LIFE_EVENT_DESTROY){
                if(!isDestroy){
                    isDestroy =true;
                    onMyDestroy();
                }
            }
        }
    };

    public BaseFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        netWorkStatus=NetWorkUtil.isNetworkAvailable();
        ContextMessage.register(this);
        // Resets the visibility flags on each creation.
        initVariable();
    }

    protected <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the activity listener already ran onMyDestroy, only the unregister below happens.
        if(!isDestroy){
            isDestroy =true;
            onMyDestroy();
        }
        // This unregister runs even when a subclass overrides onMyDestroy without calling super.
        ContextMessage.unRegister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only BaseActivity hosts deliver life events; other hosts attach nothing.
        if(context instanceof BaseActivity){
            ((BaseActivity) context).addActivityLifeListener(mActivityLifeListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Activity activity = getActivity();
        if(activity instanceof BaseActivity){
            ((BaseActivity) activity).removeActivityLifeListener(mActivityLifeListener);
        }
    }

    /**
     * Called once per instance; the base version unregisters from ContextMessage.
     */
    protected void onMyDestroy(){
        ContextMessage.unRegister(this);
    }

    /**
     * ViewPage + Tab + FragMent ,FragMent 懒加载处理
     */
    private void initVariable() {
        isViewCreate = false;
        isFragmentVisible = false;
    }

    /**
     * A pager may call this before the view exists. Returning early leaves isViewCreate false, so
     * onViewCreated reports the initial state. Example: hint(true) arrives first and is skipped,
     * onViewCreated then fires visible(true), and a later hint(false) fires visible(false). A
     * hint(false) on a page that was never visible fires nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mRootView == null) {
            return;
        }
        // Once set, onViewCreated stops reporting visibility, so later view recreations rely on
        // setUserVisibleHint alone.
        isViewCreate = true;
        //当前 Fragment 可见
        if (isVisibleToUser) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
            return;
        }
        if (isFragmentVisible) {
            onFragmentVisibleChange(false);
            isFragmentVisible = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if ((!isViewCreate) && (getUserVisibleHint())) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
        }
        // Posted so onUiReady runs after the view is attached and laid out; a view that a pager
        // has already taken down again by then (its fragment re-added with a new view) is skipped.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (getView() == view) {
                    onUiReady();
                }
            }
        });
    }

    /**
     * Empty by default; override it to load data lazily.
     */
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    /**
     * Only the flag changes here; no callback is raised, unlike the dialog base.
     */
    public void onMsgEvent(String msgKey,
                           Object msgValue) {
        if (msgKey.equals("net_work_status")) {
            int status = (int) msgValue;
            netWorkStatus = !(status == -1);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 界面刷新完成
     */
    protected void onUiReady(){
        bindDelayContinuousClick();
    }
    /**
     * 延时 高频点击
     */
    private void bindDelayContinuousClick() {
        // Assumes the root view is a ViewGroup; any other root fails the cast.
        ViewGroup view = (ViewGroup) getView();
        ViewLooper.loopChildren(view, new ViewLooper.ViewChildLooper() {
            @Override
            public void looperChild(View child) {
                if (child.isClickable()) {
                    // setOnTouchListener replaces any touch listener that was set on the child
                    // earlier.
                    child.setOnTouchListener(new DelayContinuousTouchListener());
                }
            }
        });
    }
    /**
     * Shows first, then fills the window; there is no null check on the window here.
     */
    public CustomDialog showDialog(View view) {
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        return dialog;
    }

    /**
     * 隐藏软件盘
     */

    public void hideSoftKeyboard() {

        // Waits 500 ms on a background thread, then posts the hide to the UI thread. The activity
        // is read after the wait because the fragment may detach meanwhile.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no focused view there is no window token to use, so nothing is
                            // hidden.
                            View v = activity.getCurrentFocus();
                            if (v != null) {
                                InputMethodManager inputMethodManager =
                                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * 显示软键盘
     *
     */

    public void showSoftKeyboard2(final EditText editText) {
        if (getActivity() == null) {
            return;
        }
        // Posted to the UI thread because InputMethodManager calls must come from it; exceptions
        // inside are printed.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 隐藏软件盘
     */

    public void hideSoftKeyboard2() {
        try {
            // The try covers only the posting. The runnable reads getActivity again when it runs,
            // and it hides the keyboard only if a focused view with a window token exists.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if ((getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) && imm != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showToast(String msg) {
        // Shows the message twice over: once through the parent and once through ToastUtils.
        super.showToast(msg);
        ToastUtils.showShort(msg);
    }

    /**
     * 获取网络的状态
     *
     * @return
     */
    public boolean getHasNoNetWorkStatus() {
        return NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus);
    }
    /***
     * 显示进度条 增加禁用控制
     */
    @Override
    public void showProgress(String... flags) {
        // Cancelable unless the first flag is exactly "false"; no flags leaves it cancelable.
        boolean cancelable = true;
        if (flags != null && flags.length > 0) {
            if ("false".equals(flags[0])) {
                cancelable = false;
            }
        }
        // One app-wide progress dialog, so calls from different screens share it.
        CommonDialogHelper.getInstance().showProgress(cancelable);
    }

    /**
     * 隐藏进度显示
     */
    @Override
    public void hideProgress() {
        CommonDialogHelper.getInstance().hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the instance identity so resume and pause can be matched per fragment.
        HLog.d("BaseFragment", "onResume:  fragment=" + this);
    }
    @Override
    public void onPause() {
        super.onPause();
        HLog.d("BaseFragment", "onPause:  fragment=" + this);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HLog.d("BaseFragment", "onDestroyView:  fragment=" + this);
    }

}
