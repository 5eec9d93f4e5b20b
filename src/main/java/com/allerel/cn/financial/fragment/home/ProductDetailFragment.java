/*
 * Shows one investment product and guides a purchase of it. The product id, state and new-user
 * flag come from the host activity's intent and set the buy button before any reply arrives. The
 * detail request from requestServer, the user request from onStart, and both again on
 * pull-to-refresh all answer through RequestData, which tells the replies apart by type. Detail
 * replies fill the views and set isNewDebt and the image list, while user replies set the name,
 * card, pay-password and new-investor flags. The buy click reads that shared state to decide which
 * screen to open next.
 */
package com.allerel.cn.financial.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerel.cn.financial.Constants;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.activity.HAboutUsActivity;
import com.allerel.cn.financial.activity.TitleGeneralActivity;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.DetailDebtsBean;
import com.allerel.cn.financial.bean.UserInfoBean;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.refresh.XRefreshView;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.SharePrefUtil;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.view.NumberSeekBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 产品详情
 */
public class ProductDetailFragment extends BaseFragment implements HttpManager.Requester {

    private Button btnBuyNew;
    private XRefreshView xRefreshview;
    private RelativeLayout relativeLayout;

    private TextView tvPeopleNumber, tvIntroduction, tvSafe, tvPromt, tvTitle, tvPercentNumber, tvDay, tvShengyu;
    private TextView tvQisu, tvTotal, tvHign, tvJixiWay, tvHuanKuan, tvAddPercent;
    private ImageView ivNew, ivDelete;
    /**
     * id comes from the intent, while isNewDebt stays null until a detail reply sets it. The buy
     * click reads only isNewDebt, never isNew.
     */
    private String id, isNewDebt;
    private RelativeLayout rl;
    /**
     * userName starts empty, so until a user reply supplies a name, the buy click sends a
     * logged-in user to the real-name screen.
     */
    private String state = "", userName = "";

    private String isNewInvestment;
    private UserInfoBean userInfoBean;
    /**
     * Both stay false until a user reply with code "1" sets them.
     */
    private boolean isBindCard, isSetPayPwd;
    private String isNew = "";//是否是新手标

    private DetailDebtsBean detailDebtsBean;
    private NumberSeekBar numberSeekBar;
    /**
     * Image paths from the detail reply, handed to the screen opened from tv_safe; null before the
     * first detail reply.
     */
    private ArrayList<String> list;

    @Override
    public void onStart() {
        super.onStart();
        getVesselActivity().setTitles("示例金融");
        // Runs on every start, so coming back from the real-name, card or pay-password screen
        // refetches the flags the buy click checks.
        getUserInfo();

        // The key is the stored login name, so each account gets its own entry in this store.
        SharePrefUtil.saveString(getActivity(), SPUtil.getString("user_info", "loginName"), "2");

    }


    @Override
    public int getResID() {
        return R.layout.activity_newbuy;
    }

