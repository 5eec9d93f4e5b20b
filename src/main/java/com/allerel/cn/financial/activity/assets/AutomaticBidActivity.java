/*
 * Lets the user view, edit, switch on or off and save their automatic-bid settings. reqServer
 * sends two requests, one for the product-type list and one for the saved settings, and
 * RequestData tells each reply apart by its bean class. The product list fills the picker and the
 * two label/code maps. The saved settings fill the form and attach the switch listener, which
 * posts state changes through openCloseAutoBid. The save button stays disabled until setData sees
 * every field filled, a type picked and the agreement ticked. Pressing it then runs
 * setAutoBidServer's checks before the save request is posted.
 */
package com.allerel.cn.financial.activity.assets;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.activity.HAboutUsActivity;
import com.allerel.cn.financial.activity.UserAgrreActivity;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.ChangeAutobidStateBean;
import com.allerel.cn.financial.bean.GetAutoBidInfoBean;
import com.allerel.cn.financial.bean.ProductListBean;
import com.allerel.cn.financial.bean.SaveAutoBidBean;
import com.allerel.cn.financial.utils.ButtonUtil;
import com.allerel.cn.financial.utils.CashierInputFilter;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.NumberFormatUtils;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.view.ShSwitchView;
import com.allerel.cn.financial.view.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.picker.PickerUI;
import library.picker.PickerUISettings;

/**
 * 自动投标
 */
public class AutomaticBidActivity extends BaseActivity implements HttpManager.Requester{
    //自动投标开关
    private ShSwitchView shSwitchView;
    //显示自动投标内容
    private LinearLayout llShowAutoBidContent;
    //选择产品类型
    private LinearLayout llProjectType;
    //选择产品类型
    private TextView tvProjectType;
    //可用余额
    private TextView tvKeYongYue;
    //年华利率开始
    private EditText etRateStart;
    //年华利率结束
    private EditText etRateEnd;
    //最小周期
    private EditText etTimeStart;
    //最大周期
    private EditText etTimeEnd;
    //最小购买金额
    private EditText etMoneyStart;
    //最大购买金额
    private EditText etMoneyEnd;
    //保留最小余额
    private EditText etMinBalance;

    /**
     * Bottom picker of product-type labels; it has no items until the product-list reply arrives
     * and calls setItems.
     */
    private PickerUI mPickerUI;
    //保存设置按钮
    private Button btnSaveAutoBid;

    /**
     * Mask shown while the picker is open; it is hidden again by both the picker's confirm and
     * close actions.
     */
    private View temp;

    /**
     * Passed by the caller as the "balance" extra; it must be present and numeric, since initView
     * parses it with Double.parseDouble.
     */
    private String balance;

    //查看协议
    private TextView tvAutorization;

    /**
     * Agreement box; setData enables saving only while it is ticked, and each toggle reruns
     * setData.
     */
    private CheckBox cbCheck;

    /**
     * Last row reported by the picker's item listener; -1 means no row has been reported yet, so
     * the picker opens at its default row.
     */
    private int currentPosition = -1;

    /**
     * Maps each picker label to the comma-separated codes sent as productType, e.g. "不限" to
     * "1,2,3"; filled from the product-list reply.
     */
    private Map<String,String> codesByLabel = new HashMap<>();
    /**
     * Reverse of codesByLabel: product-type codes back to their label, used to show the saved choice
     * when auto-bid info arrives.
     */
    private Map<String,String> labelByCodes = new HashMap<>();

    /**
     * Holds every product code joined with commas, built once when the product list arrives. Each
     * successful product-list response appends again without clearing.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    /**
     * productType of the saved setting, kept so its label can be shown once the product list
     * arrives if the saved setting came first.
     */
    private String savedProductType;

    /**
     * True while a switch change the server refused is being undone, so the undo sends nothing.
     */
    private boolean isUndoing;

    @Override
    public int getResID() {
        return R.layout.activity_automatic_bid;
    }

