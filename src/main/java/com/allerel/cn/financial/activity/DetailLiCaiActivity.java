/*
 * Shows one investment's details. The serialized LiCaiBean.ListBean from the "licaibean" extra
 * fills a header with red-packet and coupon lines. It also supplies the ids for two HttpManager
 * posts: one for the debt and one for the paged repayment plan. Both replies come back to
 * RequestData, which tells them apart by bean class. Repayment pages are appended to the list
 * shared with HuiKuanAdapter, while XRefreshView's refresh and load-more callbacks drive pageNum.
 * The title's right text opens HeTongActivity with the investment's protocol as "pdfUrl".
 */
package com.allerel.cn.financial.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.activity.assets.HeTongActivity;
import com.allerel.cn.financial.adapter.HuiKuanAdapter;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.DetailDebtsBean;
import com.allerel.cn.financial.bean.HuiKuanBean;
import com.allerel.cn.financial.bean.LiCaiBean;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.refresh.XRefreshView;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.NumberFormatUtils;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.view.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe:投资详情
 */
public class DetailLiCaiActivity extends BaseActivity implements HttpManager.Requester {


    private TextView tvLcPeroid, tvLcByTime, tvLcRate, tvLcTitle, tvLcBuyMoney, tvLcHkType, tvLcJxType, tvRed, tvConpon;
    private ListView listView;
    private List<HuiKuanBean.ListBean> list;
    private HuiKuanAdapter huiKuanAdapter;
    /**
     * Page of repayments to request next. It starts at 1, is reset to 1 on pull-to-refresh and is
     * pre-incremented on load-more, so the first load-more asks for page 2.
     */
    public int pageNum = 1;
    /**
     * Sent as the "size" parameter, so each repayment page asks for ten rows.
     */
    public int numPerPage = 10;
    private XRefreshView xRefreshView;
    private View headView;
    /**
     * Null when the screen opens without the "licaibean" extra; then id stays null and the
     * repayment request goes out without state and investId.
     */
    private LiCaiBean.ListBean listBean;

    private HuiKuanBean huiKuanBean;
    private TextView tvHeTong;
    /**
     * heTong is the investment's protocol, handed to the contract screen as "pdfUrl"; id is its
     * debt id, sent by getNewFormServer.
     */
    private String heTong, id;

    @Override
    public int getResID() {
        return R.layout.activity_detail_li_cai;
    }

    @Override
    public void initView() {
        listBean = (LiCaiBean.ListBean) getIntent().getSerializableExtra("licaibean");
        if(listBean != null){
            id = listBean.getDebtId();
            heTong = listBean.getProtocol();
        }
        title = (TitleActivity) findViewByID(R.id.title_detail_licai);
        xRefreshView = (XRefreshView) findViewByID(R.id.xRefreshview);
        xRefreshView.setPullLoadEnable(true);
        listView = (ListView) findViewByID(R.id.lv_detail_licai);
        // Inflated against listView without attaching, so the list's layout params apply;
        // addHeaderView then attaches it as a header that scrolls with the repayment rows.
        headView = getLayoutInflater().inflate(R.layout.head_detail_licai, listView, false);
        tvRed = (TextView) headView.findViewById(R.id.tv_lc_detail_red);
        tvConpon = (TextView) headView.findViewById(R.id.tv_lc_detail_conpon);
        // The header is added here, before initData sets the adapter, because older ListView
        // versions reject headers added after setAdapter.
        listView.addHeaderView(headView);
    }

    @Override
    public void initData() {
        title.setTitle("投资详情");
        title.setRightText("电子合同");

        // Relies on listBean having been read in initView; without it the two header lines keep
        // their layout text.
        if (listBean != null) {
            if (!TextUtils.isEmpty(listBean.getBonusAmount())) {
                tvRed.setText("使用抵扣红包：    ¥" + listBean.getBonusAmount());
            } else {
                tvRed.setText("使用抵扣红包：    无");
            }

            // Only the exact string "0" counts as no coupon. A rate such as "0.02" is multiplied
            // by 100 to 2.0 and formatted before the percent sign, and "0.00" would also be
            // formatted rather than shown as none.
            if (!"0".equals(listBean.getCouponRate())) {
                tvConpon.setText("使用加息券：        " + NumberFormatUtils.doubleFormat(Double.parseDouble(listBean.getCouponRate()) * 100) + "%");
            } else {
                tvConpon.setText("使用加息券：        " + "无");
            }
        }
        // This list instance is handed to the adapter, and RequestData appends each repayment page
        // to it.
        list = new ArrayList<HuiKuanBean.ListBean>();
        huiKuanAdapter = new HuiKuanAdapter(this, list, R.layout.item_detail_huilkuan_plan);
        listView.setAdapter(huiKuanAdapter);
    }

