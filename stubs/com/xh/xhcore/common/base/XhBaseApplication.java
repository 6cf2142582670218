/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.base;

import android.app.Application;
import android.content.Context;

import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.util.XHAppUtil;

/**
 * Application base: at create it reads the app's configuration (getAppConfig), lets the app fill
 * its root URLs (initRootUrlMap) and starts the log service when isNeedInitLogManager() says so.
 */
public abstract class XhBaseApplication extends Application {
    public static String sPackageName;
    private static XhBaseApplication sXhBaseApplication;
    protected Context mContext;
    protected BaseXHAppConfig mAppConfig;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mContext = this;
        sXhBaseApplication = this;
        sPackageName = base.getPackageName();
        XHAppUtil.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAppConfig = getAppConfig();
        if (mAppConfig != null) {
            // The stand-in adapts no density, but the app's screen settings are read here as at start.
            mAppConfig.getDensityConfigBuilder();
        }
        initRootUrlMap();
        if (isNeedInitLogManager()) {
            startLogcatService();
        }
    }

    public static XhBaseApplication getXhBaseApplication() {
        return sXhBaseApplication;
    }

    protected abstract BaseXHAppConfig getAppConfig();

    /** Whether the log service runs from the start. */
    public abstract boolean isNeedInitLogManager();

    /** The user id, session and client code the SDK reports with. */
    public abstract String getM();

    public abstract String getS();

    public abstract String getC();

    public abstract void initRootUrlMap();

    public abstract void startLogcatService();

    public abstract boolean stopLogcatService();
}
