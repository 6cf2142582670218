/*
 * Base dialog screen: subclasses supply a layout, an initView hook and a network-change callback.
 * onCreate picks the theme and registers with ContextMessage. onCreateView builds mRootView,
 * either through a HeadWidget whose left image dismisses the dialog or by plain inflation, and
 * only then calls initView. onResume applies window gravity, size, dim and cancel rules from
 * overridable getters. Network state arrives in onMsgEvent, and a lazily built CustomDialog serves
 * as the progress indicator until onDestroyView dismisses it.
 */
package com.xh.common.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xh.common.dialog.CustomDialog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.StatusBarHelper;
import com.xh.common.widget.HeadWidget;
import com.xh.ztkt.R;

import java.lang.reflect.Field;

public abstract class BaseDialogFragment extends DialogFragment  {

    protected StatusBarHelper mStatusBarHelper;
    protected HeadWidget mHeadWidget;
    protected View mRootView;
    /**
     * Seeded from NetWorkUtil in onCreate, then rewritten by onMsgEvent; it is false only after a
     * status of -1 arrives.
     */
    public boolean netWorkStatus;
    /**
     * Built on the first showProgress call and reused by later calls; hideProgress does not clear
     * it.
     */
    protected CustomDialog progressDialog;
    private View processBarView;

    public BaseDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int style;
        int theme = 0;

        boolean isFullScreenWithStatusBar = isFullScreenWithStatusBar();
        if (isFullScreenWithStatusBar) {
            //全屏，内容区包含状态栏
            style = DialogFragment.STYLE_NORMAL;
            theme = R.style.base_dialog_fragment;
        } else {
            //全屏，内容区不包含状态栏
            style = DialogFragment.STYLE_NORMAL;
            theme = R.style.full_screen_dialog_fragment;
        }

        // setStyle has to run in onCreate, before DialogFragment builds its dialog, or the chosen
        // theme is not applied.
        setStyle(style, theme);
        netWorkStatus=NetWorkUtil.isNetworkAvailable();
        // Registration makes onMsgEvent receive broadcasts; it is undone in onDestroyView.
        ContextMessage.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ContextMessage.unRegister(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Searches mRootView, so it works only after onCreateView has assigned it, including inside
     * initView.
     */
    protected <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * The default true selects base_dialog_fragment; override with false to get
     * full_screen_dialog_fragment.
     */
    protected boolean isFullScreenWithStatusBar() {
        return true;
    }

    /**
     * 是否使用 HeadWidget 包裹布局
     */
    protected abstract boolean isNeedHeadView();

    protected abstract int getRootViewLayout();

    protected abstract void initView();

    /**
     * isAb is true whenever status is not -1, and status is passed through unchanged.
     */
    protected abstract void netWorkChange(boolean isAb, int status);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Requested before any content is set on the dialog, because a window feature cannot be
        // requested once content exists.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        mStatusBarHelper = new StatusBarHelper(getDialog().getWindow(), false);
        if (isHideDialogBottomNav()) {
            mStatusBarHelper.hideDialogBottomNav(getDialog());
        }

        boolean isNeedHeadView = isNeedHeadView();
        if (isNeedHeadView) {
            // HeadWidget inflates getRootViewLayout itself, and its content view becomes
            // mRootView.
            mHeadWidget = new HeadWidget(getActivity(), getRootViewLayout());
            mRootView = mHeadWidget.getContentView();
            mHeadWidget.setLeftImgOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            // attachToRoot is false because DialogFragment installs the returned view as the
            // dialog content itself.
            mRootView = inflater.inflate(getRootViewLayout(), container, false);
        }
        // Runs after mRootView is set, so subclasses may call findViewById here.
        initView();

        //设置状态栏样式
        if (getActivity() != null) {
            if (nativeStatusBarIsDark()) {//状态栏的文字颜色
                mStatusBarHelper.initFragmentSystemUi(true);
            }
            else{
                mStatusBarHelper.initFragmentSystemUi(false);
            }
        }
        return mRootView;
    }

    /**
     * 是否隐藏虚拟按键
     */

    protected boolean isHideDialogBottomNav( ) {
        return true;
    }

    /**
     * Returns DialogFragment's default onCreateView result, skipping the layout building done
     * above.
     */
    public View getSuperRootView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * 动画样式 0 不加动画
     */

    protected int getWindowAnimations() {
        // A value of 0 means no animation; onResume writes windowAnimations only when the value is
        // non-zero.
        return 0;
    }

