/*
 * Builds the app's home screen: a banner of ads, a featured beginner product card, a rotating line
 * of platform notices, a short list of debt products and a title bar that fades in as the page
 * scrolls. requestServer posts four requests through HttpManager with this fragment as the
 * Requester, and RequestData fills the matching views for each response type that arrives with
 * code "1". A background thread wakes every three seconds and posts to the handler, which moves
 * the notice line to the next title. When the fragment starts or becomes visible it refreshes the
 * beginner product and, at most once per calendar day, asks for today's received repayments and
 * shows them in a dialog. The day key for that dialog is kept in shared preferences under
 * "calender".
 */
package com.allerel.cn.financial;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerel.cn.financial.activity.ActivitiesAactivity;
import com.allerel.cn.financial.activity.HAboutUsActivity;
import com.allerel.cn.financial.activity.InviteRewardActivity;
import com.allerel.cn.financial.activity.PlateformAnouncementActivity;
import com.allerel.cn.financial.activity.PlateformDataActivity;
import com.allerel.cn.financial.activity.TitleGeneralActivity;
import com.allerel.cn.financial.adapter.HomeListDepter;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.DebtsBean;
import com.allerel.cn.financial.bean.GetRecommendListBean;
import com.allerel.cn.financial.bean.NewStandardBean;
import com.allerel.cn.financial.bean.PlateformBean;
import com.allerel.cn.financial.bean.ShowReceiveBean;
import com.allerel.cn.financial.http.HttpInforms;
import com.allerel.cn.financial.refresh.XRefreshView;
import com.allerel.cn.financial.refresh.XScrollView;
import com.allerel.cn.financial.utils.DilaogUtils;
import com.allerel.cn.financial.utils.GetChannelUtil;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.ScreenUtils;
import com.allerel.cn.financial.utils.SharePrefUtil;
import com.allerel.cn.financial.utils.ViewUtils;
import com.allerel.cn.financial.view.AutoVerticalScrollTextView;
import com.allerel.cn.financial.view.CustomNoScrollListView;
import com.allerel.cn.financial.view.NumberSeekBar;
import com.allerel.cn.financial.view.viewpager.AutoRollLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页
 */
public class FragmentHomePage extends BaseFragment implements HttpManager.Requester, XScrollView.ScrollViewListener {
    private TextView tvScrollTextView;
    private Button buttonBuyNow;
    private AutoRollLayout arlViewpager;
    private TextView tvTitle, tvPercentNumber, tvDay, tvShengyu, tvQisu, tvViewMore, tvNewRed, tvInvite, tvSignIn, tvPlateformData, tvAddPercent;
    private NumberSeekBar numberSeekBar;
    private ImageView ivAboutUs;
    /**
     * Null until the first NewStandardBean response arrives; both click handlers for the beginner
     * card read its id, state and isNew flag.
     */
    private NewStandardBean.ListBean listBean;//新手标对象
    /**
     * Becomes true only after a banner response with at least one item; until then onHiddenChanged
     * leaves the banner's auto-run alone.
     */
    private boolean initPager;
    private XRefreshView xRefreshView;
    private XScrollView xScrollView;
    private RelativeLayout tvRelativelayout;
    private AutoVerticalScrollTextView autoVerticalScrollTextView;
    private static final int MSG_NEXT_NOTICE = 12;
    /**
     * Written by onDestroy on the main thread and read by the notice thread, so volatile is what
     * lets the loop see the change and stop.
     */
    private volatile boolean isRunning = true;
    /**
     * Index of the notice title now shown; the handler advances and wraps it, and the notice click
     * uses it to pick which notice to open.
     */
    private int number = 0;
    private List<PlateformBean.ListBean> plateformBeanList;
    /**
     * Set after the notice thread is started once, because a Thread object can only be started a
     * single time and later notice responses must not start it again.
     */
    private boolean isQiDong = false;
    private CustomNoScrollListView customNoScrollListView;
    private HomeListDepter debtsAdaper;
    /**
     * Created on the first daily receivable response and kept, so later responses refill and
     * reshow the same dialog.
     */
    private AlertDialog alertDialog;

