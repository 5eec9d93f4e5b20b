/*
 * Shows the signed-in user's asset figures, auto-bid status and red packet and coupon counts, and
 * sends taps to the matching screens. Whenever the fragment becomes visible or resumes with a
 * stored session, it posts four requests through HttpManager. RequestData receives every reply,
 * picks a branch by the reply's class and fills the views, userInfoBean and the two counts. The
 * same path asks for the daily receivable notice unless today's key is saved, and that reply shows
 * one reused dialog and saves the key. Without a session it opens login for a result, and in
 * onResume the hiddden flag stops that from repeating until login reports back.
 */
package com.allerel.cn.financial;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerel.cn.financial.activity.InvitedRecordActivity;
import com.allerel.cn.financial.activity.MyLiCaiActivity;
import com.allerel.cn.financial.activity.TitleGeneralActivity;
import com.allerel.cn.financial.activity.WithDrawalActivity;
import com.allerel.cn.financial.activity.assets.AutomaticBidActivity;
import com.allerel.cn.financial.activity.assets.MoneyFlowingWaterActivity;
import com.allerel.cn.financial.activity.assets.MyPointActivity;
import com.allerel.cn.financial.activity.assets.RedActivity;
import com.allerel.cn.financial.activity.assets.TopupActivity;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.CouponBean;
import com.allerel.cn.financial.bean.GetAutoBidInfoBean;
import com.allerel.cn.financial.bean.RedBean;
import com.allerel.cn.financial.bean.ShowReceiveBean;
import com.allerel.cn.financial.bean.UserInfoBean;
import com.allerel.cn.financial.http.HttpInforms;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.utils.DilaogUtils;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.SharePrefUtil;
import com.allerel.cn.financial.view.RunningTextView;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 资产Fragment
 */
public class FragmentAssets extends BaseFragment implements HttpManager.Requester {
    /**
     * Sent as the "type" extra of each login Intent this fragment starts for a result, alongside
     * request code 100.
     */
    public static final int FragmentAssetToLogin = 10;// 资产页面跳转登录

    /**
     * Pull-to-refresh container; its header stays open until RequestData calls refreshComplete.
     */
    private PtrFrameLayout ptrFrameLayout;

    public static final int SEND_WHAT = 0x01;
    private TextView tvName;// 手机号
    /**
     * These four views animate new values with playNumber, but are set straight to "0.00" with
     * setText when there is no session.
     */
    private RunningTextView tvAssetsMoney;// 资产
    private RunningTextView tvAvailableBalance;// 可用余额
    private RunningTextView tvUncollectedRevenue;// 待收收益（待收本金+待收利息）
    private RunningTextView tvAccumulatedEarnings;// 累计收益（总利息+总奖励）
    private LinearLayout llAccumulatedEarnings;// 累计收益跳转按钮
    private LinearLayout llNologin;// 登陆布局
    private Button btnLogin;// 登陆按钮
    private LinearLayout llTouziPainhao;// 投资偏好按钮
    private RelativeLayout rlTopup;// 充值按钮
    private RelativeLayout rlWithdrawl;// 提现按钮
    private LinearLayout llMyInvestment;// 我的理财跳转按钮
    private TextView tvMoneyFolwingWater;// 资金流水跳转按钮
    private LinearLayout llRed;// 红包
    private TextView tvInvite;// 邀请有奖跳转按钮
    private TextView tvAuto;// 自动投标
    private TextView tvMyPoint;// 我的积分
    private LinearLayout llAuto;// 自动投标布局
    /**
     * The latest user-info reply whatever its code, null until the first arrives; every read of it
     * sits in a try block, so a missing reply only stops a page from opening.
     */
    private UserInfoBean userInfoBean;
    private ImageView ivSetting;

    private TextView tvUseRed;// 我的红包
    private TextView tvUseCoupon;// 我的加息券
    private LinearLayout llCoupon;// 加息券

    /**
     * Both counts are passed unchanged to the withdrawal screen; they are null until a list reply
     * with code "1" sets them, and stay null if that reply has no total.
     */
    private String redNum;// 红包的个数
    private String couponNum;// 加息券的个数
    /**
     * True while the fragment is hidden, and also set after a login screen is launched so onResume
     * does not launch another; onActivityResult and onHiddenChanged clear it.
     */
    private boolean hiddden;

