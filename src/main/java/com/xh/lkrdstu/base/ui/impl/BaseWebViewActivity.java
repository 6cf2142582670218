/*
 * Abstract base activity that shows one web page in a WebView and exposes itself to page scripts
 * under the name "webView". initView configures the settings and installs the chrome and view
 * clients, then calls initWebViewUrl and realLoadUrl in that order, so whatever initWebViewUrl
 * stores is what loads. A progress dialog is shown before loading; it is hidden, and the
 * finishLoading hook is called, whenever progress reaches MAXPROGESS. A file-chooser request from
 * the page opens the camera. Its callback is kept in mFilePathCallback until onActivityResult
 * answers it for request code 20 or 15, or for any cancelled result. onDestroy tears the WebView
 * down.
 */
package com.xh.lkrdstu.base.ui.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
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

import com.xh.basecommon.utils.TextUtil;
import com.xh.common.base.BaseActivity;
import com.xh.common.constants.CommonConstant;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.PermissionReqManager;
import com.xh.common.util.Utils;
import com.xh.lkrdstu.R;
import com.xh.lkrdstu.base.UserInfoBean;
import com.xh.lkrdstu.base.presenter.impl.YktWebViewPresenter;
import com.xh.lkrdstu.base.ui.IYktWebViewView;
import com.xh.lkrdstu.utils.WebUtils;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class BaseWebViewActivity extends BaseActivity<IYktWebViewView, YktWebViewPresenter>
        implements IYktWebViewView, View.OnClickListener {
    private static final String TAG = BaseWebViewActivity.class.getSimpleName();

    /**
     * The value WebView reports when a page has fully loaded; onProgressChanged compares against
     * it.
     */
    protected static final int MAXPROGESS = 100;
    protected WebView webView;

    /**
     * initWebViewUrl sets this before realLoadUrl reads it; getWebViewUrl returns it.
     */
    protected String webViewUrl;

    /**
     * Within this class it is only ever reset to false, in the cancelled branch of
     * onActivityResult.
     */
    protected boolean isClickDialog = false;

    /**
     * Holds the page's pending chooser callback from onShowFileChooser until onActivityResult
     * answers it with a Uri or an empty array and clears it.
     */
    protected ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Uri of the photo file prepared in openCamera; it is given to the camera as the output target
     * and returned to the page for request code 20.
     */
    private Uri mUri;

    @Override
    public int getLayoutResId() {
        return R.layout.webview_activity;
    }

    @Override
    public void initView() {
        webView = generateFindViewById(R.id.web_view);
        // Exposes the activity itself to page scripts, so every @JavascriptInterface method below
        // can be called from JS as webView.method().
        webView.addJavascriptInterface(this, "webView");
        WebSettings settings = webView.getSettings();
        // Pins text scaling at 100% so the system font size does not rescale the page.
        settings.setTextZoom(100);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.getUserAgentString();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        // The dialog stays up until onProgressChanged sees MAXPROGESS.
        showProgress();
        // Fetches the page from the network each time instead of using cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Allow loading of mixed content (HTTP and HTTPS)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 自定义进度回调
                if (newProgress == MAXPROGESS) {
                    CommonDialogHelper.getInstance().hideProgress();
                    finishLoading();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stored so onActivityResult can answer it once the camera returns.
                mFilePathCallback = filePathCallback;
                // The lambda opens the camera; if that throws, the page receives null and the
                // chooser is released right away.
                PermissionReqManager.INSTANCE.checkAllPermission(BaseWebViewActivity.this,()->{
                    try {
                        openCamera();
                    } catch (Exception e) {
                        filePathCallback.onReceiveValue(null);
                    }
                    return null;
                });
                // Returning true tells WebView the app handles the chooser, so the stored callback
                // must be answered later.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Only URLs that literally end in .jpg, .png or .gif are fetched here; a URL such
                // as /a.png?v=1 or /A.JPG does not match and goes through the default path.
                if (request.getUrl().toString().endsWith(".jpg") || request.getUrl().toString().endsWith(".png") || request.getUrl().toString().endsWith(".gif")) {
                    try {
                        URL url = new URL(request.getUrl().toString());
                        // Opens its own connection, following redirects, and streams the body back
                        // to WebView.
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setInstanceFollowRedirects(true);
                        InputStream inputStream = connection.getInputStream();
                        String contentType = connection.getContentType();
                        String mimeType = contentType!=null ? contentType : "image/*";
                        WebResourceResponse webResourceResponse = new WebResourceResponse(mimeType, "UTF-8", inputStream);
                        return webResourceResponse;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Returning null on any failure lets WebView load the resource itself.
                        return null;
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            /**
             * Whether to load the URL
             * @param webView
             * @param url
             * @return true does not load url, false loads url
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true for every URL cancels each navigation started through this
                // callback, so the page changes only through loadUrl calls from Java.
                return true;
            }
        });
        settings.setDisplayZoomControls(false);
        // Order matters: webViewUrl must be set before realLoadUrl reads it.
        initWebViewUrl();
        realLoadUrl();
    }

    protected void realLoadUrl() {
        HLog.d(TAG, "webViewUrl: " + webViewUrl);
        // A null or empty URL skips loading entirely.
        if (!TextUtil.isEmpty(webViewUrl)) {
            webView.loadUrl(webViewUrl);
        }
    }

    protected void showProgress() {
        CommonDialogHelper.getInstance().showProgress();

    }

    /**
     * Hook called each time progress reaches MAXPROGESS; it is empty here so a subclass can
     * override it.
     */
    protected void finishLoading() {

    }

    private Uri getPathUri(File file) {
        // From Android N the camera app must get a content Uri from FileProvider under the
        // authority "<package>.provider", because file Uris passed to other apps are rejected
        // there; older versions use a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(BaseWebViewActivity.this, getPackageName() + ".provider", file);
        } else return Uri.fromFile(file);
    }
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Builds a fresh target path under external storage, ending in
        // filebases/<package>/<current millis>.jpg, so each capture gets its own file.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "xuehai"
                + File.separator + "filebases" + File.separator + XHAppUtil.getPackageName() + File.separator + System.currentTimeMillis() + ".jpg";
        File file = new File(path);
        // Only the parent folders are created; the camera app writes the file itself to
        // EXTRA_OUTPUT.
        if (!file.exists()) {
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }
        }
        mUri = getPathUri(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        // Grants the receiving camera app read access to the Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Request code 20 tells onActivityResult to return mUri to the page.
        startActivityForResult(intent, 20);

    }

    private void selectedImage() {

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 15 sends the picked image through the album branch of onActivityResult.
        startActivityForResult(intent, 15);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancellation is checked first, whatever the request code: the page gets an empty array
        // and the callback is cleared.
        if (resultCode == RESULT_CANCELED) { // 取消
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(new Uri[0]);
            }
            mFilePathCallback = null;
            isClickDialog = false;
        } else if (requestCode == 15) { // 相册
            if (resultCode == RESULT_OK) { // 选择文件回调
                // data.getData() carries the chosen image's Uri, which is passed on as a
                // one-element array.
                Uri result = data.getData();
                mFilePathCallback.onReceiveValue(new Uri[]{result});
            } else { // 取消
                mFilePathCallback.onReceiveValue(new Uri[0]);
            }
            mFilePathCallback = null;
        } else if (requestCode == 20) { // 照相
            // Returns the Uri prepared in openCamera, not the intent data, because the camera
            // wrote the photo to EXTRA_OUTPUT.
            if (resultCode == RESULT_OK && mUri != null) { // 选择文件回调
                mFilePathCallback.onReceiveValue(new Uri[]{mUri});
            } else { // 取消
                mFilePathCallback.onReceiveValue(new Uri[0]);
            }
            mFilePathCallback = null;
        }
        // Called last so the base class also sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void initWebViewUrl() {
        // Resolves the actual address for the service identifier "WEB002030" through
        // XHMicroServer; the method is protected, so a subclass can supply another page.
        String webUrl = XHMicroServer.getInstance().getActualIp("WEB002030");
        webViewUrl = webUrl;
    }


    /**
     * Learn from click
     */
    @JavascriptInterface
    public void success() {
    }

    /**
     * Enter the selected knowledge point test
     * mainlessonid :科目指定科目的主讲id
     * teacherid:老师id
     * schoolid:学校id
     * gradeid:班级id
     *
     *
     * @param mainlessonid
     * @param teacherid
     * @param schoolid
     * @param gradeid
     */
    @JavascriptInterface
    public void goKnowledgePointsTestWithBook(String mainlessonid,String teacherid,String schoolid,String gradeid){

    }

    /**
     * mainlessonid ：科目指定科目的主讲
     * type 进入课题库模式 参数目前没有用
     *
     * @param mainlessonid
     * @param type
     */
    @JavascriptInterface
    public void goCourseLibraryWithLecture(String mainlessonid,String teacherid,int type,String schoolid) {

    }
    /**
     * Click to start testing
     */
    @JavascriptInterface
    public void goKnowledgePointsTest() {
    }

    /**
     * Enter the goplan
     * @param semesterId Academic-id
     */
    @JavascriptInterface
    public void goPlanCourse(long semesterId) {

    }
    /**
     * Js upload log
     * @param errorLine
     */
    @JavascriptInterface
    public void onJsErrorLog(String errorLine) {
        // Page script errors are only logged, at verbose level.
        HLog.v(TAG, " onJsErrorLog=" + errorLine);
    }

    /**
     * 通知媒体播放暂停
     * type true 通知混合模式media播放 false 通知混合模式media暂停
     *
     * @param mainLessonId
     * @param type
     */
    @JavascriptInterface
    public void toSendOper(String mainLessonId, int type) {
    }


    @JavascriptInterface
    public String getBaseUrl() {

        // Resolves the address from the service and class ids in CommonConstant.
        String yktUrl = XHMicroServer.getInstance().getActualIp(CommonConstant.APP_SERVICE_ID,CommonConstant.CLASS_ID);
        return yktUrl;
    }

    @JavascriptInterface
    public String getVersionName() {
        // Lets the page read the app's version name; getVersionCode below does the same for the
        // numeric code.
        return XHAppUtil.getVersionName();
    }

    @JavascriptInterface
    public int getVersionCode() {
        return XHAppUtil.getVersionCode();
    }

    @JavascriptInterface
    public String getToken() {
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        // With no stored user the page gets an empty string; otherwise it gets the access token
        // with a Bearer prefix, e.g. token abc becomes "Bearer abc".
        if (user == null) {
            return "";
        }
        return "Bearer " + user.getAccessToken();
    }


    @JavascriptInterface
    public String getUserId_2() {
        // Reads the user id held by the UserInfoBean singleton and logs it before returning it.
        String userId2 = UserInfoBean.INSTANCE.getMUserId();
        HLog.d("webView", "网页端获取用户id: " + userId2);
        return userId2;
    }


    /**
     * 用户天一登陆的授权信息
     */
    @JavascriptInterface
    public String getAuthLogin() {

        // The auth string from WebUtils is logged and returned unchanged.
        String authInfo = WebUtils.getAuthInfo();
        HLog.d("webView", "天一登陆: " + authInfo);
        return authInfo;
    }

    @Override
    public YktWebViewPresenter initPresenter() {
        return new YktWebViewPresenter();
    }

    @Override
    public void onClick(View v) {
        // Every click goes to baseOnClick, which each concrete subclass must implement.
        baseOnClick(v);
    }

    public abstract void baseOnClick(View v);


    @JavascriptInterface
    public void onPageLoaded() {

        HLog.d(TAG, "onPageLoaded onPageLoaded load finsh");
    }

    @Override
    protected void onDestroy() {
        // Teardown errors are logged and swallowed so that super.onDestroy still runs.
        try {
            destroyWebView();
        } catch (Exception e) {
            HLog.e(TAG, "onDestroy=" + e.getMessage());
        }
        super.onDestroy();
    }

    public void destroyWebView() {
        // The null check, together with nulling the field afterwards, makes a second call do
        // nothing.
        if (webView != null) {
            webView.destroy();
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.onPause();
            webView = null;
        }
    }

    @Override
    public String getWebViewUrl() {
        // Returns whatever initWebViewUrl stored, which may be null or empty.
        return webViewUrl;
    }
}
