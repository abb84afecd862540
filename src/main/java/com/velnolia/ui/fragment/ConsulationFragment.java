/*
 * Shows a web page in a WebView whose address is fetched from the server with the user's token,
 * and lets that page open other apps and upload images. getHDFUrl posts the request, and its
 * success callback stores the address in globalUrl and HomeManager, then loads it on the UI
 * thread. After that, pull-to-refresh reloads globalUrl without asking the server again. The
 * chrome client keeps the page's file callback in one of two fields and opens the image picker,
 * and onActivityResult answers that callback and clears it. initData relies on the views that
 * initView looks up.
 */
package com.velnolia.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseFragment;
import com.velnolia.http.HDFUrl;
import com.velnolia.http.HDFUrlResponse;
import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;
import com.velnolia.utils.NetUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class ConsulationFragment extends BaseFragment {
    private WebView webView;
    /**
     * Last address returned by the server. It is empty until the first successful fetch, and while
     * it is empty pull-to-refresh only ends the refresh.
     */
    private String globalUrl;
    private ProgressBar pb_loading;
    private SmartRefreshLayout refreshLayout;
    @Override
    public void initView(View rootView) {
        webView = rootView.findViewById(R.id.web_main);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Only pull-down refresh is used here, so load-more is turned off.
        refreshLayout.setEnableLoadMore(false);
        pb_loading = rootView.findViewById(R.id.pb_loading);

    }

    @Override
    public void initData() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // The mixed content setting exists only from Lollipop on, and this mode stops an HTTPS
        // page from loading HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (!TextUtils.isEmpty(globalUrl)) {
                    webView.loadUrl(globalUrl);
                }
                // The refresh ends whether or not a load was started, so the indicator never waits
                // for the page to finish loading.
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Starts a fresh fetch of the address from the server, unlike pull-to-refresh, which reuses
     * globalUrl.
     */
    public void onRefresh() {
        getHDFUrl();
    }

    WebViewClient webViewClient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL itself, while true means this handler
            // has taken it.
            if (url == null) {
                return false;
            }
            try {
                if (url.startsWith("weixin://") ||//微信
                        url.startsWith("alipays://") ||//支付宝
                        url.startsWith("mailto:") ||//邮箱
                        url.startsWith("tel:")) {//电话
                    // These schemes belong to other apps, so they go to the system as a VIEW
                    // intent instead of being loaded in the page. Returning true stops the WebView
                    // from trying them.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                return false;
            }

            return false;
        }

    };

    /**
     * Each of the four entry points saves the page's callback and opens the same picker. The three
     * openFileChooser overloads take a single-Uri callback kept in uploadMessage, and
     * onShowFileChooser takes an array callback kept in uploadMessageAboveL.
     */
    WebChromeClient webChromeClient = new WebChromeClient(){
        //扩展浏览器上传文件
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadMessage = uploadMsg;
            openImageChooserActivity();
        }
        //扩展浏览器上传文件
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            uploadMessage = uploadMsg;
            openImageChooserActivity();
        }
        //扩展浏览器上传文件
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String captureType) {
            uploadMessage = uploadMsg;
            openImageChooserActivity();
        }
        //扩展浏览器上传文件 5.0++版本
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            openImageChooserActivity();
            // Returning true tells the WebView the callback will be answered, which
            // onActivityResult does.
            return true;
        }

    };
    @Override
    public int getLayout() {
        return R.layout.fragment_consulation;
    }

    private void getHDFUrl() {
        // With no connection the spinner is hidden and no request is made. When the fragment has
        // no activity this check is skipped and the request still goes out.
        if(getActivity() != null && !NetUtils.isNetworkConnected(getActivity())){
            if(pb_loading != null){
                pb_loading.setVisibility(View.GONE);
            }
            return;
        }
        if(pb_loading != null){
            pb_loading.setVisibility(View.VISIBLE);
        }
        HDFUrl hdfUrl = new HDFUrl();
        BaseRequest request = new BaseRequest();
        request.setToken(HomeManager.get().getToken());
        hdfUrl.setBody(getActivity(), request);
        hdfUrl.setCallBack(new HttpBase.HttpCallBack<HDFUrlResponse>() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Results are posted to the UI thread through the activity. With no activity the
                // result is dropped and the spinner is left as it is.
                if(getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(pb_loading != null){
                                pb_loading.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String message, HDFUrlResponse response) {
                // A null response or an empty address is ignored, which leaves the spinner visible
                // and the previous page in place.
                if(response != null && !TextUtils.isEmpty(response.getHdfUrl())){
                    HomeManager.get().setHdfUrl(response.getHdfUrl());
                    // The address is stored before the activity check, so a later pull-to-refresh
                    // can reload it even if this UI update is dropped.
                    globalUrl = response.getHdfUrl();
                    if(getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(pb_loading != null){
                                    pb_loading.setVisibility(View.GONE);
                                }
                                if(webView != null){
                                    webView.loadUrl(response.getHdfUrl());
                                }
                            }
                        });
                    }
                }
            }
        });
        hdfUrl.post();
    }
    @Override
    public boolean onMyBackPressed() {
        // Back first walks the WebView's own history, and it reaches the base handling only when
        // no earlier page is left.
        if(webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onMyBackPressed();
    }

    //-------------------以下为android api 5.0以下
    private ValueCallback uploadMessage;
    /**
     * Request code that onActivityResult uses to tell the picker's result from others.
     */
    private static final int RESULT_CODE_FILE_CHOOSER = 10000;

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Only images are offered, whatever accept type the page asked for.
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), RESULT_CODE_FILE_CHOOSER);
    }

    //---------------以下为android api 5.0及以上
    private ValueCallback uploadMessageAboveL;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results with other request codes get only the superclass handling.
        if (requestCode == RESULT_CODE_FILE_CHOOSER) {
            if (resultCode != Activity.RESULT_OK || intent == null) {
                // A cancelled or empty pick still answers the page with no file, so its file
                // input works again.
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                return;
            }
            // The platform version decides which kind of callback is answered, while the picker is
            // the same on both.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else {
                onActivityResultBelowL(requestCode, resultCode, intent);
            }
        }
    }

    private void onActivityResultBelowL(int requestCode, int resultCode, Intent intent) {
        if (uploadMessage == null) {
            return;
        }
        // Only the single picked URI is passed on, and it is null when the result carries no data
        // URI.
        Uri result = intent.getData();
        uploadMessage.onReceiveValue(result);
        uploadMessage = null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        String dataString = intent.getDataString();
        ClipData clipData = intent.getClipData();
        if (clipData != null) {
            // Multiple picks arrive as ClipData with one URI per item. For example, three picked
            // images give an array of length 3.
            results = new Uri[clipData.getItemCount()];
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                results[i] = item.getUri();
            }
        }
        // When a data string is present, it replaces the clip array with a one-element array. If
        // neither is present, the page receives null.
        if (dataString != null)
            results = new Uri[]{Uri.parse(dataString)};
        uploadMessageAboveL.onReceiveValue(results);
        // Clearing the field means a later result cannot answer the same callback again.
        uploadMessageAboveL = null;
    }
}
