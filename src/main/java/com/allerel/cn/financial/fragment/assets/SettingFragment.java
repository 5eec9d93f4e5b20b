/*
 * Shows the account settings page: a masked phone number, real-name status, the bound bank card,
 * pay-password state, and switches for gesture and fingerprint unlock. Each onStart posts two
 * requests through HttpManager, and RequestData takes every reply, tells them apart by bean type,
 * and fills idCard, bankCardId and payPwd. processClick later reads those fields to pick the
 * screen a row opens. Switch states are kept through PreferenceUtils under "isOn" and "isOn2".
 * Logout posts to the server and, on code "1", clears the push alias, notifications, stored
 * session and preferences, then closes the page.
 */
package com.allerel.cn.financial.fragment.assets;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import applock.GestureEditActivity;
import applock.LogoutGestrueActivity;
import applock.PreferenceUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.activity.ModifyLoginPwdActivity;
import com.allerel.cn.financial.activity.ModifyPayPwdActivity;
import com.allerel.cn.financial.activity.TitleGeneralActivity;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.ExistMobileBean;
import com.allerel.cn.financial.bean.GetBankInfoBean;
import com.allerel.cn.financial.bean.UserInfoBean;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.SharePrefUtil;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.view.ShSwitchView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SettingFragment extends BaseFragment implements HttpManager.Requester {
    /**
     * The what value the handler acts on; messages with any other what are ignored.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private LinearLayout llRealname;
    private LinearLayout llLoginpwd;
    private LinearLayout llPaypwd;
    private LinearLayout llMybankcard;
    private Button btnLogout;
    private String phone;
    /**
     * Stays false until a user-info reply reports a pay password; it decides whether the pay
     * password row opens the modify screen or the set screen.
     */
    private boolean payPwd;
    /**
     * Holds null before the bank-card reply, "" after a "-3" reply, and the card id after a "1"
     * reply.
     */
    private String bankCardId;
    /**
     * Holds null until a user-info reply with code "1"; after that, "" means the user has not
     * passed real-name checks.
     */
    private String idCard;
    private TextView tvPhone;
    private TextView tvRealName;
    private ImageView ivNoReal;
    private TextView tvMybankcard;
    private TextView tvLoginpwd;
    private TextView tvPayPwd;
    private ShSwitchView shSwitchViewTouch;
    private ShSwitchView shSwitchViewFingerPrint;
    private AlertDialog alertDialogRealName;
    private AlertDialog alertDialogBankCard;
    private LinearLayout llTouch;
    private LinearLayout llFingerPrint;
    public static final int YZSS = -1;
    public static final int XGSS = -2;
    /**
     * Created in initView and used again in processClick to check for enrolled fingerprints.
     */
    private FingerprintManagerCompat fingerprintManager = null;


    @Override
    public void onStart() {
        super.onStart();
        getVesselActivity().setTitles(TitleGeneralActivity.SETTING);
        // Both requests go out on every onStart, so the page reloads after returning from the
        // real-name, bank card or password screens; the replies may arrive in either order, and
        // both land in RequestData.
        requestUserInfoFromServer();
        requestBankCardFromServer();
    }

    @Override
    public int getResID() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView(View view) {
        llRealname = (LinearLayout) findViewByID(R.id.ll_setting_realname);
        llMybankcard = (LinearLayout) findViewByID(R.id.ll_setting_mybankcard);
        llLoginpwd = (LinearLayout) findViewByID(R.id.ll_setting_loginpwd);
        llPaypwd = (LinearLayout) findViewByID(R.id.ll_setting_paypwd);
        llTouch = (LinearLayout) findViewByID(R.id.ll_setting_touch);
        llFingerPrint = (LinearLayout) findViewByID(R.id.ll_setting_fingerprint);

        tvPhone = (TextView) findViewByID(R.id.tv_setting_phone);
        tvRealName = (TextView) findViewByID(R.id.tv_setting_realname);
        ivNoReal = (ImageView) findViewByID(R.id.iv_no_real);
        tvMybankcard = (TextView) findViewByID(R.id.tv_setting_mybankcard);
        tvLoginpwd = (TextView) findViewByID(R.id.tv_setting_loginpwd);
        tvPayPwd = (TextView) findViewByID(R.id.tv_setting_paypwd);
        shSwitchViewTouch = (ShSwitchView) findViewByID(R.id.switch_touch);
        shSwitchViewFingerPrint = (ShSwitchView) findViewByID(R.id.switch_fingerprint);
        btnLogout = (Button) findViewByID(R.id.btn_logout);
        // The switches only show state; taps are taken by the rows llTouch and llFingerPrint in
        // processClick.
        shSwitchViewTouch.setEnabled(false);
        shSwitchViewFingerPrint.setEnabled(false);
        // Restores the stored switch states, which default to off when nothing is stored.
        if (PreferenceUtils.getPrefBoolean(getActivity(), "isOn", false)) {
            shSwitchViewTouch.setOn(true);
        }
        if (PreferenceUtils.getPrefBoolean(getActivity(), "isOn2", false)) {
            shSwitchViewFingerPrint.setOn(true);
        }
        fingerprintManager = FingerprintManagerCompat.from(getActivity());
        // Without fingerprint hardware the row is hidden and the stored flag is forced to false,
        // so a true value left from earlier cannot stay in effect.
        if (!fingerprintManager.isHardwareDetected()) {
            llFingerPrint.setVisibility(View.GONE);
            PreferenceUtils.setPrefBoolean(getActivity(), "isOn2", false);
        }
    }

    @Override
    public void requestServer() {

    }

    public void requestUserInfoFromServer() {
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_get_user");
        // The session id is read from the "user_info" store; logout and a "-2" reply both clear
        // it.
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        ILog.i("log", "=================" + SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(getActivity(), params, UserInfoBean.class, this);
    }

    public void requestBankCardFromServer() {
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_get_bankcard");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(getActivity(), params, GetBankInfoBean.class, this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void regListener() {
        // Only these rows and the logout button take clicks; the switches get none of their own.
        setOnClick(llRealname, llMybankcard, llLoginpwd, llPaypwd, llTouch, llFingerPrint, btnLogout);
    }

    /**
     * idCard and bankCardId stay null until the server replies. The bank card and pay password rows
     * treat null like empty, so before that reply they send the user to realname first.
     */
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_setting_realname:
                // Opens only when idCard is exactly "", meaning a user-info reply has come back
                // unverified; null (no reply yet) does nothing. Once verified, RequestData also
                // disables this row.
                if ("".equals(idCard)) {
                    startActivity(TitleGeneralActivity.REAL_NAME);
                }
                break;
            case R.id.ll_setting_mybankcard:
                if (TextUtils.isEmpty(idCard)) {
                    startActivity(TitleGeneralActivity.REAL_NAME);
                    break;
                }
                if (TextUtils.isEmpty(bankCardId)) {
                    startActivity(TitleGeneralActivity.ADD_BANKCARD);
                    break;
                }
                // With both real name and card present, the card list is shown inside the host
                // activity and added to the back stack.
                getVesselActivity().replaceAddToBackStack(TitleGeneralActivity.MY_BANKCARD);
                break;
            case R.id.ll_setting_loginpwd:
                // Request code 200; onActivityResult looks only at the result code, so a result of
                // 123 from this screen closes the page.
                startActivityForResult(new Intent(getActivity(), ModifyLoginPwdActivity.class), 200);
                break;
            case R.id.ll_setting_paypwd:
                if (TextUtils.isEmpty(idCard)) {
                    startActivity(TitleGeneralActivity.REAL_NAME);
                    break;
                }
                if (TextUtils.isEmpty(bankCardId)) {
                    startActivity(TitleGeneralActivity.ADD_BANKCARD);
                    break;
                }
                // payPwd comes from the last user-info reply, so it stays false until that reply
                // arrives.
                if (payPwd) {
                    startActivity(new Intent(getActivity(), ModifyPayPwdActivity.class));
                } else {
                    startActivity(TitleGeneralActivity.SET_PAY_PWD);
                }
                break;

            case R.id.ll_setting_touch:
                // The gesture is stored under the user's login name; an empty value means none is
                // set, so the edit screen opens, and otherwise the verify screen opens to remove
                // it. Both use request code 100.
                String string = PreferenceUtils.getPrefString(getActivity(), SPUtil.getString("user_info", "loginName"), "");
                if (TextUtils.isEmpty(string)) {
                    Intent intent = new Intent(getActivity(), GestureEditActivity.class);
                    startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent(getActivity(), LogoutGestrueActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;

            case R.id.ll_setting_fingerprint:
                // The switch is flipped first and then checked; a failed check flips it back.
                // Example: off, tap, now on; with no device lock a toast shows, it returns to off,
                // and "isOn2" is not written.
                shSwitchViewFingerPrint.setOn(!shSwitchViewFingerPrint.isOn(), true);
                if (shSwitchViewFingerPrint.isOn()) {
                    KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
                    if (!keyguardManager.isKeyguardSecure()) {
                        ToastUtils.showToast("当前设备没有处于安全当中，请先设置设备锁");
                        shSwitchViewFingerPrint.setOn(!shSwitchViewFingerPrint.isOn(), true);
                    } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                        ToastUtils.showToast("请先去设置里面设置指纹");
                        shSwitchViewFingerPrint.setOn(!shSwitchViewFingerPrint.isOn(), true);
                    } else {
                        // Only this branch stores true, after both a secure lock screen and an
                        // enrolled fingerprint are confirmed.
                        PreferenceUtils.setPrefBoolean(getActivity(), "isOn2", true);
                    }
                } else {
                    PreferenceUtils.setPrefBoolean(getActivity(), "isOn2", false);
                }

                break;

            case R.id.btn_logout:
                Map<String, String> params = new HashMap<>();
                params.put("service", "api/v1_logout");
                params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
                // The logout reply is parsed as ExistMobileBean, and that bean type is how
                // RequestData recognises it.
                HttpManager.post(getActivity(), params, ExistMobileBean.class, this);
                break;

        }
    }

    @Override
    public void RequestData(BaseBean in) {
        if (in instanceof ExistMobileBean) {
            if ("1".equals(in.getCode())) {
                ToastUtils.showToast("退出登录");
                // An empty alias is sent through the handler, so a timeout is retried in the same
                // way as any alias change.
                setAlias("");
                JPushInterface.clearAllNotifications(getActivity());
                SPUtil.clearSP("user_info");
                // Also clears the PreferenceUtils store that holds "isOn", "isOn2" and the
                // per-user gesture key.
                PreferenceUtils.clearPreference(getActivity());
                getVesselActivity().closePage();
                SharePrefUtil.remove(getActivity(), "calender");
                SharePrefUtil.remove(getActivity(), "rateP");
            }
        } else if (in instanceof GetBankInfoBean) {
            if ("1".equals(in.getCode())) {
                bankCardId = ((GetBankInfoBean) in).getData().getCardId();
                // Shows the bank name, then the first and last four characters of the id, e.g. a
                // 16-character id 1234567890123456 shows as (1234****3456).
                tvMybankcard.setText(((GetBankInfoBean) in).getData().getBankN() + "(" + bankCardId.substring(0, 4) + "****" + bankCardId.substring(bankCardId.length() - 4, bankCardId.length()) + ")");
            } else if ("-3".equals(in.getCode())) {
                // "" marks "no card" as known, so the card and pay password rows open the add-card
                // screen.
                bankCardId = "";
                tvMybankcard.setText("未添加");
            }
        } else if (in instanceof UserInfoBean) {
            UserInfoBean bean = (UserInfoBean) in;
            if ("1".equals(bean.getCode())) {
                phone = bean.getData().getMobile();
                // Keeps the first 3 and last 4 characters, e.g. 12345678901 becomes 123****8901.
                tvPhone.setText(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length()));
                idCard = bean.getData().getIdCard();
                // A non-empty id shows the real name with its first 3 and last 4 characters around
                // five stars; the row is then disabled so verification cannot be opened again.
                if (!"".equals(idCard)) {
                    tvRealName.setText(bean.getData().getRealName() + "(" + idCard.substring(0, 3) + "*****" + idCard.substring(idCard.length() - 4, idCard.length()) + ")");
                    ivNoReal.setVisibility(View.GONE);
                    llRealname.setEnabled(false);
                }
                payPwd = bean.getData().getPayPassword();
                if (payPwd) {
                    tvPayPwd.setText("修改");
                }


            } else if (in.getCode().equals("-2")) {
                startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("backmain", 1));
                SPUtil.put("user_info", "sessionId", "");
            }
        }

    }

    /**
     * Alias setting runs through this handler so a timed out attempt can be sent again later with
     * the same alias carried in msg.obj. It uses the application context, because a retry may come
     * after the page was closed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    ILog.i("log", "SettingFragment=============================重新设置别名");
                    Set<String> tags = new HashSet<>();
                    tags.add("noLogin");
                    // Each attempt sends the alias from msg.obj together with the single tag
                    // "noLogin".
                    JPushInterface.setAliasAndTags(mContext.getApplicationContext(), (String) msg.obj, tags, mAliasCallback);
                    break;
            }
        }
    };

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    ILog.i(logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    ILog.i(logs);
                    // 延迟 60 秒来调用 Handler 设置别名
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    ILog.e(logs);
            }

        }

    };


    private void setAlias(String alias) {
        // Even the first attempt goes through the handler, so first tries and retries share one
        // code path.
        handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, never requestCode: a gesture set turns the switch on, a
        // verified removal turns it off, and 123 closes the page.
        if (resultCode == GestureEditActivity.SET_SUCCESS) {
            shSwitchViewTouch.setOn(true);
        } else if (resultCode == LogoutGestrueActivity.VERIFY_SUCCESS) {
            ILog.i("log", "resultCode == LogoutGestrueActivity.VERIFY_SUCCESS================================");
            shSwitchViewTouch.setOn(false);
        } else if (resultCode == 123) {
            getVesselActivity().closePage();
        }
    }
}
