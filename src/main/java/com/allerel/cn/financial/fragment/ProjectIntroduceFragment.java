/*
 * Fragment that shows a web page inside a WebView set up in initView and loaded in loadData. It
 * picks the url from the fragment arguments first and falls back to the host activity's intent,
 * and loads nothing when both are empty. The WebView is destroyed with the fragment's view.
 */
package com.allerel.cn.financial.fragment;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseFragment;

/**
 * 项目简介: a web page. The url comes from getInstance, or, when TitleGeneralActivity creates the
 * fragment without arguments, from the host activity's "url" extra.
 */
public class ProjectIntroduceFragment extends BaseFragment {

    private WebView webView;

    public static ProjectIntroduceFragment getInstance(String url) {
        ProjectIntroduceFragment fragment = new ProjectIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getResID() {
        return R.layout.fragment_project_introduce;
    }

    @Override
    protected void initView(View rootView) {
        webView = findViewByID(R.id.wv_project_introduce);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode lays the page out at its own viewport width
        // and then zooms it out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled rather than continued, so the
                // page stays blank.
                handler.cancel();
            }
        });
    }

    @Override
    protected void regListener() {

    }

    @Override
    public void requestServer() {

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // A null bundle and a bundle without "url" both fall through to the intent extra.
        String url = getArguments() != null ? getArguments().getString("url") : null;
        if (url == null) {
            url = getActivity().getIntent().getStringExtra("url");
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    public void onDestroyView() {
        // Destroyed before super so the WebView is released while the view hierarchy still exists;
        // after this the field must not be used again until initView recreates it.
        webView.destroy();
        super.onDestroyView();
    }
}
