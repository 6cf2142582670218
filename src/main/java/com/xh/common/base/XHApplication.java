/*
 * Sets up app-wide state when the process starts. attachBaseContext runs Utils.init first.
 * onCreate then stores the instance in a static field, registers two activity lifecycle callbacks
 * and creates a main-thread Handler. It also loads the native "webp" library and calls the
 * toCreate hook unless isInterceptCreate says to skip it. The logcat service methods share
 * mLogcatServiceIntent, so stopLogcatService can only succeed after startLogcatService created
 * that intent. Memory-pressure callbacks are forwarded to Glide.
 */
package com.xh.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.xh.common.log.MyLogcatService;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.logutils.LogLevel;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.service.LogcatService;
import com.xh.xhcore.common.util.XHLog;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

/**
 * 自定义application
 */
public class XHApplication extends XhBaseApplication {
	/**
	 * Stays null until onCreate assigns it, so it must not be used from code that runs before
	 * onCreate.
	 */
	public static Handler mMainHandler;
	public boolean isInit=false;

	/**
	 * Returns the instance stored in onCreate, or null if onCreate has not run yet.
	 */
	@Deprecated
	public static XHApplication getXHApplication() {
		return sXHApplication;
	}
	/**
	 * Only startLogcatService assigns this, and only when the service was not already running.
	 */
	private Intent mLogcatServiceIntent;
	/**
	 * Set through setUserId and read back through getM; null until set. mSession works the same
	 * way with setSession and getS.
	 */
	private String mUserId;
	private String mSession;
	private static XHApplication sXHApplication;
	public static String classroomId = "";
	public static String classroomName= "";
	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first so that code called later in onCreate can already reach the instance
		// through getXHApplication.
		sXHApplication = this;
		ViewHandler.initViewHandler();//初始化viewHandler
		registerActivityLifecycleCallbacks(new ContextMessage());//全局捕捉当前activity的context
		registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
		mMainHandler=new Handler(Looper.getMainLooper());
		// Loads the native library that ConvertWebpTools relies on for encoding.
		System.loadLibrary("webp");

		// Subclasses return true from isInterceptCreate to skip their toCreate setup here.
		if (!isInterceptCreate()) {
			toCreate();
		}

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// attachBaseContext runs before onCreate, so Utils is ready before any step in onCreate.
		Utils.init(this);
	}

	@Override
	public boolean isNeedInitLogManager() {
		// Returns true only if a stored user exists and its environment equals 1; a null user
		// gives false.
		CPVDUser user = CPVDUserData.getUser(this);
		if (user != null) {
			if (user.getEnvironment() == 1) {
				return true;
			}
		}

		return false;
	}

	public boolean isInterceptCreate() {
		return false;
	}

	public void toCreate() {

	}

	@Override
	public String getM() {
		return mUserId;
	}

	@Override
	public String getS() {
		return mSession;
	}

	@Override
	public void startLogcatService(){
		// The log level is raised on every call, even when the service is already running.
		XHLog.setLogLevel(LogLevel.LOG_LEVEL_VERBOSE);
		if(!LogcatService.isRunning()){
			try {
				mLogcatServiceIntent = new Intent(mContext, MyLogcatService.class);
				startService(mLogcatServiceIntent);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public boolean stopLogcatService() {
		// Returns false when no start was ever attempted in this process.
		if(mLogcatServiceIntent!=null){
			return stopService(mLogcatServiceIntent);
		}
		return false;
	}

	public void setUserId(String userId){
		mUserId = userId;
	}
	public void setSession(String session){
		mSession = session;
	}


	@Override
	public String getC() {
		return "1500";
	}

	@Override
	public void initRootUrlMap() {

	}
	@Override
	protected BaseXHAppConfig getAppConfig() {
		return null;
	}
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		//Glide为本地资源进行缓存，GC的时候，自动回收内存
		Glide.with(this).onTrimMemory(level);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Glide.with(this).onLowMemory();
	}
	/**
	 * Counts started activities to log foreground and background changes. For example, A starts
	 * (1, foreground), B starts (2), A stops (1), then B stops (0, background).
	 */
	private ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {

		// 当前处于started状态的Activity数量
		private int refCount = 0;

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
			refCount++;
			XHLog.d("xhhyj", "app :refCount:"+refCount);
			if (refCount == 1) {
				XHLog.d("xhhyj", "app :app 处于前台");
			}
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
			refCount--;
			XHLog.d("xhhyj", "app :refCount:"+refCount);
			if (refCount == 0) {
				XHLog.d("xhhyj", "app :app 处于后台");
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			// Logs app destruction only when no activity is started at that moment; the count
			// itself is left unchanged here.
			if (refCount == 0) {
				XHLog.d("xhhyj", "app :app销毁");
			}
		}
	};
}
