/*
 * Base activity that registers with ContextMessage, keeps a cached network status updated by
 * net_work_status messages, and records where the last touch went down. It routes toasts and
 * progress dialogs to shared helpers. Cleanup runs once, either in onPause of a finishing activity
 * or in onDestroy, whichever comes first. Cleanup unregisters the activity, notifies each
 * OnActivityLifeListener with LIFE_EVENT_DESTROY, then calls onMyDestroy.
 */
package com.xh.common.base;

import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 页面基类：接收 ContextMessage 消息（网络变化 net_work_status 转为 netWorkChange），记录最后一次按下的位置
 * mPoint，销毁时通知 OnActivityLifeListener（事件 8）并调用 onMyDestroy
 */
public abstract class BaseActivity<V, T extends XhBasePresenter<V>> extends BaseStatusActivity<V, T> {
    public static final int LIFE_EVENT_DESTROY = 8;

    /**
     * 最后一次按下的屏幕坐标
     */
    public Point mPoint = new Point();
    /**
     * Read from NetWorkUtil in onCreate and updated by net_work_status messages, where a status of
     * -1 means no network.
     */
    private boolean netWorkStatus = true;
    private boolean isMyDestroyed;
    /**
     * A copy-on-write list lets a listener remove itself inside onLifeCall while the list is being
     * iterated.
     */
    private final List<OnActivityLifeListener> mActivityLifeListeners = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The network state is read and the activity registered before super.onCreate, so both are
        // in place for any setup the superclasses run.
        netWorkStatus = NetWorkUtil.isNetworkAvailable();
        ContextMessage.register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw coordinates are relative to the screen, not the view; only ACTION_DOWN updates
            // the point, so moves and lifts keep the press position.
            mPoint.set((int) ev.getRawX(), (int) ev.getRawY());
        }
        return super.dispatchTouchEvent(ev);
    }

    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    public void onMsgEvent(String action, Object obj) {
        if ("net_work_status".equals(action)) {
            // For this action obj must be an Integer; another type throws ClassCastException and
            // null throws NullPointerException.
            int status = (int) obj;
            netWorkStatus = status != -1;
            netWorkChange(netWorkStatus, status);
        }
    }

    protected void netWorkChange(boolean hasNetWork, int netWorkType) {
    }

    /**
     * @return true 表示无网络（已提示）
     */
    public boolean getHasNoNetWorkStatus() {
        // Passes the cached status, not a fresh check, to the shared helper.
        return NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus);
    }

    public void addActivityLifeListener(OnActivityLifeListener listener) {
        mActivityLifeListeners.add(listener);
    }

    public void removeActivityLifeListener(OnActivityLifeListener listener) {
        mActivityLifeListeners.remove(listener);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * flags[0] 为 "false" 时进度框不可取消
     */
    @Override
    public void showProgress(String... flags) {
        // Example: showProgress("false") gives a non-cancelable dialog, while no argument or any
        // other first value gives a cancelable one.
        boolean cancelable = !(flags != null && flags.length > 0 && "false".equals(flags[0]));
        CommonDialogHelper.getInstance().showProgress(cancelable);
    }

    @Override
    public void hideProgress() {
        CommonDialogHelper.getInstance().hideProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A finishing activity is cleaned up here, earlier than onDestroy, which can arrive much
        // later; isMyDestroyed stops onDestroy from repeating the work.
        if (isFinishing()) {
            myDestroy();
        }
    }

    @Override
    protected void onDestroy() {
        myDestroy();
        super.onDestroy();
    }

    private void myDestroy() {
        // This guard makes the unregister, the listener calls and onMyDestroy run only once per
        // instance.
        if (isMyDestroyed) {
            return;
        }
        isMyDestroyed = true;
        ContextMessage.unRegister(this);
        for (OnActivityLifeListener listener : mActivityLifeListeners) {
            listener.onLifeCall(this, LIFE_EVENT_DESTROY);
        }
        onMyDestroy();
    }

    /**
     * 页面结束时（onPause 且 isFinishing，或 onDestroy）调用一次，释放资源
     */
    protected void onMyDestroy() {
    }
}
