/*
 * Hosts four tab fragments under a RadioGroup and switches between them by hiding the shown one
 * and adding or showing the target, with tempFragment tracking what is on screen. reqServer
 * fetches version info, whose reply is saved to preferences and starts a forced or optional update
 * when the server version is newer than the installed one. String events from EventBus are kept in
 * type and applied on the next onResume by clicking the matching tab. Pressing back twice within
 * two seconds exits.
 */
package com.allerel.cn.financial;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.allerel.cn.financial.app.MyApplication;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.VersionBean;
import com.allerel.cn.financial.utils.GetChannelUtil;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.SharePrefUtil;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.utils.UMCeShiUtil;
import com.allerel.cn.financial.utils.UpdateManger;
import com.allerel.cn.financial.utils.UpdateMangerNot;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements HttpManager.Requester {

    private RadioButton radioHomePage, radioInvestment, radioAssets, radioFound;

    private RadioGroup radioGroup;

    private FragmentManager fragmentManager;

    private FragmentHomePage fragmentHomePage;
    private FragmentInvestment fragmentInvestment;
    private FragmentAssets fragmentAssets;
    private FragmentFound fragmentFound;

    /**
     * Fragment on screen; switchFragment hides it before showing another, so it must already be
     * added. initView sets it to the home page along with that add.
     */
    private Fragment tempFragment;

    /**
     * Time of the last back press that showed the toast; it starts at 0, so the first press always
     * toasts.
     */
    private long firstTime;

    /**
     * Tab key from the last event, applied once by onResume and then cleared.
     */
    private String type;

    @Override
    public int getResID() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return R.layout.activity_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if("1".equals(type)){
            radioInvestment.performClick();
        }else if("2".equals(type)){
            radioAssets.performClick();
        }else if("0".equals(type)){
            radioHomePage.performClick();
        }
        type="";
    }

    @Override
    public void initView() {

        // The channel is read from the manifest meta-data only while no non-empty value is saved.
        if(TextUtils.isEmpty(SharePrefUtil.getString(this,"channel",""))){
            String channelId=GetChannelUtil.getAppMetaData(this, "UMENG_CHANNEL");
            SharePrefUtil.saveString(this,"channel",channelId);
        }
        UMCeShiUtil.getDeviceInfo(this);

        EventBus.getDefault().register(this);
        fragmentManager = getSupportFragmentManager();
        // Tabs restored from a saved state (rotation, process death) are removed, so only the new
        // instances below are shown and tempFragment matches the one on screen.
        for (Fragment restored : fragmentManager.getFragments()) {
            fragmentManager.beginTransaction().remove(restored).commitNow();
        }

        fragmentHomePage = new FragmentHomePage();
        fragmentInvestment = new FragmentInvestment();
        fragmentAssets = new FragmentAssets();
        fragmentFound = new FragmentFound();

        radioGroup = (RadioGroup) findViewByID(R.id.rg_main);
        radioHomePage = (RadioButton) findViewByID(R.id.rbHomePage);
        radioInvestment = (RadioButton) findViewByID(R.id.rbInvestment);
        radioAssets = (RadioButton) findViewByID(R.id.rbAssets);
        radioFound = (RadioButton) findViewByID(R.id.rbFound);

        tempFragment = fragmentHomePage;
        // Checked before initRadioButton adds the listener, so no switch fires; the home page is
        // added directly below.
        radioHomePage.setChecked(true);
        fragmentManager.beginTransaction().add(R.id.maincontent, tempFragment).commit();
        initRadioButton();

        // Colors all four buttons to match the initial check.
        setRadioTextColor(radioHomePage);
        setRadioTextColor(radioInvestment);
        setRadioTextColor(radioAssets);
        setRadioTextColor(radioFound);

    }

    private void initRadioButton() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbHomePage:
                        switchFragment(fragmentHomePage);
                        break;
                    case R.id.rbInvestment:
                        switchFragment(fragmentInvestment);

                        break;
                    case R.id.rbAssets:
                        switchFragment(fragmentAssets);
                        break;
                    case R.id.rbFound:
                        switchFragment(fragmentFound);
                        break;
                }

                // All four are recolored after each change, since one was unchecked and another
                // checked.
                setRadioTextColor(radioHomePage);
                setRadioTextColor(radioInvestment);
                setRadioTextColor(radioAssets);
                setRadioTextColor(radioFound);
            }
        });
    }

    /**
     * Checked buttons get word_select, the rest lightcolor.
     */
    private void setRadioTextColor(RadioButton radio){
        if(radio.isChecked()){
            radio.setTextColor(ContextCompat.getColor(this,R.color.word_select));
        }else{
            radio.setTextColor(ContextCompat.getColor(this,R.color.lightcolor));

        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void regListenner() {

    }

    @Override
    public void reqServer() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("service", "api/v1_get_version");
        param.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(this, param, VersionBean.class, this);
    }

    @Override
    public void processClick(View view) {

    }

    /**
     * 切换Fragment
     *
     * @param currentFragment 要显示的Fragment
     */
    public void switchFragment(Fragment currentFragment) {
        // Does nothing if the target is already shown. Hide calls onHiddenChanged(true) on the old
        // fragment and show calls onHiddenChanged(false) on a re-shown one; a first add calls
        // neither, so that fragment loads in onResume.
        if (currentFragment != tempFragment) {
            if (!currentFragment.isAdded()) {
                fragmentManager.beginTransaction()
                        .hide(tempFragment)
                        .add(R.id.maincontent, currentFragment).commit();
            } else {
                fragmentManager.beginTransaction()
                        .hide(tempFragment)
                        .show(currentFragment).commit();
            }
            tempFragment = currentFragment;
        }
    }

    /**
     * Maps 0 to home, 1 to investment, 2 to assets and 3 to found, then switches like the Fragment
     * overload. It does not change the checked button or the text colors.
     */
    public void switchFragment(int fragmentid) {
        Fragment currentFragment=null;
        if (fragmentid == 0) {
            currentFragment= fragmentHomePage;
        } else if (fragmentid == 1) {
            currentFragment=fragmentInvestment;
        }else if(fragmentid==2){
            currentFragment=fragmentAssets;
        }else if(fragmentid==3){
            currentFragment=fragmentFound;
        }
        if (currentFragment != tempFragment) {
            if (!currentFragment.isAdded()) {
                fragmentManager.beginTransaction()
                        .hide(tempFragment)
                        .add(R.id.maincontent, currentFragment).commit();
            } else {
                fragmentManager.beginTransaction()
                        .hide(tempFragment)
                        .show(currentFragment).commit();
            }
            tempFragment = currentFragment;
        }
    }

    /**
     * 两次按返回键退出
     */
    @Override
    public void onBackPressed() {
        // E.g. a press at t toasts; a second press at t+1500 ms finishes, while one at t+2500 ms
        // toasts again and restarts the window.
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime < 2000) {
            finish();
        } else {
            ToastUtils.showToast("再按一次退出商信理财");
            firstTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register in initView.
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabEvent(String tab) {
        type=tab;
    }

    @Override
    public void RequestData(BaseBean in) {
        // Only a successful VersionBean reply is handled; anything else is ignored.
        if (in instanceof VersionBean) {
            if ("1".equals(((VersionBean) in).getCode())) {

                VersionBean versionBean = (VersionBean) in;
                StringBuilder updateContent = new StringBuilder();

                // Version number, url, name and notes are kept under "VERSION_CODE".
                SPUtil.put("VERSION_CODE", "version", versionBean.getVersion());
                SPUtil.put("VERSION_CODE", "url", versionBean.getDownLoadUrl());
                SPUtil.put("VERSION_CODE", "versionName", versionBean.getName());
                // Each note line is followed by "|", e.g. ["a","b"] gives "a|b|".
                for (int i = 0; i < versionBean.getUpdateContent().size(); i++) {
                    updateContent.append(versionBean.getUpdateContent().get(i) + "|");
                }
                SPUtil.put("VERSION_CODE", "versionContent", updateContent.toString());

                // The server version number is compared with the installed version code.
                if (versionBean.getVersion() > MyApplication.getVersionCode()) {
                    // On Android 6 and later, storage read permission is requested with code 100
                    // if not granted; the update below starts without waiting for the answer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED){
                            //先判断有没有权限 ，没有就在这里进行权限的申请
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{"android.permission.READ_EXTERNAL_STORAGE"},100);
                        }
                    }
                    // A forced version goes to UpdateManger, otherwise to UpdateMangerNot, both
                    // with the url, name and joined notes.
                    if(versionBean.isForce()){
                        UpdateManger updateManger = new UpdateManger(this, versionBean.getDownLoadUrl(), versionBean.getName(), updateContent.toString());
                        updateManger.checkUpdateInfo();
                    }else{
                        UpdateMangerNot updateMangerNot = new UpdateMangerNot(this, versionBean.getDownLoadUrl(), versionBean.getName(), updateContent.toString());
                        updateMangerNot.checkUpdateInfo();
                    }

                }

            }
        }
    }
}
