/*
 * Shows the user's cash-flow records in a paged pull-to-refresh list, with a right-side drawer for
 * choosing a record type. The drawer fragment reports a chosen type through its DataTransfer
 * callback, which resets paging and fetches again. Pull-to-refresh and load-more reuse the last
 * chosen type through reqServer and getListFromServer. Replies arrive in RequestData, which shares
 * pageNum, isMore and the backing list with the listeners. It replaces the rows for page 1,
 * appends them for later pages, stops paging on an empty page and sends the user to login when the
 * session is rejected.
 */
package com.allerel.cn.financial.activity.assets;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.adapter.MoneyFlowingWaterAdapter;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.MoneyFlowingWaterBean;
import com.allerel.cn.financial.fragment.assets.RightFragment;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.view.TitleActivity;
import com.allerel.cn.financial.view.myxlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoneyFlowingWaterActivity extends BaseActivity implements DrawerLayout.DrawerListener, HttpManager.Requester {

    private DrawerLayout drawerLayout;
    private RightFragment rightFragment;
    private FragmentManager fragmentManager;
    private XListView listView;
    private List<MoneyFlowingWaterBean.ListBean> lists;
    private MoneyFlowingWaterAdapter moneyFlowingWaterAdapter;
    private MoneyFlowingWaterBean moneyFlowingWaterBean;
    /**
     * One-based page index sent as "pn". The listeners set or raise it before each request, and
     * RequestData reads it to choose between replacing and appending rows, so it has to still hold
     * the requested page when the reply comes back.
     */
    public int pageNum = 1;
    public int numPerPage = 10;
    /**
     * Cleared by RequestData when a successful reply has no rows; while false, load-more only
     * shows a toast. Refresh and a new drawer choice set it back to true.
     */
    private boolean isMore = true;
    private View emptyView;
    /**
     * Filter sent as "type". It starts empty and only the drawer changes it, so refresh and
     * load-more keep asking for the last chosen type.
     */
    private String moneyFlowingWaterType = "";

    @Override
    public int getResID() {
        return R.layout.activity_money_flowing_water;
    }

    @Override
    public void initView() {
        title = (TitleActivity) findViewByID(R.id.title_flowing_water);
        title.setTitle("资金记录");
        title.setRightImage(R.mipmap.icon_screening);
        fragmentManager = getSupportFragmentManager();
        drawerLayout = (DrawerLayout) findViewByID(R.id.drawerlayout);
        rightFragment = (RightFragment) fragmentManager.findFragmentById(R.id.fg_right_menu);
        listView = (XListView) findViewByID(R.id.lv_money_flower);
        listView.setPullLoadEnable(true);
        lists = new ArrayList<>();
        moneyFlowingWaterAdapter = new MoneyFlowingWaterAdapter(this, lists, R.layout.item_assets_money_flowing_water);
        listView.setAdapter(moneyFlowingWaterAdapter);

        //设置空View提示内容
        emptyView = getLayoutInflater().inflate(R.layout.empty_listview, listView, false);
        TextView tvEmptyMessage = (TextView) emptyView.findViewById(R.id.tv_emptymessage_prompt);
        tvEmptyMessage.setText("没有流水记录");
        ((ViewGroup) listView.getParent()).addView(emptyView, 1);

        rightFragment.setDrawerLayout(drawerLayout);
        // Choosing a type in the drawer starts over at page 1. The shown rows are cleared first so
        // that rows of the previous type don't stay on screen while the new request is pending.
        rightFragment.setClick(new RightFragment.DataTransfer() {
            @Override
            public void setData(String data) {
                isMore = true;
                pageNum = 1;
                moneyFlowingWaterAdapter.clear();
                moneyFlowingWaterAdapter.notifyDataSetChanged();
                moneyFlowingWaterType = data;
                getListFromServer(moneyFlowingWaterType);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void regListenner() {
        title.setBackClick(this);
        title.setRightClick(this);
        drawerLayout.setDrawerListener(this);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isMore = true;
                pageNum = 1;
                reqServer();
            }

            @Override
            public void onLoadMore() {
                if (isMore) {
                    // The page number goes up before the request; RequestData lowers it again if
                    // the request fails, so the next load-more asks for that page once more.
                    pageNum++;
                    reqServer();
                } else {
                    ToastUtils.showToast("没有更多数据啦");
                    listView.stopLoadMore();
                    listView.stopRefresh();
                }
            }
        });
    }

    @Override
    public void reqServer() {
        getListFromServer(moneyFlowingWaterType);
    }

    /**
     * Posts one page request with the stored session id, the current pageNum, numPerPage and the
     * given type. Passing this activity as the requester routes the reply to RequestData.
     */
    public void getListFromServer(String type) {
        Map<String, String> out = new HashMap<String, String>();
        out.put("service", "api/v1_get_cashFlow");
        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        out.put("pn", pageNum + "");
        out.put("size", numPerPage + "");
        out.put("type", type);
        HttpManager.post(this, out, MoneyFlowingWaterBean.class, this);
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_imageview:
                finish();
                break;
            case R.id.title_right_imageview:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        Log.i("log", "onDrawerOpened---------");
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        Log.i("log", "onDrawerClosed---------");
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void RequestData(BaseBean bean) {
        // Both indicators are stopped first, whatever the reply, so that neither the refresh
        // spinner nor the load-more spinner keeps running.
        listView.stopLoadMore();
        listView.stopRefresh();
        // Any reply that is not a successful MoneyFlowingWaterBean undoes the increment made by
        // load-more; for example, a failed request for page 3 sets pageNum back to 2. Page 1 is
        // never lowered. A successful but empty page keeps its number, and isMore then blocks
        // further increments until a refresh.
        if (!(bean instanceof MoneyFlowingWaterBean && "1".equals(bean.getCode())) && pageNum > 1) {
            pageNum--;
        }
        if (bean instanceof MoneyFlowingWaterBean) {
            if ("1".equals(bean.getCode())) {
                if (bean != null && ((MoneyFlowingWaterBean) bean).getList() != null && ((MoneyFlowingWaterBean) bean).getList().size() > 0) {
                    // Page 1 replaces the list; later pages append.
                    if (pageNum == 1) {
                        lists.clear();
                    }
                    moneyFlowingWaterBean = (MoneyFlowingWaterBean) bean;
                    lists.addAll(lists.size(), ((MoneyFlowingWaterBean) bean).getList());
                    moneyFlowingWaterAdapter.notifyDataSetChanged();
                } else {
                    // Returning here skips setEmptyView, so an empty first reply does not show the
                    // empty prompt. An empty page 1 still clears the rows an earlier load left.
                    if (pageNum == 1) {
                        lists.clear();
                        moneyFlowingWaterAdapter.notifyDataSetChanged();
                    }
                    isMore = false;
                    return;
                }
            } else if (bean.getCode().equals("-2")) {
                this.startActivity(new Intent(this, LoginActivity.class).putExtra("backmain", 1));
                SPUtil.put("user_info", "sessionId", "");
                return;
            }
            // Reached after a non-empty page or after a code other than "1" and "-2". From then on
            // the list shows emptyView whenever the adapter has no rows.
            listView.setEmptyView(emptyView);
        }
    }
}