    @Override
    public void show(FragmentManager manager, @Nullable String tag) {
        // Sets DialogFragment's private mDismissed and mShownByMe flags, as the parent show would,
        // then adds the fragment with commitAllowingStateLoss so a show after onSaveInstanceState
        // does not throw. If the fields cannot be found, the add still happens.
        setBooleanField("mDismissed", false);
        setBooleanField("mShownByMe", true);
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * 设置gravity，底部：Gravity.BOTTOM 中间：Gravity.CENTER
     */

    protected int getDialogGravity() {
        // -1 is a sentinel that makes onResume leave the window gravity untouched.
        return -1;
    }


    /** 设置宽度 */
    protected int getDialogWidth(){
        return  ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** 设置高度 */
    protected int getDialogHeight(){
        return  ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    /** 设置背景暗值 */
    protected float getDialogDimen(){
        // Passed to setDimAmount in onResume; 0.5f dims the content behind by half.
        return   0.5f;
    }

    public boolean nativeStatusBarIsDark() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, when the dialog window exists, so overridden getters take
        // effect each time.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(
                    getOnCancelTouchOutside());//外部触摸取消fragment
            Window window = getDialog().getWindow();
            if (window != null) {
                // ColorDrawable(0) is fully transparent, so only the layout's own background
                // shows.
                window.setBackgroundDrawable(new ColorDrawable(0));
                if (getWindowAnimations() != 0) {
                    window.getAttributes().windowAnimations = getWindowAnimations();
                }
                if (getDialogGravity() != -1) {
                    window.setGravity(getDialogGravity());
                }
                window.setDimAmount(getDialogDimen());
                // The same width and height go to both setLayout and setAttributes, so neither
                // call undoes the other.
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = getDialogWidth();
                params.height = getDialogHeight();
                window.setLayout(params.width, params.height);
                window.setAttributes(params);
            }
        }
        // setCancelable also governs the back key, separately from the touch-outside rule above.
        setCancelable(getOnCancelEnable());//是否可取消
    }


    protected boolean getOnCancelTouchOutside() {
        return true;
    }

    protected boolean getOnCancelEnable() {
        return true;
    }

    /**
     * The lookup uses DialogFragment.class because getDeclaredField sees only fields declared on
     * that exact class. Failures are printed and otherwise ignored.
     */
    private void setBooleanField(String fieldName,
                                         boolean value) {
        try {
            Field field = DialogFragment.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(this, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进度条dialog
     */

    public void showProgress(String... flags) {
        // The first call inflates comment_process_dialog and shows it through showDialog; later
        // calls reuse the same dialog.
        if (progressDialog == null) {
            LayoutInflater factory = LayoutInflater.from(getContext());
            processBarView = factory.inflate(R.layout.comment_process_dialog, null);
            progressDialog = showDialog(processBarView);
            progressDialog.setCanceledOnTouchOutside(false);
            setDialogCancel(flags);
        } else {
            setDialogCancel(flags);
            progressDialog.show();
        }
    }

    /**
     * Only the first flag is read, and only "false" changes anything. Cancelability is never
     * restored to true, so showProgress() after showProgress("false") stays non-cancelable.
     */
    public void setDialogCancel(String... flags) {
        if (flags == null || flags.length <= 0) {
            return;
        }
        if ("false".equals(flags[0]) && progressDialog != null) {
            progressDialog.setCancelable(false);
        }
    }

    /**
     * The dialog object is kept, so the next showProgress re-shows it instead of inflating again.
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.hide();
        }
    }

    /**
     * 用自定义布局显示一个透明背景的 dialog
     *
     * @param view
     * @return
     */
    public CustomDialog showDialog(View view) {
        // The dialog is shown first because its window content is replaced only after show.
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(view);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        return dialog;
    }


    /**
     * BusinessApp sends 1 when a network becomes available and -1 when it is lost. A value that is
     * not an Integer fails the cast.
     */
    public void onMsgEvent(String msgKey, Object msgValue) {
        if (msgKey.equals("net_work_status")) {
            int status = (int) msgValue;
            netWorkStatus=status == -1 ? false : true;
            netWorkChange(status != -1, status);
        }

    }
    /**
     * 获取网络的状态
     *
     * @return
     */
    public boolean getHasNoNetWorkStatus() {
        // Passes the cached flag, not a fresh check, to NetWorkCheckHelper.
        return NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus);
    }

    /**
     * 移除同 tag 的 fragment 后添加当前 dialog
     *
     * @param addTag
     * @param bundle 若需要传递数据，可以先把数据存放在bundle中。
     */
    public void removeAndShowDialog(String addTag, Bundle bundle) {
        // The host is whatever AppManager reports as the current activity. Any exception,
        // including a null activity, is caught and printed.
        try {
            FragmentActivity fragmentActivity = AppManager.getAppManager().currentActivity();
            FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(addTag);
            if (fragment != null) {
                // The old fragment is removed in its own transaction, before the add, so the tag
                // ends up pointing at this dialog.
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            // Arguments are attached before the add so they are in place when the fragment is
            // created.
            this.setArguments(bundle);
            fm.beginTransaction().add(this, addTag).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload above, but uses the given activity and returns silently when it is
     * null.
     */
    public void removeAndShowDialog(FragmentActivity activity, String addTag, Bundle bundle) {
        if (activity == null) {
            return;
        }
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(addTag);
            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            this.setArguments(bundle);
            fm.beginTransaction().add(this, addTag).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
