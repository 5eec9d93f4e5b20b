/*
 * A single host activity shows one of many fragments under a shared title bar, chosen by an
 * integer id passed in the launching intent. The id maps to a title through the static titles
 * table and to a new fragment instance through getFragmentFormId. setContent swaps the fragment in
 * without history, while replaceAddToBackStack also records a back-stack entry. Back handling
 * depends on the static isOnBackPressed flag, which any caller can clear so that the next back
 * press or close finishes the whole activity instead of popping a fragment. Pending HttpManager
 * requests are cancelled on back-stack switches and when leaving.
 */
package com.allerel.cn.financial.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.fragment.FragmentBuyNow;
import com.allerel.cn.financial.fragment.FragmentListBuy;
import com.allerel.cn.financial.fragment.ImageDataFragment;
import com.allerel.cn.financial.fragment.ProjectIntroduceFragment;
import com.allerel.cn.financial.fragment.SettingPayPwdFragment;
import com.allerel.cn.financial.fragment.assets.AccumulatedEarningsFragment;
import com.allerel.cn.financial.fragment.assets.AddBankCardFragment;
import com.allerel.cn.financial.fragment.assets.ChooseBankFragment;
import com.allerel.cn.financial.fragment.assets.MyBankCardFragment;
import com.allerel.cn.financial.fragment.assets.MyInvestmentFragment;
import com.allerel.cn.financial.fragment.assets.RealNameFragment;
import com.allerel.cn.financial.fragment.assets.SettingFragment;
import com.allerel.cn.financial.fragment.assets.TotalAssetsFragment;
import com.allerel.cn.financial.fragment.found.CommonProblemsFragment;
import com.allerel.cn.financial.fragment.found.ContactUsFragment;
import com.allerel.cn.financial.fragment.found.FeedbackFragment;
import com.allerel.cn.financial.fragment.home.ProductDetailFragment;
import com.allerel.cn.financial.utils.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 可以附带的设置标题的 activity 切换到fragment  重要的事情说3遍!!!!销毁的时候要把HttpManager  request 销毁掉
 */
public class TitleGeneralActivity extends BaseActivity {

    private ImageView ivBack;

    private TextView tvTitle;

    private TextView tvRight;

    /**
     * Intent extra key read in initView; a missing extra gives -1, which has neither a title nor a
     * fragment.
     */
    public final static String FRAGMENT_ID = "fragment_id";//根据传过来的 id 添加应该显示的fragment

    /**
     * The ids are not contiguous; only the values that appear both in titles and in
     * getFragmentFormId produce a titled page.
     */
    public static final int ZHANG_YING_JIN_FU = 0;//产品详情

    public static final int LIST_BUY_PEOPLE = 2;//列表买家

    public static final int BUY_NOW = 3;//立即购买

    public static final int CONTACT_US = 4;//联系我们

    public static final int SUGGESTIONS = 5;//意见反馈

    public static final int TOTAL_ASSATS = 6;//总资产

    public static final int ACCMULATED_EARING = 7;//累计收益

    public static final int MY_INVESTMENT = 14;//我的投资

    public static final int COMMON_PROBLRMS = 18;//常见问题

    public static final int SETTING = 19;//设置

    public static final int REAL_NAME = 20;//实名认证

    public static final int ADD_BANKCARD = 23;//添加银行卡

    public static final int CHOOSE_BANKCARD = 24;//选择银行卡

    public static final int MY_BANKCARD = 25;//我的银行卡

    public static final int SET_PAY_PWD = 28;//设置支付密码

    public static final int PRODUCT_INTRODUCTION = 29;//产品简介

    public static final int IMAGE_DATA = 30;//图片资料

    /**
     * Filled once in the static block and shared by all instances; REAL_NAME, ADD_BANKCARD and
     * SET_PAY_PWD map to the same title text.
     */
    public static final Map<Integer, String> titles = new HashMap<>();//根据id获取title

    /**
     * Static, so a value set by one screen carries over to later instances of this activity until
     * a back press or closePage resets it to true.
     */
    public static boolean isOnBackPressed = true;//为 false 时返回直接关闭页面

    public Object obj;

    static {
        titles.put(ZHANG_YING_JIN_FU, "示例金融");
        titles.put(LIST_BUY_PEOPLE, "投资列表");
        titles.put(BUY_NOW, "立即购买");
        titles.put(CONTACT_US, "联系我们");
        titles.put(SUGGESTIONS, "意见反馈");
        titles.put(TOTAL_ASSATS, "总资产");
        titles.put(ACCMULATED_EARING, "累计收益");
        titles.put(MY_INVESTMENT, "我的投资");
        titles.put(COMMON_PROBLRMS, "常见问题");
        titles.put(SETTING, "个人设置");
        titles.put(REAL_NAME, "安全认证");
        titles.put(ADD_BANKCARD, "安全认证");
        titles.put(CHOOSE_BANKCARD, "快捷支付限额表");
        titles.put(MY_BANKCARD, "我的银行卡");
        titles.put(SET_PAY_PWD, "安全认证");
        titles.put(PRODUCT_INTRODUCTION, "项目简介");
        titles.put(IMAGE_DATA, "图片资料");
    }


