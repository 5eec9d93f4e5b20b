/*
 * Shows the user's investments in two tabs, "回款中" and "已回款". Each tab is an InMyInvestmentFragment
 * made with index 0 or 1 and paged by a ViewPager that is tied to a TabLayout. Leaving by the
 * title back arrow or the system back key posts "2" on the default EventBus and starts
 * MainActivity.
 */
package com.allerel.cn.financial.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.allerel.cn.financial.MainActivity;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.adapter.ViewPagerAdapter;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.fragment.assets.InMyInvestmentFragment;
import com.allerel.cn.financial.view.TitleActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的投资
 */
public class MyLiCaiActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private List<Fragment> fragmentList;
    private String[] textTitle = {"回款中", "已回款"};
    private InMyInvestmentFragment InTheCollection, HasTheReceivable;// 待收 已收

    @Override
    public int getResID() {
        return R.layout.activity_my_li_cai;
    }

    @Override
    public void initView() {

        title = (TitleActivity) findViewByID(R.id.title_my_licai);
        title.setTitle("我的投资");
        tabLayout = (TabLayout) findViewByID(R.id.tabLayout_my_investment);
        viewPager = (ViewPager) findViewByID(R.id.viewPager_my_investment);
        fragmentList = new ArrayList<>();
        // Index 0 is the pending list and 1 the returned list. Their order in fragmentList must
        // match textTitle, which the adapter uses as tab labels.
        InTheCollection = InMyInvestmentFragment.getInstance(0);
        HasTheReceivable = InMyInvestmentFragment.getInstance(1);
        fragmentList.add(InTheCollection);
        fragmentList.add(HasTheReceivable);

        //tabTitle配置
        textTitle[0] = "回款中";
        textTitle[1] = "已回款";
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList, textTitle);
        viewPager.setAdapter(viewPagerAdapter);

        // Builds one tab per adapter page and keeps the tab selection and swiping in step.
        tabLayout.setupWithViewPager(viewPager);


    }

    @Override
    public void initData() {

    }

    @Override
    public void regListenner() {
        title.setBackClick(this);
    }

    @Override
    public void reqServer() {

    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_imageview:
                // Unlike onBackPressed, this does not finish this screen, and it starts
                // MainActivity without the "type" extra.
                EventBus.getDefault().post("2");
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this screen first; MainActivity is then started with "type"
        // 2.
        super.onBackPressed();
        EventBus.getDefault().post("2");
        startActivity(new Intent(this, MainActivity.class).putExtra("type", 2));
    }

}