    /**
     * Today's date as last read by readToday; the daily-notice key is built from these three
     * numbers.
     */
    private int mDYear, mDMonth, mDDay;
    /**
     * Null until the first notice reply with code "1" arrives on a day whose key is not yet saved.
     */
    private AlertDialog alertDialog;

    // 界面是否隐藏
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Kept so that onResume skips loading and the login launch while the fragment is hidden.
        hiddden = hidden;
        if (!hidden) {
            boolean flag = cheackUserIsLogin();
            if (flag == true) {
                SharePrefUtil.saveString(getActivity(), SPUtil.getString("user_info", "loginName"), "2");
                // Each reply returns to RequestData, which tells them apart by class, so the order
                // in which they arrive does not matter.
                getAutoBidInfo();
                getRedListFormServer();
                getCouponListFormServer();
                getUserInfo();
                // The stored key of the last day the notice was shown; "123456" is returned while
                // none has been saved.
                String differentDay = SharePrefUtil.getString(getActivity(), "calender", "123456");
                // The key is year, zero-based month and day joined with no separator. The request
                // is skipped once today's key has been saved after the notice was shown. mD* are
                // read again here, so a fragment kept past midnight compares against the new day.
                readToday();
                if (!differentDay.equals("" + mDYear + mDMonth + mDDay))
                    HttpInforms.getTheDayOfReceiveble(getActivity(), FragmentAssets.this, "0");
            } else {
                // Marked hidden before login opens, so the onResume that follows its return does
                // not start a second login.
                hiddden = true;
                startActivityForResult(new Intent(getActivity(), LoginActivity.class).putExtra("type", FragmentAssetToLogin), 100);
            }
        }
        // Runs on every change, so without a session the four amounts reset to "0.00" and the name
        // shows the login prompt, even as the fragment hides.
        cheackUserIsLogin();
        super.onHiddenChanged(hidden);


    }

    /**
     * 切换fragment
     */
    @Override
    public void onResume() {
        // The check runs before the base class resumes, so the labels are reset first when there
        // is no session.
        boolean b = cheackUserIsLogin();
        super.onResume();
        // A hidden fragment that resumes with its activity neither loads data nor opens the login
        // screen.
        if (b && !hiddden) {
            SharePrefUtil.saveString(getActivity(), SPUtil.getString("user_info", "loginName"), "2");
            getAutoBidInfo();
            getRedListFormServer();
            getCouponListFormServer();
            getUserInfo();
            // Same once-a-day notice check as in onHiddenChanged.
            String differentDay = SharePrefUtil.getString(getActivity(), "calender", "123456");
            readToday();
            if (!differentDay.equals("" + mDYear + mDMonth + mDDay))
                HttpInforms.getTheDayOfReceiveble(getActivity(), FragmentAssets.this, "0");
        }
        // After this launch hiddden stays true, so coming back from login without signing in
        // leaves the screen as it is.
        if (!b && !hiddden) {
            hiddden = true;
            startActivityForResult(new Intent(getActivity(), LoginActivity.class).putExtra("type", FragmentAssetToLogin), 100);
        }

    }

    /**
     * 检验用户是否登录
     */
    public boolean cheackUserIsLogin() {
        // A non-empty stored session id is the only test; a "-2" reply from the user-info request
        // empties it.
        boolean flag = true;
        if (!"".equals(SPUtil.getString("user_info", "sessionId"))) {
            flag = true;
            llNologin.setVisibility(View.INVISIBLE);

        } else {
            flag = false;
            llNologin.setVisibility(View.INVISIBLE);
            // The four amounts are zeroed so that figures from an earlier session are not left on
            // screen.
            tvAssetsMoney.setText("0.00");
            tvAvailableBalance.setText("0.00");
            tvAccumulatedEarnings.setText("0.00");
            tvUncollectedRevenue.setText("0.00");
            tvName.setText("注册/登录");
        }
        return flag;

    }


    @Override
    public int getResID() {
        return R.layout.fragment_assets;
    }

    @Override
    protected void initView(View rootView) {
        // Every view field is looked up here; the listener setup in regListener and the checks in
        // onResume and cheackUserIsLogin use these fields.
        tvName = findViewByID(R.id.tv_assets_name);
        tvAssetsMoney = findViewByID(R.id.tv_assets_money);
        tvAvailableBalance = findViewByID(R.id.tv_assets_available_balance);
        tvUncollectedRevenue = findViewByID(R.id.tv_daishoushoyi);
        tvAccumulatedEarnings = findViewByID(R.id.tv_assets_accumulated_earnings);

        llAccumulatedEarnings = findViewByID(R.id.ll_accumulated_earnings);
        llTouziPainhao = findViewByID(R.id.ll_touzipianhao);
        rlTopup = findViewByID(R.id.rl_topup);
        rlWithdrawl = findViewByID(R.id.rl_withdrawal);
        llMyInvestment = findViewByID(R.id.ll_my_investment);
        tvMoneyFolwingWater = findViewByID(R.id.tv_meny_flowing_water);
        llRed = findViewByID(R.id.ll_red);
        tvInvite = findViewByID(R.id.tv_invite_rewards);
        tvAuto = findViewByID(R.id.tv_automatic_bid);
        tvMyPoint = findViewByID(R.id.tv_my_point);
        llNologin = findViewByID(R.id.ll_no_login);
        btnLogin = findViewByID(R.id.btn_login);
        ivSetting = findViewByID(R.id.iv_setting);
        llAuto = (LinearLayout) findViewByID(R.id.ll_auto);
        tvUseRed = (TextView) findViewByID(R.id.tv_my_new);
        llCoupon = (LinearLayout) findViewByID(R.id.ll_coupon);
        tvUseCoupon = (TextView) findViewByID(R.id.tv_my_coupon);
        ptrFrameLayout = (PtrFrameLayout) findViewByID(R.id.store_house_ptr_frame);


        // Higher resistance makes the header move less than the finger; a refresh fires once the
        // pull passes 1.2 times the header height.
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        // Durations are in milliseconds: 200 to spring back, 1000 to close the header after
        // refreshComplete.
        ptrFrameLayout.setDurationToClose(200);
        ptrFrameLayout.setDurationToCloseHeader(1000);
        // False means the refresh starts on release, not as soon as the threshold is passed.
        ptrFrameLayout.setPullToRefresh(false);
        // Keeps the header visible while the requests are in flight.
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        // A top padding of 30 dp, converted to pixels for this display.
        header.setPadding(0, PtrLocalDisplay.dp2px(30), 0, 0);
        ptrFrameLayout.setHeaderView(header);
        // The header also listens to the frame's state, so its text and arrow follow the pull.
        ptrFrameLayout.addPtrUIHandler(header);

        // This is the reference day for the once-a-day notice check. It is set at view creation
        // and read again before each check.
        readToday();

    }

    /** Reads today's date into mDYear, mDMonth and mDDay, at view creation and before each check. */
    private void readToday() {
        Calendar c = Calendar.getInstance();
        mDYear = c.get(Calendar.YEAR);
        mDMonth = c.get(Calendar.MONTH);
        mDDay = c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void requestServer() {

    }


    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // The UserInfoBean reply drives the amounts, the masked phone number and the checks in
        // panDuan.
        Map<String, String> httpMap = new HashMap<String, String>();
        httpMap.put("service", "api/v1_get_user");
        httpMap.put("sessionid",
                SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(getActivity(), httpMap, UserInfoBean.class, this);
    }

    /**
     * 查看自动投标设置信息
     */
    public void getAutoBidInfo() {
        // The GetAutoBidInfoBean reply sets the auto-bid status label.
        Map<String, String> autoBidMap = new HashMap<String, String>();
        autoBidMap.put("service", "api/v1_get_autoInvest");
        autoBidMap.put("sessionid",
                SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(getActivity(), autoBidMap, GetAutoBidInfoBean.class, this);
    }

    /**
     * 获取红包列表
     */
    private void getRedListFormServer() {
        // Asks for page 1 with up to 100 entries in state "0"; only the reply's total is used, as
        // the red packet count.
        Map<String, String> httpMap = new HashMap<String, String>();
        httpMap.put("service", "api/v1_get_bonus");
        httpMap.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        httpMap.put("pn", "1");
        httpMap.put("size", "100");
        httpMap.put("debtId", "");
        httpMap.put("state", "0");
        httpMap.put("isExpiry", "");
        HttpManager.post(getActivity(), httpMap, RedBean.class,
                this);
    }

    /**
     * 获取加息券列表
     */
    private void getCouponListFormServer() {
        // Same paging as the red list; the reply's total becomes the coupon count.
        Map<String, String> httpMap = new HashMap<String, String>();
        httpMap.put("service", "api/v1_get_coupon");
        httpMap.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        httpMap.put("pn", "1");
        httpMap.put("size", "100");
        httpMap.put("debtId", "");
        httpMap.put("state", "0");
        httpMap.put("isExpiry", "");
        HttpManager.post(getActivity(), httpMap, CouponBean.class,
                this);
    }


    @Override
    protected void loadData(Bundle savedInstanceState) {

    }


    @Override
    protected void regListener() {

        // Every clickable view goes to processClick, which switches on the view id.
        setOnClick(tvAssetsMoney, llAccumulatedEarnings, rlTopup,
                rlWithdrawl, llMyInvestment, tvMoneyFolwingWater,
                llTouziPainhao, llRed, tvInvite, llAuto, tvMyPoint, llCoupon, btnLogin, ivSetting);

        ptrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // A pull starts a refresh only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {


                // A pull refresh reloads the same four requests as becoming visible, but not the
                // daily receivable notice. Without a session it only closes the header.
                if (cheackUserIsLogin()){
                    getAutoBidInfo();
                    getRedListFormServer();
                    getCouponListFormServer();
                    getUserInfo();
                } else {
                    // No request was sent, so the header is closed here, or it would stay open.
                    frame.refreshComplete();
                }


            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting://设置页面跳转
                startActivity(TitleGeneralActivity.SETTING);
                break;
            case R.id.tv_assets_money://总资产详情页面跳转
                startActivity(TitleGeneralActivity.TOTAL_ASSATS);
                break;
            case R.id.ll_accumulated_earnings://累计收益详情页面跳转
                // If userInfoBean or its data is still null, the exception is caught and no page
                // opens.
                try {
                    Intent total = new Intent();
                    total.setClass(getActivity(), TitleGeneralActivity.class);
                    total.putExtra("fragment_id", TitleGeneralActivity.ACCMULATED_EARING);
                    total.putExtra("yslx", userInfoBean.getData().getTotalReceivedInterest());
                    total.putExtra("jlje", userInfoBean.getData().getTotalRewardAmount());
                    startActivity(total);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //充值页面跳转
            case R.id.rl_topup:
                // panDuan returns true when it has opened a setup page or cannot check, so top-up
                // opens only when all three setup steps are done.
                if (!panDuan()) {
                    try {
                        startActivity(
                                new Intent(getActivity(), TopupActivity.class).putExtra("balance", userInfoBean.getData().getBalance()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            //提现页面跳转
            case R.id.rl_withdrawal:
                if (!panDuan()) {
                    Intent withdrawal = new Intent(getActivity(), WithDrawalActivity.class);
                    // The counts can still be null if the list replies have not arrived.
                    withdrawal.putExtra("red_count", redNum);
                    withdrawal.putExtra("coupon_count", couponNum);
                    startActivity(withdrawal);
                }
                break;
            //我的理财页面跳转
            case R.id.ll_my_investment:
                startActivity(new Intent(getActivity(), MyLiCaiActivity.class));
                break;
            //我的流水页面跳转
            case R.id.tv_meny_flowing_water:
                startActivity(new Intent(getActivity(), MoneyFlowingWaterActivity.class));
                break;
            //自动投标页面跳转
            case R.id.ll_auto:
                if (!panDuan()) {
                    try {
                        Intent autoBid = new Intent(getActivity(), AutomaticBidActivity.class);
                        autoBid.putExtra("balance", userInfoBean.getData().getBalance());
                        startActivity(autoBid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            //红包以及加息券页面跳转
            case R.id.ll_red:
                // The same activity serves both lists; the type extra is 2 from the red packet row
                // and 1 from the coupon row.
                startActivity(new Intent(getActivity(), RedActivity.class).putExtra("type", 2));
                break;
            case R.id.ll_coupon:
                startActivity(new Intent(getActivity(), RedActivity.class).putExtra("type", 1));
                break;
            //邀请页面跳转
            case R.id.tv_invite_rewards:
                startActivity(new Intent(getActivity(), InvitedRecordActivity.class));
                break;
            //我的积分页面跳转
            case R.id.tv_my_point:
                startActivity(new Intent(getActivity(), MyPointActivity.class));
                break;
            //登陆页面跳转
            case R.id.btn_login:
                // Started without a result, unlike the automatic login launches, so
                // onActivityResult does not run for it.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 检查实名、绑卡、支付密码，未完成时跳转对应页面并返回true
     */
    public boolean panDuan() {
        // Steps are checked in order, and only the first missing one opens its page; for example,
        // a set name and a bound card without a pay password open the pay-password page.
        boolean flag = true;
        try {
            if ("".equals(userInfoBean.getData().getRealName())) {
                startActivity(TitleGeneralActivity.REAL_NAME);
            } else if (!userInfoBean.getData().getBindCard()) {
                startActivity(TitleGeneralActivity.ADD_BANKCARD);
            } else if (!userInfoBean.getData().getPayPassword()) {
                startActivity(TitleGeneralActivity.SET_PAY_PWD);
            } else {
                flag = false;
            }
        } catch (Exception e) {
            // Without the user info (not arrived yet or failed) nothing can be checked, so the
            // page stays closed.
            e.printStackTrace();
            flag = true;
        }
        return flag;
    }

    @Override
    public void RequestData(BaseBean bean) {
        //保存返回数据
        if (bean instanceof UserInfoBean) {
            // Stored before the code is checked, so a failed reply replaces any earlier good data.
            userInfoBean = ((UserInfoBean) bean);
            // The pull-to-refresh header is closed by every user-info reply, successful or not,
            // and by a failed request below.
            ptrFrameLayout.refreshComplete();
            // Logs the current and main loopers, showing which thread delivered the reply.
            ILog.i("log","Looper.myLooper() == Looper.getMainLooper()================" + (Looper.myLooper()));
            ILog.i("log","Looper.myLooper() == Looper.getMainLooper()================" + (Looper.getMainLooper()));
            if ("1".equals(((UserInfoBean) bean).getCode())) {
                String phone = userInfoBean.getData().getMobile();

                // The ID card number is saved under user_info/idCard.
                SPUtil.put("user_info", "idCard", userInfoBean.getData().getIdCard());
                // Keeps the first three and last four characters, e.g. "12345678901" shows as
                // "123****8901".
                tvName.setText(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length()));//显示手机号
                // Each amount is rounded half up to two decimals, e.g. "10.125" gives "10.13";
                // values such as "10" or "10.5" pad to "10.00" and "10.50".
                String assets = (new BigDecimal(userInfoBean.getData().getBalance())).add(new BigDecimal(
                        userInfoBean.getData().getFreeze())).add(new BigDecimal(userInfoBean.getData().getCollectCorpus())
                ).add(new BigDecimal(userInfoBean.getData().getCollectInterest())).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                // The total above adds balance, frozen funds, principal due and interest due, e.g.
                // 100 + 20 + 50 + 1.5 gives "171.50"; available funds are the balance alone.
                String keyong = (new BigDecimal(userInfoBean.getData().getBalance())).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                // Pending earnings are principal due plus interest due.
                String daishou = (new BigDecimal(userInfoBean.getData().getCollectCorpus())).add(new BigDecimal(userInfoBean.getData().getCollectInterest())).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                // Accumulated earnings add interest received and rewards, the same two values
                // passed on when the earnings row is tapped.
                String leiJiShouyi = (new BigDecimal(userInfoBean.getData().getTotalReceivedInterest())).add(new BigDecimal(userInfoBean.getData().getTotalRewardAmount())).setScale(2, BigDecimal.ROUND_HALF_UP).toString();

                //数字滚动
                tvAssetsMoney.playNumber(Double.parseDouble(assets));//设置总资产
                // Rounding is done in BigDecimal first; the double only feeds the rolling
                // animation.
                tvAvailableBalance.playNumber(Double.parseDouble(keyong));//设置可用余额
                tvAccumulatedEarnings.playNumber(Double.parseDouble(leiJiShouyi));//设置累计收益
                tvUncollectedRevenue.playNumber(Double.parseDouble(daishou));// 待收收益

            } else if (((UserInfoBean) bean).getCode().equals("-2")) {
                // On code "-2", login opens with backmain 1 and the stored session id is emptied,
                // so from then on cheackUserIsLogin reports no session.
                startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("backmain", 1));// 跳到登录
                SPUtil.put("user_info", "sessionId", "");
            }
        }
        //获取自动投标数据
        else if (bean instanceof GetAutoBidInfoBean) {
            // Any code other than "1" leaves the label unchanged, and so does a state other than
            // "1" or "0".
            if ("1".equals(bean.getCode())) {
                GetAutoBidInfoBean getAutoBidInfoBean = (GetAutoBidInfoBean) bean;
                if (getAutoBidInfoBean.getData() == null) {
                    tvAuto.setText("未设置");
                }
                //开启
                else if ("1".equals(getAutoBidInfoBean.getData().getState())) {
                    tvAuto.setText("已开启");
                }
                //关闭
                else if ("0".equals(getAutoBidInfoBean.getData().getState())) {
                    tvAuto.setText("已关闭");
                }
            }
        }
        //红包列表
        else if (bean instanceof RedBean) {
            if ("1".equals(bean.getCode())) {
                // A null total shows "0张", but redNum itself stays null.
                redNum = ((RedBean) bean).getTotal();
                if (redNum != null) {
                    tvUseRed.setText(redNum + "张");
                } else {
                    tvUseRed.setText("0张");
                }

            }
        }
        //加息券列表
        else if (bean instanceof CouponBean) {
            if ("1".equals(bean.getCode())) {
                // Same handling as the red packet total.
                couponNum = ((CouponBean) bean).getTotal();
                if (couponNum != null) {
                    tvUseCoupon.setText(couponNum + "张");
                } else {
                    tvUseCoupon.setText("0张");
                }

            }
        }
        //回款提示，每天只弹一次
        else if (bean instanceof ShowReceiveBean) {
            if ("1".equals(bean.getCode())) {
                // The rate arrives as a fraction and is shown as a percentage, e.g. "0.05" becomes
                // "5.00"; further decimals are rounded half up.
                String boosRate = (new BigDecimal(((ShowReceiveBean) bean).getRate())).multiply(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                // The date is read again when the reply arrives, so a request sent just before
                // midnight is judged by the day the reply comes in.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                String calender = SharePrefUtil.getString(getActivity(), "calender", "123456");

                // Checked again here because the notice request can go out from both
                // onHiddenChanged and onResume before any reply; the first reply saves the key and
                // later replies that day are skipped.
                if (!calender.equals("" + mYear + mMonth + mDay)) {
                    // The dialog is built once and kept. Later notices put their own count, amount
                    // and rate into the same instance and call show(), so its listeners keep
                    // cancelling this field.
                    if (alertDialog == null) {
                        alertDialog = DilaogUtils.showReceiveble(
                                getActivity(),
                                "您有" + ((ShowReceiveBean) bean).getCount() + "笔购标已回款",
                                ((ShowReceiveBean) bean).getAmount() + "元",
                                "今日额外续投加息" + boosRate + "%",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Closes the dialog and does nothing else.
                                        alertDialog.cancel();
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        // Posts "1" on the default EventBus, then opens
                                        // MainActivity.
                                        EventBus.getDefault().post("1");
                                        startActivity(new Intent(getActivity(),MainActivity.class));

                                    }
                                });
                    } else {
                        // Fills the kept dialog with this reply's texts.
                        DilaogUtils.setReceiveble(alertDialog, "您有" + ((ShowReceiveBean) bean).getCount() + "笔购标已回款",
                                ((ShowReceiveBean) bean).getAmount() + "元", "今日额外续投加息" + boosRate + "%");
                        alertDialog.show();
                    }
                    // Saving today's key stops further notice requests and dialogs for the rest of
                    // the day; the rate text is saved as well, under rateP.
                    SharePrefUtil.saveString(getActivity(), "calender", "" + mYear + mMonth + mDay);
                    SharePrefUtil.saveString(getActivity(), "rateP", boosRate + "%");

                }
            }
        }
        // A request that failed on the way carries no data class.
        else if (bean.getClass() == BaseBean.class) {
            // The exact class must match, so subclasses handled above never reach this branch.
            ptrFrameLayout.refreshComplete();
        }
    }

    //登录页返回回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked; only this result code clears hiddden.
        super.onActivityResult(requestCode, resultCode, data);
        ILog.i("log","onActivityResult()=======================");
        if (resultCode == LoginActivity.LOGIN_TO_FRAGMENTASSETS) {
            // The next onResume then loads data, or opens login again if there is still no
            // session.
            hiddden = false;
            ILog.i("log","hiddden==============" + hiddden);
        }
    }
}
