/*
 * Lets a signed-in user bind a bank card. It shows the user's real name, resolves the bank either
 * from the typed card number or from a picked list entry, and posts the card to the server.
 * requestServer fetches the user record and the bank list, and every server reply comes back
 * through RequestData, which branches on the reply's class. The hideshow mode, bankCode and the
 * bank maps are shared by the text watchers, the popup listener and the reply handler, and
 * together they decide when the confirm button is enabled and what is sent. A successful save
 * stores the bank code, closes this page and opens the pay-password page, passing on the incoming
 * buytype and debtId.
 */
package com.allerel.cn.financial.fragment.assets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.activity.TitleGeneralActivity;
import com.allerel.cn.financial.adapter.PopupwindowAdapter;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.bean.BankListBean;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.GetBankCardName;
import com.allerel.cn.financial.bean.UserInfoBean;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.utils.ButtonUtil;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.PhoneUtils;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.TakePhotoPopWindow;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.view.ClearEditText;
import com.allerel.cn.financial.view.XEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加银行卡
 */

public class AddBankCardFragment extends BaseFragment implements HttpManager.Requester {
    private TextView tvRealName, tvBankName, tvBankLimit;
    private TextView tvChooseBankcard;
    private XEditText clBankcardNumber;
    private ClearEditText clBankPhoneNumber;
    private Button btnAddSure;
    private int currentPosition = -1;
    public PopupwindowAdapter popupwindowAdapter;
    public TakePhotoPopWindow popupWindow;
    private RelativeLayout relativeLayout;
    /**
     * Incoming "buytype" extra, 0 when absent. It is only passed on to the pay-password page after
     * a successful save.
     */
    private int type;
    /**
     * Incoming "debtId" extra, which is null when absent and is forwarded the same way as type.
     */
    private String id;
    /**
     * Maps bank description to bank code and is filled from the bank-list reply. A list pick looks
     * up bankCode here by the displayed name. Duplicate descriptions keep the last entry.
     */
    private Map<String, String> bankCodeMap = new HashMap<>();
    private Map<String, String> bankNameMap = new HashMap<>();
    /**
     * Maps bank description to a ready-made limit text, for example one starting "限额：单笔5000元" for
     * a single quota of 5000.
     */
    private Map<String, String> bankLimitMap = new HashMap<>();
    /**
     * Code of the chosen bank, sent as the "bank" parameter. It is set by the card-number lookup,
     * a list pick or onActivityResult, stays null until one of those happens, and is written to
     * preferences after a successful save.
     */
    private String bankCode;
    private LinearLayout linearLayout;
    /**
     * Starts at 1, where the stored login name is sent as the mobile number. It becomes 2 once a
     * save is rejected with code -1; from then on linearLayout is shown, confirm also needs
     * exactly 11 characters in the phone field, and mobile comes from that field.
     */
    private int hideshow = 1;//接口是否调用成功
    private String bankLimit;
    private View view;

    @Override
    public int getResID() {
        return R.layout.fragment_add_bankcard;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the host title is reset when this page comes back into view.
        getVesselActivity().setTitles(TitleGeneralActivity.ADD_BANKCARD);
    }

