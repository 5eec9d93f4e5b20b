/*
 * Shows the user's point total above a paged list of point records. Each reqServer call posts two
 * requests, one for the user profile and one for a page of records, both with this activity as the
 * requester. RequestData tells the replies apart by bean type: profile replies set the total or
 * send a rejected session to login, and record replies fill the list. Paging state in pageNum and
 * isMore is shared between the list listeners and RequestData.
 */
package com.allerel.cn.financial.activity.assets;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.activity.HAboutUsActivity;
import com.allerel.cn.financial.adapter.MyPointAdapter;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.MyPointBean;
import com.allerel.cn.financial.bean.UserInfoBean;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.view.myxlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPointActivity extends BaseActivity implements HttpManager.Requester {
    private TextView tvRight;
    private ImageView ivBack;
    private XListView xListView;
    private TextView tvPointTotal;
    private List<MyPointBean.ListBean> list;
    private MyPointAdapter myPointAdapter;
    private MyPointBean myPointBean;

    public int pageNum = 1;
    public int numPerPage = 10;
    private boolean isMore = true;

    @Override
    public int getResID() {
        // Adds the translucent-status window flag as a side step of returning the layout id.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return R.layout.activity_my_point;
    }

    @Override
    public void initView() {
        tvRight = (TextView) findViewByID(R.id.title_right_textview);
        ivBack = (ImageView) findViewByID(R.id.title_back_imageview);
        xListView = (XListView) findViewByID(R.id.lv_topup_record);
        tvPointTotal = (TextView) findViewByID(R.id.tv_point_total);
        list = new ArrayList<>();
        myPointAdapter = new MyPointAdapter(this, list, R.layout.item_point);
        xListView.setAdapter(myPointAdapter);
        // Load-more stays off until the first record reply arrives, when RequestData turns it on.
        xListView.setPullLoadEnable(false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void regListenner() {
        setOnClick(tvRight, ivBack);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isMore = true;
                pageNum = 1;
                reqServer();
            }

            @Override
            public void onLoadMore() {
                if (isMore) {
                    // RequestData never lowers pageNum again, whatever the reply. After an empty
                    // page, isMore stops further increments until a refresh.
                    pageNum++;
                    reqServer();
                } else {
                    ToastUtils.showToast("没有更多数据啦");
                    xListView.stopLoadMore();
                    xListView.stopRefresh();
                }
            }
        });
    }

    @Override
    public void reqServer() {
        // Each refresh and each load-more also fetches the profile again, so the point total is
        // updated along with every page.
        requestUserInfoFromServer();
        Map<String, String> out = new HashMap<String, String>();
        out.put("service", "api/v1_get_integrals");
        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        out.put("pn", pageNum + "");
        out.put("size", numPerPage + "");
        HttpManager.post(this, out, MyPointBean.class, this);
    }

    public void requestUserInfoFromServer() {
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_get_user");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(this, params, UserInfoBean.class, this);
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_imageview:
                finish();
                break;
            case R.id.title_right_textview:
                this.startActivity(new Intent(this, HAboutUsActivity.class).putExtra("type", 10));
                break;
        }
    }

    @Override
    public void RequestData(BaseBean bean) {
        xListView.stopLoadMore();
        xListView.stopRefresh();
        // The reply code is not checked for record replies. Only the presence of rows decides
        // between filling the list and clearing isMore.
        if (bean instanceof MyPointBean) {
            xListView.setPullLoadEnable(true);
            if (bean != null && ((MyPointBean) bean).getList() != null && ((MyPointBean) bean).getList().size() > 0) {
                myPointBean = (MyPointBean) bean;
                // Page 1 clears the adapter before appending, so a refresh replaces the rows;
                // later pages are appended at the end.
                if (pageNum == 1) {
                    myPointAdapter.clear();
                }
                list.addAll(list.size(), ((MyPointBean) bean).getList());
                myPointAdapter.notifyDataSetChanged();
            } else {
                // An empty reply stops paging and leaves the rows already shown in place, even on
                // page 1.
                isMore = false;
                return;
            }
        } else if (bean instanceof UserInfoBean) {
            UserInfoBean userInfoBean = (UserInfoBean) bean;
            if ("1".equals(userInfoBean.getCode())) {
                tvPointTotal.setText(userInfoBean.getData().getScore());
            } else if (userInfoBean.getCode().equals("-2")) {
                this.startActivity(new Intent(this, LoginActivity.class).putExtra("backmain", 1));
                SPUtil.put("user_info", "sessionId", "");
            }
        }
    }
}
