/*
 * Runs a settings and contact screen. It links to announcement, help, about and feedback pages,
 * dials, opens or copies contact details, shows the cache size with a clear action, and checks the
 * app version against values stored in SPUtil. Whenever the fragment starts or becomes visible, it
 * compares today's date with the one saved under "calender"; if they differ, it asks HttpInforms
 * for the day's receivable data. The answer comes back through RequestData, which shows a dialog
 * and saves today's date, so later starts that day send no request. Views registered in
 * regListener reach processClick, which routes each click by view id.
 */
package com.allerel.cn.financial;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerel.cn.financial.activity.CPActivity;
import com.allerel.cn.financial.activity.HAboutUsActivity;
import com.allerel.cn.financial.activity.PlateformAnouncementActivity;
import com.allerel.cn.financial.activity.TitleGeneralActivity;
import com.allerel.cn.financial.app.MyApplication;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.ShowReceiveBean;
import com.allerel.cn.financial.http.HttpInforms;
import com.allerel.cn.financial.inputphonecode.PasswordInputView;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.rv.PermissonListener;
import com.allerel.cn.financial.utils.CopyUtil;
import com.allerel.cn.financial.utils.DataCleanManager;
import com.allerel.cn.financial.utils.DilaogUtils;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.PermissionUtil;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.ScreenUtils;
import com.allerel.cn.financial.utils.SharePrefUtil;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.utils.UpdateMangerNot;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Passed as the Requester to HttpInforms, so server answers arrive in RequestData on this same
 * instance.
 */
public class FragmentFound extends BaseFragment implements HttpManager.Requester {
    private TextView tvPlateformAnnouncement;
    private TextView tvContactUs;
    private TextView tvCommomProbles;
    private ImageView ivFound;
    private TextView tvOponion;
    private LinearLayout llClear;
    private LinearLayout llVersion;
    private TextView tvHuanCun;
    private View viewStatusBar;

    private LinearLayout llContectPhone;
    private LinearLayout llContectQQ;
    private LinearLayout llContectWechat;
    private LinearLayout llContectQQgroup;
    private LinearLayout llContectWeibo;
    private LinearLayout llContectWebsite;
    private TextView tvQQGroup;
    private TextView tvWechat;
    private TextView tvWeibo;
    private TextView tvSecurity;

    private AlertDialog adInput;
    private PasswordInputView pwdInputView;

    private TextView tvNewVersion;
    private AlertDialog alertDialogPhone;
    private AlertDialog alertDialogWechat;
    /**
     * Built on the first click of the website entry and reused afterwards; its button listeners
     * read this field at click time to cancel it.
     */
    private AlertDialog alertDialogWebsite;
    /**
     * Built on the first click of the clear entry and reused afterwards, the same way as
     * alertDialogWebsite.
     */
    private AlertDialog alertDialogClear;

    /**
     * Year, zero-based month and day as last read by readToday; joined without padding they form
     * the string compared with the saved "calender" value.
     */
    private int mDYear;
    private int mDMonth;
    private int mDDay;
    /**
     * Last value passed to onHiddenChanged; it is false until the first change, so onStart runs
     * the daily check on a fragment that has never been hidden.
     */
    private boolean hiddden ;
    /**
     * Receivable dialog created by the first qualifying response and refilled by later ones.
     */
    private AlertDialog alertDialog;

