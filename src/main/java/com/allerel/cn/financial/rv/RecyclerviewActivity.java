/*
 * Screen that supplies BaseActivity with layout activity_recyclerview and starts the wave view's
 * animation in initView. The data, listener, request, click and HttpManager response hooks have
 * empty bodies.
 */
package com.allerel.cn.financial.rv;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ScreenUtils;
import com.allerel.cn.financial.view.WaveView;

public class RecyclerviewActivity extends BaseActivity implements HttpManager.Requester {

    private WaveView waveview;
    private TextView percentTv;
    private TextView netSpeedTv;


    @Override
    public int getResID() {
        return R.layout.activity_recyclerview;
    }

    /**
     * Shows a centred dialog with the ceshi layout that does not close on outside touches. The
     * dialog is shown before its window content and size are set, so the custom layout replaces
     * the built-in content.
     */
    private void showNoticeDialog() {
        AlertDialog alertDialog1;
        alertDialog1 = new AlertDialog.Builder(this, R.style.dialog).create();
        alertDialog1.show();
        Window window = alertDialog1.getWindow();
        window.setWindowAnimations(R.style.dialog_style);  //添加动画
        window.setContentView(R.layout.ceshi);

        //更新配置
        WindowManager.LayoutParams p = alertDialog1.getWindow().getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 80% of the screen: 1080 px gives 864 px; height follows the content.
        p.width = (int) (ScreenUtils.getScreenWidth(this) * 0.8f);
        alertDialog1.getWindow().setAttributes(p);
        alertDialog1.getWindow().setGravity(Gravity.CENTER); //此处可以设置dialog显示的位置
        alertDialog1.setCanceledOnTouchOutside(false);
    }



    @Override
    public void initView() {
        waveview= findViewById(R.id.waveview);
        // Started right after the view lookup, so the wave animates as soon as the screen is set
        // up.
        waveview.begainAnimation();
    }

    @Override
    public void initData() {
    }

    @Override
    public void regListenner() {

    }

    @Override
    public void reqServer() {

    }

    @Override
    public void processClick(View view) {

    }

    @Override
    public void RequestData(BaseBean in) {

    }
}
