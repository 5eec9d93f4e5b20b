/*
 * Shows the user's invite code, total reward and two paged lists, invited users and invite
 * rewards, in one XListView switched by a radio group. reqServer sends four posts through
 * HttpManager, each carrying a service name and the stored session id. Every response comes back
 * to RequestData, which checks the bean's class to fill a list, the total or the share fields.
 * Each tab keeps its own page counter and has-more flag: load-more advances them and
 * pull-to-refresh resets them. Tapping a reward row opens a detail dialog, and the invite button
 * shares the fetched title, text, link and image through OnekeyShare.
 */
package com.allerel.cn.financial.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.adapter.InviteRecordAdapter;
import com.allerel.cn.financial.adapter.InviteRewardAdapter;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.InviteBean;
import com.allerel.cn.financial.bean.InviteRecordBean;
import com.allerel.cn.financial.bean.InviteRewardBean;
import com.allerel.cn.financial.bean.InviteRewardSumBean;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.ScreenUtils;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.view.TitleActivity;
import com.allerel.cn.financial.view.myxlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请记录页面
 */

public class InvitedRecordActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, HttpManager.Requester {
    private RadioGroup radioGroup;
    private RadioButton radioYaoqingJiLu;
    private RadioButton radioYaoqingJiangLi;
    private XListView lv;
    private TextView tvContinueInvite;
    private View emptyView;
    private Dialog rewardDialog;
    private LinearLayout linearLayout;
    /**
     * tvYqm shows the stored invite code and tvJlze the reward total. tvRegister is the date
     * column header, which onCheckedChanged relabels for each tab.
     */
    private TextView tvYqm, tvJlze, tvRegister;
    /**
     * Both adapters wrap list1 and list2 directly, so new pages appear by adding to a list and
     * calling notifyDataSetChanged on its adapter.
     */
    private InviteRecordAdapter inviteRecordAdapter;
    private InviteRewardAdapter inviteRewardAdapter;
    //邀请记录
    private List<InviteRecordBean.ListBean> list1 = new ArrayList<>();
    //邀请奖励
    private List<InviteRewardBean.ListBean> list2 = new ArrayList<>();

    private InviteRecordBean inviteRecordBean;

    private InviteRewardBean inviteRewardBean;

    /**
     * Share fields filled from the InviteBean response and read by showShare; they are null until
     * that response arrives.
     */
    private String sTitle, url, content, img;

    /**
     * Pages are numbered from 1 and sent as the "pn" parameter, with numPerPage as "size".
     * pageNum and isMore belong to the record tab, pageNum2 and isMore2 to the reward tab.
     */
    public int pageNum = 1;
    public int pageNum2 = 1;
    public int numPerPage = 10;
    private boolean isMore = true;
    private boolean isMore2 = true;

    @Override
    public int getResID() {
        return R.layout.activity_invited_record;
    }

    @Override
    public void initView() {
        title = (TitleActivity) findViewByID(R.id.title_invite_record);
        tvJlze = (TextView) findViewByID(R.id.tv_jlze);
        tvYqm = (TextView) findViewByID(R.id.tv_yqrs);
        radioGroup = (RadioGroup) findViewByID(R.id.rg_main);
        radioYaoqingJiLu = (RadioButton) findViewByID(R.id.rb_yaoqingjilu);
        radioYaoqingJiangLi = (RadioButton) findViewByID(R.id.rb_yaoqingjiangli);
        tvContinueInvite = (TextView) findViewByID(R.id.tv_continue_invite);
        tvRegister = (TextView) findViewByID(R.id.tv_register);
        linearLayout = (LinearLayout) findViewByID(R.id.linearlayout);
        lv = (XListView) findViewByID(R.id.lv_investment);
        // Enables pull-up loading on the list footer so that onLoadMore can fire.
        lv.setPullLoadEnable(true);
        //插入空视图
        emptyView = getLayoutInflater().inflate(R.layout.empty_invite, lv, false);
        ((ViewGroup) lv.getParent()).addView(emptyView, 3);
        // The invite code is read from the saved user_info preferences, not from a request, so it
        // shows as soon as the view is built.
        tvYqm.setText(SPUtil.getString("user_info", "inviteCode"));
        //默认显示邀请记录
        radioYaoqingJiLu.setChecked(true);
        title.setTitle("邀请好友");
        title.setRightText("规则");
    }


    @Override
    public void initData() {
        // Both adapters use the same row layout. The record adapter is attached first to match the
        // default checked tab, and onCheckedChanged swaps in the other one.
        inviteRecordAdapter = new InviteRecordAdapter(this, list1, R.layout.item_invite_reward);
        inviteRewardAdapter = new InviteRewardAdapter(this, list2, R.layout.item_invite_reward);
        lv.setAdapter(inviteRecordAdapter);
        lv.setEmptyView(emptyView);
        //邀请奖励设置监听
        inviteRewardAdapter.addCheckedListener(new InviteRewardAdapter.OnCheckedListener() {
            @Override
            public void hasChecked(int possioion) {
                // The position comes from the reward adapter, so it indexes list2, the list that
                // adapter displays.
                InviteRewardBean.ListBean listBean = list2.get(possioion);
                showRewardDetail(listBean.getBuy_amount(), listBean.getPeriod(), listBean.getAmount(), listBean.getPeriod(), listBean.getTime(), listBean.getPeriod_unit());
            }
        });
    }

