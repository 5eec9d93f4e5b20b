/*
 * Shows a project's introduction and its image material as two tabs over a ViewPager, and takes
 * the initial tab and title from the launching intent. The intent supplies a type, a debtId used
 * to build the introduction page address, and a list of image strings handed to the image
 * fragment. The only click handled is the title's back button, which finishes the activity.
 */
package com.allerel.cn.financial.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.adapter.ViewPagerAdapter;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.fragment.ImageDataFragment;
import com.allerel.cn.financial.fragment.ProjectIntroduceFragment;
import com.allerel.cn.financial.view.TitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品介绍界面
 */
public class ProjectIntroductionActivity extends BaseActivity {

    private TabLayout tabLayout;

    private ViewPager viewPager;

    /**
     * Tab titles in page order; the index of each title must match the order of fragmentList.
     */
    private String[] textTitle = new String[]{"项目简介", "图片资料"};

    private List<Fragment> fragmentList;

    private ProjectIntroduceFragment projectIntroduceFragment;
    private ImageDataFragment imageDataFragment;

    private ViewPagerAdapter viewPagerAdapter;

    private int type;

    private ArrayList<String> list;

    private String debtId;

    @Override
    public int getResID() {
        return R.layout.activity_project_introduction;
    }

    @Override
    public void initView() {
        // type 1 opens on the introduction tab and type 2 on the image tab; 0, which is the
        // default when the extra is absent, or any other value keeps the first page and leaves the
        // title unchanged.
        type = getIntent().getIntExtra("type", 0);
        debtId = getIntent().getStringExtra("debtId");
        list = getIntent().getStringArrayListExtra("list");
        // title is declared outside this class; regListenner attaches the back click to the
        // instance set here.
        title = (TitleActivity) findViewByID(R.id.title_project_introduction);
        tabLayout = (TabLayout) findViewByID(R.id.tabLayout_project_introduction);
        viewPager = (ViewPager) findViewByID(R.id.viewPager_project_introduction);
        fragmentList = new ArrayList<>();
        projectIntroduceFragment = ProjectIntroduceFragment.getInstance("https://www.finance-app.example/api/introduce/" + debtId);
        imageDataFragment = ImageDataFragment.getInstance(list);
        // The order of fragmentList matters: tab 0 is the introduction and tab 1 the images, which
        // the getTabAt calls below rely on.
        fragmentList.add(projectIntroduceFragment);
        fragmentList.add(imageDataFragment);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList, textTitle);
        viewPager.setAdapter(viewPagerAdapter);
        // setupWithViewPager comes after setAdapter so the tabs are built from the adapter before
        // getTabAt selects one.
        tabLayout.setupWithViewPager(viewPager);
        if (type == 1) {
            title.setTitle("项目简介");
            tabLayout.getTabAt(0).select();
        } else if (type == 2) {
            title.setTitle("图片资料");
            tabLayout.getTabAt(1).select();
        }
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
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_imageview:
                finish();
                break;
        }
    }
}