    @Override
    public void initView() {
        // Read before the views are bound because it is formatted into the balance text further
        // down.
        balance = getIntent().getStringExtra("balance");

        title = (TitleActivity) findViewByID(R.id.title_automaticbid);
        title.setTitle("自动投标");
        title.setRightTextViewColor(ContextCompat.getColor(this,R.color.lightcolor));
        llShowAutoBidContent = findViewByID(R.id.ll_show);
        shSwitchView = (ShSwitchView) findViewByID(R.id.switch_touch);
        llProjectType = findViewByID(R.id.ll_project_type);
        tvProjectType = findViewByID(R.id.tv_project_type);
        tvKeYongYue = findViewByID(R.id.tv_keyongyue);
        etRateStart = findViewByID(R.id.et_rate_start);
        etRateEnd = findViewByID(R.id.et_rate_end);
        etTimeStart = findViewByID(R.id.et_time_start);
        etTimeEnd = findViewByID(R.id.et_time_end);
        etMoneyStart = findViewByID(R.id.et_money_start);
        etMoneyEnd = findViewByID(R.id.et_money_end);
        etMinBalance = findViewByID(R.id.et_minbalance);
        mPickerUI = findViewByID(R.id.picker_ui_view);
        btnSaveAutoBid = findViewByID(R.id.btn_logout);
        temp = findViewByID(R.id.temp);
        tvAutorization = (TextView) findViewByID(R.id.tv_auto_look);
        cbCheck = (CheckBox) findViewByID(R.id.cb_read);

        // Shows the balance passed in, run through NumberFormatUtils rather than the raw extra
        // string.
        tvKeYongYue.setText(NumberFormatUtils.doubleFormat(Double.parseDouble(balance)));

        // Save starts disabled; it is enabled later by setData, or by a saved-settings reply that
        // fills every field.
        btnSaveAutoBid.setBackgroundResource(R.drawable.shape_not_click);
        btnSaveAutoBid.setEnabled(false);

        // One filter array is shared by the two rate fields; the period, amount and balance fields
        // get no filter.
        InputFilter[] filters = {new CashierInputFilter()};
        etRateStart.setFilters(filters);
        etRateEnd.setFilters(filters);
    }

    @Override
    public void initData() {

    }