    /**
     * Today's date as read by readToday; concatenated they form the day key that is compared with
     * the stored "calender" value.
     */
    private int mDYear, mDMonth, mDDay;
    /**
     * Mirrors the last value passed to onHiddenChanged, so onStart skips its reload while the
     * fragment is hidden; it starts out false.
     */
    private boolean hiddden;
    /**
     * Strip sized to the status bar height whose background fades together with the title bar in
     * onScrollChanged.
     */
    private View viewFull;


    @Override
    public int getResID() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view) {
        xRefreshView = (XRefreshView) findViewByID(R.id.xRefreshview);
        xScrollView = (XScrollView) findViewByID(R.id.xScrollview);
        tvScrollTextView = (TextView) findViewByID(R.id.textview);
        buttonBuyNow = (Button) findViewByID(R.id.btn_buy_now);
        arlViewpager = (AutoRollLayout) findViewByID(R.id.arl_viewpager);
        tvTitle = (TextView) findViewByID(R.id.tv_only_new);
        tvPercentNumber = (TextView) findViewByID(R.id.tv_percentage_number);
        tvDay = (TextView) findViewByID(R.id.tv_day);
        tvShengyu = (TextView) findViewByID(R.id.tv_shengyu);
        tvQisu = (TextView) findViewByID(R.id.tv_qitou);
        ivAboutUs = (ImageView) findViewByID(R.id.iv_about_us);
        tvViewMore = (TextView) findViewByID(R.id.tv_to_view_more);
        tvNewRed = (TextView) findViewByID(R.id.tv_new_red_envelopes);
        tvInvite = (TextView) findViewByID(R.id.tv_yaoqing);
        tvSignIn = (TextView) findViewByID(R.id.tv_signin);
        tvPlateformData = (TextView) findViewByID(R.id.tv_plateform_data);
        //设置viewpager的高度
        ViewGroup.LayoutParams layoutParams = arlViewpager.getLayoutParams();
        // The banner is made taller by the status bar height, so its visible part keeps its layout
        // height under the status bar strip.
        layoutParams.height = layoutParams.height + getMainActivity().getStatusBarHeight();
        arlViewpager.setLayoutParams(layoutParams);
        arlViewpager.setFragment(this);
        numberSeekBar = (NumberSeekBar) findViewByID(R.id.numberSeekBar);
        numberSeekBar.setTextSize(ViewUtils.dip2px(getActivity(), 8));
        tvAddPercent = (TextView) findViewByID(R.id.tv_add_percentage);
        tvRelativelayout = (RelativeLayout) findViewByID(R.id.relativelayout);
        autoVerticalScrollTextView = (AutoVerticalScrollTextView) findViewByID(R.id.autoverticalsrolltextview);
        viewFull = findViewByID(R.id.v_full);
        viewFull.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getMainActivity().getStatusBarHeight()));

        //设置关于我们图片高度
        ViewGroup.LayoutParams params = ivAboutUs.getLayoutParams();
        // The about-us image spans the screen width minus 20dp and keeps a 3.6 to 1 ratio; on a
        // 1080px screen where 20dp is 60px that gives 1020 by 283 pixels.
        params.height = (int) ((ScreenUtils.getScreenWidth(HttpManager.context) - ViewUtils.dip2px(HttpManager.context, 20)) / 3.6);
        params.width = (ScreenUtils.getScreenWidth(HttpManager.context) - ViewUtils.dip2px(HttpManager.context, 20));
        ivAboutUs.setLayoutParams(params);

        customNoScrollListView = (CustomNoScrollListView) findViewByID(R.id.lv_plateform_data);
        // The adapter is built on the same list field that RequestData fills with debt products,
        // and the item click below reads that list by position.
        debtsAdaper = new HomeListDepter(getActivity(), list, R.layout.item_investment);
        customNoScrollListView.setAdapter(debtsAdaper);
        customNoScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TitleGeneralActivity.class);
                intent.putExtra("fragment_id", TitleGeneralActivity.ZHANG_YING_JIN_FU);
                // Each tapped row passes its product id, isNew flag and state to the detail
                // screen, the same extras the beginner card sends.
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("isNewDebt", list.get(position).getIsNew());
                intent.putExtra("state", list.get(position).getState());
                startActivity(intent);
            }
        });

        // Today's date is captured when the view is created and read again before onStart and
        // onHiddenChanged compare against it. Calendar.MONTH is zero-based, so March 5 of 2024
        // becomes "202425".
        readToday();

    }

    /**
     * Fires the banner, beginner product, notice and debt requests together; each answer comes
     * back separately through RequestData, and pull-to-refresh runs this again.
     */
    @Override
    public void requestServer() {
        getRecommendListFormServer();
        getNewFormServer();
        getAutoAnouncementList();
        getDebtListFromServer();
    }

    //债权
    public void getDebtListFromServer() {
        // Asks for the first page of two non-beginner debt products with the stored session id;
        // the response replaces the home list.
        Map<String, String> out = new HashMap<>();
        out.put("service", "api/v1_get_debts");
        out.put("pn", "1");
        out.put("size", "2");
        out.put("novice", "0");
        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(getActivity(), out, DebtsBean.class, this);
    }


    @Override
    public void onStart() {
        super.onStart();
        // While hidden nothing is reloaded; when visible the beginner card is refreshed and the
        // receivable request is sent only if today's key differs from the stored one, and the
        // "123456" default makes a first run always ask.
        if (!hiddden) {
            getNewFormServer();
            readToday();
            if (!SharePrefUtil.getString(getActivity(), "calender", "123456").equals("" + mDYear + mDMonth + mDDay)) {
                HttpInforms.getTheDayOfReceiveble(getActivity(), FragmentHomePage.this, "0");
            }
        }
    }

    /** Reads today's date into mDYear, mDMonth and mDDay, at view creation and before each check. */
    private void readToday() {
        Calendar c = Calendar.getInstance();
        mDYear = c.get(Calendar.YEAR);
        mDMonth = c.get(Calendar.MONTH);
        mDDay = c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void regListener() {
        // The buy button and the other listed views are all wired to this fragment, and
        // processClick picks the action by view id.
        buttonBuyNow.setOnClickListener(this);
        setOnClick(ivAboutUs, tvViewMore, tvNewRed, tvInvite, tvSignIn, tvPlateformData, tvRelativelayout, autoVerticalScrollTextView);
        xScrollView.setScrollViewListener(this);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // A pull-down reruns all four home requests; RequestData stops the refresh header
                // once a response arrives.
                requestServer();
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

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.relativelayout://新手标
                try {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), TitleGeneralActivity.class);
                    intent.putExtra("fragment_id", TitleGeneralActivity.ZHANG_YING_JIN_FU);
                    ILog.i("log", "==========================" + listBean);
                    // Before the first beginner response listBean is null, so this throws and the
                    // catch leaves the user on the home page.
                    intent.putExtra("id", listBean.getId());
                    intent.putExtra("isNewDebt", listBean.getIsNew());
                    intent.putExtra("state", listBean.getState());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.autoverticalsrolltextview://公告
                ILog.i("log", "===============平台公告" + plateformBeanList);
                try {
                    if (null != plateformBeanList) {
                        // Opens the notice whose title is currently shown, using the index the
                        // handler keeps in number; nothing opens before the notice list has
                        // loaded.
                        startActivity(new Intent(getActivity(), HAboutUsActivity.class).putExtra("type", 5).putExtra("url", "https://www.platform.example/api/v1_get_informs/inform/" + plateformBeanList.get(number).getId()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_to_view_more://查看更多
                Intent intent = new Intent(getActivity(), PlateformAnouncementActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_new_red_envelopes://平台活动
                startActivity(new Intent(getActivity(), HAboutUsActivity.class).putExtra("type", 7));
                break;
            case R.id.tv_yaoqing://邀请
                startActivity(new Intent(getActivity(), InviteRewardActivity.class));
                break;
            case R.id.tv_signin://投资日历
                startActivity(new Intent(getActivity(), HAboutUsActivity.class).putExtra("type", 1));
                break;
            case R.id.tv_plateform_data://平台数据
                startActivity(new Intent(getActivity(), PlateformDataActivity.class));
                break;
            case R.id.btn_buy_now://点击立即抢购或者还款中
                try {
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), TitleGeneralActivity.class);
                    intent1.putExtra("fragment_id", TitleGeneralActivity.ZHANG_YING_JIN_FU);
                    // Same target and extras as the beginner card tap, so the button and the card
                    // open one detail screen.
                    intent1.putExtra("id", listBean.getId());
                    intent1.putExtra("isNewDebt", listBean.getIsNew());
                    intent1.putExtra("state", listBean.getState());
                    startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_about_us:
                ILog.i("log", "渠道号===================" + GetChannelUtil.getAppMetaData(getActivity(), "UMENG_CHANNEL"));
                startActivity(new Intent(getActivity(), ActivitiesAactivity.class));
                break;
        }
    }

    /**
     * Runs from requestServer, onStart and each time the fragment is shown again, so the beginner
     * card is reloaded on every return to the home page.
     */
    private void getNewFormServer() {
        //新手标
        Map<String, String> out = new HashMap<>();
        out.put("service", "api/v1_get_novice");
        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(getActivity(), out, NewStandardBean.class, this);
    }

    //首页广告接口
    private void getRecommendListFormServer() {
        Map<String, String> out = new HashMap<>();
        out.put("service", "api/v1_get_ads");
        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(getActivity(), out, GetRecommendListBean.class, this);
    }

    //平台公告自动播放接口
    public void getAutoAnouncementList() {
        // Only the first three notices of type "0" are requested, and those three make up the
        // whole rotation cycle.
        Map<String, String> out = new HashMap<>();
        out.put("service", "api/v1_get_informs");
        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        out.put("pn", "1");
        out.put("size", "3");
        out.put("type", "0");
        HttpManager.post(getActivity(), out, PlateformBean.class, this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ILog.i("log", "==================" + hidden);
        // Stored first so a later onStart knows whether the fragment is hidden.
        hiddden = hidden;
        // Becoming visible repeats onStart's work: reload the beginner card and request
        // receivables unless today's key is already saved.
        if (!hidden) {
            getNewFormServer();
            readToday();
            if (!SharePrefUtil.getString(getActivity(), "calender", "123456").equals("" + mDYear + mDMonth + mDDay)) {
                HttpInforms.getTheDayOfReceiveble(getActivity(), FragmentHomePage.this, "0");
            }
        }

        // The banner only rolls while the home page is visible, and only once banner items have
        // been set.
        if (initPager) {
            if (hidden) {
                if (arlViewpager != null)
                    arlViewpager.setAutoRun(false);
            } else {
                arlViewpager.setAutoRun(true);
            }
            super.onHiddenChanged(hidden);
        }
    }

    @Override
    public void RequestData(BaseBean in) {
        // Stopped before the code check so that a failed response also ends the refresh header.
        xRefreshView.stopRefresh();
        // Responses whose code is not "1" are ignored apart from stopping the refresh, and the
        // views keep their previous content.
        if ("1".equals(in.getCode())) {
            if (in instanceof GetRecommendListBean) {
                // The raw banner response is cached in preferences under "recommendlistbean"
                // before it is checked for items.
                SharePrefUtil.saveObj(getActivity(), "recommendlistbean", in);
                GetRecommendListBean bean = (GetRecommendListBean) in;
                if (bean == null || bean.getList().size() <= 0) {
                    // An empty banner list returns here, which skips the second stopRefresh, so
                    // only the first one runs.
                    return;
                }
                initPager = true;
                arlViewpager.setItems(bean.getList());
                // A single picture stays still; two or more start the banner rotating.
                if (bean.getList().size() > 1) {//多于一个数据时自动切换图片
                    arlViewpager.setAutoRun(true);
                }
            } else if (in instanceof NewStandardBean) {//新手标
                // Cached under "newstandardbean"; only the first list entry is shown on the card.
                SharePrefUtil.saveObj(getActivity(), "newstandardbean", in);
                NewStandardBean newStandardBean = (NewStandardBean) in;
                if (newStandardBean.getList().size() != 0) {
                    listBean = newStandardBean.getList().get(0);
                    tvTitle.setText(listBean.getTitle());//标题赋值
                    // Trailing decimal zeros are stripped. "12.500" becomes "12.5", "12.000"
                    // becomes "12" and "10" stays "10".
                    tvPercentNumber.setText(new BigDecimal(listBean.getRate()).subtract(new BigDecimal(listBean.getPlusRate()).multiply(new BigDecimal(100))).stripTrailingZeros().toPlainString());//赋值百分比
                    // The extra rate label appears only when plusRate is above zero; the rate
                    // shown beside it has that extra part taken out, so "12.5" with plusRate
                    // "0.02" gives 10.5.
                    if (new BigDecimal(listBean.getPlusRate()).compareTo(BigDecimal.ZERO) > 0) {//如果plusRate大于0的话显示
                        tvAddPercent.setVisibility(View.VISIBLE);
                        // The extra rate is scaled by 100 and trailing zeros and a bare dot are
                        // cut off, so "0.025" shows " +2.5%" and "0.02" goes "2.00" to "2." to "
                        // +2%".
                        tvAddPercent.setText(" +" + new BigDecimal(listBean.getPlusRate()).multiply(new BigDecimal("100")).toString().replaceAll("0+?$", "").replaceAll("[.]$", "") + "%");
                    } else {
                        tvAddPercent.setVisibility(View.GONE);
                    }
                    // The schedule value is scaled by 100 before the progress bar animates to it.
                    numberSeekBar.runAnimate(listBean.getSchedule() * 100);
                    tvDay.setText(listBean.getPeriod() + listBean.getPeriodUnitN());//赋值投资期限
                    // Remaining amount is total minus invested, both parsed as whole numbers;
                    // 10000 and 2500 show "¥7500".
                    tvShengyu.setText("¥" + (Integer.parseInt(listBean.getAmount()) - Integer.parseInt(listBean.getInvestedAmount())));
                    tvQisu.setText("¥" + listBean.getMinInvestAmount());
                    /**
                     * 此处设置按钮可点击状态，都是固定的字符串，已知
                     *
                     * 标的状态：
                     * 5.集资        ----  立即抢购，可点击
                     * 10.还款中  ----  还款中，不可点击
                     * 15.已还款  ----  已还款，不可点击
                     * */
                    if ("5".equals(listBean.getState())) {
                        // A state other than 5, 10 or 15 leaves the button text and background as
                        // they were before this response.
                        buttonBuyNow.setText("立即抢购");
                        buttonBuyNow.setBackgroundResource(R.drawable.selector_center_button);
                    } else if ("10".equals(listBean.getState())) {
                        buttonBuyNow.setText("还款中");
                        buttonBuyNow.setBackgroundResource(R.drawable.shape_not_click);
                    } else if ("15".equals(listBean.getState())) {
                        buttonBuyNow.setText("已还款");
                        buttonBuyNow.setBackgroundResource(R.drawable.shape_not_click);
                    }
                }
            } else if (in instanceof PlateformBean) {//平台公告
                PlateformBean plateformBean = (PlateformBean) in;
                // The new list replaces the old one for both the handler and the notice click, and
                // its first title is shown at once.
                plateformBeanList = plateformBean.getList();
                if (plateformBeanList.size() != 0) {
                    autoVerticalScrollTextView.setText(plateformBeanList.get(0).getTitle());
                }

                // The rotation thread starts on the first notice response and keeps running across
                // refreshes.
                if (!isQiDong) {
                    thread.start();
                }
                isQiDong = true;

            } else if (in instanceof DebtsBean) {
                if ("1".equals(in.getCode())) {
                    // The list is cleared and refilled so a refresh replaces the two rows instead
                    // of adding to them.
                    debtsAdaper.clear();
                    list.addAll(((DebtsBean) in).getList());
                    debtsAdaper.notifyDataSetChanged();
                }
            } else if (in instanceof ShowReceiveBean) {
                ILog.i("log", "=========================");
                // Rate times 100 is rounded half up to two decimals, for example 0.00125 becomes
                // 0.13.
                String addRate = new BigDecimal(((ShowReceiveBean) in).getRate()).multiply(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                // Today's key is recomputed here because the response can arrive after the fields
                // set by readToday.
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                if (!SharePrefUtil.getString(getActivity(), "calender", "123456").equals("" + mYear + mMonth + mDay)) {//当天未提示过时才弹出提示框
                    // The dialog and its listeners are built once and then reused with show. A
                    // later showing first gets this response's texts.
                    if (null == alertDialog) {
                        // The first button only closes the dialog; the second closes it, posts "1"
                        // on the default EventBus and starts MainActivity.
                        alertDialog = DilaogUtils.showReceiveble(getActivity(), "您有" + ((ShowReceiveBean) in).getCount() + "笔购标已回款", (((ShowReceiveBean) in).getAmount() + "元"), "今日额外续投加息" + addRate + "%", new View.OnClickListener() {//关闭提示框
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                            }
                        }, new View.OnClickListener() {//关闭提示框并跳转到续投界面
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                                EventBus.getDefault().post("1");//发送事件跳转到续投界面
                                startActivity(new Intent(getActivity(), MainActivity.class));
                            }
                        });
                    } else {
                        DilaogUtils.setReceiveble(alertDialog, "您有" + ((ShowReceiveBean) in).getCount() + "笔购标已回款",
                                ((ShowReceiveBean) in).getAmount() + "元", "今日额外续投加息" + addRate + "%");
                        alertDialog.show();
                    }
                    // Saving today's key means later responses on the same day show nothing and
                    // onStart stops sending the request until the date changes.
                    SharePrefUtil.saveString(getActivity(), "calender", "" + mYear + mMonth + mDay);
                    // The rounded extra rate with a percent sign is also stored under "rateP".
                    SharePrefUtil.saveString(getActivity(), "rateP", addRate + "%");
                }
            }
            xRefreshView.stopRefresh();
        }
    }

    /**
     * Shared by the adapter, the item click listener and the debt response handling.
     */
    private List<DebtsBean.ListBean> list = new ArrayList<>();

    /**
     * Created with no explicit Looper, so it uses the looper of the thread that builds the
     * fragment, and its view updates run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NEXT_NOTICE:
                    //滚动到下一条公告，到末尾后从第一条重新开始
                    try {
                        // The view's own next call is followed by setting the following title, so
                        // the text that rolls in is the next notice.
                        autoVerticalScrollTextView.next();
                        number++;
                        // With three notices the index runs 0, 1, 2 and then back to 0; an empty
                        // list makes get throw, and the catch skips that tick.
                        if (number < plateformBeanList.size()) {
                            autoVerticalScrollTextView.setText(plateformBeanList.get(number).getTitle());
                        } else {
                            number = 0;
                            autoVerticalScrollTextView.setText(plateformBeanList.get(number).getTitle());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * The background thread only sleeps and posts a message. All view changes happen in the
     * handler. It loops while isRunning is true; onDestroy sets that to false.
     */
    Thread thread = new Thread(new Runnable() {//每3秒切换一次公告
        @Override
        public void run() {
            while (isRunning) {
                // The first switch comes three seconds after start, and the sleep runs before the
                // running flag is checked again, so one more message can be sent after onDestroy.
                SystemClock.sleep(3000);
                handler.sendEmptyMessage(MSG_NEXT_NOTICE);
            }
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the notice thread and drops its pending message, so neither outlives the fragment.
        isRunning = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onScrollChanged(XScrollView scrollView, int x, int y, int oldx, int oldy) {
        // At the top of the page the title bar and the status bar strip are fully transparent.
        if (y <= 0) {   //设置标题的背景颜色
            tvScrollTextView.setBackgroundColor(Color.argb(0, 250, 83, 0));
            tvScrollTextView.setTextColor(Color.argb(0, 255, 255, 255));
            viewFull.setBackgroundColor(Color.argb(0, 250, 83, 0));
        } else if (y > 0 && y <= 200) { //滑动距离小于banner图的高度时，设置背景和字体颜色颜色透明度渐变
            // Between 0 and 200 pixels the alpha grows in a straight line; y of 100 gives scale
            // 0.5 and alpha 127.
            float scale = (float) y / 200;
            float alpha = (255 * scale);
            tvScrollTextView.setTextColor(Color.argb((int) alpha, 255, 255, 255));
            tvScrollTextView.setBackgroundColor(Color.argb((int) alpha, 253, 117, 67));
            viewFull.setBackgroundColor(Color.argb((int) alpha, 253, 117, 67));
        } else {    //滑动到banner下面设置普通颜色
            // Past 200 pixels the title bar and strip are fully opaque in the same color used
            // during the fade.
            tvScrollTextView.setTextColor(Color.argb(255, 255, 255, 255));
            tvScrollTextView.setBackgroundColor(Color.argb(255, 253, 117, 67));
            viewFull.setBackgroundColor(Color.argb(255, 253, 117, 67));
        }

    }
}
