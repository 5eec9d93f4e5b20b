/*
 * Lists the user's top-up records or withdrawal records in a paged, pull-to-refresh XListView,
 * chosen by the "type" extra (1 top-up, 2 withdrawal). initView reads the type and builds both
 * backing lists, initData binds the matching adapter and title, and reqServer posts the request
 * for that type using pageNum and numPerPage. Pull-down resets to page 1, and pull-up moves to the
 * next page while isMore holds. RequestData stops the list's spinners and then either appends the
 * page, clearing the adapter first on page 1, or marks the end of data when the page is empty.
 * Tapping a withdrawal row opens its detail screen.
 */
package com.allerel.cn.financial.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.adapter.TopUpRecordAdapter;
import com.allerel.cn.financial.adapter.WithDrawablerRecordAdapter;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.TopUpRecordBean;
import com.allerel.cn.financial.bean.WithDrawableRecordBean;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.TimeTransformation;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.view.TitleActivity;
import com.allerel.cn.financial.view.myxlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值/提现记录界面
 */
public class TopWithdrawalRecordActivity extends BaseActivity implements HttpManager.Requester, AdapterView.OnItemClickListener {

    //充值
    private TopUpRecordBean topUpRecordBean;
    /**
     * Backing list for topUpRecordAdapter; each non-empty page is appended here before the adapter
     * is notified.
     */
    private List<TopUpRecordBean.ListBean> list;
    private TopUpRecordAdapter topUpRecordAdapter;

    //提现
    private WithDrawableRecordBean withDrawableRecordBean;
    /**
     * Backing list for withdrawablerRecordAdapter, filled the same way; onItemClick also reads
     * rows from it.
     */
    private List<WithDrawableRecordBean.ListBean> list2;
    private WithDrawablerRecordAdapter withDrawablerRecordAdapter;

    //1充值记录 2提现记录
    private int type = -1;
    private XListView listView;
    /**
     * One-based page index sent as "pn"; numPerPage is sent as "size".
     */
    public int pageNum = 1;
    public int numPerPage = 10;
    /**
     * Gates onLoadMore. It is set false when a reply has no rows and set true again only by a
     * pull-down refresh.
     */
    private boolean isMore = true;
    /**
     * Inflated with listView as parent but not attached, so layout params resolve while the view
     * stays detached until RequestData registers it.
     */
    private View emptyView;
    private LinearLayout llWithdrawableReccord;
    private TextView tvYear;

    @Override
    public int getResID() {
        return R.layout.activity_top_withdrawal_record;
    }

    @Override
    public void initView() {
        title = (TitleActivity) findViewByID(R.id.title_record);
        // Defaults to -1 when the extra is absent; then no branch in initData or reqServer
        // matches, so no adapter is bound and no request is sent.
        type = getIntent().getIntExtra("type", -1);

        llWithdrawableReccord = (LinearLayout) findViewByID(R.id.ll_withdrawable_record);
        listView = (XListView) findViewByID(R.id.lv_topup_record);
        tvYear = (TextView) findViewByID(R.id.tv_year);
        // Header shows the current year from the device clock in brackets, e.g. "(2024)年" when the
        // clock reads that year.
        tvYear.setText("(" + TimeTransformation.getDateTimeYear(System.currentTimeMillis()) + ")" + "年");

        list = new ArrayList<>();
        list2 = new ArrayList<>();


        listView.setPullLoadEnable(true);
        emptyView = getLayoutInflater().inflate(R.layout.empty_listview, listView, false);
    }

    @Override
    public void initData() {
        if (type == 1) {
            // The withdrawal-only header block is hidden for top-up records.
            llWithdrawableReccord.setVisibility(View.GONE);

            topUpRecordAdapter = new TopUpRecordAdapter(this, list, R.layout.item_assets_topup_record);
            listView.setAdapter(topUpRecordAdapter);

            title.setTitle("充值记录");
        } else if (type == 2) {

            llWithdrawableReccord.setVisibility(View.VISIBLE);

            withDrawablerRecordAdapter = new WithDrawablerRecordAdapter(this, list2, R.layout.item_list_withdrawable);
            listView.setAdapter(withDrawablerRecordAdapter);

            title.setTitle("提现记录");
        }
    }

