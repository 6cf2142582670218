/*
 * Builds a loading overlay from a layout inflated against a given parent, adding it to that parent
 * on show and removing it on dismiss. attachToView is the only way to create one: the private
 * constructor keeps weak references to the parent and its context, and initView inflates the
 * overlay, finds its children and replays the stored defaults. show and dismiss share mLock and
 * the isShowing flag, so the overlay is added once per show and its frame animation runs only
 * while it is attached. setFillScreen is ignored while showing, and dismiss switches the style
 * back to the non-fullscreen one.
 */
package com.xh.lkrdstu.doquestion.Helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import com.xh.lkrdstu.R;
import com.xh.xhcore.common.util.XHScreenUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * 全屏或者跟随窗体的加载框
 */
public class ProgressLoadingViewHelper {
    /**
     * 上下文对象
     */
    private final WeakReference<Context> mContextReference;

    /**
     * 根布局
     */
    private final WeakReference<ViewGroup> mRootViewReference;

    /**
     * 是否填充屏幕
     */
    private boolean isFillScreen = true;
    /**
     * 是否可取消
     */
    private boolean isCancelable = true;

    /**
     * 进度提示文本内容
     */
    private String mProgressText = null;

    /**
     * 上传下载的百分比
     */
    private int mPercent = -1;

    /**
     * 提示的百分比类型,百分比显示字体不同的
     */
    private int mPercentType = PercentProgressType.PROGRESS_NORMAL;

    /**
     * 填充view的布局
     */
    private View mView = null;
    /**
     * These child views are found in initView. They stay null if the parent or its context was
     * already gone at creation, which is why every setter checks them.
     */
    private FrameLayout flProgress = null;
    private LinearLayout llProgressContent = null;
    private ImageView ivLoadingImage = null;
    private TextView tvPercentText = null;
    private TextView tvProgressText = null;

    /**
     * 动画对象
     */
    private AnimationDrawable mAnimDrawable = null;

    /**
     * 是否正在显示
     */
    private boolean isShowing = false;
    /**
     * Guards show, dismiss and setPercentText so that isShowing and the view's attachment change
     * together.
     */
    private final Object mLock = new Object();


    /**
     * Weak references keep the helper from holding the parent or its context alive, so getContext
     * and getRootView may return null later.
     */
    private ProgressLoadingViewHelper(ViewGroup rootView) {
        this.mContextReference = new WeakReference<Context>(rootView.getContext());
        this.mRootViewReference = new WeakReference<ViewGroup>(rootView);
    }

    public Context getContext() {
        return this.mContextReference.get();
    }

    public ViewGroup getRootView() {
        return this.mRootViewReference.get();
    }

    public static ProgressLoadingViewHelper attachToView(ViewGroup rootView) {
        ProgressLoadingViewHelper helper = new ProgressLoadingViewHelper(rootView);
        // initView runs only here, once, right after construction.
        helper.initView();
        return helper;
    }

    /**
     * 显示
     */
    public void show() {
        synchronized (mLock) {
            //已经在显示
            if (isShowing) {
                return;
            }
            //rootView 为空
            if (null == getRootView() || null == mView) {
                isShowing = false;
                return;
            } else {
                // The flag is set before addView. If the parent or the inflated view is missing,
                // the method leaves it false and adds nothing.
                isShowing = true;
            }
            //加载到根布局上
            getRootView().addView(mView);
            // The animation starts only after the overlay is attached.
            start();
        }
    }

    /**
     * 移除加载框
     */
    public void dismiss() {
        synchronized (mLock) {
            // The animation is stopped even if the overlay is not showing.
            stop();
            if (isShowing) {
                isShowing = false;
                // This must come after isShowing is cleared, because setFillScreen returns without
                // changing anything while showing.
                setFillScreen(false);
                if (null != getRootView() && null != mView) {
                    getRootView().removeView(mView);
                }
            }
        }
    }

    /**
     * 设置是否可以取消
     *
     * @param isCancelable
     */
    public ProgressLoadingViewHelper setCancelable(boolean isCancelable) {
        this.isCancelable = isCancelable;
        return this;
    }


    /**
     * @return 判断是否可取消
     */
    public boolean isCancelable() {
        return this.isCancelable;
    }


    /**
     * @return 返回是否正在显示
     */
    public boolean isShowing() {
        return this.isShowing;
    }