    @Override
    protected void initView(View view) {
        // The extras come from the host activity's intent, so the screen depends on that activity
        // being launched with id, state and isNewDebt.
        Intent intent = getActivity().getIntent();
        id = intent.getStringExtra("id");
        SPUtil.put("debt", "debtId", id);
        state = intent.getStringExtra("state");//状态
        isNew = intent.getStringExtra("isNewDebt");//是否是新手标
        rl = findViewByID(R.id.rl_detail_product);
        // The detail block stays hidden until RequestData shows it on the first accepted reply.
        rl.setVisibility(View.GONE);
        xRefreshview = findViewByID(R.id.xRefreshview);
        btnBuyNew = findViewByID(R.id.btn_buy_new);
        tvPeopleNumber = findViewByID(R.id.tv_people_number);
        tvIntroduction = findViewByID(R.id.tv_introduction);
        tvSafe = findViewByID(R.id.tv_safe);
        tvPromt = findViewByID(R.id.tv_prompt);
        tvTitle = findViewByID(R.id.tv_only_new);
        ivNew = findViewByID(R.id.iv_only_new);
        tvPercentNumber = findViewByID(R.id.tv_percentage_number);
        tvDay = findViewByID(R.id.tv_day);
        tvShengyu = findViewByID(R.id.tv_shengyu);
        tvQisu = findViewByID(R.id.tv_qitou);
        numberSeekBar = findViewByID(R.id.numberSeekBar);
        tvTotal = findViewByID(R.id.tv_financing_amount);
        tvHign = findViewByID(R.id.tv_hignesy_purchase);
        tvJixiWay = findViewByID(R.id.tv_heji);
        tvHuanKuan = findViewByID(R.id.tv_receiveable_way);
        tvAddPercent = findViewByID(R.id.tv_add_percentage);
        // A missing or different isNewDebt extra matches neither branch and leaves the icon and
        // button as the layout set them.
        if ("true".equals(isNew)) {
            ivNew.setVisibility(View.VISIBLE);
            if ("5".equals(state)) {
                btnBuyNew.setText("仅限新手-满标奖5元现金");
            }
        } else if ("false".equals(isNew)) {
            ivNew.setVisibility(View.GONE);
            if ("5".equals(state)) {
                btnBuyNew.setText("立即购买-满标奖5元现金");
            }
        }
        // This is checked after the new-user text, so states 10 and 15 override it, grey out the
        // button and disable it. RequestData repeats these checks with the server's state.
        if ("10".equals(state)) {
            btnBuyNew.setText("还款中");
            btnBuyNew.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray));
            btnBuyNew.setEnabled(false);
        } else if ("15".equals(state)) {
            btnBuyNew.setText("已还款");
            btnBuyNew.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray));
            btnBuyNew.setEnabled(false);
        }

    }

    @Override
    public void requestServer() {

        // Only the detail request is sent here; the user request comes from onStart.
        getNewFormServer();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {


    }

    @Override
    protected void regListener() {
        setOnClick(btnBuyNew, tvPeopleNumber, tvIntroduction, tvPromt, tvSafe);
        xRefreshview.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Refreshing reposts both requests, and each reply ends in stopRefresh in
                // RequestData.
                getUserInfo();
                getNewFormServer();
            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

        });


    }

    public void getUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_get_user");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        // Also called from onStart, on refresh and after login; the reply arrives in RequestData
        // as a UserInfoBean.
        HttpManager.post(getActivity(), params, UserInfoBean.class, this);
    }


    private void getNewFormServer() {
        Map<String, String> out = new HashMap<>();
        out.put("service", "api/v1_get_debt");
        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        // Appending "" turns a missing id into the text "null" rather than a null parameter.
        out.put("id", id + "");
        HttpManager.post(getActivity(), out, DetailDebtsBean.class, this);

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {

            case R.id.tv_prompt://风险评估与提示
                startActivity(new Intent(getActivity(), HAboutUsActivity.class).putExtra("type", 8));
                break;
            case R.id.tv_introduction://商户简介
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), TitleGeneralActivity.class);
                intent1.putExtra("fragment_id", TitleGeneralActivity.PRODUCT_INTRODUCTION);
                intent1.putExtra("url", "https://www.finance.example/api/introduce/" + id);
                startActivity(intent1);
                break;
            case R.id.tv_safe://保障措施
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), TitleGeneralActivity.class);
                intent2.putExtra("fragment_id", TitleGeneralActivity.IMAGE_DATA);
                // list is null if no detail reply has arrived yet.
                intent2.putExtra("list", list);
                startActivity(intent2);
                break;
            case R.id.tv_people_number:
                Intent intent = new Intent();
                intent.setClass(getActivity(), TitleGeneralActivity.class);
                intent.putExtra("fragment_id", TitleGeneralActivity.LIST_BUY_PEOPLE);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.btn_buy_new://购买

                // The checks run in order, and each stops at the first unmet step. No stored
                // session opens login for result 10. After that, an empty name, no bound card or
                // no pay password each open their setup screen with the debt id.
                if ("".equals(SPUtil.getString("user_info", "sessionId"))) {
                    startActivityForResult(
                            new Intent(getActivity(), LoginActivity.class).
                                    putExtra("debtId", id).
                                    putExtra("buytag", Constants.I_BUY_TAG).
                                    putExtra("isnewdebt", isNewDebt), 10);//是否是新手标
                    return;
                }

                if ("".equals(userName)) {
                    intent = new Intent();
                    intent.setClass(getActivity(), TitleGeneralActivity.class);
                    intent.putExtra("fragment_id", TitleGeneralActivity.REAL_NAME);
                    intent.putExtra("debtId", id);
                    intent.putExtra("buytype", Constants.I_BUY_TYPE);//立即购买
                    startActivity(intent);
                    return;
                }

                if (!isBindCard) {

                    intent = new Intent();
                    intent.setClass(getActivity(), TitleGeneralActivity.class);
                    intent.putExtra("fragment_id", TitleGeneralActivity.ADD_BANKCARD);
                    intent.putExtra("buytype", Constants.I_BUY_TYPE);//立即购买
                    intent.putExtra("debtId", id);
                    startActivity(intent);
                    return;
                }

                if (!isSetPayPwd) {

                    intent = new Intent();
                    intent.setClass(getActivity(), TitleGeneralActivity.class);
                    intent.putExtra("fragment_id", TitleGeneralActivity.SET_PAY_PWD);
                    intent.putExtra("buytype", Constants.I_BUY_TYPE);//立即购买
                    intent.putExtra("debtId", id);
                    startActivity(intent);
                    return;
                }

                // A new-user product is refused only when isNewInvestment is exactly "false", so a
                // null value before the user reply still lets the purchase screen open.
                if ("true".equals(isNewDebt)) {
                    if ("false".equals(isNewInvestment)) {
                        ToastUtils.showToast("仅限新手购买");
                        return;
                    }
                    intent = new Intent();
                    intent.setClass(getActivity(), TitleGeneralActivity.class);
                    intent.putExtra("fragment_id", TitleGeneralActivity.BUY_NOW);

                    intent.putExtra("debtId", id);
                    startActivity(intent);

                } else if ("false".equals(isNewDebt)) {
                    intent = new Intent();
                    intent.setClass(getActivity(), TitleGeneralActivity.class);
                    intent.putExtra("fragment_id", TitleGeneralActivity.BUY_NOW);
                    intent.putExtra("debtId", id);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10 is the login started from the buy button. When it returns with
        // LOGIN_BACK, the user request runs again so the buy checks see the new session's flags.
        if (requestCode == 10) {
            if (requestCode == 2 || resultCode == LoginActivity.LOGIN_BACK) {
                getUserInfo();
            }
        }
    }

    /**
     * Both replies share this callback and are told apart by type. Any code other than "1" skips
     * all updates but still stops the refresh, except an expired session on the user-info reply.
     */
    @Override
    public void RequestData(BaseBean in) {
        // A user reply enters whatever its code, so the nested check below can react to "-2",
        // while a detail reply enters only with code "1". Either kind makes the detail block
        // visible.
        if ("1".equals(in.getCode()) || in instanceof UserInfoBean) {
            rl.setVisibility(View.VISIBLE);
            if (in instanceof DetailDebtsBean) {
                detailDebtsBean = (DetailDebtsBean) in;
                // Kept as an ArrayList, the type the tv_safe click puts in its intent.
                list = (ArrayList<String>) detailDebtsBean.getData().getImgFiles();
                // The server's flag replaces the intent's flag for the buy click.
                isNewDebt = detailDebtsBean.getData().getIsNew();//是否是新手标
                ILog.i("log", "isNewDebt====================" + isNewDebt);
                tvTitle.setText(detailDebtsBean.getData().getTitle());
                if ("true".equals(isNewDebt)) {
                    ivNew.setVisibility(View.VISIBLE);
                    if ("5".equals(detailDebtsBean.getData().getState())) {
                        btnBuyNew.setText("仅限新手-满标奖5元现金");
                    }
                } else if ("false".equals(isNewDebt)) {
                    ivNew.setVisibility(View.GONE);
                    if ("5".equals(detailDebtsBean.getData().getState())) {
                        btnBuyNew.setText("立即购买-满标奖5元现金");
                    }

                }

                if ("10".equals(detailDebtsBean.getData().getState())) {
                    btnBuyNew.setText("还款中");
                    btnBuyNew.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray));
                    btnBuyNew.setEnabled(false);
                } else if ("15".equals(detailDebtsBean.getData().getState())) {
                    btnBuyNew.setText("已还款");
                    btnBuyNew.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray));
                    btnBuyNew.setEnabled(false);
                }

                //基础利率
                tvPercentNumber.setText(new BigDecimal(detailDebtsBean.getData().getRate()).subtract(new BigDecimal(detailDebtsBean.getData().getPlusRate()).multiply(new BigDecimal(100))).setScale(2, BigDecimal.ROUND_HALF_UP).toString().replaceAll("0+?$", "") //去掉后面无用的零
                        .replaceAll("[.]$", "")); //如小数点后面全是零则去掉小数点
                //加息利率
                if (new BigDecimal(detailDebtsBean.getData().getPlusRate()).compareTo(BigDecimal.ZERO) > 0) {
                    tvAddPercent.setVisibility(View.VISIBLE);
                    // setScale(2) rounds half up if the scaled value has more than two decimals,
                    // e.g. 0.125 gives "0.13". The first regex strips trailing zeros
                    // and the second a dangling dot, so "8.00" becomes "8" and "100.00" becomes
                    // "100".
                    tvAddPercent.setText(" +" + new BigDecimal(detailDebtsBean.getData().getPlusRate()).multiply(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP).toString().replaceAll("0+?$", "") //去掉后面无用的零
                            .replaceAll("[.]$", "") + "%");


                } else {
                    tvAddPercent.setVisibility(View.GONE);
                }




                //进度
                numberSeekBar.runAnimate(detailDebtsBean.getData().getSchedule() * 100);

                //借款期限
                tvDay.setText(detailDebtsBean.getData().getPeriod() + detailDebtsBean.getData().getPeriodUnitN());
                //可投金额
                tvShengyu.setText("¥" + ((detailDebtsBean.getData().getAmount() - detailDebtsBean.getData().getInvestedAmount())));
                //起投金额
                tvQisu.setText("¥" + (detailDebtsBean.getData().getMinInvestAmount()));

                //融资金额
                tvTotal.setText(detailDebtsBean.getData().getAmount() + "元");
                //最高投资
                tvHign.setText(detailDebtsBean.getData().getMaxInvestAmount() + "元");
                //计息方式
                tvJixiWay.setText(detailDebtsBean.getData().getInterestTypeN());
                //还款方式
                tvHuanKuan.setText(detailDebtsBean.getData().getPaymentTypeN());

            } else if (in instanceof UserInfoBean) {
                // A nested code "1" updates the purchase flags. Code "-2" with a stored session (one
                // that expired; a visitor who is not logged in has none) clears it, opens login, and
                // returns early, so stopRefresh below is skipped on that path.
                userInfoBean = (UserInfoBean) in;
                if ("1".equals(userInfoBean.getCode())) {
                    userName = userInfoBean.getData().getRealName();
                    isBindCard = userInfoBean.getData().getBindCard();
                    isSetPayPwd = userInfoBean.getData().getPayPassword();

                    isNewInvestment = userInfoBean.getData().getIsNew();//是否是新手
                } else if (in.getCode().equals("-2") && !"".equals(SPUtil.getString("user_info", "sessionId"))) {
                    startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("backmain", 1));
                    // Clearing the stored session makes the next buy click take the
                    // login-for-result path.
                    SPUtil.put("user_info", "sessionId", "");
                    return;
                }


            }
        }


        // Ends the pull-to-refresh animation, and also runs for replies that no refresh started.
        xRefreshview.stopRefresh();

    }

}
