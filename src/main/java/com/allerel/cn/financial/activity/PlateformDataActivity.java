/*
 * Shows platform-wide statistics and two ranked investment lists, and switches between the lists
 * with a radio group. reqServer sends two posts through HttpManager, and both replies come back to
 * RequestData, which tells them apart by bean type. The totals reply fills five TextViews, and the
 * ranking reply appends up to ten day entries and ten month entries to the lists the two adapters
 * hold. onCheckedChanged swaps which adapter the CustListView shows and recolours the buttons. A
 * looping animation on an indicator image starts in initView and is cancelled in onDestroy.
 */
package com.allerel.cn.financial.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.adapter.PlateformThisMonthAdapter;
import com.allerel.cn.financial.adapter.PlateformTodayAdapter;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.DatasBean;
import com.allerel.cn.financial.bean.PlateformBottomBean;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.NumberFormatUtils;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.view.CustListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台数据
 */
public class PlateformDataActivity extends BaseActivity implements
        HttpManager.Requester, RadioGroup.OnCheckedChangeListener {

    private ImageView ivBack;

    /**
     * Filled only from a DatasBean reply whose code is "1"; they keep their layout text until
     * then.
     */
    private TextView tvDeal, tvCreateIncome, tvNumberRegistered, tvReceivePrincipal, tvTransction;

    private RadioGroup radioGroup;

    private RadioButton radioToday, radioThisMonth;

    /**
     * Holds the last ranking reply; the lists below are copied out of it.
     */
    private PlateformBottomBean plateformBottomBean;

    private CustListView lv;

    private PlateformTodayAdapter plateformTodayAdapter;

    private PlateformThisMonthAdapter plateformThisMonthAdapter;

    /**
     * Backing list shared with plateformTodayAdapter; RequestData appends into this same list and
     * then notifies the adapter, so the adapter keeps its reference.
     */
    private List<PlateformBottomBean.DataBean.DayInvestBean> listDay = new ArrayList<>();

    /**
     * Backing list shared with plateformThisMonthAdapter, filled the same way as listDay.
     */
    private List<PlateformBottomBean.DataBean.MonthInvestBean> listMonth = new ArrayList<>();

    private View viewStatusBar;

    private ImageView iv;

    private ObjectAnimator mWaitAnimator;

    /**
     * Kept as a field so onDestroy can cancel the endlessly repeating animators started in
     * initView; onDestroy relies on initView having set it.
     */
    private AnimatorSet animSet;

    @Override
    public int getResID() {
        // The translucent status flag is added before the layout is returned, so content draws
        // under the status bar; initView then fills that strip with v_full.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return R.layout.activity_plateform_data;
    }

    @Override
    public void initView() {
        viewStatusBar = findViewByID(R.id.v_full);
        // The params are LinearLayout.LayoutParams, matching a LinearLayout parent, and the height
        // comes from getStatusBarHeight so the grey strip covers the area the translucent flag
        // exposed.
        viewStatusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getStatusBarHeight()));
        viewStatusBar.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
        tvDeal = (TextView) findViewByID(R.id.tv_deal);
        tvCreateIncome = (TextView) findViewByID(R.id.tv_create_income);
        tvNumberRegistered = (TextView) findViewByID(R.id.tv_number_registered);
        tvReceivePrincipal = (TextView) findViewByID(R.id.tv_recieve_principal);
        tvTransction = (TextView) findViewByID(R.id.tv_transaction_amount);
        iv = (ImageView) findViewByID(R.id.iv);

        ivBack = (ImageView) findViewByID(R.id.title_back);
        radioGroup = (RadioGroup) findViewByID(R.id.rg_main);
        radioToday = (RadioButton) findViewByID(R.id.rb_today);
        radioThisMonth = (RadioButton) findViewByID(R.id.rb_this_month);

        lv = (CustListView) findViewByID(R.id.lv_plateform_data);

        // Month is the initial choice; initData sets the month adapter directly, so the list
        // matches this button without going through onCheckedChanged.
        radioThisMonth.setChecked(true);


        // The indicator slides from its current offset up by 100 px while fading in, repeating
        // until onDestroy cancels the set.
        float curTranslationY = iv.getTranslationY();
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(iv, "translationY", curTranslationY, -100);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(iv, "alpha", 0f, 1f);
        // A repeat count of -1 is ValueAnimator.INFINITE, so each child restarts every 1000 ms for
        // as long as the set is not cancelled.
        translationAnimator.setRepeatCount(-1);
        alphaAnimator.setRepeatCount(-1);
        animSet = new AnimatorSet();
        animSet.play(translationAnimator).with(alphaAnimator);
        // Set on the AnimatorSet, the interpolator and the duration below apply to both child
        // animators.
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.setDuration(1000);
        animSet.start();
    }

    /**
     * Runs a three-second move and fade on the given view: it shifts from a 30 px to a 60 px
     * offset on both axes while opacity falls to 0.4, and fillAfter leaves it at that end state.
     */
    public void startAnimation(View view) {
        // Passing true makes both child animations share the set's interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        //平移动画,参数为水平和垂直方向的初始偏移量和结束偏移量
        TranslateAnimation translateAnimation = new TranslateAnimation(30f, 60f, 30f, 60f);
        //透明动画，参数为透明度逐渐变化
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.4f);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(3000);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }
    /**
     * Fades the given view from 20% to full opacity over 1.8 s and keeps the final state through
     * fillAfter; this is a view animation, separate from the AnimatorSet used in initView.
     */
    public void startAlphaAnimtion(View view) {
        AlphaAnimation alphaAnim = new AlphaAnimation(0.2f, 1.0f);
        alphaAnim.setDuration(1800);
        alphaAnim.setFillAfter(true);
        view.startAnimation(alphaAnim);
    }

    @Override
    public void initData() {
        // Both adapters use the same row layout and wrap the field lists, so later appends in
        // RequestData appear after notifyDataSetChanged.
        plateformTodayAdapter = new PlateformTodayAdapter(this, listDay, R.layout.item_invite_record);
        plateformThisMonthAdapter = new PlateformThisMonthAdapter(this, listMonth, R.layout.item_invite_record);
        lv.setAdapter(plateformThisMonthAdapter);
    }

    @Override
    public void regListenner() {
        // The activity itself is registered as both the click listener and the check-change
        // listener.
        ivBack.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void reqServer() {
        //平台数据
        getStatisticalDataFormServer();
        //底部数据
        getPlateformDataFormServer();

    }

    /**
     * 被统计数据
     */
    private void getStatisticalDataFormServer() {
        Map<String, String> out = new HashMap<>();
        out.put("service", "api/v1_get_total");
        // The session id is read from the user_info preferences.
        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(this, out, DatasBean.class, this);
    }

    /**
     * 底部数据
     */
    private void getPlateformDataFormServer() {
        Map<String, String> out = new HashMap<>();
        out.put("service", "api/v1_get_sortInvest");
        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(this, out, PlateformBottomBean.class, this);
    }


    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the infinite animators started in initView.
        animSet.cancel();
    }

    /**
     * 数据请示成功后的处理
     *
     * @param baseBean 实体类
     */
    @Override
    public void RequestData(BaseBean baseBean) {
        // The ranking reply is used whatever its code; unlike the totals branch, it does not check
        // getCode.
        if (baseBean instanceof PlateformBottomBean) {
            plateformBottomBean = (PlateformBottomBean) baseBean;
            //每日
            if (plateformBottomBean.getData().getDayInvest().size() > 10) {
                listDay.addAll(plateformBottomBean.getData().getDayInvest().subList(0, 10));
            } else {
                listDay.addAll(plateformBottomBean.getData().getDayInvest());

            }
            plateformTodayAdapter.notifyDataSetChanged();

            //一月
            if (plateformBottomBean.getData().getMonthInvest().size() > 10) {
                listMonth.addAll(plateformBottomBean.getData().getMonthInvest().subList(0, 10));
            } else {
                listMonth.addAll(plateformBottomBean.getData().getMonthInvest());

            }
            plateformThisMonthAdapter.notifyDataSetChanged();
        } else if (baseBean instanceof DatasBean) {
            DatasBean datasBean = (DatasBean) baseBean;
            // Totals are shown only when the code is "1"; any other code leaves the TextViews as
            // they were.
            if ("1".equals(baseBean.getCode())) {
                tvDeal.setText(datasBean.getData().getTodayInvest() + "元");
                tvCreateIncome.setText(datasBean.getData().getTotalInterest() + "元");
                // totalRegister is parsed as an int, so a non-integer or empty string throws
                // NumberFormatException. The pending amount likewise goes through
                // Double.parseDouble before NumberFormatUtils formats it.
                tvNumberRegistered.setText(Integer.parseInt(datasBean.getData().getTotalRegister()) + "人");
                tvReceivePrincipal.setText(NumberFormatUtils.doubleFormat(Double.parseDouble(datasBean.getData().getTotalWaitPaymentAmount())) + "元");
                tvTransction.setText(datasBean.getData().getTotalInvest() + "元");
            }
        }
    }

    /**
     * 数据统计
     *
     * @param radioGroup 单选组件
     * @param checkedId  选中的id
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Only the two known ids are handled. The chosen button gets the balance colour and the
        // other gets white, and the list's adapter is replaced; both adapters must already exist
        // from initData.
        switch (checkedId) {
            case R.id.rb_this_month:
                radioThisMonth.setTextColor(ContextCompat.getColor(this, R.color.balance));
                radioToday.setTextColor(ContextCompat.getColor(this, R.color.white));
                lv.setAdapter(plateformThisMonthAdapter);
                break;
            case R.id.rb_today:
                radioToday.setTextColor(ContextCompat.getColor(this, R.color.balance));
                radioThisMonth.setTextColor(ContextCompat.getColor(this, R.color.white));
                lv.setAdapter(plateformTodayAdapter);
                break;
        }
    }
}