    @Override
    public void regListenner() {
        // The back, rules and invite clicks all go to processClick, which tells them apart by view
        // id.
        title.setBackClick(this);
        title.setRightClick(this);
        setOnClick(tvContinueInvite);
        radioGroup.setOnCheckedChangeListener(this);
        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts the checked tab at page 1 and re-enables its paging, and
                // clears only that tab's list before refetching it.
                if (radioYaoqingJiLu.isChecked()) {
                    isMore = true;
                    pageNum = 1;
                    list1.clear();
                    getInviteRecordServer();
                } else {
                    isMore2 = true;
                    pageNum2 = 1;
                    list2.clear();
                    getInviteRewardServer();
                }
            }

            @Override
            public void onLoadMore() {
                // Reads the flag of whichever tab is checked, so each tab stops paging on its own
                // once its last page comes back empty.
                if (radioYaoqingJiLu.isChecked() ? isMore : isMore2) {
                    // The checked tab's page number is raised before the request, so the request
                    // asks for its next page; e.g. after the first load it becomes 2.
                    if (radioYaoqingJiLu.isChecked()) {
                        pageNum++;
                        getInviteRecordServer();
                    } else {
                        pageNum2++;
                        getInviteRewardServer();
                    }
                } else {
                    // No request is sent on this path, so the spinners are stopped here; on the
                    // request path RequestData stops them.
                    ToastUtils.showToast("没有更多数据啦");
                    lv.stopLoadMore();
                    lv.stopRefresh();
                }

            }
        });
    }

    @Override
    public void reqServer() {
        // Four separate posts go out: the reward total, page 1 of rewards, page 1 of records, and
        // the share content. Both lists load up front, so switching tabs needs no fetch. This
        // method does not depend on the order the responses come back in.
        getNewFormServer();
        getInviteRewardServer();
        getInviteRecordServer();
        //获取分享内容
        Map<String, String> reuqest = new HashMap<>();
        reuqest.put("service", "api/v1_get_share");
        reuqest.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(this,reuqest, InviteBean.class, this);
    }

    /**
     * 获取累计奖励
     */
    private void getNewFormServer() {
        Map<String, String> reuqest = new HashMap<String, String>();
        reuqest.put("service", "api/v1_get_inviteAwardSum");
        reuqest.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(this,reuqest, InviteRewardSumBean.class,this);
    }

    /**
     * 获取邀请奖励数据
     */
    private void getInviteRewardServer() {
        Map<String, String> reuqest = new HashMap<String, String>();
        reuqest.put("service", "api/v1_get_inviteAward");
        reuqest.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        // Sends the reward tab's current page; after one load-more this is pn=2 with size=10.
        reuqest.put("pn", pageNum2 + "");
        reuqest.put("size", numPerPage + "");

        HttpManager.post(this,reuqest, InviteRewardBean.class,this);
    }

    /**
     * 获取邀请记录数据
     */
    private void getInviteRecordServer() {
        Map<String, String> reuqest = new HashMap<String, String>();
        reuqest.put("service", "api/v1_get_inviteUser");
        reuqest.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        // Sends the record tab's page counter, which is independent of pageNum2, so paging one tab
        // does not move the other.
        reuqest.put("pn", pageNum + "");
        reuqest.put("size", numPerPage + "");

        HttpManager.post(this,reuqest, InviteRecordBean.class,this);
    }

    @Override
    public void processClick(View view) {

        switch (view.getId()) {
            case R.id.tv_continue_invite:
                showShare();
                break;
            case R.id.title_back_imageview:
                finish();
                break;
            case R.id.title_right_textview:
                // The title's right-hand text is set to 规则 in initView, and tapping it opens
                // InviteRewardActivity.
                startActivity(new Intent(this, InviteRewardActivity.class));
                break;
            case R.id.iv:
                // rewardDialog is only set once showRewardDetail has run, and each call replaces it
                // with a new dialog.
                rewardDialog.cancel();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Only the adapter and header text change. list1 and list2 keep their loaded pages, so
        // returning to a tab shows what was already fetched without a new request.
        switch (id) {
            case R.id.rb_yaoqingjilu:
                radioYaoqingJiLu.setTextColor(ContextCompat.getColor(this, R.color.word_select1));
                radioYaoqingJiangLi.setTextColor(ContextCompat.getColor(this, R.color.darkcolor));
                tvRegister.setText("注册时间");
                lv.setAdapter(inviteRecordAdapter);
                break;
            case R.id.rb_yaoqingjiangli:
                radioYaoqingJiLu.setTextColor(ContextCompat.getColor(this, R.color.darkcolor));
                radioYaoqingJiangLi.setTextColor(ContextCompat.getColor(this, R.color.word_select1));
                tvRegister.setText("投资时间");
                lv.setAdapter(inviteRewardAdapter);
                break;
            default:
                break;
        }
    }

    @Override
    public void RequestData(BaseBean in) {
        // Every response, including the total and the share content, stops both the refresh and
        // load-more indicators.
        lv.stopLoadMore();
        lv.stopRefresh();
        if (in instanceof InviteRewardBean) {
            // An empty or missing page is taken as the end of data: isMore2 turns false and later
            // load-more gestures only show a toast until a refresh resets it. The list is appended
            // to, not replaced, so a refresh must clear it first.
            if (in != null && ((InviteRewardBean) in).getList() != null && ((InviteRewardBean) in).getList().size() > 0) {
                inviteRewardBean = (InviteRewardBean) in;
                list2.addAll(((InviteRewardBean) in).getList());
                inviteRewardAdapter.notifyDataSetChanged();
            }else{
                isMore2=false;
            }
        } else if (in instanceof InviteRewardSumBean) {
            InviteRewardSumBean inviteRewardSumBean = (InviteRewardSumBean) in;
            // The total is shown only when the code is "1"; otherwise tvJlze keeps its previous
            // text.
            if ("1".equals(in.getCode())) {
                // A zero or negative total shows "0". Any other value shows the parsed double's
                // text, so "100" displays as "100.0" and "12.5" as "12.5".
                if (Double.parseDouble(inviteRewardSumBean.getData().getTotalAmount()) <= 0) {
                    tvJlze.setText("0");
                } else {
                    tvJlze.setText(Double.parseDouble(inviteRewardSumBean.getData().getTotalAmount()) + "");
                }
            }
        } else if(in instanceof InviteRecordBean) {
            // Same end-of-data rule as the reward list, with the record tab's own isMore.
            if (in != null && ((InviteRecordBean) in).getList() != null && ((InviteRecordBean) in).getList().size() > 0) {
                inviteRecordBean = (InviteRecordBean) in;
                list1.addAll(((InviteRecordBean) in).getList());
                inviteRecordAdapter.notifyDataSetChanged();
             }else{
                isMore=false;
            }
        }else if (in instanceof InviteBean) {
            // Each InviteBean response overwrites the four share fields and logs them, so a later
            // share uses the latest values.
            InviteBean inviteBean = (InviteBean) in;
            sTitle = inviteBean.getTitle();
            ILog.i("log", "====分享标题===========" + sTitle);
            content = inviteBean.getContent();
            ILog.i("log", "===============分享内容" + content);
            url = inviteBean.getUrl();
            ILog.i("log", "==============分享链接" + url);
            img = inviteBean.getImg();
            ILog.i("log", "===========分享图片" + img);
        }

    }


    /**
     * 显示投资奖励详情对话框
     */

    public void showRewardDetail(String liCaiJinE, String liCaiZhouQi, String JiangLiJinE, String ZhuangTai, String time, String peroidunit) {
        // A new dialog is built on each reward row tap and replaces the reference kept in
        // rewardDialog.
        rewardDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.reward_detail, null);
        ImageView ivClose = (ImageView) mView.findViewById(R.id.iv);
        TextView tv1 = (TextView) mView.findViewById(R.id.tv1);
        TextView tv2 = (TextView) mView.findViewById(R.id.tv2);
        TextView tv3 = (TextView) mView.findViewById(R.id.tv3);
        TextView view = (TextView) mView.findViewById(R.id.tv4);
        TextView tv5 = (TextView) mView.findViewById(R.id.tv5);
        tv1.setText("¥" + liCaiJinE);
        // Unit "1" appends 月 (months) and "2" appends 天 (days) to the term; any other unit leaves
        // tv2 with its text from the layout.
        if("1".equals(peroidunit)) {
            tv2.setText(liCaiZhouQi + "月");
        } else if ("2".equals(peroidunit)) {
            tv2.setText(liCaiZhouQi + "天");
        }
        tv3.setText("¥" + JiangLiJinE);
        tv5.setText(time);

        // The close icon routes through processClick, whose R.id.iv case cancels the dialog stored
        // in rewardDialog.
        ivClose.setOnClickListener(this);
        rewardDialog.setContentView(mView);
        Window dialogWindow = rewardDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The dialog is 80% of the screen width, so a 1080 px screen gives 864 px, and its height
        // follows the content.
        lp.width = (int) (ScreenUtils.getScreenWidth(this) * 0.8f);
        dialogWindow.setAttributes(lp);
        rewardDialog.show();
    }

    /**
     * 设置分享相关内容
     */
    public void showShare() {
        //初始化分享SDK
        ShareSDK.initSDK(this);
        // ShareSDK is initialised on each tap before the panel is built. The link is appended to
        // the text after a space, so it appears in the message body as well as in the title-link
        // and url fields.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //标题
        oks.setTitle(sTitle);
        //标题链接
        oks.setTitleUrl(url);
        //内容
        oks.setText(content+" "+url);
        //分享图片
        oks.setImageUrl(img);
        //链接
        oks.setUrl(url);
        //评论
        oks.setComment("我是测试评论文本");
        //站点名称
        oks.setSite("来自示例金服");
        // 启动分享GUI
        oks.show(this);
    }

}
