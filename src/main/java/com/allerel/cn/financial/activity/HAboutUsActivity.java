/*
 * Shows either a fixed web page or one the caller supplies in a WebView, under a title picked by
 * the integer "type" extra. initView reads the "type" and "url" extras and sets the title.
 * initData installs a WebViewClient, and reqServer configures the WebView and loads the page for
 * the same type, so the title chain and the page chain must be kept in step. Types 3 to 6 and 13
 * load the "url" extra, and the other listed types load fixed addresses. Any other type leaves the
 * title unset and loads nothing.
 */
package com.allerel.cn.financial.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseActivity;

/**
 * Description:   关于我们
 */

public class HAboutUsActivity extends BaseActivity {
    /**
     * Found in initView and used by initData and setWebviewParams, so both depend on initView
     * having run first.
     */
    private WebView webView;
    //传递参数
    private int type;
    /**
     * Only read for types 3 to 6 and 13; it stays null if the caller passed no "url" extra.
     */
    private String url;
    private TextView tvTitle;
    private ImageView ivBack;
    private View viewStatusBar;

    @Override
    public int getResID() {

        // Makes the status bar translucent so the layout extends beneath it; initView then sizes
        // viewStatusBar to fill that strip.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return R.layout.activity_habout_us;
    }

    @Override
    public void initView() {
        viewStatusBar = findViewByID(R.id.v_full);
        // A view as tall as the status bar pushes the content below the translucent bar;
        // LinearLayout params take effect only if its parent is a LinearLayout.
        viewStatusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        viewStatusBar.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
        webView = (WebView) findViewByID(R.id.wv_user_agreement);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        url = intent.getStringExtra("url");
        ivBack = (ImageView) findViewByID(R.id.title_back);
        tvTitle = (TextView) findViewByID(R.id.tv_title);
        if (type == 1) {
            tvTitle.setText("关于我们");
        } else if (type == 2) {
            tvTitle.setText("安全保障");
        } else if (type == 3) {
            tvTitle.setText("活动详情");
        } else if (type == 4) {
            tvTitle.setText("合同详情");
        } else if (type == 5) {
            tvTitle.setText("动态详情");
        } else if (type == 6) {
            tvTitle.setText("详情");
        } else if (type == 7) {
            tvTitle.setText("新手红包");
        } else if (type == 8) {
            tvTitle.setText("风险提示");
        } else if (type == 9) {
            tvTitle.setText("自动投标说明");
        } else if (type == 10) {
            tvTitle.setText("积分规则");
        } else if (type == 13) {
            tvTitle.setText("常见问题");
        }
    }

    @Override
    public void initData() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page whose certificate fails, which leaves the
                // view without that page instead of showing it.
                handler.cancel();
            }

        });
    }

    @Override
    public void regListenner() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void reqServer() {
        //mWebView方法设置
        setWebviewParams();

    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;

        }
    }

    private void setWebviewParams() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否使用WebView推荐的窗口， 仅辅助HTML viewport 设置
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true); // 允许访问文件
        settings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        settings.setSupportZoom(true); // 支持缩放
        settings.setLoadWithOverviewMode(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        // This second call replaces the SINGLE_COLUMN algorithm set above, so NARROW_COLUMNS is
        // the one in effect when the page loads.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (type == 1) {
            webView.loadUrl("https://www.finance-app.example/api/about");
        } else if (type == 2) {
            webView.loadUrl("https://www.finance-app.example/api/security");
        } else if (type == 3 || type == 4 || type == 5 || type == 6) {
            webView.loadUrl(url);
        } else if (type == 7) {
            webView.loadUrl("https://www.finance-app.example/api/bonus/index.html");
        } else if (type == 8) {
            webView.loadUrl("https://www.finance-app.example/api/risk");
        } else if (type == 9) {
            webView.loadUrl("https://www.finance-app.example/api/autobuyRule    ");
        } else if (type == 10) {
            webView.loadUrl("https://www.finance-app.example/api/integralRule");
        } else if (type == 13) {
            webView.loadUrl(url);
        }

    }
}
