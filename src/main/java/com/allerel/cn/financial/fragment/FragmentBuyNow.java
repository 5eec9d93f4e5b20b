/*
 * Drives the purchase screen for one debt product. It reads the debt id saved under
 * "debt"/"debtId", asks the server for the user's balance, the debt's terms, the user's red
 * packets and rate coupons, and a possible extra daily rate, and handles each reply in
 * RequestData. Each edit of the amount field runs beforeTextChanged, which drops the current
 * picks, then afterTextChanged, which clamps the amount, recomputes the expected interest, keeps
 * the packets and coupons whose minimum purchase the amount meets, and auto-picks one of each. A
 * pick can be replaced through MyRedCouponClickActivity, whose result arrives in onActivityResult,
 * and the buy button hands the amount, ids and values to OrderConfirmActivity. The interest math
 * depends on rate, day and dayType, which keep their "0" defaults until the debt detail arrives.
 */
package com.allerel.cn.financial.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerel.cn.financial.Constants;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.activity.MyRedCouponClickActivity;
import com.allerel.cn.financial.activity.OrderConfirmActivity;
import com.allerel.cn.financial.activity.TitleGeneralActivity;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.BuyBean;
import com.allerel.cn.financial.bean.CouponBean;
import com.allerel.cn.financial.bean.DetailDebtsBean;
import com.allerel.cn.financial.bean.RedBean;
import com.allerel.cn.financial.bean.ShowReceiveBean;
import com.allerel.cn.financial.bean.UserInfoBean;
import com.allerel.cn.financial.http.HttpInforms;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.NumberFormatUtils;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.SharePrefUtil;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.view.ClearEditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements Requester so that HttpInforms replies reach RequestData, and TextWatcher so that
 * regListener can attach this fragment to the amount field.
 */
public class FragmentBuyNow extends BaseFragment implements HttpManager.Requester, TextWatcher {

    private LinearLayout llJianxiquan, llRed;
    private TextView tvBalance, tvRemainbuy, tvYujishouiy, tvRed, tvCoupon, tvBuyMoney, tvRedPrompt, tvCouponPrompt,
            tvShowAddCoupon, tvExtraInRate, tvJixiShouYi;
    private LinearLayout llExtraInRate, llShow;
    private ClearEditText etBuy;
    private Button btnBuy;
    /**
     * Debt terms are kept as strings and parsed at each use. dayType "1" divides the yearly rate
     * by 12 and "2" by 365, and any other value leaves the expected interest at "0.00" in
     * afterTextChanged. Before the detail arrives, maxBuy and remainBuy are both 0, so any
     * positive amount is clamped to "0", which is then cleared to empty.
     */
    private String rate = "0", day = "0", dayType = "0", minBuy = "0", maxBuy = "0";
    // 账户余额
    private String balance;
    // 剩余可投
    private int remainBuy;
    // 标id
    private String id;
    // 获取详情的标名称
    private String debtName;
    // 所有红包
    private List<RedBean.ListBean> listBeen = new ArrayList<>();
    // 根据本金筛选之后的红包
    private ArrayList<RedBean.ListBean> listBeenScreen = new ArrayList<>();
    // 所有加息券
    private List<CouponBean.ListBean> coupnList = new ArrayList<>();
    // 根据本金筛选之后的加息券
    private ArrayList<CouponBean.ListBean> coupnListScreen = new ArrayList<>();
    // 红包id
    private String redId = "0";
    // 加息券id
    private String couponId = "0";
    // 加息券加息利率
    private String ratePercent = "0";
    // 当前日期
    private int mDYear, mDMonth, mDDay;
    private AlertDialog alertDialog4;
    // 红包金额
    private String account = "0";

    /**
     * Refers to this same instance. It is passed as the Requester to some of the HttpInforms
     * calls.
     */
    public FragmentBuyNow fragmentBuyNow = this;

    @Override
    public int getResID() {
        return R.layout.fragment_buynow;
    }