    @Override
    protected void initView(View rootView) {
        // Extras are read from the host activity's intent, not from fragment arguments.
        Intent intent = getActivity().getIntent();
        type = intent.getIntExtra("buytype", 0);
        id = intent.getStringExtra("debtId");
        TitleGeneralActivity.isOnBackPressed = false;
        relativeLayout = (RelativeLayout) findViewByID(R.id.relativelayout);
        // 绑定界面
        tvRealName = (TextView) findViewByID(R.id.tv_real_name);
        clBankcardNumber = (XEditText) findViewByID(R.id.et_bankcard_number);
        tvBankName = (TextView) findViewByID(R.id.tv_bank_name);
        tvChooseBankcard = (TextView) findViewByID(R.id.tv_see_bank);
        tvBankLimit = (TextView) findViewByID(R.id.tv_bank_limit);
        clBankPhoneNumber = (ClearEditText) findViewByID(R.id.et_bank_phone_number);
        btnAddSure = (Button) findViewByID(R.id.btn_add_bankcard_sure);
        linearLayout = (LinearLayout) findViewByID(R.id.linearlayout);

        // Confirm starts disabled. It is enabled only by the watchers, the popup listener created
        // here, the lookup reply and onActivityResult.
        btnAddSure.setBackgroundResource(R.drawable.shape_not_click);
        btnAddSure.setEnabled(false);

        // Picking an entry shows its description and takes the code and limit text from the maps
        // built in RequestData. Then it applies the confirm rule for the current mode.
        popupWindow = new TakePhotoPopWindow(getActivity(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String bankName = ((BankListBean.DataBean) popupWindow.listView.getItemAtPosition(position)).getDesc();
                tvBankName.setText(bankName);
                tvBankName.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkcolor));
                bankCode = bankCodeMap.get(bankName);
                bankLimit = bankLimitMap.get(bankName);
                tvBankLimit.setText(bankLimit);
                tvBankLimit.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
                // In mode 1, confirm needs a card number and a bank name. In mode 2 it also needs
                // exactly 11 characters in the phone field.
                if (hideshow == 1) {
                    //银行卡号与银行名字都不为空的时候，才能点击
                    if (!TextUtils.isEmpty(clBankcardNumber.getText().toString()) && !TextUtils.isEmpty(tvBankName.getText().toString())) {
                        btnAddSure.setBackgroundResource(R.drawable.selector_center_button);
                        btnAddSure.setEnabled(true);
                    }
                } else if (hideshow == 2) {
                    if (!TextUtils.isEmpty(clBankcardNumber.getText().toString()) && !TextUtils.isEmpty(tvBankName.getText().toString()) && !TextUtils.isEmpty(clBankPhoneNumber.getText().toString()) && clBankPhoneNumber.getText().toString().length() == 11) {
                        btnAddSure.setBackgroundResource(R.drawable.selector_center_button);
                        btnAddSure.setEnabled(true);
                    }
                }
            }
        });
        // 弹窗消失时恢复背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming that is applied before every showAtLocation.
                setBackgroundAlpha(1f);
            }
        });
    }

    @Override
    public void requestServer() {
        //获取用户信息
        getUserInfo();
        // The two requests are independent, so their replies may arrive in either order and are
        // told apart by class in RequestData. The list popup stays empty until the bank-list reply
        // attaches its adapter.
        getBankList();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }


    @Override
    protected void regListener() {
        // Registers the three clickable views handled in processClick.
        setOnClick(tvChooseBankcard, btnAddSure, tvBankName);
        // Focus changes only log. When focus leaves and the number has 12 or more digits, the
        // number is logged too.
        clBankcardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //得到焦点时
                if (hasFocus) {
                    ILog.i("log", "获取焦点=================");
                } else {// 失去焦点时
                    ILog.i("log", "失去焦点时===================");
                    if (clBankcardNumber.getText().toString().trim().replaceAll(" ", "").length() >= 12) {
                        ILog.i("log", "===========================" + clBankcardNumber.getText().toString().trim());
                    }
                }
            }
        });
        clBankcardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (hideshow == 1) {
                    // Fewer than 12 digits after removing spaces clears the resolved bank. For
                    // example, "6222 0212 34" has 10 digits, so the name empties, the limit hides
                    // and confirm is disabled. Because the name is then empty, the check below
                    // cannot re-enable it.
                    if (clBankcardNumber.getText().toString().trim().replaceAll(" ", "").length() < 12) {
                        tvBankLimit.setVisibility(View.GONE);
                        tvBankName.setText("");
                        btnAddSure.setBackgroundResource(R.drawable.shape_not_click);
                        btnAddSure.setEnabled(false);
                    }
                    // At 12 or more digits the earlier bank name is kept, so confirm comes back as
                    // soon as both fields are non-empty.
                    if (!TextUtils.isEmpty(clBankcardNumber.getText().toString()) && !TextUtils.isEmpty(tvBankName.getText().toString())) {
                        btnAddSure.setBackgroundResource(R.drawable.selector_center_button);
                        btnAddSure.setEnabled(true);
                    }

                } else if (hideshow == 2) {
                    if (clBankcardNumber.getText().toString().trim().replaceAll(" ", "").length() < 12) {
                        tvBankLimit.setVisibility(View.GONE);
                        tvBankName.setText("");
                        btnAddSure.setBackgroundResource(R.drawable.shape_not_click);
                        btnAddSure.setEnabled(false);
                    }
                    // Mode 2 applies the same rule plus a phone field of exactly 11 characters.
                    if (!TextUtils.isEmpty(clBankcardNumber.getText().toString()) && !TextUtils.isEmpty(tvBankName.getText().toString()) && !TextUtils.isEmpty(clBankPhoneNumber.getText().toString()) && clBankPhoneNumber.getText().toString().length() == 11) {
                        btnAddSure.setBackgroundResource(R.drawable.selector_center_button);
                        btnAddSure.setEnabled(true);
                    }
                }
            }
        });


        clBankPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (hideshow == 1) {
                    // Length counts raw characters, spaces included. Under 11 characters confirm
                    // is disabled in both modes, even in mode 1, where the phone field is not
                    // sent.
                    if (clBankPhoneNumber.getText().toString().length() < 11) {
                        btnAddSure.setBackgroundResource(R.drawable.shape_not_click);
                        btnAddSure.setEnabled(false);
                    } else {
                        // At 11 or more characters, mode 1 re-enables on card number and bank name
                        // alone.
                        if (!TextUtils.isEmpty(clBankcardNumber.getText().toString()) && !TextUtils.isEmpty(tvBankName.getText().toString())) {
                            btnAddSure.setBackgroundResource(R.drawable.selector_center_button);
                            btnAddSure.setEnabled(true);
                        }
                    }
                } else if (hideshow == 2) {
                    if (clBankPhoneNumber.getText().toString().length() < 11) {
                        btnAddSure.setBackgroundResource(R.drawable.shape_not_click);
                        btnAddSure.setEnabled(false);
                    } else {
                        // Mode 2 enables only at exactly 11 characters, so a 12-character entry
                        // leaves confirm unchanged.
                        if (!TextUtils.isEmpty(clBankcardNumber.getText().toString()) && !TextUtils.isEmpty(tvBankName.getText().toString()) && !TextUtils.isEmpty(clBankPhoneNumber.getText().toString()) && clBankPhoneNumber.getText().toString().length() == 11) {
                            btnAddSure.setBackgroundResource(R.drawable.selector_center_button);
                            btnAddSure.setEnabled(true);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_see_bank://查看可用银行
                // Opens the list of supported banks with startActivity, so no result comes back to
                // this fragment from this call.
                Intent intent = new Intent();
                intent.setClass(getActivity(), TitleGeneralActivity.class);
                intent.putExtra("fragment_id", TitleGeneralActivity.CHOOSE_BANKCARD);
                startActivity(intent);
                break;
            case R.id.tv_bank_name:
                // An empty bank name means no bank has been resolved yet, so a tap asks the server
                // to identify the bank from the card number. Otherwise the bank list opens so the
                // choice can be changed.
                if (TextUtils.isEmpty(tvBankName.getText().toString())) {
                    getBandNamed();
                } else {
                    // popupWindow is built in initView. The else branch rebuilds it with
                    // setPopupWindow, whose listener fills the bank but does not touch the confirm
                    // button.
                    if (popupWindow != null) {
                        setBackgroundAlpha(0.5f);
                        popupWindow.showAtLocation(relativeLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        setBackgroundAlpha(0.5f);
                        setPopupWindow();
                        popupWindow.showAtLocation(relativeLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    //显示的时候隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is closed through the card-number field's window token while
                    // the list is shown.
                    imm.hideSoftInputFromWindow(clBankcardNumber.getWindowToken(), 0);
                }
                break;
            case R.id.btn_add_bankcard_sure://下一步
                // When ButtonUtil reports a click that is too quick, a toast appears and nothing
                // is sent.
                if (ButtonUtil.isFastDoubleClick(R.id.bu_sure)) {
                    Toast.makeText(getActivity(), "点击过于频繁", Toast.LENGTH_SHORT).show();
                } else {
                    // Mode 2 checks the typed phone number with PhoneUtils.isPhone before saving.
                    // Mode 1 sends the stored login name, so no check is made.
                    if (hideshow == 2) {
                        if (PhoneUtils.isPhone(clBankPhoneNumber.getText().toString())) {
                            saveBandcard();
                        } else {
                            ToastUtils.showToast("请输入合法的手机号");
                        }
                    } else {
                        saveBandcard();
                    }
                }
                break;
        }

    }

    // 获取银行名字  根据银行卡号
    public void getBandNamed() {
        // Asks the server which bank issued the card. Spaces are removed from the card number
        // first, so "6222 0212 3456" is sent as "622202123456". The reply reaches RequestData as a
        // GetBankCardName.
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_get_bankCode");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        params.put("cardId", clBankcardNumber.getText().toString().trim().replace(" ", ""));
        HttpManager.post(getActivity(), params, GetBankCardName.class, this);
    }

    // 获取个人信息  为了获取姓名
    public void getUserInfo() {
        // The reply is a UserInfoBean. Its real name fills tvRealName, and code -2 sends the user
        // to login.
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_get_user");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(getActivity(), params, UserInfoBean.class, this);
    }

    /**
     * 获取银行卡列表
     */
    public void getBankList() {
        // The reply is a BankListBean, which feeds the popup adapter and the description-keyed
        // maps.
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_get_banks");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(getActivity(), params, BankListBean.class, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request code 100 with result code 200 by taking the bank name and code from the
        // returned extras; the limit text is left as it was. Confirm is enabled when the card
        // number and the phone field are both non-empty, whatever the mode.
        if (requestCode == 100 && resultCode == 200) {
            tvBankName.setText(data.getStringExtra("bankCard"));
            bankCode = data.getStringExtra("bankCode");
            if (!TextUtils.isEmpty(clBankcardNumber.getText().toString()) && !TextUtils.isEmpty(clBankPhoneNumber.getText().toString())) {
                btnAddSure.setBackgroundResource(R.drawable.selector_center_button);
                btnAddSure.setEnabled(true);
            }
        }
    }

    // 保存银行卡

    public void saveBandcard() {
        // Posts the card. The cardId has spaces removed. Mobile is the saved login name in mode 1,
        // or the phone field without spaces in mode 2. The reply is a plain BaseBean and lands in
        // the last branch of RequestData.
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_save_bankcard");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        params.put("bank", bankCode);
        if (hideshow == 1) {
            params.put("mobile", SPUtil.getString("user_info", "loginName"));
            ILog.i("log", "mobile==============111" + SPUtil.getString("user_info", "loginName"));
        } else if (hideshow == 2) {
            params.put("mobile", clBankPhoneNumber.getText().toString().trim().replace(" ", ""));
            ILog.i("log", "+++=====================" + clBankPhoneNumber.getText().toString().trim().replace(" ", ""));
        }
        params.put("cardId", clBankcardNumber.getText().toString().trim().replace(" ", ""));
        HttpManager.post(getActivity(), params, BaseBean.class, this);
    }

    // 保存银行卡

    public void saveBandcard1() {
        // Same save request, but mobile always comes from the phone field and is only trimmed, so
        // inner spaces are kept.
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_save_bankcard");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        params.put("bank", bankCode);
        params.put("mobile", clBankPhoneNumber.getText().toString().trim());
        params.put("cardId", clBankcardNumber.getText().toString().trim().replace(" ", ""));
        HttpManager.post(getActivity(), params, BaseBean.class, this);
    }

    @Override
    public void RequestData(BaseBean in) {
        // The subclass checks come before the plain BaseBean branch because every reply is a
        // BaseBean and the first matching branch wins.
        if (in instanceof GetBankCardName) {//获取银行名字
            if ("1".equals(in.getCode())) {
                GetBankCardName getBankCardName = (GetBankCardName) in;
                tvBankName.setText(getBankCardName.getData().getDesc());
                bankCode = getBankCardName.getData().getCodeX();
                ILog.i("log", "bankCode===========" + bankCode);
                // Builds the limit text from the three quotas, for example "限额：单笔5000元 单日20000元
                // 单月100000元".
                tvBankLimit.setText("限额：单笔" + getBankCardName.getData().getSingleQuota() + "元 单日"
                        + getBankCardName.getData().getSameDayQuota() + "元 单月"
                        + getBankCardName.getData().getSameMonthQuote() + "元");
                tvBankLimit.setVisibility(View.VISIBLE);
                if (hideshow == 1) {
                    //银行卡号与银行名字都不为空的时候，才能点击
                    if (!TextUtils.isEmpty(clBankcardNumber.getText().toString()) && !TextUtils.isEmpty(tvBankName.getText().toString())) {
                        btnAddSure.setBackgroundResource(R.drawable.selector_center_button);
                        btnAddSure.setEnabled(true);
                    }
                } else if (hideshow == 2) {
                    // In mode 2 this reply checks only that the card number and phone field are
                    // non-empty, not the phone length.
                    if (!TextUtils.isEmpty(clBankcardNumber.getText().toString()) && !TextUtils.isEmpty(clBankPhoneNumber.getText().toString())) {
                        btnAddSure.setBackgroundResource(R.drawable.selector_center_button);
                        btnAddSure.setEnabled(true);
                    }

                }
            } else if ("-1".equals(in.getCode())) {
                // On code -1 the server message is shown and the bank list opens for a manual
                // pick, with the window dimmed and the keyboard hidden.
                ToastUtils.showToast(in.getMessage());
                if (popupWindow != null) {
                    setBackgroundAlpha(0.5f);
                    popupWindow.showAtLocation(relativeLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    setBackgroundAlpha(0.5f);
                    setPopupWindow();
                    popupWindow.showAtLocation(relativeLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                //显示的时候隐藏键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(clBankcardNumber.getWindowToken(), 0);
            }
        } else if (in instanceof UserInfoBean) {
            // On -2 the user is sent to LoginActivity with backmain set to 1, and the stored
            // session id is cleared.
            if (in.getCode().equals("-2")) {
                startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("backmain", 1));
                SPUtil.put("user_info", "sessionId", "");
            } else if ("1".equals(in.getCode())) {//获取用户的姓名
                tvRealName.setText(((UserInfoBean) in).getData().getRealName());
            }
        } else if (in instanceof BankListBean) {//获取银行卡列表
            if ("1".equals(in.getCode())) {
                BankListBean bankListBean = (BankListBean) in;
                // The adapter goes onto the popup that currently exists. The loop fills the maps
                // by description, so a later duplicate description overwrites an earlier one.
                popupwindowAdapter = new PopupwindowAdapter(getActivity(), bankListBean.getData(), R.layout.item_popupwindow);
                popupWindow.listView.setAdapter(popupwindowAdapter);
                List<String> options = new ArrayList<>();
                for (int i = 0; i < bankListBean.getData().size(); i++) {
                    options.add(bankListBean.getData().get(i).getDesc());
                    bankCodeMap.put((bankListBean.getData().get(i).getDesc()), bankListBean.getData().get(i).getCodeX());
                    bankNameMap.put((bankListBean.getData().get(i).getCodeX()), bankListBean.getData().get(i).getDesc());
                    // This limit text puts colons after 单日 and 单月, unlike the text built from the
                    // card-number lookup.
                    bankLimitMap.put(bankListBean.getData().get(i).getDesc(), "限额：单笔" + bankListBean.getData().get(i).getSingleQuota() + "元 单日:" + bankListBean.getData().get(i).getSameDayQuota() + "元 单月:" + bankListBean.getData().get(i).getSameMonthQuota() + "元");
                }
            } else if ("-1".equals(in.getCode())) {
                ToastUtils.showToast(in.getMessage());
            }

        } else if (in instanceof BaseBean) {

            if ("1".equals(in.getCode())) {
                // On success the bank code is saved under "bankCode". This page is closed before
                // the pay-password page is started with the original buytype and debtId.
                SPUtil.put("user_info", "bankCode", bankCode);
                getVesselActivity().closePage();
                Intent intent = new Intent();
                intent.setClass(getActivity(), TitleGeneralActivity.class);
                intent.putExtra("fragment_id", TitleGeneralActivity.SET_PAY_PWD);
                intent.putExtra("buytype", type);
                intent.putExtra("debtId", id);
                startActivity(intent);

            } else if ("-1".equals(in.getCode())) {
                ToastUtils.showToast(in.getMessage());
                // A rejected save switches to mode 2 and shows linearLayout, so the next save
                // sends the typed phone number instead of the login name.
                hideshow = 2;
                linearLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // mContext must be an Activity. The alpha applies to the whole window: 1 is fully opaque,
        // and 0.5 is used while the list is shown.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Rebuilds the bank-list popup with a pick listener and a dismiss listener that restores full
     * alpha. No adapter is set here, so its list has entries only if a bank-list reply attaches
     * one later.
     */
    public void setPopupWindow() {
        popupWindow = new TakePhotoPopWindow(getActivity(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String bankName = ((BankListBean.DataBean) popupWindow.listView.getItemAtPosition(position)).getDesc();
                tvBankName.setText(bankName);
                tvBankName.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkcolor));
                bankCode = bankCodeMap.get(bankName);
                bankLimit = bankLimitMap.get(bankName);
                tvBankLimit.setText(bankLimit);
                tvBankLimit.setVisibility(View.VISIBLE);
                popupWindow.dismiss();

            }
        });
        // 弹窗消失时恢复背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }
}
