/*
 * Hosts four CommonProblemsFragment pages (indices 0 to 3) in R.id.content and switches between
 * them with a RadioGroup. Only the first page is added at start. switchFragment adds each other
 * page the first time its button is checked, and after that only hides the current page and shows
 * the chosen one. This way each page is added at most once and keeps its state. tempFragment
 * tracks the visible page, and after every check change all four buttons are recoloured by their
 * checked state.
 */
package com.allerel.cn.financial.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.fragment.found.CommonProblemsFragment;
import com.allerel.cn.financial.view.TitleActivity;

/**
 * 常见问题
 */
public class CommomProblemActivity extends BaseActivity {
    private RadioGroup radioGroup;
    private RadioButton aqbz, zcdr, cztx, zhgl;
    /**
     * Always the page currently shown. switchFragment hides it before showing the next page, then
     * points it at that page.
     */
    private Fragment tempFragment;
    private FragmentManager fragmentManager;
    private CommonProblemsFragment fragmentAqbz, fragmentZcdr, fragmentCztx, fragmentZhgl;


    @Override
    public int getResID() {
        return R.layout.activity_commom_problem;
    }

    @Override
    public void initView() {
        title = (TitleActivity) findViewByID(R.id.title_commonproblem);
        title.setTitle("常见问题");
        fragmentManager = getSupportFragmentManager();
        //初始化四个Fragment，并获取实例
        fragmentAqbz = CommonProblemsFragment.getInstance(0);
        fragmentZcdr = CommonProblemsFragment.getInstance(1);
        fragmentCztx = CommonProblemsFragment.getInstance(2);
        fragmentZhgl = CommonProblemsFragment.getInstance(3);

        radioGroup = (RadioGroup) findViewByID(R.id.rg_main);
        aqbz = (RadioButton) findViewByID(R.id.aqbz);
        zcdr = (RadioButton) findViewByID(R.id.zcdr);
        cztx = (RadioButton) findViewByID(R.id.cztx);
        zhgl = (RadioButton) findViewByID(R.id.zhgl);
        //设置当前Fragment为第一个
        tempFragment = fragmentAqbz;
        // Only the first page is added here, with nothing to hide. The other three take the add
        // branch of switchFragment on their first selection.
        fragmentManager.beginTransaction().add(R.id.content, tempFragment).commit();
        // The RadioGroup listener is set here in initView, separately from regListenner, which
        // only sets the back click.
        initRadioButton();
    }

    /**
     * 初始化按钮监听事件
     */
    private void initRadioButton() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.aqbz:
                        switchFragment(fragmentAqbz);
                        break;
                    case R.id.zcdr:
                        switchFragment(fragmentZcdr);
                        break;
                    case R.id.cztx:
                        switchFragment(fragmentCztx);
                        break;
                    case R.id.zhgl:
                        switchFragment(fragmentZhgl);
                        break;
                }
                // All four buttons are recoloured, not just the new one, so the button that was
                // checked before goes back to the unselected colour without being tracked.
                setRadioTextColor(aqbz);
                setRadioTextColor(zcdr);
                setRadioTextColor(cztx);
                setRadioTextColor(zhgl);
            }
        });
    }

    /**
     * 选择文字颜色
     */
    private void setRadioTextColor(RadioButton radio) {
        if (radio.isChecked()) {
            radio.setTextColor(ContextCompat.getColor(this, R.color.word_select));
        } else {
            radio.setTextColor(ContextCompat.getColor(this, R.color.word_unselected));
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
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_imageview:
                finish();
                break;
        }
    }

    /**
     * 隐藏上一个并显示当前界面
     */
    public void switchFragment(Fragment mFragment) {
        // Checking the page that is already shown starts no transaction, so the visible page is
        // never hidden by mistake.
        if (mFragment != tempFragment) {
            // First tap on zcdr: not added yet, so aqbz is hidden and zcdr is added. Tapping aqbz
            // again: already added, so zcdr is hidden and aqbz is shown.
            if (!mFragment.isAdded()) {
                fragmentManager.beginTransaction().hide(tempFragment)
                        .add(R.id.content, mFragment).commit();
            } else {
                fragmentManager.beginTransaction().hide(tempFragment)
                        .show(mFragment).commit();
            }
            tempFragment = mFragment;
        }
    }

}
