/*
 * Application subclass that hands the XH core its configuration as an anonymous BaseXHAppConfig.
 * On startup it turns platform network callbacks into ContextMessage "net_work_status" broadcasts,
 * 1 on available and -1 on lost, which BaseFragment and BaseDialogFragment read in onMsgEvent.
 * Most getters return fixed values. Density comes from ScreenConfig, and the micro-server map from
 * the stored user's environment.
 */
package com.xh.common.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import com.xh.common.log.HLog;
import com.xh.common.receiver.XHSystemRecevier;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.config.DensityAdaptationMode;
import com.xh.xhcore.common.config.DensityConfigBuilder;
import com.xh.xhcore.common.config.IXHAppConfig;
import com.xh.xhcore.common.config.TinkerConfig;
import com.xh.xhcore.common.config.WholeLinkEnvironment;
import com.xh.xhcore.common.http.strategy.HttpConst;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 若需要接入微服务参数，特殊配置可以从这里传入。
 * 业务应用程序
 */

public class BusinessApp extends XHApplication {
    private static final String TAG = "";
    /**
     * Static handle assigned at the end of onCreate; it is null before then.
     */
    public static Context mContext;
    @Override
    protected BaseXHAppConfig getAppConfig() {
        return new BaseXHAppConfig() {
            @Override
            public boolean isAppBuildTypeDebug() {
                //打包的时候这里置为false
                return false;
            }

            @Override
            public WholeLinkEnvironment getWholeLinkEnvironment() {
                //全链路环境
                return WholeLinkEnvironment.RELEASE;
            }

            @Override
            public boolean enableExtendDNS() {
                return true;
            }

            @Override
            public String getAppId() {
                return "YOUR_APP_ID";
            }

            @Override
            public int getAppRoleType() {
                return 1;
            }

            @Override
            public HttpConst.RequestStrategy getRequestStrategy() {
                return HttpConst.RequestStrategy.STRATEGY_OK_HTTP;
            }

            @Override
            public DensityConfigBuilder getDensityConfigBuilder() {
                // Must run before getUseDensity is read below.
                ScreenConfig.init();
                DensityConfigBuilder builder = new DensityConfigBuilder()
                        .setDensityAdaptationMode(DensityAdaptationMode.ADAPTATION_MODE_WIDTH)
                        .setIsForbidFontSizeChangeBySystem(true);

                // -1 means keep the width-based default density with no custom override.
                if (ScreenConfig.getUseDensity() != -1) {
                    //使用自定义 density
                    builder.setCustomDensity(ScreenConfig.getUseDensity());
                }
                return builder;
            }

            @Override
            public Map<String, String> getMicroServerDefaultMap() {
                //默认的微服务地址，按用户环境区分
                Map<String, String> microServerDefaultMap = new HashMap<>();
                CPVDUser user = CPVDUserData.getUser(Utils.getContext());
                Log.d(TAG, "getMicroServerDefaultMap: " + "user: " + user );
                // No stored user yields an empty map with no keys at all.
                if(user==null){
                    return  microServerDefaultMap;
                }
                int environment = user.getEnvironment();
                // These three keys are present with empty values for every user.
                microServerDefaultMap.put("WEB011016", "");
                microServerDefaultMap.put("SB103029", "");
                microServerDefaultMap.put("WEB002011", "");
                // Only SA102001 and WEB002030 vary: environments 2 and 3 share one pair, 1 has its
                // own, and any other value gets empty strings.
                switch (environment){
                    case 1:
                        microServerDefaultMap.put("SA102001", "");
                        microServerDefaultMap.put("WEB002030", "https://portal-b.example");

                        break;
                    case 2:
                    case 3:
                        microServerDefaultMap.put("SA102001", "http://192.168.81.116:9028");
                        microServerDefaultMap.put("WEB002030", "http://portal-a.example");
                        break;
                    default:
                        microServerDefaultMap.put("SA102001", "");
                        microServerDefaultMap.put("WEB002030", "");
                }
                return microServerDefaultMap;
            }

            @Override
            public IXHAppConfig.MicroServerVersion getMicroServerVersion() {
                return IXHAppConfig.MicroServerVersion.VERSION3;
            }

            @Override
            public TinkerConfig getTinkerConfig() {
                //静默升级的配置
                return new TinkerConfig().setTinkerEnable(false)
                        .setPatchRestartOnScreenOff(true)
                        .setPatchRollbackOnScreenOff(true);
            }
        };
    }
    @Override
    public void onCreate() {
        super.onCreate();
        //初始化网络链接
        initNetWokInfoList();
        // Registered after the network callback so both are in place before mContext is set.
        XHSystemRecevier.register();
        closeAndroidPDialog();
        mContext = this;
    }

    void initNetWokInfoList() {
        // The callback is installed only on API 28 and above; older devices never send
        // "net_work_status" from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager == null) {
                return;
            }
            NetworkRequest mNetworkRequest;
            NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();
            // The builder is used with no added settings.
            mNetworkRequest = networkRequestBuilder.build();
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    ContextMessage.sendMsg("net_work_status", 1);
                    // Logs the thread name, since this callback runs on a ConnectivityManager
                    // thread rather than the main thread.
                    HLog.d("BusinessApp", "网络连接: " + "线程" + Thread.currentThread().getName());
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    ContextMessage.sendMsg("net_work_status", -1);
                    HLog.d("BusinessApp", "网络发生了改变   当前网络状态:-1" );
                }
            };
            // requestNetwork keeps the callback registered, so the messages continue for the life
            // of the process.
            mConnectivityManager.requestNetwork(mNetworkRequest, networkCallback);
        }


    }

    /**
     * Two independent reflection steps. The first makes the PackageParser$Package string
     * constructor accessible. The second sets the current ActivityThread's mHiddenApiWarningShown
     * to true. Each has its own catch, so a failure in the first does not skip the second.
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so invoke takes null as its receiver.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
