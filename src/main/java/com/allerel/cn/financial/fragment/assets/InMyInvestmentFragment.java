/*
 * Shows a paged list of the user's investments in one state, chosen by the "type" argument (0 or
 * 1), with principal and interest totals above it. requestServer sends two requests, one for an
 * investment page and one for user info. Both replies come back to RequestData, which tells them
 * apart by bean class. Pull-to-refresh goes back to page 1, and load-more steps pageNum forward
 * while isMore holds. RequestData reads pageNum to decide whether to replace or extend the rows.
 * Tapping a row opens the detail screen for that investment.
 */
package com.allerel.cn.financial.fragment.assets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.activity.DetailLiCaiActivity;
import com.allerel.cn.financial.adapter.LiCaiAdapter;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.LiCaiBean;
import com.allerel.cn.financial.bean.UserInfoBean;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.NumberFormatUtils;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.view.myxlistview.XListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InMyInvestmentFragment extends BaseFragment implements HttpManager.Requester {

    /**
     * Inflated once in initView and attached to the list's parent only when the first page comes
     * back empty.
     */
    private View emptyView;
    private XListView xListView;
    private LiCaiAdapter licaiAdaspter;
    private LiCaiBean liCaiBean;
    private TextView tvNowPrinpalPrompt;
    private TextView tvNowPrinpal;
    private TextView tvHasInterestPrompt;
    private TextView tvHasInterest;
    private List<LiCaiBean.ListBean> list;
    /**
     * Stays -1 until initView reads the argument. Values 0 and 1 choose both the labels and which
     * totals are shown; any other value leaves the labels unset.
     */
    private int type = -1;
    /**
     * Cleared when a page comes back empty. Load-more then shows a toast and sends no request.
     */
    private boolean isMore = true;
    /**
     * 1-based page number sent as "pn". It is changed before each request, so RequestData sees the
     * page its reply answers.
     */
    public int pageNum = 1;
    public int numPerPage = 10;

    /**
     * Stores the tag under "type", which is the argument initView reads back.
     */
    public static InMyInvestmentFragment getInstance(int tag) {
        InMyInvestmentFragment inMyInvestmentFragment = new InMyInvestmentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", tag);
        inMyInvestmentFragment.setArguments(bundle);
        return inMyInvestmentFragment;
    }

    @Override
    public int getResID() {
        return R.layout.fragment_receivable;
    }

    @Override
    protected void initView(View view) {
        // requestServer and loadData both use type, so it has to be read here first.
        type = getArguments().getInt("type");
        list = new ArrayList<>();
        tvNowPrinpalPrompt = (TextView) findViewByID(R.id.tv_now_principal_prompt);
        tvNowPrinpal = (TextView) findViewByID(R.id.tv_now_principal);
        tvHasInterestPrompt = (TextView) findViewByID(R.id.tv_has_iterest_prompt);
        tvHasInterest = (TextView) findViewByID(R.id.tv_has_iterest);
        xListView = (XListView) findViewByID(R.id.lv_investment);
        // Load-more stays off until the first investment reply, where RequestData turns it on.
        xListView.setPullLoadEnable(false);
        if (type == 0) {
            tvNowPrinpalPrompt.setText("待回款本金（元）");
            tvHasInterestPrompt.setText("待回款利息（元）");
        } else if (type == 1) {
            tvNowPrinpalPrompt.setText("已回款本金（元）");
            tvHasInterestPrompt.setText("已回款利息（元）");
        }

        // Passing the list as parent with attach false gives the view layout params without adding
        // it to the hierarchy yet.
        emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_listview, xListView, false);
        TextView tvEmptyPrompt = (TextView) emptyView.findViewById(R.id.tv_emptymessage_prompt);
        tvEmptyPrompt.setText("暂无可用券包");
    }

    @Override
    public void requestServer() {
        // Uses the current pageNum, so if this is called after paging it asks for that page, not
        // page 1.
        getHuiKuanServer(type, pageNum);
        getUserInfoFromServer();
    }

    public void getUserInfoFromServer() {
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_get_user");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(getActivity(), params, UserInfoBean.class, this);
    }

    /**
     * The pageNum parameter shadows the field; every caller passes the field. tag is sent as
     * "state".
     */
    private void getHuiKuanServer(int tag, int pageNum) {
        Map<String, String> out = new HashMap<>();
        out.put("service", "api/v1_get_invests");
        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        out.put("pn", pageNum + "");
        out.put("size", numPerPage + "");
        out.put("state", tag + "");
        HttpManager.post(getActivity(), out, LiCaiBean.class, this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The adapter works on the same list that RequestData fills, and also gets type so it can
        // choose what to show per row.
        licaiAdaspter = new LiCaiAdapter(getActivity(), list, R.layout.item_receivable, type);
        xListView.setAdapter(licaiAdaspter);
    }

    @Override
    protected void regListener() {

        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // isMore and pageNum are reset before the request, so the reply is treated as page
                // 1 and replaces the old rows.
                isMore =true;
                pageNum = 1;
                getHuiKuanServer(type, pageNum);
                getUserInfoFromServer();
            }

            @Override
            public void onLoadMore() {

                // pageNum is advanced before the request. If that page comes back empty, the
                // counter stays advanced and isMore turns false.
                if (isMore) {
                    pageNum++;
                    getHuiKuanServer(type, pageNum);
                } else {
                    // No request goes out on this path, so RequestData never stops the indicators;
                    // they are stopped here instead.
                    ToastUtils.showToast("没有更多数据啦");
                    xListView.stopLoadMore();
                    xListView.stopRefresh();
                }
            }
        });

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailLiCaiActivity.class);
                // The item is read through the parent's adapter, so the position stays aligned
                // with any header rows the list view adds.
                LiCaiBean.ListBean item = (LiCaiBean.ListBean) parent.getAdapter().getItem(position);
                intent.putExtra("licaibean", item);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }


    @Override
    public void RequestData(BaseBean in) {
        // Both indicators are stopped on every reply, whichever request it answers.
        xListView.stopLoadMore();
        xListView.stopRefresh();

        if (in instanceof LiCaiBean) {
            xListView.setPullLoadEnable(true);
            // An empty page marks the end of the data. An empty first page goes on below, so the
            // old rows are cleared and the empty view is shown.
            if (in == null || ((LiCaiBean) in).getList() == null || ((LiCaiBean) in).getList().size() <= 0) {
                isMore = false;
                if (pageNum > 1 || ((LiCaiBean) in).getList() == null) {
                    return;
                }
            }
            liCaiBean = (LiCaiBean) in;
            // On page 1 the rows from earlier loads are dropped before the new page is added.
            if (pageNum == 1) {
                licaiAdaspter.clear();

            }
            // Pages are appended in order; for example, a second page of 10 items grows the list
            // from 10 to 20 rows.
            list.addAll(liCaiBean.getList());
            // Only an empty first page leaves the list empty here; the empty view is attached once.
            if (list.size() == 0 && emptyView.getParent() == null) {
                ((ViewGroup) xListView.getParent()).addView(emptyView, 1);
                xListView.setEmptyView(emptyView);
            }
            licaiAdaspter.notifyDataSetChanged();
        } else if (in instanceof UserInfoBean) {
            UserInfoBean userInfoBean = (UserInfoBean) in;
            // Only code "1" updates the totals.
            if ("1".equals(userInfoBean.getCode())) {
                if (type == 0) {
                    // Principal is shown without trailing zeros, e.g. "1000" or "1000.5". Interest
                    // goes through Double and doubleFormat.
                    tvNowPrinpal.setText(new BigDecimal(userInfoBean.getData().getCollectCorpus()).stripTrailingZeros().toPlainString());
                    tvHasInterest.setText(NumberFormatUtils.doubleFormat(Double.parseDouble(userInfoBean.getData().getCollectInterest())));
                } else if (type == 1) {
                    // Type 1 shows the totals already received instead of the pending collect
                    // amounts, formatted the same way.
                    tvNowPrinpal.setText(new BigDecimal(userInfoBean.getData().getTotalReceivedCorpus()).stripTrailingZeros().toPlainString());
                    tvHasInterest.setText(NumberFormatUtils.doubleFormat(Double.parseDouble(userInfoBean.getData().getTotalReceivedInterest())));
                }
            } else if (in.getCode().equals("-2")) {
                startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("backmain", 1));
                SPUtil.put("user_info", "sessionId", "");
            }
        }
    }

}