    @Override
    public void regListenner() {
        title.setBackClick(this);
        title.setRightClick(this);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads only the repayment plan from page 1; the debt request is not
                // repeated.
                huiKuanAdapter.clear();
                pageNum = 1;
                getHuiKuanFormServer(pageNum);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The pre-increment advances the field before the request, so pageNum always names
                // the last page asked for.
                getHuiKuanFormServer(++pageNum);
            }

            @Override
            public void onRelease(float direction) {
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }
        });
    }

    @Override
    public void reqServer() {
        // Both posts go out together; RequestData sorts the replies by bean class, so their
        // arrival order does not matter.
        getNewFormServer();//标信息
        getHuiKuanFormServer(pageNum);//还款

    }

    private void getNewFormServer() {
        //投资详情
        Map<String, String> out = new HashMap();
        out.put("service", "api/v1_get_debt");
        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        // Appending "" turns a null id into the text "null".
        out.put("id", id + "");
        HttpManager.post(DetailLiCaiActivity.this, out, DetailDebtsBean.class, DetailLiCaiActivity.this);
    }

    /**
     * The pageNum parameter shadows the field, so the caller decides which page is sent.
     */
    private void getHuiKuanFormServer(int pageNum) {
        //还款
        Map<String, String> out = new HashMap();
        out.put("service", "api/v1_get_payments");
        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        out.put("pn", pageNum + "");
        out.put("size", numPerPage + "");
        if (listBean != null) {
            // state and investId tie the repayment query to this investment.
            out.put("state", listBean.getState());
            out.put("investId", listBean.getId());
        }
        HttpManager.post(DetailLiCaiActivity.this, out, HuiKuanBean.class, DetailLiCaiActivity.this);
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_imageview:
                finish();
                break;
            case R.id.title_right_textview://电子合同
                startActivity(new Intent(DetailLiCaiActivity.this, HeTongActivity.class)
                        .putExtra("pdfUrl", heTong));
                break;
        }
    }

    @Override
    public void RequestData(BaseBean in) {
        if (in instanceof DetailDebtsBean) {//标信息
            DetailDebtsBean detailDebtsBean = (DetailDebtsBean) in;
            // Only the expired-session code "-2" is acted on for the debt reply; a success reply's
            // data is not shown on this screen.
            if (!"1".equals(detailDebtsBean.getCode())) {
                if ("-2".equals(detailDebtsBean.getCode())) {
                    startActivity(new Intent(DetailLiCaiActivity.this, LoginActivity.class)
                            .putExtra("backmain", 1));
                    // Blanks the stored session id, so requests made after this send an empty
                    // sessionid.
                    SPUtil.put("user_info", "sessionId", "");
                    return;
                }
            }

        } else if (in instanceof HuiKuanBean) {//回款
            // Replies with any code other than "1" neither add rows nor stop load-more.
            if ("1".equals(in.getCode())) {
                // The null check on in comes after it has already been used, so it can never be
                // true here. An empty page only ends load-more; stopRefresh below still runs.
                if (in == null || ((HuiKuanBean) in).getList() == null || ((HuiKuanBean) in).getList().size() <= 0) {
                    xRefreshView.stopLoadMore();
                } else {
                    HuiKuanBean huiKuanBean = (HuiKuanBean) in;
                    // New rows go after the ones already shown, so pages accumulate until a
                    // refresh clears the adapter.
                    list.addAll(huiKuanBean.getList());
                    huiKuanAdapter.notifyDataSetChanged();
                    xRefreshView.stopLoadMore();
                }
            }

        }
        // This is reached for every reply type except the expired-session return.
        xRefreshView.stopRefresh();
    }
}
