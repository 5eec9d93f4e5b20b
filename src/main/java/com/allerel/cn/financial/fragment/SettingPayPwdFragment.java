/*
 * Lets the user set a payment (trade) password by typing it twice, then sends it to the server. A
 * TextWatcher on both fields calls setData after each edit, and setData turns the submit button on
 * only when both fields hold at least 6 characters. A click runs setPayPwd, which checks the
 * trimmed values and posts the password through HttpManager. The server's reply arrives in
 * RequestData, which on success may open the buy-now page for the debt id from the intent and then
 * closes this page.
 */
package com.allerel.cn.financial.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.allerel.cn.financial.Constants;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.activity.TitleGeneralActivity;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.utils.ButtonUtil;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置支付密码
 */

public class SettingPayPwdFragment extends BaseFragment implements HttpManager.Requester {
    private ClearEditText etPayPwdConfirm, etPaypwd;
    private Button btnSure;
    private int type;//来源页面类型，==2 时设置成功后打开 fragment_id 为 3 的页面
    /**
     * The debt id from the intent, passed on to the buy-now page when type matches
     * Constants.I_BUY_TYPE.
     */
    private String id;

    @Override
    public int getResID() {
        return R.layout.fragment_setting_paypwd;
    }

    @Override
    protected void initView(View view) {
        Intent intent = getActivity().getIntent();
        type = intent.getIntExtra("buytype", 0);
        id = intent.getStringExtra("debtId");
        // The static flag on TitleGeneralActivity is cleared each time this view is set up.
        TitleGeneralActivity.isOnBackPressed = false;
        etPaypwd = (ClearEditText) findViewByID(R.id.et_paypwd);
        etPayPwdConfirm = (ClearEditText) findViewByID(R.id.et_paypwd_confirm);
        btnSure = (Button) findViewByID(R.id.btn_certification_commit);
        // The button starts off disabled and greyed, and setData turns it on once both fields are
        // long enough.
        btnSure.setEnabled(false);
        btnSure.setBackgroundResource(R.drawable.shape_not_click);
        TextChange textChange = new TextChange();
        etPaypwd.addTextChangedListener(textChange);
        etPayPwdConfirm.addTextChangedListener(textChange);

    }


    @Override
    public void requestServer() {
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void regListener() {
        btnSure.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.btn_certification_commit:
                // The double-click check is keyed on R.id.bu_sure, not on this button's id, and
                // setPayPwd runs only when that check reports no fast repeat.
                if (!ButtonUtil.isFastDoubleClick(R.id.bu_sure)) {
                    setPayPwd();
                }
                break;
        }
    }

    /**
     * 设置交易密码
     */
    private void setPayPwd() {
        String pws0 = etPaypwd.getText().toString().trim();
        String pws1 = etPayPwdConfirm.getText().toString().trim();

        // Each check runs on trimmed text, while setData counts the raw length, so "12345 " (six
        // characters) enables the button but fails here as the five-character "12345".
        if (TextUtils.isEmpty(pws0)) {
            ToastUtils.showToast("密码不能为空");
        } else if (pws0.length() < 6 || pws0.length() > 20) {
            ToastUtils.showToast("请输入6-20位密码");
        } else if (!pws0.equals(pws1)) {
            ToastUtils.showToast("两次密码不一致");
        } else {
            // Reached only when the first entry is non-empty, 6 to 20 characters long, and equal
            // to the confirmation.
            Map<String, String> params = new HashMap<>();
            params.put("service", "api/v1_save_payPassowrd");
            params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
            params.put("pwd", etPaypwd.getText().toString().trim());
            HttpManager.post(getActivity(), params, BaseBean.class, this);
        }
    }

    @Override
    public void RequestData(BaseBean bean) {
        // Only code "1" (success) and "-1" (password equals the login password) get a response;
        // any other code leaves the page as it is with no message.
        if ("1".equals(bean.getCode())) {
            ToastUtils.showToast("设置交易密码成功");
            // When the page was opened from a purchase flow, the buy-now page is started for the
            // same debt before this page closes.
            if (type == Constants.I_BUY_TYPE) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TitleGeneralActivity.class);
                intent.putExtra("fragment_id", TitleGeneralActivity.BUY_NOW);
                intent.putExtra("debtId", id);
                ILog.i("log", "===========================" + id);
                startActivity(intent);
            }
            // Runs on every success, whether or not the buy-now page was started.
            getVesselActivity().closePage();
        }else if ("-1".equals(bean.getCode())){
            ToastUtils.showToast("登录密码和交易密码不能相同");
        }
    }

    public void setData() {
        // Checks only minimum length on untrimmed text; the maximum, trimming and matching are
        // checked in setPayPwd on submit.
        if (etPaypwd.getText().toString().length() >= 6 && etPayPwdConfirm.getText().toString().length() >= 6) {
            btnSure.setBackgroundResource(R.drawable.selector_center_button);
            btnSure.setEnabled(true);
        } else {
            btnSure.setBackgroundResource(R.drawable.shape_not_click);
            btnSure.setEnabled(false);
        }
    }

    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Re-checks both fields after any edit to either one, because the same watcher
            // instance is attached to both.
            setData();
        }
    }
}