    @Override
    protected void initView(View view) {
        // The debt id stored here is the one sent with the detail, red packet and coupon requests,
        // and passed on as "debtId" when buying.
        id = SPUtil.getString("debt", "debtId");
        ILog.i("log", "===================11111========" + id);
        btnBuy = (Button) findViewByID(R.id.btn_buy);
        llJianxiquan = (LinearLayout) findViewByID(R.id.ll_jiaxiquan);
        llRed = (LinearLayout) findViewByID(R.id.ll_red);
        tvBalance = (TextView) findViewByID(R.id.tv_balance);
        tvRemainbuy = (TextView) findViewByID(R.id.tv_remainbuy);
        etBuy = (ClearEditText) findViewByID(R.id.et_buy);
        tvYujishouiy = (TextView) findViewByID(R.id.tv_yujishouyi);
        tvRed = (TextView) findViewByID(R.id.tv_red);
        tvCoupon = (TextView) findViewByID(R.id.tv_coupon);
        // 上面的跟着本金用的
        tvBuyMoney = (TextView) findViewByID(R.id.tv_buy_money);
        tvRedPrompt = (TextView) findViewByID(R.id.tv_red_prompt);
        tvCouponPrompt = (TextView) findViewByID(R.id.tv_coupon_prompt);
        llExtraInRate = (LinearLayout) findViewByID(R.id.ll_show_extra_inrate);
        llShow = (LinearLayout) findViewByID(R.id.ll_show);
        tvShowAddCoupon = (TextView) findViewByID(R.id.tv_show_add_percent);
        tvExtraInRate = (TextView) findViewByID(R.id.tv_show_extra_inrate);
        tvJixiShouYi = (TextView) findViewByID(R.id.tv_yujiaxishouyi);
        // The date fields are filled only when the field already holds text at this point.
        // Otherwise they stay 0. Calendar.MONTH is zero-based, and requestServer builds its cache
        // key from these three values.
        if ("".equals(etBuy.getText().toString())) {
            btnBuy.setBackgroundResource(R.drawable.shape_not_click);
            btnBuy.setEnabled(false);
        } else {
            // 获取当前日期显示额外利息
            Calendar calendar = Calendar.getInstance();
            mDYear = calendar.get(Calendar.YEAR);
            mDMonth = calendar.get(Calendar.MONTH);
            mDDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible again, so the balance is fetched
        // anew, for example after returning from the order screen.
        getVesselActivity().setTitles(TitleGeneralActivity.BUY_NOW);
        // 获取用户信息
        HttpInforms.getUserInfo(getActivity(), fragmentBuyNow);
    }

    //网络请求
    @Override
    public void requestServer() {
        // Four requests may be sent here, and their replies can arrive in any order. RequestData
        // tells them apart by bean class, so no reply depends on another having arrived first.
        HttpInforms.getDetailDebt(getActivity(), id, this);
        // 红包列表
        HttpInforms.getRedOrCoupons(getActivity(), "api/v1_get_bonus", id, fragmentBuyNow, RedBean.class);
        // 加息券列表
        HttpInforms.getRedOrCoupons(getActivity(), "api/v1_get_coupon", id, fragmentBuyNow, CouponBean.class);
        // 显示当前日期是否有额外利息
        String calender = SharePrefUtil.getString(getActivity(), "calender", "123456");
        // The key is year, month and day joined with no separators. If the stored "calender" value
        // differs from it, the extra rate is fetched from the server. If it matches, the cached
        // "rateP" text is shown instead and no request is made.
        if (!calender.equals(mDYear + "" + mDMonth + "" + mDDay)) {
            HttpInforms.getTheDayOfReceiveble(getActivity(), this, "1");
        } else {
            String addRate = SharePrefUtil.getString(getActivity(), "rateP", "0.2");
            tvExtraInRate.setText(addRate + "%");
            llExtraInRate.setVisibility(View.VISIBLE);
            llShow.setVisibility(View.VISIBLE);
            tvShowAddCoupon.setText(addRate + "%");
        }
    }

    @Override
    protected void loadData(Bundle bundle) {
    }

    @Override
    protected void regListener() {
        // Clicks on these three views are routed to processClick, and every text change goes
        // through the three TextWatcher methods below.
        setOnClick(btnBuy, llJianxiquan, llRed);
        etBuy.addTextChangedListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_red:
                // Both pickers receive only the screened list for the current amount, which
                // beforeTextChanged empties and afterTextChanged rebuilds. The type extra tells
                // the picker which list it was given.
                Intent redIntent = new Intent(getActivity(), MyRedCouponClickActivity.class);
                // 1是红包，2是加息券
                redIntent.putExtra("type", 1);
                redIntent.putParcelableArrayListExtra("redlist", listBeenScreen);
                // Both pickers use request code 10. onActivityResult ignores the request code and
                // tells the results apart by result code, 123 for a red packet and 124 for a
                // coupon.
                startActivityForResult(redIntent, 10);
                break;
            case R.id.ll_jiaxiquan:
                Intent couponIntent = new Intent(getActivity(), MyRedCouponClickActivity.class);
                couponIntent.putExtra("type", 2);
                couponIntent.putParcelableArrayListExtra("couponlist", coupnListScreen);
                startActivityForResult(couponIntent, 10);
                break;
            case R.id.btn_buy:
                // The extras carry the current picks: "bonusIds" and "couponIds" are "0" when
                // nothing is chosen, "red" is the packet amount, and "coupon" is the rate as a
                // percent string such as "1%".
                Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
                // 标名称
                intent.putExtra("name", debtName);
                // 投资金额
                intent.putExtra("amount", etBuy.getText().toString());
                //传入债务ID
                intent.putExtra("debtId", id + "");
                // 红包id
                intent.putExtra("bonusIds", redId);
                // 加息券id
                intent.putExtra("couponIds", couponId);
                // 红包
                intent.putExtra("red", account);
                // 加息券
                intent.putExtra("coupon", ratePercent);
                // 剩余可用余额
                intent.putExtra("balance", balance);
                // 没有可用红包为1，有可用红包为0
                if (listBeenScreen.size() == 0) {
                    // The flags are inverted: 1 means the screened packet list is empty, and 0
                    // means at least one packet is usable.
                    intent.putExtra("isHaveRed", 1);
                } else {
                    intent.putExtra("isHaveRed", 0);
                }
                if (coupnListScreen.size() == 0) {
                    intent.putExtra("isHaveCoupon", 1);
                } else {
                    intent.putExtra("isHaveCoupon", 0);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //返回码是123，代表红包选择结果：红包金额和红包id
        if (resultCode == 123) {
            // An account of "0" means no packet was chosen. The interest shown is amount times
            // yearly rate, divided by 100, then by 12 or 365, then multiplied by the period. For
            // example, 10000 at rate "12" for 6 months gives 10000*12/100/12*6 = 600.
            account = data.getStringExtra("account");
            if ("0".equals(account)) {
                tvRedPrompt.setText("未选择抵扣红包");
                tvRedPrompt.setTextColor(ContextCompat.getColor(getActivity(), R.color.lightcolor));
                //按月的算法
                if ("1".equals(dayType)) {
                    tvYujishouiy.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 12 * Integer.parseInt(day))));
                    //按天的算法
                } else if ("2".equals(dayType)) {
                    tvYujishouiy.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 365 * Integer.parseInt(day))));
                }
                tvRed.setText(listBeenScreen.size() + "张");
                tvRed.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkcolor));
            } else {
                //按月的算法
                if ("1".equals(dayType)) {
                    // When a packet is chosen, its amount is appended after a plus sign instead of
                    // being added into the interest, for example "600" followed by "+20".
                    tvYujishouiy.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 12 * Integer.parseInt(day))) + "+" + account);
                    //按天的算法
                } else if ("2".equals(dayType)) {
                    tvYujishouiy.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 365 * Integer.parseInt(day))) + "+" + account);
                }
                tvRedPrompt.setText(account + "元抵扣红包");
                tvRedPrompt.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkcolor));
                tvRed.setText("修改");
                tvRed.setTextColor(ContextCompat.getColor(getActivity(), R.color.title_bg));
                ILog.i("log", "红包编号===============" + redId);
            }
            tvRed.setVisibility(View.VISIBLE);
            // redId is read only after the display code above runs, so anything in that code that
            // uses redId still sees the previous pick.
            redId = data.getStringExtra("redId");
            llRed.setEnabled(true);
        }else if (resultCode == 124) {
            //点击使用的加息券id
            String rateId = data.getStringExtra("rateId");
            // A rateId of "0" means the user cleared the coupon choice. ratePercent is then reset
            // to "0" so the order screen receives no rate, and the extra coupon income is hidden.
            if ("0".equals(rateId)) {
                ratePercent = "0";
                tvCouponPrompt.setText("未选择抵加息券");
                tvCouponPrompt.setTextColor(ContextCompat.getColor(getActivity(), R.color.lightcolor));
                tvCoupon.setText(coupnListScreen.size() + "张");
                tvCoupon.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkcolor));
                // 利息 = 本金 * 年利率 / 100 / 12 * 期限
                if ("1".equals(dayType)) {
                    tvJixiShouYi.setVisibility(View.GONE);
                    if ("0".equals(account)) {
                        tvYujishouiy.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 12 * Integer.parseInt(day))));
                    } else {
                        tvYujishouiy.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 12 * Integer.parseInt(day))) + "+" + account);
                    }
                } else if ("2".equals(dayType)) {
                    tvJixiShouYi.setVisibility(View.GONE);
                    if ("0".equals(account)) {
                        tvYujishouiy.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 365 * Integer.parseInt(day))));
                    } else {
                        tvYujishouiy.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 365 * Integer.parseInt(day))) + "+" + account);
                    }
                }
            } else {
                ILog.i("log", "===========================点击使用的加息券" + data.getStringExtra("rate"));
                // The coupon rate arrives as a fraction and is scaled to a percent. For example,
                // "0.01" becomes 1, which is passed through doubleFormat and followed by "%".
                ratePercent = NumberFormatUtils.doubleFormat(Double.parseDouble(data.getStringExtra("rate")) * 100) + "%";
                // 加息券
                tvCouponPrompt.setText(ratePercent + "加息券");
                tvCouponPrompt.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkcolor));
                tvCoupon.setText("修改");
                tvCoupon.setTextColor(ContextCompat.getColor(getActivity(), R.color.title_bg));
                ILog.i("log", "加息券编号=============" + couponId);
                // 预计收益
                if ("1".equals(dayType)) {
                    if ("0".equals(account)) {
                        tvYujishouiy.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 12 * Integer.parseInt(day))));
                    } else {
                        tvYujishouiy.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 12 * Integer.parseInt(day))) + "+" + account);
                    }
                    tvJixiShouYi.setVisibility(View.VISIBLE);
                    // The coupon's extra income works out to amount times coupon rate, spread over
                    // the period. For example, 10000 with "0.01" for 3 months gives
                    // 10000*1/100/12*3 = 25, which totalMoney shows as "25.00".
                    tvJixiShouYi.setText("+" + totalMoney(Double.parseDouble(etBuy.getText().toString()) * (Double.parseDouble(data.getStringExtra("rate")) * 100) / 100 / 12 * Integer.parseInt(day)));
                } else if ("2".equals(dayType)) {
                    if ("0".equals(account)) {
                        tvYujishouiy.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 365 * Integer.parseInt(day))));
                    } else {
                        tvYujishouiy.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 365 * Integer.parseInt(day))) + "+" + account);
                    }
                    tvJixiShouYi.setVisibility(View.VISIBLE);
                    tvJixiShouYi.setText("+" + totalMoney(Double.parseDouble(etBuy.getText().toString()) * (Double.parseDouble(data.getStringExtra("rate")) * 100) / 100 / 365 * Integer.parseInt(day)));
                }
            }
            tvCoupon.setVisibility(View.VISIBLE);
            // couponId takes the picker's rateId as is, including "0" when nothing was chosen.
            couponId = data.getStringExtra("rateId");
            llJianxiquan.setEnabled(true);
        }
    }

    @Override
    public void RequestData(BaseBean bean) {
        // Each reply is matched by its bean class. Code "1" means success, and any other code
        // leaves the screen unchanged, except "-2" for user info.
        if (bean instanceof UserInfoBean) {
            if ("1".equals(bean.getCode())) {
                UserInfoBean infoBean = (UserInfoBean) bean;
                balance = infoBean.getData().getBalance();
                tvBalance.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(balance))) + "元");
            } else if (bean.getCode().equals("-2")) {
                startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("backmain", 1));
                SPUtil.put("user_info", "sessionId", "");
            }
        } else if (bean instanceof BuyBean) {
            if ("1".equals(bean.getCode())) {
                ToastUtils.showToast("购买成功");
                getActivity().finish();
            }
        } else if (bean instanceof DetailDebtsBean) {
            DetailDebtsBean detailDebtsBean = (DetailDebtsBean) bean;
            if ("1".equals(detailDebtsBean.getCode())) {
                // The remaining amount is the debt total minus what has already been invested. It
                // caps the amount field together with maxBuy.
                remainBuy = detailDebtsBean.getData().getAmount() - detailDebtsBean.getData().getInvestedAmount();
                debtName = detailDebtsBean.getData().getTitle();
                rate = detailDebtsBean.getData().getRate();
                ILog.i("log", "======================年利率为" + rate);
                day = detailDebtsBean.getData().getPeriod();
                dayType = detailDebtsBean.getData().getPeriodUnit();
                minBuy = detailDebtsBean.getData().getMinInvestAmount();
                maxBuy = detailDebtsBean.getData().getMaxInvestAmount();
                tvRemainbuy.setText(remainBuy + "元");
            }
        } else if (bean instanceof RedBean) {
            if ("1".equals(bean.getCode())) {
                // Items are appended to what earlier replies added rather than replacing it, and
                // this list feeds the screening in afterTextChanged.
                listBeen.addAll(((RedBean) bean).getList());
                // 红包一开始设置默认为隐藏
                tvRedPrompt.setText("暂无可用抵扣红包");
                tvRedPrompt.setTextColor(ContextCompat.getColor(getActivity(), R.color.lightcolor));
                tvRed.setVisibility(View.GONE);
                // The row starts disabled. afterTextChanged enables it only once the typed amount
                // meets at least one packet's minimum purchase.
                llRed.setEnabled(false);
            }
        } else if (bean instanceof CouponBean) {
            if ("1".equals(bean.getCode())) {
                coupnList.addAll(((CouponBean) bean).getList());
                // 加息券一开始设置默认为隐藏
                tvCouponPrompt.setText("暂无可用加息券");
                tvCouponPrompt.setTextColor(ContextCompat.getColor(getActivity(), R.color.lightcolor));
                tvCoupon.setVisibility(View.GONE);
                // The coupon row is likewise disabled until afterTextChanged finds a coupon the
                // amount qualifies for.
                llJianxiquan.setEnabled(false);
            }
        } else if (bean instanceof ShowReceiveBean) {
            if ("1".equals(bean.getCode())) {
                ShowReceiveBean receiveBean = (ShowReceiveBean) bean;
                // The daily extra rate is a fraction. It is scaled to percent with two decimals,
                // e.g. 0.002 gives "0.20", rounding half up when more would be needed.
                String addRate = new BigDecimal(receiveBean.getRate()).multiply(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                // The cached "rateP" holds the whole sentence, while the screen shows only the
                // percent.
                SharePrefUtil.saveString(getActivity(), "rateP", "您今日每笔投资都享有额外" + addRate + "%奖励");
                tvExtraInRate.setText(addRate + "%");
                llExtraInRate.setVisibility(View.VISIBLE);
                llShow.setVisibility(View.VISIBLE);
                tvShowAddCoupon.setText(addRate + "%");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 输入金额改变时清空已选的红包和加息券
        Constants.checkList.clear();
        Constants.checkListCoupon.clear();
        listBeenScreen.clear();
        coupnListScreen.clear();
        redId = "0";
        couponId = "0";
        account = "0";
        ratePercent = "0";
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A lone "0" skips this processing and is cleared in the else branch at the end.
        if (!"0".equals(etBuy.getText().toString())) {
            // 判断输入的金额是否合法，如果大于最高购买额或者剩余可购买额，状态前置为最大
            if (!"".equals(etBuy.getText().toString())) {
                // The cap is the smaller of the per-investor maximum and what remains. For
                // example, with maxBuy "50000" and remainBuy 20000, typing 30000 turns the field
                // into "20000". The text must parse as an int, or parseInt throws.
                int number = Math.min(Integer.parseInt(maxBuy), remainBuy);
                if (Integer.parseInt(etBuy.getText().toString().trim()) > number) {
                    // This setText fires the watcher again from inside this call, and the nested
                    // run does all the work for the clamped value. The return stops this outer run
                    // from repeating it with stale state.
                    etBuy.setText(number + "");
                    etBuy.setSelection(etBuy.getText().length());
                    return;
                }
            }
            if ("".equals(etBuy.getText().toString())) {
                // An empty field resets every label, hides both pickers, empties the screened
                // lists and disables the buy button.
                tvBuyMoney.setText("购买金额(元)");
                tvBuyMoney.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkcolor));
                tvYujishouiy.setText("0.0元");
                tvJixiShouYi.setVisibility(View.GONE);
                // 刷新界面
                // 红包
                tvRed.setVisibility(View.GONE);
                // 加息券
                tvCoupon.setVisibility(View.GONE);
                // 刷新数据
                tvRedPrompt.setText("暂无可用抵扣红包");
                tvCouponPrompt.setText("暂无可用加息券");
                tvRedPrompt.setTextColor(ContextCompat.getColor(getActivity(), R.color.lightcolor));
                tvCouponPrompt.setTextColor(ContextCompat.getColor(getActivity(), R.color.lightcolor));
                llRed.setEnabled(false);
                llJianxiquan.setEnabled(false);
                // 数据
                listBeenScreen.clear();
                coupnListScreen.clear();
                // 按钮
                btnBuy.setBackgroundResource(R.drawable.shape_not_click);
                btnBuy.setEnabled(false);
            } else {
                // 预计收益
                String shouyi = "";
                // 利息 = 本金 * 年利率 / 100 / 12(按月)或365(按天) * 期限
                if ("1".equals(dayType)) {
                    // For example, 10000 at rate "7.3" for 30 days with dayType "2" gives
                    // 10000*7.3/100/365*30 = 60.
                    shouyi = NumberFormatUtils.doubleFormat(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 12 * Integer.parseInt(day));
                } else if ("2".equals(dayType)) {
                    shouyi = NumberFormatUtils.doubleFormat(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 365 * Integer.parseInt(day));
                }
                // shouyi stays empty only when dayType is neither "1" nor "2", and then "0.00" is
                // shown.
                if (!TextUtils.isEmpty(shouyi)) {
                    tvYujishouiy.setText(shouyi);
                    tvJixiShouYi.setVisibility(View.GONE);
                } else {
                    tvYujishouiy.setText("0.00");
                    tvJixiShouYi.setVisibility(View.GONE);
                }

                //筛选符合条件的红包
                for (int i = 0; i < listBeen.size(); i++) {
                    // 输入的金额不小于红包的最低购买金额
                    if (Double.parseDouble(etBuy.getText().toString()) >= Double.parseDouble(listBeen.get(i).getBuy_amount())) {
                        // A packet qualifies when the amount is at least its buy_amount. The
                        // comparison is done as doubles, so "100" and "100.0" are treated alike.
                        listBeenScreen.add(listBeen.get(i));
                    }
                }
                //刷新红包，先取金额最大的红包，再取其中到期时间最早的
                if (listBeenScreen.size() == 0) {
                    tvRedPrompt.setText("暂无可用抵扣红包");
                    tvRedPrompt.setTextColor(ContextCompat.getColor(getActivity(), R.color.lightcolor));
                    tvRed.setVisibility(View.GONE);
                    llRed.setEnabled(false);
                } else {
                    // Selection example: qualifying packet amounts [10, 20, 20] with end times [5,
                    // 9, 7] give max 20, candidate indexes [1, 2], earliest time 7, so temp is 2
                    // and account is "20".
                    int max = 0;
                    long time = Long.MAX_VALUE;
                    int temp = 0;
                    // 取出红包最大额
                    for (int i = 0; i < listBeenScreen.size(); i++) {
                        // max starts at 0, so if every amount is 0, every packet counts as a
                        // candidate. Amounts must parse as ints.
                        if (max < Integer.parseInt(listBeenScreen.get(i).getAmount())) {
                            max = Integer.parseInt(listBeenScreen.get(i).getAmount());
                        }
                    }
                    // 金额最大的红包下标
                    List<Integer> list = new ArrayList<>();
                    for (int i = 0; i < listBeenScreen.size(); i++) {
                        // 如果max值与当前金额相等，取对应的下标，后面根据这些下标来比较时间
                        if (max == Integer.parseInt(listBeenScreen.get(i).getAmount())) {
                            list.add(i);
                        }
                    }
                    // 取出到期时间剩余时间短的
                    for (int i = 0; i < list.size(); i++) {
                        if (time > listBeenScreen.get(list.get(i)).getEndTimeLong()) {
                            time = listBeenScreen.get(list.get(i)).getEndTimeLong();
                        }
                    }
                    // 矫正下标
                    for (int i = 0; i < list.size(); i++) {
                        // If several candidates share the earliest end time, the last one in list
                        // order wins, because temp is overwritten on each match.
                        if (time == listBeenScreen.get(list.get(i)).getEndTimeLong()) {
                            account = listBeenScreen.get(list.get(i)).getAmount();
                            temp = list.get(i);
                        }
                    }

                    for (int i = 0; i < listBeenScreen.size(); i++) {
                        // After the clearing in beforeTextChanged, this fills one false flag per
                        // screened packet, so the toggle below always marks index temp as picked.
                        Constants.checkList.add(false);// 初始化都设为未选中
                    }
                    // The flag at temp was just added as false, so this branch sets it to true.
                    if (Constants.checkList.get(temp)) {// 选中条目改为非选中状态
                        Constants.checkList.set(temp, false);
                    } else {// 选中条目改为选中状态
                        Constants.checkList.set(temp, true);
                    }
                    // 使用的红包id
                    redId = listBeenScreen.get(temp).getId();
                    ILog.i("log", "===自己选择自动红包============" + redId);
                    // The auto-picked packet is shown as a deduction with a "修改" link to change
                    // it, and its row is enabled.
                    tvRedPrompt.setText(account + "元抵扣红包");
                    tvRedPrompt.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkcolor));
                    tvRed.setText("修改");
                    tvRed.setVisibility(View.VISIBLE);
                    tvRed.setTextColor(ContextCompat.getColor(getActivity(), R.color.title_bg));
                    llRed.setEnabled(true);
                    // The interest is recomputed so that the auto-picked packet's amount appears
                    // after a plus sign.
                    if ("1".equals(dayType)) {
                        if ("0".equals(account)) {
                            tvYujishouiy.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 12 * Integer.parseInt(day))));
                        } else {
                            tvYujishouiy.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 12 * Integer.parseInt(day))) + "+" + account);
                        }
                    } else if ("2".equals(dayType)) {
                        if ("0".equals(account)) {
                            tvYujishouiy.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 365 * Integer.parseInt(day))));
                        } else {
                            tvYujishouiy.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 365 * Integer.parseInt(day))) + "+" + account);
                        }
                    }
                }
                //筛选符合条件的加息券
                for (int i = 0; i < coupnList.size(); i++) {
                    // Coupons are screened the same way as packets, by comparing the amount with
                    // each coupon's buy_amount as doubles.
                    if (Double.parseDouble(etBuy.getText().toString()) >= Double.parseDouble(coupnList.get(i).getBuy_amount())) {
                        coupnListScreen.add(coupnList.get(i));
                    }
                }
                //刷新加息券，先取利率最高的加息券，利率相同的话取到期时间最早的
                if (coupnListScreen.size() == 0) {
                    tvCouponPrompt.setText("暂无可用加息券");
                    tvCouponPrompt.setTextColor(ContextCompat.getColor(getActivity(), R.color.lightcolor));
                    tvCoupon.setVisibility(View.GONE);
                    llJianxiquan.setEnabled(false);
                } else {
                    // Coupon rates are compared as doubles, so the highest rate wins, then the
                    // earliest end time, then the last index among ties.
                    double max = 0;
                    long time = Long.MAX_VALUE;
                    int temp = 0;
                    for (int i = 0; i < coupnListScreen.size(); i++) {
                        if (max < Double.parseDouble(coupnListScreen.get(i).getRate())) {
                            max = Double.parseDouble(coupnListScreen.get(i).getRate());
                        }
                    }
                    List<Integer> list = new ArrayList<>();
                    for (int i = 0; i < coupnListScreen.size(); i++) {
                        if (max == Double.parseDouble(coupnListScreen.get(i).getRate())) {
                            list.add(i);
                        }
                    }
                    // 取出到期时间剩余时间短的
                    for (int i = 0; i < list.size(); i++) {
                        if (time > coupnListScreen.get(list.get(i)).getEndTimeLong()) {
                            time = coupnListScreen.get(list.get(i)).getEndTimeLong();
                        }
                    }
                    // 矫正下标
                    for (int i = 0; i < list.size(); i++) {
                        if (time == coupnListScreen.get(list.get(i)).getEndTimeLong()) {
                            // The account value is logged here, not the coupon rate, so this log
                            // line says nothing about the coupon picked.
                            ratePercent = NumberFormatUtils.doubleFormat(Double.parseDouble(coupnListScreen.get(list.get(i)).getRate()) * 100) + "%";
                            ILog.i("log", "=====================" + account);
                            temp = list.get(i);
                        }
                    }
                    for (int i = 0; i < coupnListScreen.size(); i++) {
                        // Same rebuild as for packets: one false flag per screened coupon, then
                        // index temp is set to true.
                        Constants.checkListCoupon.add(false);// 初始化都设为未选中
                    }
                    if (Constants.checkListCoupon.get(temp)) {// 选中条目改为非选中状态
                        Constants.checkListCoupon.set(temp, false);
                    } else {// 选中条目改为选中状态
                        Constants.checkListCoupon.set(temp, true);
                    }
                    // couponId and ratePercent now describe the auto-picked coupon and are what
                    // the buy button sends unless the picker replaces them.
                    couponId = coupnListScreen.get(temp).getId();
                    ILog.i("log", "===couponId=====couponId=======自己优先选择=========" + couponId);
                    tvCouponPrompt.setText(ratePercent + "加息券");
                    tvCouponPrompt.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkcolor));
                    tvCoupon.setText("修改");
                    tvCoupon.setTextColor(ContextCompat.getColor(getActivity(), R.color.title_bg));
                    tvCoupon.setVisibility(View.VISIBLE);
                    llJianxiquan.setEnabled(true);
                    if ("1".equals(dayType)) {
                        if ("0".equals(account)) {
                            tvYujishouiy.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 12 * Integer.parseInt(day))));
                        } else {
                            tvYujishouiy.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 12 * Integer.parseInt(day))) + "+" + account);
                        }
                        tvJixiShouYi.setVisibility(View.VISIBLE);
                        // The coupon's extra income uses the same period divisor as the base
                        // interest. For example, 20000 with rate "0.005" for 6 months gives
                        // 20000*0.5/100/12*6 = 50, shown as "+50.00".
                        tvJixiShouYi.setText("+" + totalMoney(Double.parseDouble(etBuy.getText().toString()) * (Double.parseDouble(coupnListScreen.get(temp).getRate()) * 100) / 100 / 12 * Integer.parseInt(day)));
                    } else if ("2".equals(dayType)) {
                        if ("0".equals(account)) {
                            tvYujishouiy.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 365 * Integer.parseInt(day))));
                        } else {
                            tvYujishouiy.setText(NumberFormatUtils.doubleFormat(Double.valueOf(Double.parseDouble(etBuy.getText().toString()) * Double.parseDouble(rate) / 100 / 365 * Integer.parseInt(day))) + "+" + account);
                        }
                        tvJixiShouYi.setVisibility(View.VISIBLE);
                        tvJixiShouYi.setText("+" + totalMoney(Double.parseDouble(etBuy.getText().toString()) * (Double.parseDouble(coupnListScreen.get(temp).getRate()) * 100) / 100 / 365 * Integer.parseInt(day)));
                    }
                }
                //正常逻辑  小于最小投资额，禁用按钮，提示最小投资额
                if (Double.parseDouble(etBuy.getText().toString()) < Double.parseDouble(minBuy)) {
                    // The packet and coupon picks above are kept even when the amount is below the
                    // minimum, but the buy button stays disabled. For example, with minBuy "100",
                    // typing 50 shows "起投金额100元".
                    tvBuyMoney.setText("起投金额" + minBuy + "元");
                    tvBuyMoney.setTextColor(ContextCompat.getColor(getActivity(), R.color.word_select));
                    btnBuy.setBackgroundResource(R.drawable.shape_not_click);
                    btnBuy.setEnabled(false);
                } else {
                    // 否则可点击
                    tvBuyMoney.setText("购买金额(元)");
                    tvBuyMoney.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkcolor));
                    // Only here does the button become clickable: the amount is non-empty, within
                    // the cap and at least minBuy.
                    btnBuy.setBackgroundResource(R.drawable.selector_center_button);
                    btnBuy.setEnabled(true);
                }
            }
        } else {
            // A lone "0" is no amount. Clearing it fires this watcher again, which resets the
            // screen as for an empty input, the selections having been cleared in beforeTextChanged.
            etBuy.setText("");
        }
    }

    /**
     * Rounds to two decimals, half up, then always prints two decimals. For example, 7.5 gives
     * "7.50" and 3.14159 gives "3.14".
     */
    public static String totalMoney(double money) {
        // BigDecimal is built from the exact binary value of the double, so a value that looks
        // like it ends in 5 may sit just below the halfway point and round down.
        double total = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(total);
    }
}