    @Override
    public int getResID() {
        return R.layout.activity_title_general;
    }

    @Override
    public void initView() {
        ivBack = (ImageView) findViewByID(R.id.iv_back);
        tvTitle = (TextView) findViewByID(R.id.tv_title);
        tvRight = (TextView) findViewByID(R.id.tv_right);
        // The fragment id falls back to -1 when the intent has no FRAGMENT_ID extra.
        int fragmentId = getIntent().getIntExtra(FRAGMENT_ID, -1);
        setContent(fragmentId);
    }

    @Override
    public void initData() {

    }

    @Override
    public void regListenner() {
        ivBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    public void reqServer() {

    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                closePage();
                break;
            case R.id.tv_right:
                break;
        }
    }

    public void setContent(int fragmentId) {
        setTitles(fragmentId);
        Fragment fragment = getFragmentFormId(fragmentId);
        // commitAllowingStateLoss lets the replace run even after the activity's state has been
        // saved, at the cost that this transaction may be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();
    }

    public void replaceAddToBackStack(int fragmentId) {
        // Requests started by the outgoing fragment are cancelled before it is replaced.
        HttpManager.cancel();
        setTitles(fragmentId);
        Fragment fragment = getFragmentFormId(fragmentId);
        // The entry is added under an empty name, so a later back press with isOnBackPressed true
        // pops back to the previous fragment instead of finishing.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).addToBackStack("").commitAllowingStateLoss();
    }

    public void setTitles(int fragmentId) {
        // An id with no entry in titles gives null from the map.
        tvTitle.setText(titles.get(fragmentId));
    }

    public void setTitles(String msg) {
        tvTitle.setText(msg);
    }

    /**
     * 根据id获取fragment
     *
     * @param fragmentId fragmentId
     * @return fragment
     */
    public Fragment getFragmentFormId(int fragmentId) {
        // Each call builds a fresh fragment; an id without a case leaves this null, and that null
        // goes back to setContent or replaceAddToBackStack, which pass it straight to replace.
        BaseFragment fragment = null;
        switch (fragmentId) {
            case ZHANG_YING_JIN_FU:
                fragment = new ProductDetailFragment();
                break;
            case LIST_BUY_PEOPLE:
                fragment = new FragmentListBuy();
                break;
            case BUY_NOW:
                fragment = new FragmentBuyNow();
                break;
            case CONTACT_US:
                fragment = new ContactUsFragment();
                break;
            case SUGGESTIONS:
                fragment = new FeedbackFragment();
                break;
            case TOTAL_ASSATS:
                fragment = new TotalAssetsFragment();
                break;
            case ACCMULATED_EARING:
                fragment = new AccumulatedEarningsFragment();
                break;
            case MY_INVESTMENT:
                fragment = new MyInvestmentFragment();
                break;
            case COMMON_PROBLRMS:
                fragment = new CommonProblemsFragment();
                break;
            case SETTING:
                fragment = new SettingFragment();
                break;
            case REAL_NAME:
                fragment = new RealNameFragment();
                break;
            case ADD_BANKCARD:
                fragment = new AddBankCardFragment();
                break;
            case CHOOSE_BANKCARD:
                fragment = new ChooseBankFragment();
                break;
            case MY_BANKCARD:
                fragment = new MyBankCardFragment();
                break;
            case SET_PAY_PWD:
                fragment = new SettingPayPwdFragment();
                break;
            case PRODUCT_INTRODUCTION:
                // Built with the no-argument constructor, whereas ProjectIntroductionActivity
                // obtains this fragment and ImageDataFragment through getInstance.
                fragment = new ProjectIntroduceFragment();
                break;
            case IMAGE_DATA:
                fragment = new ImageDataFragment();
                break;
        }
        return fragment;
    }

    /**
     * 点击系统返回键和点击关闭会有所不同 有些编辑界面不可以关闭
     */
    @Override
    public void onBackPressed() {
        HttpManager.cancel();
        // With the flag true the default behaviour applies: the top back-stack entry is popped if
        // there is one, otherwise the activity finishes. With the flag false it is flipped back to
        // true and the activity finishes at once, so the override lasts for one press.
        if (isOnBackPressed) {
            super.onBackPressed();
        } else {
            isOnBackPressed = !isOnBackPressed;
            finish();
        }
    }

    /**
     * Handles the title's back button. When the flag is true it delegates to onBackPressed, which
     * also cancels requests; when it is false it does the same reset, cancel and finish as the
     * back key.
     */
    public void closePage() {
        if (isOnBackPressed) {
            onBackPressed();
        } else {
            isOnBackPressed = !isOnBackPressed;
            HttpManager.cancel();
            finish();
        }
    }

}
