/*
 * Shows an invite page in a WebView with a progress bar and lets a logged-in user share an invite
 * link. reqServer configures the WebView, loads the page and requests the share data. RequestData
 * stores that data in sTitle, content, url and img. The invite button calls showShare only once a
 * session exists and url has arrived. In-page link taps and pages with certificate errors are not
 * followed, and each onStart writes "2" under the user's login name.
 */
package com.allerel.cn.financial.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.http.SslError;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.InviteBean;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.SharePrefUtil;
import com.allerel.cn.financial.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请有奖
 */

public class InviteRewardActivity extends BaseActivity implements HttpManager.Requester {
    /**
     * Tapping it either sends the user to login, shows a wait message or opens sharing, as decided
     * in regListenner.
     */
    private TextView tvInvite;//邀请有奖
    private ProgressBar progressBar;
    private WebView webView;
    private String sTitle;//标题
    private String content;//内容
    /**
     * Set only in RequestData; the WebViewClient parameters also named url hide this field inside
     * those callbacks and never change it.
     */
    private String url;//链接
    private String img;//图片
    private ImageView ivBack;//返回按钮
    private AlertDialog alertDialog;
    private View viewStatusBar;//沉浸式状态栏

    @Override
    public int getResID() {
        return R.layout.activity_invite_reward;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The key is the login name read from the "user_info" store, so the value is kept per
        // user; it is rewritten on every start, including returns from login or sharing.
        SharePrefUtil.saveString(this, SPUtil.getString("user_info", "loginName"), "2");

    }

    @Override
    public void initView() {
        tvInvite = (TextView) findViewByID(R.id.tv_invite);
        webView = (WebView) findViewByID(R.id.wv_user_agreement);

        progressBar = (ProgressBar) findViewByID(R.id.progressbar_user_agreement);
        ivBack = (ImageView) findViewByID(R.id.title_back);
        viewStatusBar = findViewByID(R.id.v_full);
        // RelativeLayout params take effect only under a RelativeLayout parent; the view is as
        // tall as the status bar, so it fills the strip above the title.
        viewStatusBar.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        viewStatusBar.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));

    }

    @Override
    public void initData() {
        //加载进度条
        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar is hidden. For a value such as 40 it is made visible again if it
                // was hidden and filled to 40, so a new load shows the bar again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true without loading anything keeps the invite page in place when a
                // link inside it is tapped.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page whose certificate fails, so such a page is
                // not shown.
                handler.cancel();
            }

        });
    }

    @Override
    public void regListenner() {
        ivBack.setOnClickListener(this);
        tvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty session id means no login, so the user is sent to LoginActivity and
                // nothing is shared.
                if ("".equals(SPUtil.getString("user_info", "sessionId"))) {
                    ToastUtils.showToast("您还没有登录，请先登录");
                    startActivity(new Intent(InviteRewardActivity.this, LoginActivity.class));
                } else if (url == null) {
                    // The share data has not arrived yet.
                    ToastUtils.showToast("分享内容加载中，请稍后再试");
                } else {
                    showShare();
                }

            }
        });
    }

    @Override
    public void reqServer() {
        //mwebview的一些方法设置
        setWebviewParams();
        // The share data comes back asynchronously; a share tap before RequestData has it only
        // asks the user to wait.
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_get_share");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        // The reply is parsed as InviteBean and handed to RequestData with this activity as the
        // Requester.
        HttpManager.post(this, params, InviteBean.class, this);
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

    /**
     * @param basebean 返回数据
     */
    @Override
    public void RequestData(BaseBean basebean) {
        // Other bean types are ignored. All four fields are overwritten, so a reply without a url
        // keeps the button on the wait message.
        if (basebean instanceof InviteBean) {
            InviteBean inviteBean = (InviteBean) basebean;
            sTitle = inviteBean.getTitle();
            ILog.i("log", "====分享标题===========" + sTitle);
            content = inviteBean.getContent();
            ILog.i("log", "===============分享内容" + content);
            url = inviteBean.getUrl();
            ILog.i("log", "==============分享链接" + url);
            img = inviteBean.getImg();
            ILog.i("log", "===========分享图片" + img);

        }
    }

    /**
     * 设置mwebview的一些setting属性
     */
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

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // This replaces the SINGLE_COLUMN algorithm set above, so NARROW_COLUMNS is the one in
        // effect for the load below.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // The page starts loading before reqServer sends the share request, so the page and the
        // share data arrive independently.
        webView.loadUrl("https://www.finance-app.example/api/invite/index.html");
        // 开启javascript
        webView.getSettings().setJavaScriptEnabled(true);

    }

    // 分享
    public void showShare() {

        // The SDK is initialised on every tap, before the share panel is built, so sharing does
        // not depend on any earlier setup.
        ShareSDK.initSDK(this);
        // Built from the four fields RequestData filled; the share text is content, a space, then
        // url, so "Join" with link L becomes "Join L".
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ（小程序或者wap）、微博客户端可用
        oks.setTitle(sTitle);
        // titleUrl是标题的网络链接，QQ和QQ空间使用
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(content + " " + url);
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-in支持此字段
        oks.setImageUrl(img);
        //微信、QQ（小程序或者wap）等一般需要的参数
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(url);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("来自示例金融");
        // 启动分享GUI
        oks.show(this);
    }
}
