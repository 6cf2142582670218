/*
 * Shows a short no-network toast through showShortSafe, so it can be called from any thread.
 * Returns true when the given or current network status is down.
 */
package com.xh.common.util;

/**
 * 无网络时提示
 */
public class NetWorkCheckHelper {
    private static final NetWorkCheckHelper sInstance = new NetWorkCheckHelper();

    public static NetWorkCheckHelper getInstance() {
        return sInstance;
    }

    /**
     * @return true 表示当前无网络（已提示）
     */
    public boolean noNetWorkCheck() {
        return noNetWorkCheck(NetWorkUtil.isNetworkAvailable());
    }

    /**
     * @param netWorkStatus 调用方记录的网络状态
     * @return true 表示无网络（已提示）
     */
    public boolean noNetWorkCheck(boolean netWorkStatus) {
        if (!netWorkStatus) {
            ToastUtils.showShortSafe("网络不可用，请检查网络设置");
            return true;
        }
        return false;
    }
}
