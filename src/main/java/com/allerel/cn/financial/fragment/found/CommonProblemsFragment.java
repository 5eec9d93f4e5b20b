/*
 * Fragment that lists help questions from the server and opens an answer page for the tapped row.
 * requestServer posts one request through HttpManager, and RequestData is the callback that fills
 * the shared list behind the adapter. The click handler reads the same list by position, so the
 * rows and the list must stay in step.
 */
package com.allerel.cn.financial.fragment.found;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.activity.HAboutUsActivity;
import com.allerel.cn.financial.adapter.CommonProblemAdapter;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.PlateformBean;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常见问题 list (informs of type 2); a tap opens the answer page.
 */
public class CommonProblemsFragment extends BaseFragment implements HttpManager.Requester {

    /**
     * The same list instance is handed to the adapter, so changes here show up after
     * notifyDataSetChanged.
     */
    private List<PlateformBean.ListBean> list = new ArrayList<>();
    private CommonProblemAdapter adapter;
    private ListView listView;

    /**
     * @param type the CommomProblemActivity tab (0 安全保障, 1 注册登录, 2 充值提现, 3 账户管理)
     */
    public static CommonProblemsFragment getInstance(int type) {
        CommonProblemsFragment fragment = new CommonProblemsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getResID() {
        return R.layout.fragment_common_problems;
    }

    @Override
    protected void initView(View rootView) {
        listView = findViewByID(R.id.lv_common_problems);
        // The empty view is shown while the list has no rows, including before the reply arrives.
        listView.setEmptyView(findViewByID(R.id.tv_common_problems_empty));
        adapter = new CommonProblemAdapter(getActivity(), list, R.layout.item_commom_problems);
        listView.setAdapter(adapter);
    }

    @Override
    protected void regListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the answer page in HAboutUsActivity with type 13; the url is the
                // helpdetail path followed by the tapped row's id, for example id 42 gives a url
                // ending in helpdetail/42.
                startActivity(new Intent(getActivity(), HAboutUsActivity.class).putExtra("type", 13)
                        .putExtra("url", "https://www.finance-app.example/api/helpdetail/" + list.get(position).getId()));
            }
        });
    }

    @Override
    public void requestServer() {
        Map<String, String> out = new HashMap<>();
        out.put("service", "api/v1_get_informs");
        // The session id is read from the "user_info" preferences under "sessionId".
        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        // A single page of up to 100 entries is fetched, so there is no paging.
        out.put("pn", "1");
        out.put("size", "100");
        // The query always asks for type "2", whatever type argument the fragment was created
        // with.
        out.put("type", "2");
        HttpManager.post(getActivity(), out, PlateformBean.class, this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    public void RequestData(BaseBean in) {
        // Rows are replaced only on code "1" with a non-null list; any other reply leaves the
        // current rows untouched.
        if (in instanceof PlateformBean && "1".equals(in.getCode()) && ((PlateformBean) in).getList() != null) {
            list.clear();
            list.addAll(((PlateformBean) in).getList());
            adapter.notifyDataSetChanged();
        }
    }
}