    @Override
    public void regListenner() {
        title.setBackClick(this);
        setOnClick(llProjectType,btnSaveAutoBid,tvAutorization);
        mPickerUI.setOkLis();
        // Confirming a row copies its label into the type field, darkens the text, hides the mask
        // and rechecks the save button.
        mPickerUI.setMyOkOnclikLis(new PickerUI.MyOkOnclickLis() {
            @Override
            public void onMyClick(String bankName) {
                tvProjectType.setText(bankName);
                tvProjectType.setTextColor(ContextCompat.getColor(AutomaticBidActivity.this,R.color.darkcolor));
                temp.setVisibility(View.GONE);
                setData();
            }
        });
        mPickerUI.setCloseLis(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPickerUI.hidePanelPickerUI();
                temp.setVisibility(View.GONE);
            }
        });
        //输入框监听
        TextChange textChange = new TextChange();
        etMinBalance.addTextChangedListener(textChange);
        etRateStart.addTextChangedListener(textChange);
        etRateEnd.addTextChangedListener(textChange);
        etTimeStart.addTextChangedListener(textChange);
        etTimeEnd.addTextChangedListener(textChange);
        etMoneyStart.addTextChangedListener(textChange);
        etMoneyEnd.addTextChangedListener(textChange);
        cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setData();
            }
        });
    }

    /**
     * 打开关闭自动投标
     * <p>
     * 参数说明：
     * state   状态：1:打开；0.关闭
     */
    public void openCloseAutoBid(int state) {
        if (isUndoing) {
            return;
        }
        Map<String, String> out = new HashMap<>();
        out.put("service", "api/v1_change_autoInvest");
        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        out.put("state", state + "");
        HttpManager.post(AutomaticBidActivity.this, out, ChangeAutobidStateBean.class, AutomaticBidActivity.this);
    }

    /**
     * 设置自动投标
     * 参数说明：
     * productType    产品类型，多个用逗号分隔
     * minBuy            最小购买金额
     * maxBuy           最大购买金额
     * minBalance    保留最小金额
     * minRate          最小年化利率
     * maxRate         最大年化利率
     * minPeriodDay 最小投资周期
     * maxPeriodDay最大投资周期
     */
    private void setAutoBidServer() {
        // Every field is trimmed first, so input made only of spaces counts as empty below.
        String timeStart = etTimeStart.getText().toString().trim();
        String timeEnd = etTimeEnd.getText().toString().trim();
        String rateStart = etRateStart.getText().toString().trim();
        String rateEnd = etRateEnd.getText().toString().trim();
        String moneyStart = etMoneyStart.getText().toString().trim();
        String monryEnd = etMoneyEnd.getText().toString().trim();
        String minBalance = etMinBalance.getText().toString().trim();
        // Empty checks run in a fixed order and only the first failure is toasted, so the user
        // fixes fields one at a time.
        if (TextUtils.isEmpty(timeStart)){
            ToastUtils.showToast("最小周期时间不能为空");
            return;
        }
        if (TextUtils.isEmpty(timeEnd)){
            ToastUtils.showToast("最大周期时间不能为空");
            return;
        }
        if (TextUtils.isEmpty(rateStart)){
            ToastUtils.showToast("最小年化利率不能为空");
            return;
        }
        if (TextUtils.isEmpty(rateEnd)){
            ToastUtils.showToast("最大年化利率不能为空");
            return;
        }
        if (TextUtils.isEmpty(moneyStart)){
            ToastUtils.showToast("最小购买金额不能为空");
            return;
        }
        if (TextUtils.isEmpty(monryEnd)){
            ToastUtils.showToast("最大购买金额不能为空");
            return;
        }
        if (TextUtils.isEmpty(minBalance)){
            ToastUtils.showToast("保留最小金额不能为空");
            return;
        }
        // Equal text is rejected before any parsing. Then the numbers are compared: "30"/"30"
        // fails, "60"/"30" fails, "30"/"60" passes.
        if (timeStart.equals(timeEnd) || Integer.parseInt(timeStart) > Integer.parseInt(timeEnd)){
            ToastUtils.showToast("最小周期不能大于等于最大周期");
            return;
        }
        // Rates are compared as floats, so decimals such as "5.5" and "12" pass, while "12" and
        // "5.5" are refused.
        if (rateStart.equals(rateEnd) || Float.parseFloat(rateStart) > Float.parseFloat(rateEnd)){
            ToastUtils.showToast("最小年化利率不能大于等于最大年化利率");
            return;
        }
        // Amounts are compared as whole numbers with Integer.parseInt, unlike the rates.
        if (moneyStart.equals(monryEnd) || Integer.parseInt(moneyStart) > Integer.parseInt(monryEnd)){
            ToastUtils.showToast("最小购买金额不能大于等于最大购买金额");
            return;
        }
        Map<String, String> out = new HashMap<>();
        out.put("service", "api/v1_save_autoInvest");
        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        // Sends the codes of the type the picker shows; an empty value, which the server refuses,
        // if it shows no listed type.
        String productType = codesByLabel.get(tvProjectType.getText().toString());
        out.put("productType",productType != null ? productType : "");
        out.put("minBuy",moneyStart);
        out.put("maxBuy",monryEnd);
        out.put("minBalance",minBalance);
        out.put("minRate",rateStart);
        out.put("maxRate",rateEnd);
        out.put("minPeriodDay",timeStart);
        out.put("maxPeriodDay",timeEnd);
        // The reply arrives in RequestData as a SaveAutoBidBean; on success the screen closes with
        // result 101.
        HttpManager.post(AutomaticBidActivity.this, out, SaveAutoBidBean.class, AutomaticBidActivity.this);
    }

    /**
     * 获取自动投标
     */
    public void getAutoBidInfo() {
        Map<String, String> out = new HashMap<>();
        out.put("service", "api/v1_get_autoInvest");
        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(AutomaticBidActivity.this, out, GetAutoBidInfoBean.class, AutomaticBidActivity.this);
    }

    /**
     * Both requests go out at once and their replies can return in either order; savedProductType
     * lets the type label be filled whichever comes first.
     */
    @Override
    public void reqServer() {
        getProductServer();
        //获取数据
        getAutoBidInfo();
    }

    /**
     * 获取产品列表
     */
    public void getProductServer() {
        Map<String, String> out = new HashMap<>();
        out.put("service", "api/v1_get_product_type");
        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(AutomaticBidActivity.this, out, ProductListBean.class, AutomaticBidActivity.this);
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_imageview:
                // Result 101 is set on every way out shown here: the title back button, the system
                // back key and a successful save.
                setResult(101);
                finish();
                break;
            case R.id.title_right_textview:
                //打开关于我们
                startActivity(new Intent(AutomaticBidActivity.this, HAboutUsActivity.class).putExtra("type",9));
                break;
            case R.id.ll_project_type:
                mPickerUI.setVisibility(View.VISIBLE);
                // Reopening the picker goes back to the row last reported by its item listener, if
                // there is one.
                if (currentPosition == -1) {
                    // 默认一个选中项
                    mPickerUI.slide();
                } else {
                    // 根据上一次的选择定位
                    mPickerUI.slide(currentPosition);
                }
                //显示蒙版
                temp.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_auto_look:
                startActivity(new Intent(AutomaticBidActivity.this, UserAgrreActivity.class).putExtra("url","https://finance.example/api/autoBuy"));
                break;
            case R.id.btn_logout:
                //保存设置,需要判断内容是否输入，然后调用接口
                if (!ButtonUtil.isFastDoubleClick(R.id.btn_commit)) {
                    setAutoBidServer();
                }
                break;
        }
    }

    /**
     * Single callback for all four requests; the bean's runtime class decides which branch handles
     * it.
     */
    @Override
    public void RequestData(BaseBean in) {
        if (in instanceof ProductListBean) {
            ProductListBean productListBean = (ProductListBean) in;
            // Only code "1" counts as success; on any other code the picker and maps stay empty,
            // so no type can be chosen.
            if ("1".equals(productListBean.getCode())) {
                List<String> options =new ArrayList<>();
                options.add("不限");
                // "不限" is always added as the first option and mapped to the fixed codes "1,2,3",
                // so that saved value also shows as "不限".
                codesByLabel.put("不限","1,2,3");
                labelByCodes.put("1,2,3","不限");
                // Each entry adds its desc as a picker label and links it both ways with its code
                // v. If two entries share a desc, the later code wins in codesByLabel.
                for (int i = 0;i<productListBean.getData().size();i++){
                    if (i == 0){
                        stringBuilder.append(productListBean.getData().get(i).getV());
                    }else{
                        stringBuilder.append("," + productListBean.getData().get(i).getV());
                    }
                    options.add(productListBean.getData().get(i).getDesc());
                    codesByLabel.put(productListBean.getData().get(i).getDesc(),productListBean.getData().get(i).getV());
                    labelByCodes.put(productListBean.getData().get(i).getV(),productListBean.getData().get(i).getDesc());
                }
                // Covers the case where the saved-settings reply came first and its type label
                // could not be looked up then.
                if (savedProductType != null) {
                    tvProjectType.setText(labelByCodes.get(savedProductType));
                }
                mPickerUI.setItems(this, options);
                mPickerUI.setColorTextCenter(R.color.background_picker);
                mPickerUI.setColorTextNoCenter(R.color.background_picker);
                mPickerUI.setBackgroundColorPanel(R.color.background_picker);
                mPickerUI.setLinesColor(R.color.background_picker);
                // Rows are not clickable and the picker does not dismiss itself, so it closes only
                // through its confirm or close action.
                mPickerUI.setItemsClickables(false);
                mPickerUI.setAutoDismiss(false);
                // Records the row so the next opening can slide back to it.
                mPickerUI.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
                    @Override
                    public void onItemClickPickerUI(int which, int position, String valueResult) {
                        currentPosition = position;
                    }
                });
                PickerUISettings pickerUISettings = new PickerUISettings.Builder()
                        .withItems(options)
                        .withBackgroundColor(Color.WHITE)
                        .withAutoDismiss(false)
                        .withItemsClickables(false)
                        .withUseBlur(false)
                        .build();
                mPickerUI.setSettings(pickerUISettings);
            }
        } else if (in instanceof GetAutoBidInfoBean) {
            //获取状态
            if ("1".equals(in.getCode())) {
                GetAutoBidInfoBean getAutoBidInfoBean = (GetAutoBidInfoBean) in;
                // No saved settings yet: the switch only shows or hides the form with a toast and
                // sends nothing, because openCloseAutoBid is not wired in this branch.
                if (getAutoBidInfoBean.getData() == null) {
                    // 没有设置了自动投标
                    llShowAutoBidContent.setVisibility(View.GONE);
                    btnSaveAutoBid.setVisibility(View.GONE);
                    shSwitchView.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
                        @Override
                        public void onSwitchStateChange(boolean isOn) {
                            if (isOn) {
                                // 打开
                                ILog.i("log", "shSwitchView===============打开" + isOn);
                                ToastUtils.showToast("请先保存自动投标");
                                llShowAutoBidContent.setVisibility(View.VISIBLE);
                                btnSaveAutoBid.setVisibility(View.VISIBLE);
                            } else {
                                ILog.i("log", "shSwitchView===============关闭" + isOn);
                                // 关闭
                                ToastUtils.showToast("请先保存自动投标");
                                llShowAutoBidContent.setVisibility(View.GONE);
                                btnSaveAutoBid.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    // Saved settings fill every field, so saving is allowed at once, even though
                    // the agreement box may still be unticked.
                    btnSaveAutoBid.setBackgroundResource(R.drawable.selector_center_button);
                    btnSaveAutoBid.setEnabled(true);
                    // 设置了自动投标内容，
                    savedProductType = getAutoBidInfoBean.getData().getProductType();
                    // Gives null if the product list has not arrived yet; the product-list branch
                    // fills the label in later from savedProductType.
                    tvProjectType.setText(labelByCodes.get(savedProductType));
                    // The server's rates are multiplied by 100 for display, e.g. "0.5" shows as
                    // "50.0".
                    etRateStart.setText((Double.parseDouble(getAutoBidInfoBean.getData().getMinRate()) * 100) + "");
                    etRateEnd.setText((Double.parseDouble(getAutoBidInfoBean.getData().getMaxRate()) * 100) + "");
                    etTimeStart.setText(getAutoBidInfoBean.getData().getMinPeriodDay());
                    etTimeEnd.setText(getAutoBidInfoBean.getData().getMaxPeriodDay());
                    etMoneyStart.setText(getAutoBidInfoBean.getData().getMinBuy());
                    etMoneyEnd.setText(getAutoBidInfoBean.getData().getMaxBuy());
                    etMinBalance.setText(getAutoBidInfoBean.getData().getMinBalance());
                    // Any state other than "1" or "0" leaves the switch and panel as they already
                    // are.
                    if ("1".equals(getAutoBidInfoBean.getData().getState())) {
                        //显示内容，将开关改为true
                        shSwitchView.setOn(true);
                        llShowAutoBidContent.setVisibility(View.VISIBLE);
                        btnSaveAutoBid.setVisibility(View.VISIBLE);
                    } else if ("0".equals(getAutoBidInfoBean.getData().getState())){
                        //隐藏内容，将开关设置为false
                        shSwitchView.setOn(false);
                        llShowAutoBidContent.setVisibility(View.GONE);
                        btnSaveAutoBid.setVisibility(View.GONE);
                    }
                    // Attached only after the switch has been set from the saved state, so that
                    // initial setting cannot reach openCloseAutoBid.
                    shSwitchView.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
                        @Override
                        public void onSwitchStateChange(boolean isOn) {
                            // The server call is sent immediately and the UI is switched without
                            // waiting for its reply; a refusal switches it back.
                            if (isOn) {
                                // 打开
                                openCloseAutoBid(1);
                                llShowAutoBidContent.setVisibility(View.VISIBLE);
                                btnSaveAutoBid.setVisibility(View.VISIBLE);
                            } else {
                                // 关闭
                                openCloseAutoBid(0);
                                llShowAutoBidContent.setVisibility(View.GONE);
                                btnSaveAutoBid.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        } else if (in instanceof SaveAutoBidBean) {
            //保存结果
            if ("1".equals(in.getCode())) {
                ToastUtils.showToast("保存成功");
                setResult(101);
                finish();
            } else {
                ToastUtils.showToast(in.getMessage());
            }
        } else if (in instanceof ChangeAutobidStateBean) {
            //打开或者关闭结果
            if ("1".equals(in.getCode())) {
                // Both branches are empty, so a successful state change has no further effect.
                if (shSwitchView.isOn()){
                    //打开
                }else{
                    //关闭
                }

            } else {
                // The server kept the old state: show why and put the switch and panel back.
                ToastUtils.showToast(in.getMessage());
                // The flag is raised only around the flip, so later toggles by the user post
                // normally again.
                isUndoing = true;
                shSwitchView.setOn(!shSwitchView.isOn());
                isUndoing = false;
            }
        }
    }
    /**
     * Keeps the same result code as the title back button, so the caller sees one outcome
     * whichever way the screen is left.
     */
    @Override
    public void onBackPressed() {
        setResult(101);
        super.onBackPressed();
    }

    /**
     * Only afterTextChanged does anything; it reruns setData after each edit to any of the watched
     * fields.
     */
    class TextChange implements TextWatcher {

        public TextChange() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setData();
        }
    }


    /**
     * Enables saving when all seven fields are non-empty, the type no longer shows the "请选择"
     * placeholder and the agreement is ticked. Whether the values make sense is checked only
     * later, in setAutoBidServer.
     */
    public void setData(){
        if (etRateStart.getText().toString().length() > 0
                && etRateEnd.getText().toString().length() > 0
                && etTimeStart.getText().toString().length() > 0
                && etTimeEnd.getText().toString().length() > 0
                && etMoneyStart.getText().toString().length() > 0
                && etMoneyEnd.getText().toString().length() > 0
                && etMinBalance.getText().toString().length() > 0
                && !(tvProjectType.getText().toString().equals("请选择"))
                && cbCheck.isChecked()){
            btnSaveAutoBid.setBackgroundResource(R.drawable.selector_center_button);
            btnSaveAutoBid.setEnabled(true);
        }else{
            btnSaveAutoBid.setBackgroundResource(R.drawable.shape_not_click);
            btnSaveAutoBid.setEnabled(false);
        }
    }
}