    @Override
    public int getResID() {
        return R.layout.fragment_found;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Stored first so a later onStart sees the current visibility.
        hiddden = hidden;
            if (!hidden) {
                // One try covers both the date check and the cache readout, so an exception in the
                // check also skips refreshing tvHuanCun.
                try {
                    readToday();
                    // When no date is saved yet, the fixed default is compared instead. A request
                    // then goes out on every visible start until RequestData saves today's date,
                    // which it does only for a successful response.
                    if (!SharePrefUtil.getString(getActivity(), "calender", "123456").equals(mDYear + "" + mDMonth + mDDay)) {
                        HttpInforms.getTheDayOfReceiveble(getActivity(), this, "0");
                    }
                    tvHuanCun.setText(DataCleanManager.getTotalCacheSize(getActivity()));
                    Log.i("log","缓存大小==================="+DataCleanManager.getTotalCacheSize(getActivity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!hiddden) {
            // mDYear/mDMonth/mDDay are read again here, so an app kept open past midnight checks
            // the new day.
            readToday();
            if (!SharePrefUtil.getString(getActivity(), "calender", "123456").equals(mDYear + "" + mDMonth + mDDay)) {
                HttpInforms.getTheDayOfReceiveble(getActivity(), this, "0");
            }
        }
        try {
            tvHuanCun.setText(DataCleanManager.getTotalCacheSize(getActivity()));
            Log.i("log","缓存大小==================="+DataCleanManager.getTotalCacheSize(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saves "2" under a key equal to the login name read from SPUtil's "user_info", so each
        // login name gets its own entry.
        SharePrefUtil.saveString(getActivity(), SPUtil.getString("user_info", "loginName"), "2");
    }

    @Override
    protected void initView(View view) {
        viewStatusBar = findViewByID(R.id.v_full);
        // Sizes the top spacer to the status bar height reported by the main activity, so the page
        // content starts below the status bar.
        viewStatusBar.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getMainActivity().getStatusBarHeight()));
        viewStatusBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray));

        tvPlateformAnnouncement = (TextView) findViewByID(R.id.tv_platform_announcement);
        tvContactUs = (TextView) findViewByID(R.id.tv_contact_us);
        tvCommomProbles = (TextView) findViewByID(R.id.tv_common_problems);
        ivFound = (ImageView) findViewByID(R.id.iv_found);
        tvOponion = (TextView) findViewByID(R.id.tv_found_opnion);
        llClear = (LinearLayout) findViewByID(R.id.ll_found_clear);
        llVersion = (LinearLayout) findViewByID(R.id.ll_found_version);
        tvHuanCun = (TextView) findViewByID(R.id.tv_huancun);
        tvNewVersion = (TextView) findViewByID(R.id.tv_new_version);
        // Shows the installed version name with a "v" prefix.
        tvNewVersion.setText("v" + MyApplication.getVersionName());
        ILog.i("log","==================版本号"+MyApplication.getVersionCode());
        ILog.i("log","==================版本名称"+MyApplication.getVersionName());

        // The cache lookup is wrapped so that a failure leaves the label as it was instead of
        // breaking view setup.
        try {
            tvHuanCun.setText(DataCleanManager.getTotalCacheSize(getActivity()));
            Log.i("log","缓存大小==================="+DataCleanManager.getTotalCacheSize(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        llContectPhone = (LinearLayout) findViewByID(R.id.ll_contact_phone);
        llContectQQ = (LinearLayout) findViewByID(R.id.ll_contact_qq);
        llContectWechat = (LinearLayout) findViewByID(R.id.ll_contact_wechat);
        llContectQQgroup = (LinearLayout) findViewByID(R.id.ll_contact_qq_group);
        llContectWeibo = (LinearLayout) findViewByID(R.id.ll_contact_weibo);
        llContectWebsite = (LinearLayout) findViewByID(R.id.ll_contact_zhangying);

        tvQQGroup = (TextView) findViewByID(R.id.tv_qq_group);
        tvWechat = (TextView) findViewByID(R.id.tv_wechat_gongzhong);
        tvWeibo = (TextView) findViewByID(R.id.tv_weibo);
        tvSecurity = (TextView) findViewByID(R.id.tv_anquanbaozhang);

        // Date captured at view creation and read again before each check; MONTH is zero-based
        // (January is 0), matching the format RequestData writes.
        readToday();

    }



    /** Reads today's date into mDYear, mDMonth and mDDay, at view creation and before each check. */
    private void readToday() {
        Calendar calendar = Calendar.getInstance();
        mDYear = calendar.get(Calendar.YEAR);
        mDMonth = calendar.get(Calendar.MONTH);
        mDDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void requestServer() {
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void regListener() {
        // Registers all fourteen clickable views; a view left out here never reaches processClick.
        setOnClick(tvSecurity, tvPlateformAnnouncement, tvContactUs, tvCommomProbles, tvOponion, llClear, llVersion, ivFound, llContectPhone, llContectQQ, llContectQQgroup, llContectWebsite, llContectWechat, llContectWeibo);
    }

    @Override
    protected void processClick(View v) {
        // Each case id matches one of the views registered in regListener; any other id falls
        // through with no action.
        switch (v.getId()) {
            case R.id.ll_contact_phone: //联系电话
                showPhoneDialog();
                break;
            case R.id.ll_contact_qq: //QQ
                // Caught because starting an ACTION_VIEW intent throws when no installed app
                // handles the mqqwpa scheme.
                try {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=10000000";//uin是发送过去的qq号码
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_contact_wechat: //微信
                Log.i("log","============="+alertDialogWechat);
                   // Copies the text shown in tvWechat through CopyUtil, then confirms with a
                   // toast; the QQ group entry does the same with tvQQGroup.
                   CopyUtil.copy(getActivity(),tvWechat);
                    ToastUtils.showToast("已粘贴到复制版");
                break;
            case R.id.ll_contact_qq_group: //QQ群
                CopyUtil.copy(getActivity(),tvQQGroup);
                ToastUtils.showToast("已粘贴到复制版");
                break;
            case R.id.ll_contact_weibo:  //微博
                // The page opens in whichever app handles ACTION_VIEW, as the website entry does.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://weibo.example/p/1000000000000000/home?from=page_100505&mod=TAB#place")));
                break;
            case R.id.iv_found:  //关于我们
                // HAboutUsActivity is opened with extra "type" set to 1 here and to 2 for the
                // security entry below.
                startActivity(new Intent(getActivity(), HAboutUsActivity.class).putExtra("type",1));
                break;
            case R.id.tv_anquanbaozhang:  //安全保障
                startActivity(new Intent(getActivity(), HAboutUsActivity.class).putExtra("type",2));
                break;
            case R.id.tv_contact_us: //联系我们

                startActivity(TitleGeneralActivity.CONTACT_US);
                break;
            case R.id.tv_platform_announcement: //平台公告
                startActivity(new Intent(getActivity(), PlateformAnouncementActivity.class));
                break;
            case R.id.tv_common_problems: //常见问题
                startActivity(new Intent(getActivity(), CPActivity.class));
                break;
            case R.id.tv_found_opnion:  //意见反馈
                // An empty sessionId is taken as logged out: the user is sent to LoginActivity
                // instead of the feedback page.
                if ("".equals(SPUtil.getString("user_info", "sessionId"))) {
                    ToastUtils.showToast("您还没有登录，请先登录");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(TitleGeneralActivity.SUGGESTIONS);
                }
                break;
            case R.id.ll_contact_zhangying:
                // Built only on the first click; later clicks call show() on the same dialog.
                if (alertDialogWebsite == null) {
                    alertDialogWebsite = DilaogUtils.showDiaLog(getActivity(),
                            "需要打开示例金服官网", false, null,
                            new String[]{"取消", "确定"}, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The field is read when the button is pressed, by which time
                                    // showDiaLog has returned and assigned it.
                                    alertDialogWebsite.cancel();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming opens the site in whichever app handles
                                    // ACTION_VIEW, then closes the dialog.
                                    Uri uri = Uri.parse("http://www.company.example");
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(it);
                                    alertDialogWebsite.cancel();

                                }
                            });
                } else {
                    alertDialogWebsite.show();
                }
                break;
            case R.id.ll_found_clear:  //清空缓存
                // Same lazy build-then-reuse pattern as the website dialog.
                if (alertDialogClear == null) {
                    alertDialogClear = DilaogUtils.showDiaLog(getActivity(),
                            "清空缓存", true, "确定要清空缓存文件吗？", new String[]{"取消", "确定"}, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialogClear.cancel();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        alertDialogClear.cancel();
                                        // Clears first, then reads the size again, so the label
                                        // shows what remains after clearing.
                                        DataCleanManager.clearAllCache(getActivity());
                                        tvHuanCun.setText(DataCleanManager.getTotalCacheSize(getActivity()));
                                        Log.i("log","缓存大小==================="+DataCleanManager.getTotalCacheSize(getActivity()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else {
                    alertDialogClear.show();
                }
                break;
            case R.id.ll_found_version:  //版本更新
                // Compares the version code saved under "VERSION_CODE"/"version" with the
                // installed one. Only a strictly greater saved code starts UpdateMangerNot with
                // the saved url, name and notes; an equal or lower one shows the up-to-date toast.
                if (SPUtil.getInt("VERSION_CODE","version")>MyApplication.getVersionCode()) {
                    UpdateMangerNot updateMangerNot = new UpdateMangerNot(getActivity(), SPUtil.getString("VERSION_CODE", "url"), SPUtil.getString("VERSION_CODE", "versionName"), SPUtil.getString("VERSION_CODE", "versionContent"));
                    updateMangerNot.checkUpdateInfo();
                } else
                    ToastUtils.showToast("已经是最新版本");
                break;
        }
    }

    public void showPhoneDialog() {
        // A new dialog is built on every call. The local final variable, not the field of the same
        // name, is what the button listeners close.
        final AlertDialog alertDialogPhone = new AlertDialog.Builder(getActivity(), R.style.dialog).create();
        // show() comes before setContentView on the window, so the custom layout replaces the
        // content the dialog installs when first shown.
        alertDialogPhone.show();
        Window window = alertDialogPhone.getWindow();
        window.setWindowAnimations(R.style.dialog_style); //添加动画

        window.setContentView(R.layout.dialog_dialphone);
        WindowManager windowManager = getActivity().getWindowManager();
        windowManager.getDefaultDisplay();
        WindowManager.LayoutParams p = alertDialogPhone.getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width is 72 percent of the screen width, truncated to int; a 1080 px screen gives
        // 777.6, which becomes 777.
        p.width = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.72F);
        alertDialogPhone.getWindow().setAttributes(p);
        alertDialogPhone.getWindow().setGravity(Gravity.CENTER);     //设置生效

        TextView bu_close = (TextView) window.findViewById(R.id.bu_close);
        bu_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialogPhone.cancel();
            }
        });

        TextView bu_postion = (TextView) window.findViewById(R.id.bu_postion);
        bu_postion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Requests CALL_PHONE with request code 10; the call is placed only in success,
                // and failed just shows a toast.
                PermissionUtil.permisson(getActivity(), Manifest.permission.CALL_PHONE, 10, new PermissonListener() {
                    @Override
                    public void success() {
                        // ACTION_CALL dials at once without the dialer's confirmation, which is
                        // why the CALL_PHONE grant above must come first.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                        startActivity(intent);
                        alertDialogPhone.cancel();
                    }

                    @Override
                    public void failed() {
                        ToastUtils.showToast("未成功申请权限");
                    }
                });

            }
        });
        alertDialogPhone.setCanceledOnTouchOutside(true); //点击屏幕，窗口是否取消，默认为true可以取消，false点击屏幕不可取消
    }

    /**
     * Returns 0, 1 or 2, drawing from a new Random on each call.
     */
    private int createRandom() {
        Random random = new Random();
        return random.nextInt(3);
    }

    @Override
    public void RequestData(BaseBean in) {
        // Only ShowReceiveBean answers with code "1" are handled; any other response leaves the
        // date unsaved, so the next start requests again.
        if (in instanceof ShowReceiveBean) {
           if ("1".equals(in.getCode())){
               // Rate is a fraction turned into a percentage with two decimals, e.g. "0.005"
               // becomes "0.50"; further decimals are rounded half up, e.g. "0.00125" gives 0.13.
               String addRate = new BigDecimal(((ShowReceiveBean) in).getRate()).multiply(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
               // The date is read again because the answer arrives after the request. The saved
               // date is checked a second time, so if both onStart and onHiddenChanged sent
               // requests, only the first successful answer shows the dialog.
               Calendar calendar = Calendar.getInstance();
               int mYear = calendar.get(Calendar.YEAR);
               int mMonth = calendar.get(Calendar.MONTH);
               int mDay = calendar.get(Calendar.DAY_OF_MONTH);
           if (!SharePrefUtil.getString(getActivity(), "calender", "123456").equals(mYear + "" + mMonth + mDay)) {
               // Reuses the first dialog; a later show() first puts this response's count, amount
               // and rate into it.
               if (alertDialog == null) {
                 alertDialog = DilaogUtils.showReceiveble(getActivity(),
                         "您有" + ((ShowReceiveBean) in).getCount() + "笔购标已回款", ((ShowReceiveBean) in).getAmount() + "元", "今日额外续投加息" + addRate + "%", new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         alertDialog.cancel();
                     }
                 }, new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         alertDialog.cancel();
                         // Posts the string "1" on the default EventBus before starting
                         // MainActivity.
                         EventBus.getDefault().post("1");
                         startActivity(new Intent(getActivity(), MainActivity.class));

                     }
                 });
             } else {
                 DilaogUtils.setReceiveble(alertDialog, "您有" + ((ShowReceiveBean) in).getCount() + "笔购标已回款",
                         ((ShowReceiveBean) in).getAmount() + "元", "今日额外续投加息" + addRate + "%");
                 alertDialog.show();
             }
             // Saved after the dialog is shown, marking today as handled; onStart and
             // onHiddenChanged then skip the request until the date changes.
             SharePrefUtil.saveString(getActivity(), "calender", mYear + "" + mMonth + mDay);
             // Keeps the formatted percentage with its sign, for example "0.50%" for a rate of
             // "0.005".
             SharePrefUtil.saveString(getActivity(), "rateP", addRate + "%");
            }
            }
        }
    }

}