    @Override
    public void regListenner() {

        title.setBackClick(this);
        //下拉刷新  上拉加载
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and allows loading again; because pageNum is 1, the
                // reply clears the adapter before its rows are added.
                isMore = true;
                pageNum = 1;
                reqServer();
            }

            @Override
            public void onLoadMore() {
                // No request is sent when isMore is false, so RequestData never runs; the spinners
                // are stopped here instead.
                if (isMore) {
                    // pageNum is advanced before the request. If that page comes back empty it
                    // stays advanced, and loading stays blocked until a refresh.
                    pageNum++;
                    reqServer();
                } else {
                    ToastUtils.showToast("没有更多数据啦");
                    listView.stopLoadMore();
                    listView.stopRefresh();
                }
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    public void reqServer() {
        if (type == 1) {
            Map<String, String> out = new HashMap<>();
            out.put("service", "api/v1_get_recharges");
            // e.g. the third page sends pn "3" and size "10", asking for records 21 to 30.
            out.put("pn", pageNum + "");
            out.put("size", numPerPage + "");
            out.put("sessionid", SPUtil.getString("user_info",
                    "sessionId"));
            HttpManager.post(this, out, TopUpRecordBean.class, this);
        } else if (type == 2) {
            Map<String, String> out = new HashMap<>();
            out.put("service", "api/v1_get_withdraws");
            out.put("pn", pageNum + "");
            out.put("size", numPerPage + "");
            out.put("sessionid", SPUtil.getString("user_info",
                    "sessionId"));
            HttpManager.post(this, out, WithDrawableRecordBean.class, this);
        }
    }

    @Override
    public void processClick(View v) {
        // Only the title's back image is handled; title.setBackClick(this) routes that click here.
        switch (v.getId()) {
            case R.id.title_back_imageview:
                finish();
                break;
        }
    }

    @Override
    public void RequestData(BaseBean in) {
        // Spinners are stopped first, for empty and non-empty replies alike.
        listView.stopLoadMore();
        listView.stopRefresh();
        if (in instanceof TopUpRecordBean) {
            // A missing or empty list is treated as the end of data: a toast is shown and further
            // load-more requests are blocked.
            if ((in) == null || ((TopUpRecordBean) in).getList() == null || ((TopUpRecordBean) in).getList().size() <= 0) {
                ToastUtils.showToast("没有更多数据啦");
                isMore = false;
            } else {
                topUpRecordBean = (TopUpRecordBean) in;
                // Only the first page clears the adapter, so a refresh replaces the rows while
                // later pages append to them.
                if (pageNum == 1) {
                    topUpRecordAdapter.clear();
                }
                list.addAll(topUpRecordBean.getList());
                topUpRecordAdapter.notifyDataSetChanged();

                // Registers emptyView as the list's empty view after each non-empty page.
                listView.setEmptyView(emptyView);
                if (list.size() == 0) {
                    ((ViewGroup) listView.getParent()).addView(emptyView, 0);
                }
            }
        } else if (in instanceof WithDrawableRecordBean) {
            if ((in) == null || ((WithDrawableRecordBean) in).getList() == null || ((WithDrawableRecordBean) in).getList().size() <= 0) {
                ToastUtils.showToast("没有更多数据啦");
                isMore = false;
            } else {
                withDrawableRecordBean = (WithDrawableRecordBean) in;
                // Same page-1 clearing rule as for top-ups, applied to the withdrawal adapter.
                if (pageNum == 1) {
                    withDrawablerRecordAdapter.clear();
                }
                list2.addAll(withDrawableRecordBean.getList());
                withDrawablerRecordAdapter.notifyDataSetChanged();

                //空白页
                listView.setEmptyView(emptyView);
                if (list2.size() == 0) {
                    ((ViewGroup) listView.getParent()).addView(emptyView, 0);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (type == 1) {

        } else if (type == 2) {
            // Top-up rows do nothing when tapped. For withdrawals, the row at the tapped position
            // minus one in list2 is passed as the "detail" extra.
            startActivity(new Intent(this, DetailWithDrawableActivity.class).putExtra("detail", list2.get(position - 1)));
        }
    }
}
