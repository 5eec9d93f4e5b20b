/*
 * Shows the top-up failure screen, which can be left through the title's back button or used to
 * open a dialog that places a phone call; the system back key does not close it.
 */
package com.allerel.cn.financial.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.ScreenUtils;
import com.allerel.cn.financial.view.TitleActivity;

/**
 * 充值失败界面
 */

public class TopFaliureActivity extends BaseActivity {

    private TextView tvDiaphone;

    @Override
    public int getResID() {
        return R.layout.activity_top_faliure;
    }

    @Override
    public void initView() {
        // The inherited title view gets its back click here; processClick finishes on
        // title_back_imageview.
        title= (TitleActivity) findViewByID(R.id.top_faliure);
        title.setTitle("余额充值");
        title.setBackClick(this);
        tvDiaphone= (TextView) findViewByID(R.id.tv_diaphone);
     }

    @Override
    public void initData() {

    }

    @Override
    public void regListenner() {
        tvDiaphone.setOnClickListener(this);
    }

    @Override
    public void reqServer() {

    }

    @Override
    public void processClick(View view) {
        switch (view.getId()){
            case R.id.tv_diaphone:
                showPhoneDialog();
                break;
            case R.id.title_back_imageview:
                finish();
                break;
        }
    }

    /**
     * Overridden without calling super, so the system back key only writes a log line and the
     * screen stays open.
     */
    @Override
    public void onBackPressed() {
        ILog.i("log","====================充值成功系统返回键");
    }

    //打开拨号对话框

    public void showPhoneDialog(){
        final AlertDialog alertDialogPhone = new AlertDialog.Builder(this,R.style.dialog).create();
        // show() comes before setContentView so the dialog's own content is installed first and
        // then replaced by dialog_dialphone; the views looked up below exist only after that.
        alertDialogPhone.show();
        Window window = alertDialogPhone.getWindow();
        //设置窗口弹出动画
        window.setWindowAnimations(R.style.dialog_style);
        //设置对话框布局
        window.setContentView(R.layout.dialog_dialphone);
        //设置宽高
        WindowManager m = getWindowManager();
        m.getDefaultDisplay();
        WindowManager.LayoutParams p = alertDialogPhone.getWindow().getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度自适应
        // Width is 72% of the screen width, truncated by the cast: on a 1080 px wide screen, 1080
        // * 0.72 = 777.6 gives 777 px.
        p.width = (int) (ScreenUtils.getScreenWidth(this) * 0.72f);//宽度设置为屏幕的0.72
        alertDialogPhone.getWindow().setAttributes(p);     //设置生效
        alertDialogPhone.getWindow().setGravity(Gravity.CENTER);//设置居中显示
        //设置对话框布局中控件的响应
        TextView bu_close = (TextView) window.findViewById(R.id.bu_close);
        bu_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogPhone.cancel();
            }
        });
        TextView bu_postion = (TextView) window.findViewById(R.id.bu_postion);
        bu_postion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL places the call directly without a dialer confirmation step and
                // needs the CALL_PHONE permission; the dialog is cancelled after the call activity
                // is started.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(
                        "tel:" + "4000000000"));
                startActivity(intent);
                alertDialogPhone.cancel();
            }
        });
        // A tap outside dismisses the dialog the same way bu_close does.
        alertDialogPhone.setCanceledOnTouchOutside(true);
    }


}
