/*
 * Unlocks the app with a fingerprint. onCreate checks for a sensor and enrolled fingerprints,
 * builds a Handler that reacts to the four MSG_AUTH codes and hands it to MyAuthCallback. It then
 * starts FingerprintManagerCompat.authenticate with a CryptoObjectHelper crypto object. A success
 * opens MainActivity and finishes, an error cancels the signal and finishes, and each failure
 * counts down num until the third opens a dialog that logs out. Logout is also posted when the
 * password login screen returns result code 250; both paths end in RequestData, which wipes the
 * stored login and fingerprint settings and opens LoginActivity.
 */
package com.allerel.cn.financial.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import applock.PreferenceUtils;

import com.allerel.cn.financial.MainActivity;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.ExistMobileBean;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.utils.DilaogUtils;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.ToastUtils;

import fingerprint.CryptoObjectHelper;
import fingerprint.MyAuthCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * @Filename FingerPrintActiviy
 * @Description 一个有信息反馈的指纹识别示例页面
 */

public class FingerPrintActiviy extends AppCompatActivity implements HttpManager.Requester{
    private FingerprintManagerCompat fingerprintManager = null;
    private MyAuthCallback myAuthCallback = null;
    /**
     * Created just before authenticate and kept so the error case or onDestroy can cancel the
     * pending scan; the success and error cases set it to null.
     */
    private CancellationSignal cancellationSignal = null;
    private Handler handler = null;
    /**
     * The what-values the handler below switches on; any other value falls to its default and is
     * ignored.
     */
    public static final int MSG_AUTH_SUCCESS = 100;
    public static final int MSG_AUTH_FAILED = 101;
    public static final int MSG_AUTH_ERROR = 102;
    public static final int MSG_AUTH_HELP = 103;
    private TextView tvUserPhone;
    private TextView tvPwdLogin;
    /**
     * Built on the third failure and kept in this field so its own click listener can cancel it.
     */
    private AlertDialog alertDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_finger_print_activiy);
        fingerprintManager = FingerprintManagerCompat.from(this);
        // Created before MyAuthCallback because it is passed into that constructor. It is bound to
        // the looper of the thread running onCreate, so its toasts and activity starts run there.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case MSG_AUTH_SUCCESS:
                        ILog.i("log", "MSG_AUTH_SUCCESS=======================");
                        // Sets result code 200 for any caller that started this screen for a
                        // result.
                        FingerPrintActiviy.this.setResult(200);
                        ToastUtils.showToast("认证成功");
                        startActivity(new Intent(FingerPrintActiviy.this, MainActivity.class));
                        finish();
                        // Cleared after finish, so onDestroy finds no signal to cancel once the
                        // scan has already succeeded.
                        cancellationSignal = null;
                        break;
                    case MSG_AUTH_FAILED:
                        ILog.i("log", "MSG_AUTH_FAILED=======================");
                        // num starts at 3 and is decremented before it is shown, so the toasts
                        // read 2, 1 and 0 remaining; the dialog branch runs only when it reaches
                        // exactly 0, on the third failure.
                        ToastUtils.showToast("未能认证成功，还有"+(--num)+"次一会");
                        if(num ==0){
                            // The dialog is built through DilaogUtils with a click listener that
                            // cancels it and posts api/v1_logout.
                            if(alertDialog == null){
                                alertDialog = DilaogUtils.showPrint(FingerPrintActiviy.this, "验证指纹失败，您需要重新登录设置", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.cancel();
                                        //注销
                                        Map<String,String> out = new HashMap<String,String>();
                                        out.put("service", "api/v1_logout");
                                        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
                                        // The reply arrives in RequestData as an ExistMobileBean.
                                        HttpManager.post(out, ExistMobileBean.class, FingerPrintActiviy.this);
                                    }
                                });
                            }else{
                                alertDialog.show();
                            }
                        }
                        break;
                    case MSG_AUTH_ERROR:
                        ILog.i("log", "MSG_AUTH_ERROR=======================");
                        ToastUtils.showToast("认证出错");
                        // Cancelling stops the pending scan before the references are dropped and
                        // the screen finishes.
                        if(cancellationSignal!= null){
                            cancellationSignal.cancel();
                            cancellationSignal = null;
                        }
                        fingerprintManager = null;
                        myAuthCallback = null;
                        handler = null;
                        finish();
                        break;
                    case MSG_AUTH_HELP:
                        ILog.i("log", "MSG_AUTH_HELP=======================");
                        ToastUtils.showToast("未能采集手指完整信息");
                        break;
                    default:
                        break;
                }
            }
        };
        //判断硬件是否支持指纹识别
        if(!fingerprintManager.isHardwareDetected()) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle(R.string.no_sensor_dialog_title);
            builder.setMessage(R.string.no_sensor_dialog_message);
            builder.setIcon(android.R.drawable.stat_sys_warning);
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.cancel_btn_dialog, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FingerPrintActiviy.this.finish();
                }
            });
            builder.create().show();
        }else if(!fingerprintManager.hasEnrolledFingerprints()){
            //判断设备中是否有指纹
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle(R.string.no_fingerprint_enrolled_dialog_title);
            builder.setMessage(R.string.no_fingerprint_enrolled_dialog_message);
            builder.setIcon(android.R.drawable.stat_sys_warning);
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.cancel_btn_dialog, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FingerPrintActiviy.this.finish();
                }
            });
            builder.create().show();
        }else{
            // Any exception from the callback's constructor is only printed, leaving
            // myAuthCallback null.
            try{
                //初始化自定义的认证回调函数
                myAuthCallback = new MyAuthCallback(handler);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
        tvUserPhone = (TextView) findViewById(R.id.tv_user_phone);
        tvPwdLogin = (TextView) findViewById(R.id.tv_pwd_login);
        tvPwdLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 100 opens password login; onActivityResult acts on the result code
                // alone.
                startActivityForResult(new Intent(FingerPrintActiviy.this,LoginActivity.class),100);
            }
        });
        try{
            // Failures while building the crypto object or starting the scan are caught and shown
            // as a toast, and the screen stays open.
            CryptoObjectHelper cryptoObjectHelper = new CryptoObjectHelper();
            //初始化用于操作指纹传感器的CancellationSignal对象
            if(cancellationSignal == null)
                cancellationSignal = new CancellationSignal();
            //开始指纹认证
            fingerprintManager.authenticate(cryptoObjectHelper.buildCryptoObject(), 0, cancellationSignal,myAuthCallback, null);
        }
        catch (Exception ex){
            ex.printStackTrace();
            Toast.makeText(this, "指纹验证失败，请再试一次", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(cancellationSignal!=null)
            cancellationSignal.cancel();
    }
    /**
     * Maps acquisition help codes 0 to 5 to string resources. Code 0 only shows its toast, codes 1
     * to 5 show the toast and pass the same resource to setResultInfo, and any other code does
     * nothing.
     */
    private void handleHelpCode(int helpCode) {
        switch (helpCode) {
            case 0:
                ToastUtils.showToast(getResources().getString(R.string.AcquiredGood_warning));
                break;
            case 1:
                ToastUtils.showToast(getResources().getString(R.string.AcquiredPartial_warning));
                setResultInfo(R.string.AcquiredPartial_warning);
                break;
            case 2:
                ToastUtils.showToast(getResources().getString(R.string.AcquiredInsufficient_warning));
                setResultInfo(R.string.AcquiredInsufficient_warning);
                break;
            case 3:
                ToastUtils.showToast(getResources().getString(R.string.AcquiredImageDirty_warning));
                setResultInfo(R.string.AcquiredImageDirty_warning);
                break;
            case 4:
                ToastUtils.showToast(getResources().getString(R.string.AcquiredToSlow_warning));
                setResultInfo(R.string.AcquiredToSlow_warning);
                break;
            case 5:
                ToastUtils.showToast(getResources().getString(R.string.AcquiredTooFast_warning));
                setResultInfo(R.string.AcquiredTooFast_warning);
                break;
            default:
                break;
        }
    }

    /**
     * Maps error codes 1 to 5 and 7 to a toast plus setResultInfo with the matching resource; 6
     * and any other code fall to default and do nothing.
     */
    private void handleErrorCode(int errorCode) {
        switch (errorCode) {
            case 1:
                ToastUtils.showToast(getResources().getString(R.string.ErrorHwUnavailable_warning));
                setResultInfo(R.string.ErrorHwUnavailable_warning);
                break;
            case 2:
                ToastUtils.showToast(getResources().getString(R.string.ErrorUnableToProcess_warning));
                setResultInfo(R.string.ErrorUnableToProcess_warning);
                break;
            case 3:
                ToastUtils.showToast(getResources().getString(R.string.ErrorTimeout_warning));
                setResultInfo(R.string.ErrorTimeout_warning);
                break;
            case 4:
                ToastUtils.showToast(getResources().getString(R.string.ErrorNoSpace_warning));
                setResultInfo(R.string.ErrorNoSpace_warning);
                break;
            case 5:
                ToastUtils.showToast(getResources().getString(R.string.ErrorCanceled_warning));;
                setResultInfo(R.string.ErrorCanceled_warning);
                break;
            case 7:
                ToastUtils.showToast(getResources().getString(R.string.ErrorLockout_warning));
                setResultInfo(R.string.ErrorLockout_warning);
                break;
            default:
                break;
        }
    }

    private void setResultInfo(int interResID) {
    }

    /**
     * Remaining failed attempts, counted down from 3 by MSG_AUTH_FAILED.
     */
    private int num = 3;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 250 from the login screen triggers the same logout post as the failure
        // dialog. Other codes, including a plain back press, leave the fingerprint screen waiting.
        if(resultCode == 250){
            //重新退出登录，重新登录设置
            Map<String,String> out = new HashMap<String,String>();
            out.put("service", "api/v1_logout");
            out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
            HttpManager.post(out, ExistMobileBean.class, FingerPrintActiviy.this);
        }
    }

    @Override
    public void RequestData(BaseBean in) {
        if(in instanceof ExistMobileBean){
            // Only the success code "1" acts; on any other code the screen stays as it is.
            if("1".equals(in.getCode())){
                //注销成功，清除本地密码
                SPUtil.clearSP("user_info");
                //清除指纹
               PreferenceUtils.clearPreference(this);
                // After the fingerprint preferences are wiped, "number" is written back as 5, so
                // that key is present again after clearPreference.
                PreferenceUtils.setPrefInt(this, "number", 5);
                // Login opens as a fresh screen and this one finishes, so back does not return to
                // the fingerprint prompt.
                startActivity(new Intent(FingerPrintActiviy.this, LoginActivity.class));
                finish();
            }
        }
    }
}
