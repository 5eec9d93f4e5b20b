/*
 * Runs a top-up through a server page in a WebView and, when asked, follows it with a purchase.
 * initView reads the amounts, ids and "type" from the intent. initData waits 100 ms on a Timer,
 * then on the UI thread posts a signed form to the recharge address and installs a WebViewClient
 * that watches for the result page. On a result URL, type 0 simply closes the screen, while type 1
 * closes it and also buys or returns result 100. The purchase reply comes back through
 * RequestData, and onDestroy cancels the Timer.
 */
package com.allerel.cn.financial.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.BuyBean;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.MD5Encoder;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.view.TitleActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

/**
 * Description:充值界面
 */

public class HTopActivity extends BaseActivity implements HttpManager.Requester {
    private WebView wbHelp;
    /**
     * Created in initData for a single task delayed 100 ms; onDestroy cancels it, so the task will
     * not run after the activity is gone.
     */
    private Timer timer;//定时器
    private String account;//充值金额
    private String bonusIds;//红包id
    private String couponIds;//优惠券id
    private String debtId;//借款标id
    private String investId;//投资id
    private String buyAccount;//购买金额
    /**
     * 0, the default, means recharge only and 1 means recharge then buy; for any other value the
     * result page neither closes the screen nor buys, and the title reads "充值".
     */
    private int type;//记录充值跳转or购买跳转
    @Override
    public int getResID() {
        return R.layout.activity_htop;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        //充值的金额
        account = getIntent().getStringExtra("account");
        type = getIntent().getIntExtra("type", 0);
        bonusIds = intent.getStringExtra("bonusIds");
        couponIds = intent.getStringExtra("couponIds");
        debtId = intent.getStringExtra("debtId");
        investId = getIntent().getStringExtra("investId");
        buyAccount = getIntent().getStringExtra("buyAccount");
        title = (TitleActivity) findViewByID(R.id.title_top);
        if (type == 1) {
            title.setTitle("充值并购买");
        } else {
            title.setTitle("充值");
        }

        wbHelp = (WebView) findViewByID(R.id.wb_top);
    }

    @Override
    public void initData() {
        timer = new Timer();
        // Timer runs the task on its own thread, so all WebView work is handed to runOnUiThread,
        // because a WebView must be used from the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long ts = System.currentTimeMillis();
                        StringBuilder sb = new StringBuilder();
                        try {
                            // Fields are joined with "&" as a form body. The sign is MD5 over
                            // route "3", the service name, the same ticks value, the session id
                            // and the key, all concatenated, so the server can rebuild it from the
                            // posted fields; with ts 1000 the input begins "3api/v1_recharge1000".
                            sb.append("route=3").append("&").append("ticks=" + ts).append("&").append("version=1.0").append("&")
                                    .append("sign=" + MD5Encoder.encode("3api/v1_recharge" + ts + SPUtil.getString("user_info", "sessionId") + "YOUR_API_KEY")).append("&")
                                    .append("sessionid=" + SPUtil.getString("user_info", "sessionId")).append("&")
                                    .append("amount=" + account).append("&")
                                            //充值
                                    .append("service=api/v1_recharge");
                        } catch (Exception e) {
                            // If encoding throws, only the stack trace is printed, and the body
                            // built up to that point is still posted below.
                            e.printStackTrace();
                        }
                        String postData = sb.toString();
                        // postUrl sends the body as a POST of its UTF-8 bytes, so the amount and
                        // sign reach the server as form fields rather than in the URL.
                        wbHelp.postUrl("https://www.finance-app.example/api/v1_recharge", EncodingUtils.getBytes(postData, "UTF-8"));

                        // 开启javascript
                        wbHelp.getSettings().setJavaScriptEnabled(true);
                        // 设置显示网页内容
                        wbHelp.setWebViewClient(new WebViewClient() {

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                                ILog.i("log", "shouldOverrideUrlLoading===============" + url);
                                // Any URL containing "api/result/" ends the recharge flow. Every
                                // other URL is loaded in this same view, and returning true keeps
                                // the WebView from loading it a second time.
                                if (url.indexOf("api/result/") > -1) {
                                    if (type == 0) {
                                        finish();
                                    } else if (type == 1) {
                                        finish();
                                        // buy is called after finish; finish only schedules the
                                        // close, so the purchase request is still sent and its
                                        // reply reaches RequestData on this instance.
                                        buy();
                                    }
                                } else {
                                    view.loadUrl(url);
                                }
                                return true;
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                ILog.i("log", "onPageFinished==================" + url);
                                // The same result check runs when a page finishes. For type 1 this
                                // path returns result code 100 to the caller instead of buying, so
                                // a result URL that reaches both callbacks can trigger both.
                                if (url.indexOf("api/result/") > -1) {
                                    if (type == 0) {
                                        finish();
                                    } else if (type == 1) {
                                        // The result must be set before finish so that code 100 is
                                        // delivered to the activity that started this one.
                                        setResult(100);
                                        finish();
                                    }

                                }
                            }

                            @Override
                            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                handler.cancel();
                            }

                            @Override
                            public void onLoadResource(WebView view, String url) {
                                super.onLoadResource(view, url);
                            }

                            @Override
                            public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {

                                ILog.i("log", "shouldInterceptRequest===================" + url);
                                // shouldInterceptRequest is called on a WebView background thread,
                                // so stopLoading is posted to the main looper. Returning super's
                                // result leaves the request itself unchanged.
                                if (url.indexOf("/notice/buyRecharge/") > -1) {

                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.stopLoading();
                                        }
                                    });

                                }

                                return super.shouldInterceptRequest(view, url);
                            }
                        });
                    }
                });
            }
        }, 100);
    }

    @Override
    public void regListenner() {
        title.setBackClick(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel drops the task if it has not yet run, for example when the screen closes within
        // the first 100 ms.
        timer.cancel();
    }

    @Override
    public void reqServer() {

    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_imageview:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 业务接口（购买）
     */
    public void buy() {
        // HttpManager.post sends this map with this activity as the Requester; the reply is parsed
        // as BuyBean and handed to RequestData.
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_buy");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        params.put("amount", buyAccount);
        params.put("debtId", debtId);
        // "0" stands for no bonus and is sent as an empty string; any other value, null included,
        // is sent as it is, and couponIds below follows the same rule.
        if ("0".equals(bonusIds)) {
            params.put("bonusIds", "");
        } else {
            params.put("bonusIds", bonusIds);
        }
        if ("0".equals(couponIds)) {
            params.put("couponIds", "");
        } else {
            params.put("couponIds", couponIds);
        }
        HttpManager.post(this, params, BuyBean.class, this);
    }

    /**
     * 购买成功跳转
     */
    @Override
    public void RequestData(BaseBean basebean) {
        if (basebean instanceof BuyBean) {
            BuyBean buyBean = (BuyBean) basebean;
            // Only code "1" opens BuySuccessActivity; any other code, or a reply that is not a
            // BuyBean, does nothing.
            if ("1".equals(buyBean.getCode())) {
                Intent intent = new Intent(this, BuySuccessActivity.class);
                intent.putExtra("buy_money", buyAccount);
                // The point extra is always the fixed string "100" and is not taken from the
                // reply, while investId does come from the reply data.
                intent.putExtra("point", "100");
                intent.putExtra("investId", buyBean.getData().getInvestId());
                startActivity(intent);
            }
        }
    }

}
