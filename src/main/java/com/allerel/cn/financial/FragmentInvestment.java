/*
 * Shows a paged list of debt listings from the server and, at most once per calendar day, a dialog
 * about funds received. Each time the fragment becomes visible (onResume while not hidden, or
 * onHiddenChanged to shown), it resets to page 1, clears the adapter, re-requests the list and
 * asks for the receivable summary if the saved "calender" key differs from today's. Both replies
 * arrive in RequestData, which tells them apart by bean type: debt pages fill the list the adapter
 * renders, and a receivable reply shows the dialog and saves today's key. Pull-to-refresh and
 * load-more move pageNum, and isMore stops paging after an empty page. onResume and
 * onHiddenChanged use lv and debtsAdaper, which initView and loadData create.
 */
package com.allerel.cn.financial;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.allerel.cn.financial.activity.TitleGeneralActivity;
import com.allerel.cn.financial.adapter.DebtsAdaper;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.DebtsBean;
import com.allerel.cn.financial.bean.ShowReceiveBean;
import com.allerel.cn.financial.http.HttpInforms;
import com.allerel.cn.financial.utils.DilaogUtils;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.SharePrefUtil;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.view.myxlistview.XListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentInvestment extends BaseFragment implements HttpManager.Requester {
    /**
     * Load-more starts disabled and is switched on only after a successful debt page.
     */
    private XListView lv;

    private View viewStatusBar;

    /**
     * Rows the adapter shows; item clicks read it at position - 1, so list positions are offset by
     * one from indices here.
     */
    private List<DebtsBean.ListBean> list = new ArrayList<>();

    private DebtsAdaper debtsAdaper;

    private DebtsBean debtsBean;

    /**
     * One-based page sent as "pn". It is reset to 1 on each show and refresh, raised by load-more,
     * and lowered again when a later page fails.
     */
    public int pageNum = 1;
    /**
     * Page size sent as "size".
     */
    public int numPerPage = 10;

    /**
     * These three fields are set in initView and read again before each check, so a fragment that
     * lives past midnight builds the new day's key.
     */
    private int mDYear;// 获取当前年份
    private int mDMonth;// 获取当前月份
    private int mDDay;// 获取当前月份的日期号码

    /**
     * Receivable dialog, built on the first reply and reused for later ones.
     */
    private AlertDialog alertDialog;

    /**
     * Set false by a successful empty page; load-more then only toasts. Refresh and each show set
     * it back to true.
     */
    private boolean isMore = true;

    /**
     * Last value passed to onHiddenChanged; onResume reloads only when it is false, so a hidden
     * tab does not reload when the activity resumes.
     */
    private boolean hiddden;

    private String type;

    @Override
    public int getResID() {
        return R.layout.fragment_investment;
    }

    @Override
    protected void initView(View view) {
        // Registered first so onTabEvent gets String posts; onDestroy unregisters.
        EventBus.getDefault().register(this);
        viewStatusBar = findViewByID(R.id.v_full);
        // MainActivity makes the status bar translucent, so this spacer takes the status bar
        // height to push content below it.
        viewStatusBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getMainActivity().getStatusBarHeight()));
        lv = (XListView) findViewByID(R.id.lv_investment);
        lv.setPullLoadEnable(false);


        readToday();
    }

    /** Reads today's date into mDYear, mDMonth and mDDay, at view creation and before each check. */
    private void readToday() {
        Calendar mCal = Calendar.getInstance();// 创建Calendar对象
        mDYear = mCal.get(mCal.YEAR);// 获取当前年份
        mDMonth = mCal.get(mCal.MONTH);// 获取当月
        mDDay = mCal.get(mCal.DAY_OF_MONTH);// 获得天数
    }

    /**
     * Data is requested when the fragment is shown, not here.
     */
    @Override
    public void requestServer() {

    }


    /**
     * The reply comes back to RequestData because this fragment is passed as the requester.
     */
    public void getDebtListFromServer() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("service", "api/v1_get_debts");
        param.put("pn", "" + pageNum);
        param.put("size", "" + numPerPage);
        param.put("novice", "1");
        param.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(getActivity(), param, DebtsBean.class, this);
    }
    @Override
    public void onHiddenChanged(boolean isHidden) {
        // Stored so a later onResume knows whether this tab is on screen.
        hiddden=isHidden;
        super.onHiddenChanged(isHidden);
        ILog.i("log","理财大厅是否显示==============="+isHidden);
        if(isHidden){
            ILog.i("log","===============理财大厅隐藏");
        }else {
            ILog.i("log","===============理财大厅显示");
            lv.setPullLoadEnable(false);
            isMore=true;
            pageNum=1;
            debtsAdaper.clear();
            getDebtListFromServer();
            readToday();
            // This builds the same key string as onResume and RequestData. With no saved key, the
            // default is compared instead. The key is saved only when a receivable reply arrives,
            // so shows before then ask again.
            if(!SharePrefUtil.getString(getActivity(),"calender","123456").equals(mDYear+""+mDMonth+""+mDDay)){
                HttpInforms.getTheDayOfReceiveble(getActivity(), this, "0");
            }
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // RequestData edits list and then calls notifyDataSetChanged to redraw.
        debtsAdaper = new DebtsAdaper(getActivity(), list, R.layout.item_licai);
        lv.setAdapter(debtsAdaper);
    }


    @Override
    protected void regListener() {
        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh does not clear the list here. RequestData clears it when page 1
                // returns successfully, empty or not.
                isMore = true;
                pageNum = 1;
                getDebtListFromServer();
            }

            @Override
            public void onLoadMore() {
                // isMore is false only after a successful empty page.
                if (isMore) {
                    // Raised before the request; RequestData lowers it again if that page fails.
                    pageNum++;
                    getDebtListFromServer();
                } else {
                    ToastUtils.showToast("没有更多数据啦");
                    lv.stopLoadMore();
                    // Both indicators are stopped, since no request will end them.
                    lv.stopRefresh();
                }

            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TitleGeneralActivity.class);
                // Opens the detail screen with the tapped row's id, new flag and state.
                intent.putExtra("fragment_id", TitleGeneralActivity.ZHANG_YING_JIN_FU);
                intent.putExtra("id",list.get(position - 1).getId());
                intent.putExtra("isNewDebt",list.get(position - 1).getIsNew());
                intent.putExtra("state",list.get(position - 1).getState());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }


    @Override
    public void onStart() {
        super.onStart();
        ILog.i("log","=================================理财大厅start");
    }

    @Override
    public void onResume() {
        super.onResume();
        ILog.i("log","===hiddenhidden===================="+hiddden);
        if(!hiddden){
            ILog.i("log","============fragmentInvestment");
            lv.setPullLoadEnable(false);
            isMore=true;
            pageNum=1;
            debtsAdaper.clear();
            getDebtListFromServer();
            readToday();
            if(!SharePrefUtil.getString(getActivity(),"calender","123456").equals(""+mDYear+mDMonth+mDDay)){
                HttpInforms.getTheDayOfReceiveble(getActivity(), this, "0");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void RequestData(BaseBean in) {
        lv.stopLoadMore();
        lv.stopRefresh();
        if ("1".equals(in.getCode())) {
            if (in instanceof DebtsBean) {
                // Set after any successful debt page, empty or not.
                lv.setPullLoadEnable(true);

                if (in != null&&((DebtsBean) in).getList()!=null&&((DebtsBean) in).getList().size()>0) {

                    // A new first page replaces the old rows.
                    if (pageNum == 1) {
                        list.clear();
                    }
                    debtsBean = (DebtsBean) in;
                    // Rows are appended, so later pages extend the earlier ones. Page 1 replaces
                    // the list; an empty page 1 clears it below.
                    list.addAll(list.size(), ((DebtsBean) in).getList());
                    debtsAdaper.notifyDataSetChanged();
                }else {
                    // An empty first page also drops the rows shown before.
                    if (pageNum == 1) {
                        list.clear();
                        debtsAdaper.notifyDataSetChanged();
                    }
                    ToastUtils.showToast("没有更多数据啦");
                    isMore=false;
                }
            }else if(in instanceof ShowReceiveBean){
                ILog.i("log","=========================");
                // The server rate is a fraction that is scaled to a percentage with 2 decimals.
                // For example, "0.005" becomes "0.50"; further decimals are rounded half up.
                String addRate = new BigDecimal(((ShowReceiveBean) in).getRate()).multiply(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                // These locals hide the fields and rebuild today's key from a fresh Calendar.
                Calendar mCal = Calendar.getInstance();// 创建Calendar对象
                int mDYear = mCal.get(mCal.YEAR);// 获取当前年份
                int mDMonth = mCal.get(mCal.MONTH);// 获取当月
                int mDDay = mCal.get(mCal.DAY_OF_MONTH);// 获得天数
                // Checked again because several requests can be in flight; the first reply shows
                // the dialog and saves the key, and later ones the same day skip.
                if(!SharePrefUtil.getString(getActivity(),"calender","123456").equals(""+mDYear+mDMonth+mDDay)){
                    // The dialog is built once and reused; a later show first puts this reply's
                    // count, amount and rate into it.
                    if(alertDialog==null){
                        alertDialog=DilaogUtils.showReceiveble(getActivity(), "您有" + ((ShowReceiveBean) in).getCount() + "笔购标已回款", ((ShowReceiveBean) in).getAmount() + "元", "今日额外续投加息" + addRate + "%", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The first button only dismisses.
                                alertDialog.cancel();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                                // Posting "1" makes MainActivity, and this fragment's own onTabEvent
                                // subscriber, record "1". MainActivity's onResume then clicks the
                                // investment tab.
                                EventBus.getDefault().post("1");
                                startActivity(new Intent(getActivity(), MainActivity.class));
                            }
                        });
                    }else{
                        DilaogUtils.setReceiveble(alertDialog, "您有" + ((ShowReceiveBean) in).getCount() + "笔购标已回款",
                                ((ShowReceiveBean) in).getAmount() + "元", "今日额外续投加息" + addRate + "%");
                        alertDialog.show();;
                    }
                    // Saving today's key stops further requests and dialogs until the date
                    // changes; "rateP" keeps the formatted rate, e.g. "0.50%".
                    SharePrefUtil.saveString(getActivity(),"calender",""+mDYear+mDMonth+mDDay);
                    SharePrefUtil.saveString(getActivity(),"rateP",""+addRate+"%");
                }
            }
        } else if (in instanceof DebtsBean && pageNum > 1) {
            // A failed page is asked for again by the next pull.
            pageNum--;
        }
    }
    /**
     * MainActivity also subscribes to String events, so every posted String reaches both; the
     * value is stored in type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabEvent(String tab) {
        type=tab;
    }
}
