/*
 * Shows investments in two tabs whose pages are both InMyInvestmentFragment instances, created
 * with 0 for the in-collection list and 1 for the received list. The pages and titles go to
 * ViewPagerAdapter in matching order, and the TabLayout is tied to the pager. The fragment loads
 * no data and handles no clicks itself.
 */
package com.allerel.cn.financial.fragment.assets;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.adapter.ViewPagerAdapter;
import com.allerel.cn.financial.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述           我的投资页面
 */
public class MyInvestmentFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;               //TabLayout+ViewPager
    private ViewPagerAdapter viewPagerAdapter; //fragment的适配器
    private List<Fragment> fragmentList;       //fragment集合
    private InMyInvestmentFragment InTheCollection;  //在回款
    private InMyInvestmentFragment HasTheReceivable;  //已回款
    /**
     * Index i labels fragmentList index i, so the two must stay in the same order.
     */
    private String[] textTitle = {"回款中", "已回款"};//文字标题数组

    @Override
    public int getResID() {
        return R.layout.fragment_my_investment;
    }

    @Override
    protected void initView(View view) {
        //获取控件
        tabLayout = (TabLayout) findViewByID(R.id.tabLayout_my_investment);
        viewPager = (ViewPager) findViewByID(R.id.viewPager_my_investment);
        //初始化集合
        fragmentList = new ArrayList<>();
        //初始化回款中Fragment
        InTheCollection = InMyInvestmentFragment.getInstance(0);
        //初始化已回款Fragment
        HasTheReceivable = InMyInvestmentFragment.getInstance(1);
        //把已创建的Fragment添加到集合中
        fragmentList.add(InTheCollection);
        fragmentList.add(HasTheReceivable);
        //文字标题赋值
        textTitle[0] = "回款中";
        textTitle[1] = "已回款";
        // The child fragment manager is used because the pages live inside this fragment.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList, textTitle);
        //加载适配器
        viewPager.setAdapter(viewPagerAdapter);
        //tabLayout添加到页面
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void requestServer() {

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void regListener() {

    }

    @Override
    protected void processClick(View v) {

    }
}
