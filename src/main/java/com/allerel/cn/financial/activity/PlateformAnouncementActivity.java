/*
 * Shows a paged list of platform announcements and keeps a locally stored list of the ids the user
 * has opened. Pull-to-refresh resets to page 1. Load-more asks for the next page until an empty
 * page turns isMore off. Each page's reply comes back through RequestData and is appended to list.
 * Tapping an item records its id as read and opens its page. The "mark all read" action clears the
 * stored ids, saves the newest id as maxId and tells a statically held listener, which setNum
 * installs.
 */
package com.allerel.cn.financial.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.adapter.PlateformAdapter;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.PlateformBean;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.view.TitleActivity;
import com.allerel.cn.financial.view.myxlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlateformAnouncementActivity extends BaseActivity implements HttpManager.Requester {

    private XListView lvPlateform;
    private PlateformAdapter plateformAdapter;
    private PlateformBean plateformBean;
    private List<PlateformBean.ListBean> list=new ArrayList<>();
    /**
     * Static, so a listener set through setNum on any instance is the one the "mark all read"
     * action calls.
     */
    private static ChangeClickListener changeClickListener;

    /**
     * 1-based page number sent as "pn". The refresh and load-more callbacks change it before
     * calling reqServer.
     */
    public int pageNum = 1;
    public int numPerPage = 10;

    private boolean isMore = true;

    /**
     * Ids of opened announcements, loaded from SharedPreferences in initView and saved back after
     * each item click.
     */
    private ArrayList<String> listAlreadyRead=new ArrayList<>();

    @Override
    public int getResID() {
        return R.layout.activity_plateform_anouncement;
    }

    @Override
    public void initView() {

        title = (TitleActivity) findViewByID(R.id.title_plateform_activity);
        title.setTitle("平台动态");
        title.setRightText("全部已读");
        title.setRightImageViewVisible(View.VISIBLE);
        title.setRightTextViewColor(getResources().getColor(R.color.lightcolor));

        lvPlateform= (XListView) findViewByID(R.id.lv_plateform);

        plateformAdapter= new PlateformAdapter(PlateformAnouncementActivity.this,list,R.layout.item_platemform);

        lvPlateform.setAdapter(plateformAdapter);

        // Load-more stays off until the first reply arrives, because RequestData turns it on.
        lvPlateform.setPullLoadEnable(false);

        //已读通告
        ILog.i("log","=============listAlreadyRead===="+SPUtil.getObj("user_info", "anouncement"));

        // A missing stored value keeps the empty list created at the field.
        if (SPUtil.getObj("user_info", "anouncement") != null) {
            listAlreadyRead=(ArrayList<String>) SPUtil.getObj("user_info", "anouncement");
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void regListenner() {

        title.setBackClick(this);
        title.setRightClick(this);
        lvPlateform.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh re-enables paging and starts again from page 1, and RequestData clears
                // the adapter for that page.
                isMore = true;
                pageNum = 1;

                reqServer();

            }

            @Override
            public void onLoadMore() {
                // After an empty page, further pulls only show the toast and stop both indicators,
                // without a request.
                if (isMore) {
                    pageNum++;

                    reqServer();

                } else {
                    ToastUtils.showToast("没有更多数据啦");
                    lvPlateform.stopLoadMore();
                    lvPlateform.stopRefresh();
                }

            }
        });

        lvPlateform.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item positions are offset by one from list indices, so position 1 is list entry
                // 0.
                String anouncementId=list.get(position-1).getId();
                // The contains check keeps ids unique, so repeated taps do not grow the stored
                // list.
                if(!listAlreadyRead.contains(anouncementId)){
                    listAlreadyRead.add(anouncementId);
                }
                SPUtil.saveObj("user_info", "anouncement",listAlreadyRead);
                plateformAdapter.notifyDataSetChanged();

                startActivity(new Intent(PlateformAnouncementActivity.this, HAboutUsActivity.class).putExtra("type", 5).putExtra("url", "https://www.platform.example/api/v1_get_informs/inform/" + list.get(position-1).getId()));

            }
        });


    }

    @Override
    public void reqServer() {

        Map<String, String> out = new HashMap<>();
        out.put("service", "api/v1_get_informs");
        out.put("sessionid", SPUtil.getString("user_info", "sessionId"));

        // Page size is fixed at numPerPage (10). Type "0" selects the announcement list.
        out.put("pn", ""+pageNum);
        out.put("size", ""+numPerPage);

        out.put("type", "0");

        HttpManager.post(PlateformAnouncementActivity.this, out, PlateformBean.class, PlateformAnouncementActivity.this);

    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {

            case R.id.title_back_imageview:
                finish();
                break;
            case R.id.title_right_textview:
                //清除本地读过的消息
                SPUtil.saveObj("user_info", "anouncement",null);

                if(list.size()!=0){
                    SPUtil.put("user_info","maxId",Integer.parseInt(list.get(0).getId()));
                }

                plateformAdapter.notifyDataSetChanged();

                if(changeClickListener!=null){
                    // Notifies the registered listener, if any, with the fixed value 39.
                    changeClickListener.changeNum(39);
                }

                break;


        }
    }

    @Override
    public void RequestData(BaseBean in) {
        // Both indicators are stopped before the type check, so any reply ends the refresh or load
        // animation.
        lvPlateform.stopLoadMore();
        lvPlateform.stopRefresh();
        if (in instanceof PlateformBean) {
            lvPlateform.setPullLoadEnable(true);
            // An empty or missing list turns paging off, and the page that was asked for adds
            // nothing.
            if (in == null || ((PlateformBean) in).getList() == null || ((PlateformBean) in).getList().size() <= 0) {
                ToastUtils.showToast("没有更多数据啦");
                isMore = false;
                return;
            } else {
                plateformBean = (PlateformBean) in;
                // Page 1 clears the adapter before appending. Later pages are added after the
                // items already in list.
                if (pageNum == 1) {
                    plateformAdapter.clear();
                }

                list.addAll(list.size(), ((PlateformBean) in).getList());

                plateformAdapter.notifyDataSetChanged();

            }

        }

    }

    public interface ChangeClickListener {
        void changeNum(int num);
    }

    public void setNum(ChangeClickListener changeClickListener) {
        PlateformAnouncementActivity.changeClickListener = changeClickListener;
    }



}
