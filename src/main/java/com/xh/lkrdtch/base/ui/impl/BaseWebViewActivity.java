/*
 * Hosts a WebView whose start URL comes from the overridable initWebViewUrl and is loaded at the
 * end of initView. The activity itself is exposed to page JavaScript as the object "webView",
 * offering the token, user id, base URL, version data and logging. The chrome client hides the
 * progress dialog when loading finishes, and answers file-chooser requests by checking permissions
 * and launching the camera. The page's callback is kept in mFilePathCallback until
 * onActivityResult answers it with the photo URI or an empty array. The view client keeps
 * same-host navigation inside the WebView, hands other hosts to an external activity, and fetches
 * .jpg, .png and .gif resources itself; subclasses supply click handling through baseOnClick.
 */
package com.xh.lkrdtch.base.ui.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import com.xh.common.base.BaseActivity;
import com.xh.common.constants.CommonConstant;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.PermissionReqManager;
import com.xh.common.util.Utils;
import com.xh.lkrdtch.R;
import com.xh.lkrdstu.base.UserInfoBean;
import com.xh.lkrdtch.base.presenter.impl.YktWebViewPresenter;
import com.xh.lkrdtch.base.ui.IYktWebViewView;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class BaseWebViewActivity
        extends BaseActivity<IYktWebViewView, YktWebViewPresenter> implements IYktWebViewView, View.OnClickListener {
    private static final String TAG = "BaseWebViewActivity";
    /**
     * Created in initView and set to null by destroyWebView, so code running after onDestroy must
     * expect null.
     */
    protected WebView webView;
    /**
     * Must be set before any navigation, because shouldOverrideUrlLoading parses it to get the
     * reference host.
     */
    protected String webViewUrl;
    /**
     * Set in onShowFileChooser, then answered once and cleared to null in onActivityResult.
     */
    protected ValueCallback<Uri[]> mFilePathCallback;
    /**
     * 设置最大进度条100
     */
    protected static final int MAXPROGESS = 100;

    /**
     * Protected so subclasses can use it; this class only ever resets it to false, when a result
     * is cancelled.
     */
    protected boolean isClickDialog = false;
    //相机返回的拍照图片路径
    private Uri mUri;

    @Override
    public int getLayoutResId() {
        // The layout must contain the web_view id that initView looks up.
        return R.layout.webview_activity;
    }

    @Override
    public void initView() {
        webView = generateFindViewById(R.id.web_view);
        // Only methods marked @JavascriptInterface below can be called from the page through this
        // name.
        webView.addJavascriptInterface(this, "webView");
        //获取webView设置
        WebSettings settings = webView.getSettings();

        // A fixed 100 percent text zoom keeps page text size independent of the system font scale.
        settings.setTextZoom(100);

        //是否允许JavaScript 请求打开浏览器窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.getUserAgentString();

        //启用 javaScrip
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);

        settings.setDomStorageEnabled(true);
        //设置可以访问文件
        settings.setAllowFileAccess(true);
        //设置支持访问文件
        settings.setAllowContentAccess(true);
        //是否可以访问本地文件
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        // The dialog is hidden only when onProgressChanged reports exactly MAXPROGESS, so a load
        // that never reaches 100 leaves it showing.
        CommonDialogHelper.getInstance().showProgress();
        //设置不启用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The mixed-content setting exists only from API 21, which is why it is guarded; it lets
        // https pages load http sub-resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上开启混合模式加载
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Intermediate progress values are ignored; only completion closes the dialog.
                if (newProgress == MAXPROGESS) {
                    //不显示进度条
                    CommonDialogHelper.getInstance().hideProgress();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Stored before the permission check so that onActivityResult can answer the same
                // callback later.
                mFilePathCallback = filePathCallback;
                PermissionReqManager.INSTANCE.checkAllPermission(BaseWebViewActivity.this, () -> {
                    try {
                        // Runs once the permission check calls back; if launching the camera
                        // throws, passing null to the callback cancels the chooser.
                        openCamera();
                    } catch (Exception e) {
                        //打开相机失败，取消选择图片
                        filePathCallback.onReceiveValue(null);
                    }
                    return null;
                });
                // Returning true tells the WebView that the app owns this chooser and will deliver
                // the result through the callback.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 本站链接在当前WebView中加载，外部链接交给浏览器打开，不接触页面的接口
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Compares hosts only. For example, if webViewUrl has host "a", a link to host "a"
                // with any path is reloaded here, while host "b" goes to ACTION_VIEW.
                // TextUtils.equals also treats two null hosts as equal.
                if (TextUtils.equals(request.getUrl().getHost(), Uri.parse(webViewUrl).getHost())) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                }
                // Returns true in both branches, so the WebView never navigates on its own;
                // same-host loads go through the explicit loadUrl call.
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                // The suffix test applies to the whole URL string, so "x.png" is intercepted but
                // "x.png?v=1" falls through to the default handling.
                if (request.getUrl().toString().endsWith(".jpg")
                        || request.getUrl().toString().endsWith(".png")
                        || request.getUrl().toString().endsWith(".gif")) {
                    try {

                        // This callback runs off the UI thread, so the blocking connection here
                        // does not stall the interface.
                        HttpURLConnection connection = (HttpURLConnection) new URL(
                                request.getUrl().toString()).openConnection();
                        connection.setInstanceFollowRedirects(true);
                        InputStream input = connection.getInputStream();
                        String type = connection.getContentType();
                        if (type == null) {
                            type = "image/*";
                        }
                        return new WebResourceResponse(type, "UTF-8", input);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure returns null, which lets the WebView load the resource
                        // itself.
                        return null;
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
        settings.setDisplayZoomControls(false);
        // Has to run before loadUrl and before any link click, since both depend on webViewUrl.
        initWebViewUrl();
        HLog.d(TAG, "webViewUrl: " + webViewUrl);
        webView.loadUrl(webViewUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //关闭弹框，未选择添加图片，执行此方法
        if (resultCode == RESULT_CANCELED) {
            // A cancelled result of any request code answers the pending chooser with an empty
            // array, so the page's picker is released.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(new Uri[0]);
            }
            mFilePathCallback = null;
            isClickDialog = false;
        } else {
            // 15 is the code selectedImage uses for the gallery pick and 20 is the code openCamera
            // uses; other codes leave the callback untouched.
            if (requestCode == 15) {
                if (resultCode == RESULT_OK) {
                    // For a gallery pick, the chosen image's URI arrives in the result intent's
                    // data.
                    Uri firImg = data.getData();
                    mFilePathCallback.onReceiveValue(new Uri[]{firImg});
                } else {
                    mFilePathCallback.onReceiveValue(new Uri[0]);
                }
                mFilePathCallback = null;
            } else if (requestCode == 20) {
                //拍摄图片
                if (resultCode == RESULT_OK && mUri != null) {
                    // The camera writes to the EXTRA_OUTPUT target, so the URI saved in openCamera
                    // is returned instead of anything in the intent.
                    mFilePathCallback.onReceiveValue(new Uri[]{mUri});
                } else {
                    mFilePathCallback.onReceiveValue(new Uri[0]);
                }
                mFilePathCallback = null;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化需要动态 的webViewUrl
     */
    protected void initWebViewUrl() {
        // Subclasses override this to load another page; the base version resolves the address of
        // a fixed service key through XHMicroServer.
        webViewUrl = XHMicroServer.getInstance().getActualIp("WEB002030");
    }

    @Override
    public String getWebViewUrl() {
        return webViewUrl;
    }

    /**
     * js调用安卓日志打印
     */
    @JavascriptInterface
    public void onJsErrorLog(String msg) {
        HLog.v(TAG, " onJsErrorLog=" + msg);
    }


    @JavascriptInterface
    public String getBaseUrl() {
        // Lets the page build API calls from the same resolved server address that the app uses.
        return XHMicroServer.getInstance().getActualIp(CommonConstant.APP_SERVICE_ID, CommonConstant.CLASS_ID);
    }



    @JavascriptInterface
    public void toSendOper(String orderCode, int orderType) {
    }

    @JavascriptInterface
    public void success() {
    }

    @JavascriptInterface
    public String getVersionName() {
        return XHAppUtil.getVersionName();
    }

    @JavascriptInterface
    public int getVersionCode() {
        return XHAppUtil.getVersionCode();
    }

    @Override
    public YktWebViewPresenter initPresenter() {
        return new YktWebViewPresenter();
    }

    @JavascriptInterface
    public String getToken() {
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        // With no logged-in user the page receives an empty string instead of a header value.
        if (user == null) {
            return "";
        }
        // Formats an Authorization value; a token "abc" becomes "Bearer abc".
        return "Bearer " + user.getAccessToken();
    }

    /**
     * 用户id
     */
    @JavascriptInterface
    public String getUserId_2() {
        return UserInfoBean.INSTANCE.getMUserId();
    }

    @Override
    public void onClick(View v) {
        // All clicks routed to this listener are forwarded to the subclass.
        baseOnClick(v);
    }

    public abstract void baseOnClick(View v);


    @JavascriptInterface
    public void onPageLoaded() {
        HLog.d(TAG, "onPageLoaded onPageLoaded load finsh");
    }

    @Override
    protected void onDestroy() {
        // A teardown exception is only logged, so super.onDestroy still runs.
        try {
            destroyWebView();
        } catch (Exception e) {
            HLog.e(TAG, "onDestroy=" + e.getMessage());
        }
        super.onDestroy();
    }

    /**
     * 关闭webview资源
     */
    public void destroyWebView() {
        // The null check and the final null assignment make repeated calls do nothing.
        if (null != webView) {
            webView.destroy();
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.onPause();
            webView = null;
        }
    }

    /**
     * 选择照片
     */
    private void selectedImage() {
        // Gallery pick over external images; the result comes back under request code 15.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 15);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Builds a unique target under external storage from a fixed folder, "filebases", the
        // package name and the current time, for example ".../1700000000000.jpg".
        String srcPath =
                Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + "xuehai"
                        + File.separator + "filebases" + File.separator
                        + XHAppUtil.getPackageName() + File.separator
                        + System.currentTimeMillis() + ".jpg";
        File file = new File(srcPath);
        // Only the parent directories are created; the camera app writes the file itself.
        if (!file.exists()) {
            File fileParent = file.getParentFile();
            if (null != fileParent && !fileParent.exists()) {
                fileParent.mkdirs();
            }
        }
        Uri uri = getPathUri(file);
        // Saved so that onActivityResult can return this URI, because the camera result carries
        // none.
        mUri = uri;
        // 将拍取的照片保存到指定URI
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app read the content URI; FileProvider URIs are inaccessible to other
        // apps without a grant.
        openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(openCameraIntent, 20);
    }

    private Uri getPathUri(File file) {
        Uri imagePath;
        //android N及以上通过FileProvider提供文件Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            imagePath = FileProvider.getUriForFile(this,
                    getPackageName() + ".provider", file);
        } else {
            imagePath = Uri.fromFile(file);
        }
        return imagePath;

    }

}
