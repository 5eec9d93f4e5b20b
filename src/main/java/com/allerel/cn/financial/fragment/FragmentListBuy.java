/*
 * Shows a paged list of purchase records for the debt whose id the host activity passes in its
 * intent, and supports pull-to-refresh and load-more. The pull and load callbacks change pageNum
 * and isMore and then call requestServer, which posts the page request through HttpManager. The
 * response returns in RequestData, which either replaces the list (page 1) or appends to it, then
 * refreshes the adapter. listBeen is the one list shared by the fragment and BuyListAdapter, so it
 * is changed in place and never reassigned.
 */
package com.allerel.cn.financial.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.adapter.BuyListAdapter;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.BuyListBean;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.view.myxlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已购列表
 */

public class FragmentListBuy extends BaseFragment implements HttpManager.Requester {
    private XListView lvList;
    private BuyListAdapter buyListAdapter;
    public int pageNum = 1;//默认当前页
    public int numPerPage = 10;//默认每页显示
    private List<BuyListBean.ListBean> listBeen;
    /**
     * Becomes false once a response has an empty or missing list, and goes back to true only on a
     * refresh; while false, load-more makes no request.
     */
    private boolean isMore = true;//默认有更多数据
    private String id;
    private BuyListBean debtsBean;

    @Override
    public int getResID() {
        return R.layout.fragment_list_buy;
    }

    @Override
    protected void initView(View view) {
        Intent intent = getActivity().getIntent();
        // The debt id sent as debtId with every page request is read once here from the host
        // activity's intent.
        id = intent.getStringExtra("id");
        lvList = (XListView) findViewByID(R.id.lv_buy_number);
        // Load-more stays off until the first BuyListBean response arrives, where RequestData
        // turns it on.
        lvList.setPullLoadEnable(false);
        // Created here so that the adapter built in loadData wraps this same instance.
        listBeen = new ArrayList<>();
    }

    @Override
    public void requestServer() {
        Map<String, String> out = new HashMap<String, String>();
        out.put("service", "api/v1_get_debtInvests");
        out.put("pn", pageNum + "");
        out.put("size", numPerPage + "");
        out.put("sessionid", SPUtil.getString("user_info", "loginName"));
        out.put("debtId", id);
        HttpManager.post(getActivity(), out,BuyListBean.class,this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        buyListAdapter = new BuyListAdapter(getActivity(), listBeen, R.layout.item_already_bought);
        lvList.setAdapter(buyListAdapter);
    }

    @Override
    protected void regListener() {
        lvList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging: page 1 makes RequestData clear the old rows before
                // adding the new ones.
                isMore = true;
                pageNum = 1;
                requestServer();
            }

            @Override
            public void onLoadMore() {
                if (isMore) {
                    // pageNum is advanced before the request is sent and is not rolled back if
                    // that page comes back empty, for example it stays at 3 after an empty page 3.
                    pageNum++;
                    requestServer();
                } else {
                    ToastUtils.showToast("没有更多数据啦");
                    // No request is sent on this branch, so the loading indicators are stopped
                    // here rather than in RequestData.
                    lvList.stopLoadMore();
                    lvList.stopRefresh();
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {
    }

    @Override
    public void RequestData(BaseBean bean) {
        // Both indicators are stopped on every response, whether or not it carries rows.
        lvList.stopLoadMore();
        lvList.stopRefresh();
        if (bean instanceof BuyListBean) {
            lvList.setPullLoadEnable(true);
            if (bean!= null && ((BuyListBean)bean).getList() != null && ((BuyListBean)bean).getList().size() > 0) {
                debtsBean = (BuyListBean)bean;
                // Only page 1 replaces the list, while later pages are appended below the rows
                // already shown.
                if (pageNum == 1) {
                    listBeen.clear();
                }
                listBeen.addAll(((BuyListBean)bean).getList());
                buyListAdapter.notifyDataSetChanged();
            } else {
                // An empty or missing list marks the end of the data without changing the rows
                // already shown.
                isMore = false;
            }
        }
    }
}
