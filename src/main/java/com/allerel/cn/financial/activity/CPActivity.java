/*
 * Lists common problems. reqServer sends one request for page 1 with size 100 and type "2", and
 * RequestData adds the returned rows to the adapter only when the code is "1". Tapping a row opens
 * HAboutUsActivity with type 13 and a detail url built from that row's id. The back button
 * finishes the page.
 */
package com.allerel.cn.financial.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.adapter.CommonProblemAdapter;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.PlateformBean;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.view.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常见问题
 */
public class CPActivity extends BaseActivity implements HttpManager.Requester {

    /**
     * Given to the adapter at construction. Row clicks index into this list by the clicked
     * position, so it must hold the rows in the order the adapter shows them.
     */
    private List<PlateformBean.ListBean> list = new ArrayList<>();
    private CommonProblemAdapter plateformAdapter;
    private ListView listView;

    @Override
    public int getResID() {
        return R.layout.activity_cp;
    }

    @Override
    public void initView() {
        title = (TitleActivity) findViewByID(R.id.title);
        title.setTitle("常见问题");
        listView = (ListView) findViewByID(R.id.listview);
        plateformAdapter = new CommonProblemAdapter(this, list, R.layout.item_commom_problems);

        listView.setAdapter(plateformAdapter);

    }

    @Override
    public void initData() {

    }

    @Override
    public void regListenner() {
        title.setBackClick(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is a plain ListView with no header row, so position is used directly as the
                // list index, with no minus one.
                ILog.i("log", "=====================" + position);
                startActivity(new Intent(CPActivity.this, HAboutUsActivity.class).putExtra("type",13)
                        .putExtra("url", "https://www.finance-app.example/api/helpdetail/" + list.get(position).getId()));
            }
        });
    }

    @Override
    public void reqServer() {
        Map<String, String> out = new HashMap<>();
        out.put("service", "api/v1_get_informs");
        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        out.put("pn", "1");
        // One request of up to 100 rows, with no paging; rows past the hundredth are never
        // requested.
        out.put("size", "100");
        out.put("type", "2");
        HttpManager.post(this, out, PlateformBean.class, this);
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
        // Responses of another type or with any code other than "1" are ignored, with no message
        // to the user.
        if (in instanceof PlateformBean && "1".equals(in.getCode())) {
            plateformAdapter.addAll(((PlateformBean) in).getList());
            plateformAdapter.notifyDataSetChanged();
        }
    }
}
