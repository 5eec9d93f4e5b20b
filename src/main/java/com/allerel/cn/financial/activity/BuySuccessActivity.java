/*
 * Shows a purchase-success page and starts a lucky draw from initView. Confirming the draw dialog
 * calls getLuckyDraw, which posts the "buy_money" extra as the amount. RequestData then closes the
 * draw dialog and opens either the win dialog (code "1", showing the server message) or the
 * not-win dialog. Each dialog is built on first use, kept in its field, and only shown again
 * afterwards. The page button and the second button of either result dialog post "1" on EventBus
 * and start MainActivity. The system back key is swallowed.
 */
package com.allerel.cn.financial.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.allerel.cn.financial.MainActivity;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.LuckyDrawBean;
import com.allerel.cn.financial.utils.DilaogUtils;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 购买成功
 */
public class BuySuccessActivity extends BaseActivity implements HttpManager.Requester {

    private Button btnBuySuccess;
    private String buyMoney;
    /**
     * Built once and stored. Its own click listeners read this field, which is assigned by the
     * time they run.
     */
    private AlertDialog alertDialog;
    private AlertDialog alertDialogWin;
    private AlertDialog alertDialogNotWin;

    @Override
    public int getResID() {
        return R.layout.activity_buy_success;
    }

    @Override
    public void initView() {
        buyMoney = getIntent().getStringExtra("buy_money");
        btnBuySuccess = (Button) findViewByID(R.id.btn_buy_success);
        // On a new instance the field is null and the dialog is built through
        // DilaogUtils.showLuckyDraw. The else branch only shows again a dialog that was already
        // built.
        if (null == alertDialog) {
            alertDialog = DilaogUtils.showLuckyDraw(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getLuckyDraw();
                }
            });
        } else {
            alertDialog.show();
        }
    }

    private void getLuckyDraw() {
        Map<String, String> out = new HashMap<>();
        out.put("service", "api/v1_luckDraw");
        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        // Sent exactly as received from the intent, without parsing or checking.
        out.put("amount", buyMoney);
        HttpManager.post(this, out, LuckyDrawBean.class, this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void regListenner() {
        btnBuySuccess.setOnClickListener(this);
    }

    @Override
    public void reqServer() {

    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy_success:
                EventBus.getDefault().post("1");
                startActivity(new Intent(this, MainActivity.class));
                break;
        }
    }

    @Override
    public void RequestData(BaseBean in) {
        if (in instanceof LuckyDrawBean) {

            // The draw dialog is closed first, so only the result dialog stays on screen.
            if (null != alertDialog) {
                alertDialog.cancel();
            }

            // Only code "1" counts as a win; any other code, including null, goes to the not-win
            // branch.
            if ("1".equals(in.getCode())) {
                if (null == alertDialogWin) {
                    //中奖
                    alertDialogWin = DilaogUtils.showWinning(this, in.message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialogWin.cancel();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post("1");
                            startActivity(new Intent(BuySuccessActivity.this, MainActivity.class));

                        }
                    });
                } else {
                    alertDialogWin.show();
                }
            } else {
                //没中奖
                if (null == alertDialogNotWin) {
                    alertDialogNotWin = DilaogUtils.showNotWinning(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialogNotWin.cancel();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post("1");
                            startActivity(new Intent(BuySuccessActivity.this, MainActivity.class));
                        }
                    });
                } else {
                    alertDialogNotWin.show();
                }

            }


        }
    }


    @Override
    public void onBackPressed() {
        // Overridden without calling super, so the system back key does not close this page. The
        // user leaves through the button or the dialog buttons, which start MainActivity.
        ILog.i("log", "====================购买成功成功系统返回键");
    }

}
