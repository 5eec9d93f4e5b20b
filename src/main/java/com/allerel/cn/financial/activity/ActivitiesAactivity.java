/*
 * Shows a paged list of activities in an XListView. Pull-to-refresh resets to page 1 and
 * pull-to-load-more moves to the next page, and both call reqServer, which posts the page number
 * and page size. The response comes back through RequestData, the Requester callback. RequestData
 * replaces the rows on page 1, appends them on later pages, and notifies the adapter, which shares
 * the same list. An empty page clears isMore, so later load-more gestures show a toast instead of
 * sending a request. Tapping a row opens HAboutUsActivity with type 3 and that row's url.
 */
package com.allerel.cn.financial.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.adapter.ActivitiesAdapter;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.ActivitiesBean;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.view.TitleActivity;
import com.allerel.cn.financial.view.myxlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动界面
 */
public class ActivitiesAactivity extends BaseActivity implements HttpManager.Requester {

    private XListView lvActivities;
    /**
     * This same instance is given to the adapter in initData and is changed in place by
     * RequestData, so notifyDataSetChanged picks up the new rows.
     */
    private List<ActivitiesBean.ListBean> list = new ArrayList<>();
    private ActivitiesAdapter activitiesAdapter;
    private ActivitiesBean activitiesBean;
    /**
     * One-based page index sent as "pn". onRefresh sets it back to 1 and onLoadMore raises it
     * before each request, for example from 2 to 3.
     */
    public int pageNum = 1;
    public int numPerPage = 10;
    /**
     * Cleared when a response carries no rows, and set back to true only by onRefresh.
     */
    private boolean isMore = true;

    @Override
    public int getResID() {
        return R.layout.activity_activities_aactivity;
    }

    @Override
    public void initView() {
        title = (TitleActivity) findViewByID(R.id.title_activities);
        title.setTitle("活动中心");
        lvActivities = (XListView) findViewByID(R.id.lv_activities);
        // Load-more stays off until the first ActivitiesBean response turns it on in RequestData.
        lvActivities.setPullLoadEnable(false);
    }

    @Override
    public void initData() {
        activitiesAdapter = new ActivitiesAdapter(this, list, R.layout.item_activities);
        lvActivities.setAdapter(activitiesAdapter);
    }

    @Override
    public void regListenner() {
        title.setBackClick(this);
        lvActivities.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isMore = true;
                pageNum = 1;
                reqServer();
            }

            @Override
            public void onLoadMore() {
                if (isMore) {
                    pageNum++;
                    reqServer();
                } else {
                    ToastUtils.showToast("没有更多数据啦");
                    // No request is sent on this path, so both indicators are stopped here to keep
                    // them from spinning.
                    lvActivities.stopLoadMore();
                    lvActivities.stopRefresh();
                }
            }
        });
        lvActivities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //头部局部刷新 则不会去掉head布局的占位 position 是从0开始的，所以需要position-1
                Intent intent = new Intent(ActivitiesAactivity.this, HAboutUsActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("url", list.get(position - 1).getUrl());
                startActivity(intent);
            }
        });
    }

    @Override
    public void reqServer() {
        Map<String, String> out = new HashMap<>();
        out.put("service", "api/v1_get_activity");
        out.put("pn", pageNum + "");
        out.put("size", numPerPage + "");
        out.put("isExpiry", "false");
        out.put("sessionid", SPUtil.getString("user_info", "loginNames"));
        HttpManager.post(this, out, ActivitiesBean.class, this);


    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_imageview:
                finish();
                break;
        }
    }

    @Override
    public void RequestData(BaseBean in) {
        // Stopped before the type check, so any response ends the refresh or load-more indicator.
        lvActivities.stopLoadMore();
        lvActivities.stopRefresh();
        if (in instanceof ActivitiesBean) {
            // Turned on for every ActivitiesBean response, including an empty one.
            lvActivities.setPullLoadEnable(true);
            if (in != null && ((ActivitiesBean) in).getList() != null && ((ActivitiesBean) in).getList().size() > 0) {
                activitiesBean = (ActivitiesBean) in;
                // Page 1 means a refresh, so the old rows are dropped and replaced. For example,
                // after three pages (30 rows), a refresh leaves the 10 rows of the new first page.
                if (pageNum == 1) {
                    list.clear();
                }
                list.addAll(list.size(), ((ActivitiesBean) in).getList());
                activitiesAdapter.notifyDataSetChanged();
            } else {
                // On an empty page the list is left as it was, and further load-more gestures only
                // show the toast.
                isMore = false;
            }

        }
    }
}