    /**
     * 设置param的形式
     *
     * @param isFile 如果是已经显示的, 进度框的大小不能变化,只能选择隐藏之后设置
     */
    public ProgressLoadingViewHelper setFillScreen(boolean isFile) {
        // While showing, the requested value is dropped, not stored.
        if (isShowing) {
            return this;
        }
        this.isFillScreen = isFile;
        Context context = getContext();
        // The flag is stored before this check, so initView can apply it later once the views
        // exist.
        if (null == mView || null == flProgress || null == llProgressContent || null == tvProgressText || null == tvPercentText || null == context) {
            return this;
        }
        if (isFillScreen) {
            // 填充全屏的情况
            llProgressContent.setBackgroundColor(Color.TRANSPARENT);
            tvPercentText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            tvProgressText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        } else {
            // 非填充全屏的情况
            llProgressContent.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_alpha_progress_loading_bg));
            tvPercentText.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvProgressText.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        return this;
    }

    /**
     * 设置提示语文字内容 , 默认过度动画
     *
     * @param progressText
     */
    public ProgressLoadingViewHelper setProgressText(String progressText) {
        // Percent -1 with PROGRESS_NORMAL keeps the percent line hidden.
        return setProgressText(progressText, -1, PercentProgressType.PROGRESS_NORMAL);
    }

    /**
     * 设置提示语文字内容, 设置过度的动画
     *
     * @param progressText
     * @param percent
     * @param percentType
     * @return
     */
    public ProgressLoadingViewHelper setProgressText(String progressText, int percent, int percentType) {
        this.mProgressText = progressText;
        // The text and percent are stored even when the views are missing, so initView can replay
        // them.
        setPercentText(percent, percentType);
        if (null != tvProgressText) {
            // Null or empty text hides the line instead of showing a blank one.
            if (!TextUtils.isEmpty(progressText)) {
                tvProgressText.setText(progressText);
                tvProgressText.setVisibility(View.VISIBLE);
            } else {
                tvProgressText.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * 设置百分比内容
     *
     * @param percent     百分比的内容,1-100 之间
     * @param percentType 设置百分比类型,这里判断是上传还是下载
     * @return
     */
    public ProgressLoadingViewHelper setPercentText(int percent, int percentType) {
        synchronized (mLock) {
            this.mPercent = percent;
            this.mPercentType = percentType;
            if (null != tvPercentText && null != getContext()) {
                // A percent of 0 or 101, or the PROGRESS_NORMAL type at any percent, hides the
                // percent line.
                if (percent <= 0 || percent > 100 || percentType == PercentProgressType.PROGRESS_NORMAL) {
                    tvPercentText.setVisibility(View.GONE);
                } else {
                    //百分比文字
                    String percentText = null;
                    switch (percentType) {
                        // 是下载
                        case PercentProgressType.PROGRESS_DOWNLOAD:
                            // For downloads no text is produced. The check below then skips, and
                            // the percent view keeps its earlier text and visibility. Unknown
                            // types take the same path through the default branch.
                            percentText = "";
                            break;
                        // 是上传
                        case PercentProgressType.PROGRESS_UPLOAD:
                            percentText = getContext().getResources().getString(R.string.upload_percent_text);
                            break;
                        default:
                            break;
                    }
                    if (!TextUtils.isEmpty(percentText)) {
                        // The percent is passed as a String, so the upload resource must hold a
                        // string placeholder such as %s. For 45 it receives "45".
                        percentText = String.format(percentText, String.valueOf(percent));// 替换文字中的百分比变量
                        tvPercentText.setText(percentText);
                        tvPercentText.setVisibility(View.VISIBLE);
                    }
                }
            }
            return this;
        }
    }

    /**
     * 初始化状态
     */
    private void initView() {
        if (null != getRootView() && null != getContext()) {
            // Passing the parent with attachToRoot false gives the overlay matching layout params,
            // but it is only added when show runs.
            mView = LayoutInflater.from(getContext()).inflate(R.layout.progress_loading_view, getRootView(), false);
            flProgress = findView(mView, R.id.flProgress);
            llProgressContent = findView(mView, R.id.llProgressContent);
            ivLoadingImage = findView(mView, R.id.ivLoadingImage);
            tvPercentText = findView(mView, R.id.tvPercentText);
            tvProgressText = findView(mView, R.id.tvProgressText);
            // 限制文字的最大长度
            int maxWidth = ((int) (XHScreenUtil.getScreenWidth() * 0.6F));
            if (tvPercentText != null) {
                tvPercentText.setMaxWidth(maxWidth);
            }
            if (tvProgressText != null) {
                tvProgressText.setMaxWidth(maxWidth);
            }
            // Replays the current field values onto the freshly found views. setCancelable only
            // stores its flag.
            setCancelable(isCancelable);
            setFillScreen(isFillScreen);
            setProgressText(mProgressText, mPercent, mPercentType);
        }
    }

    /**
     * 寻找父布局下的子view
     *
     * @param parent
     * @param viewId
     * @param <T>
     * @return
     */
    private static <T extends View> T findView(View parent, int viewId) {
        // A null parent throws NullPointerException with this message instead of failing inside
        // findViewById.
        Objects.requireNonNull(parent, "parent is not null!");
        return parent.findViewById(viewId);
    }

    /**
     * 开始动画
     */
    private void start() {
        if (null == mAnimDrawable) {
            if (null != ivLoadingImage) {
                // The drawable is fetched once and cached. The cast requires the image's drawable
                // to be an AnimationDrawable.
                mAnimDrawable = (AnimationDrawable) ivLoadingImage.getDrawable();
            }
        }
        if (null != mAnimDrawable && !mAnimDrawable.isRunning()) {
            mAnimDrawable.start();
        }
    }

    /**
     * 停止动画
     */
    private void stop() {
        // Calling this when nothing has started does nothing.
        if (null != mAnimDrawable && mAnimDrawable.isRunning()) {
            mAnimDrawable.stop();
        }
    }

    /**
     * 下载,上传进度显示的特殊处理
     */
    @IntDef(value = {PercentProgressType.PROGRESS_NORMAL, PercentProgressType.PROGRESS_DOWNLOAD, PercentProgressType.PROGRESS_UPLOAD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PercentProgressType {
        /**
         * 默认状态,没有百分比显示
         */
        int PROGRESS_NORMAL = -1;

        /**
         * 下载的进度显示 10
         */
        int PROGRESS_DOWNLOAD = 10;

        /**
         * 上传,已百分比显示的
         */
        int PROGRESS_UPLOAD = 11;
    }


}
