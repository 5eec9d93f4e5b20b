/*
 * Loads the page named by the "url" extra into a WebView, following BaseActivity's order. initView
 * reads the extra and finds the views, initData configures the WebView, regListenner wires the
 * title's back button, and reqServer starts the load. A certificate error cancels the load, the
 * page's title may replace the default heading, and the back key walks the WebView history before
 * leaving.
 */
package com.allerel.cn.financial.activity;

import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.view.TitleActivity;

/**
 * 协议页面: shows the page at the "url" extra.
 */
public class UserAgrreActivity extends BaseActivity {

    private WebView webView;

    private String url;

    @Override
    public int getResID() {
        return R.layout.activity_user_agrre;
    }

    @Override
    public void initView() {
        url = getIntent().getStringExtra("url");
        title = (TitleActivity) findViewByID(R.id.title_user_agrre);
        // The default heading, which stays if the page never reports a usable title.
        title.setTitle("用户协议");
        webView = (WebView) findViewByID(R.id.wv_user_agrre);
    }

    @Override
    public void initData() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel stops the load rather than continuing past the certificate error.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The page's own title names the agreement; a bare address is not shown.
                if (!TextUtils.isEmpty(pageTitle) && !pageTitle.startsWith("http")) {
                    title.setTitle(pageTitle);
                }
            }
        });
    }

    @Override
    public void regListenner() {
        // A click on the title's back button goes to this activity's onClick, which forwards it to
        // processClick.
        title.setBackClick(this);
    }

    @Override
    public void reqServer() {
        // A missing or empty extra leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_imageview:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, releasing it along with the activity.
        webView.destroy();
        super.onDestroy();
    }
}
