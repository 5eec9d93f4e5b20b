/*
 * Hosts two tabs of coupon lists, available and unavailable, in a ViewPager linked to a TabLayout.
 * The "type" intent extra picks the screen title and which InRedFragment instances fill the tabs.
 * The activity's own reqServer does nothing, and processClick handles only the back button.
 */
package com.allerel.cn.financial.activity.assets;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.adapter.ViewPagerAdapter;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.fragment.assets.InRedFragment;
import com.allerel.cn.financial.view.TitleActivity;

import java.util.ArrayList;
import java.util.List;

public class RedActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab labels in tab order ("available", "unavailable"), handed to the pager adapter together
     * with the fragments.
     */
    private String[] textTitle = {"可用", "不可用"};
    private List<Fragment> fragmentList;
    private InRedFragment inRedFragment1, inRedFragment2;
    private ViewPagerAdapter viewPagerAdapter;
    private int type;

    @Override
    public int getResID() {
        return R.layout.activity_red;
    }

    @Override
    public void initView() {
        title = (TitleActivity) findViewByID(R.id.title_red);
        type = getIntent().getIntExtra("type", 0);
        tabLayout = (TabLayout) findViewByID(R.id.tabLayout_my_investment);
        viewPager = (ViewPager) findViewByID(R.id.viewPager_my_investment);
        fragmentList = new ArrayList<>();
        // Type 1 (interest-rate coupons) uses fragment indices 0 and 1, and type 2 (red packets)
        // uses 2 and 3. In each case the first index fills the available tab and the second the
        // unavailable one.
        if (type == 1) {
            title.setTitle("加息券");
            inRedFragment1 = InRedFragment.getInstance(0);
            inRedFragment2 = InRedFragment.getInstance(1);
        } else if (type == 2) {
            title.setTitle("我的红包");
            inRedFragment1 = InRedFragment.getInstance(2);
            inRedFragment2 = InRedFragment.getInstance(3);
        }
        fragmentList.add(inRedFragment1);
        fragmentList.add(inRedFragment2);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList, textTitle);
        viewPager.setAdapter(viewPagerAdapter);
        // Called after setAdapter so that the tab layout can take its tabs from the adapter
        // already attached to the pager.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initData() {

    }

    @Override
    public void regListenner() {
        title.setBackClick(this);
        title.setRightClick(this);
    }

    @Override
    public void reqServer() {

    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_imageview:
                finish();
                break;
        }
    }
}
