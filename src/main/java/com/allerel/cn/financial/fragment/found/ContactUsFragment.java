/*
 * Shows a contact screen of six tappable rows and acts on each tap. The phone row opens a centered
 * dialog that asks for the call permission before dialing, and the QQ row opens a chat link. The
 * WeChat and QQ group rows copy a shown text to the clipboard, the Weibo row opens the app's web
 * page screen, and the website row opens an external viewer. initView binds the rows, regListener
 * registers them through setOnClick, and processClick chooses the action by the tapped view's id.
 */
package com.allerel.cn.financial.fragment.found;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.activity.HAboutUsActivity;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.rv.PermissonListener;
import com.allerel.cn.financial.utils.CopyUtil;
import com.allerel.cn.financial.utils.PermissionUtil;
import com.allerel.cn.financial.utils.ScreenUtils;
import com.allerel.cn.financial.utils.ToastUtils;

/**
 * 联系我们
 */
public class ContactUsFragment extends BaseFragment {
    private AlertDialog alertDialogPhone;
    private AlertDialog alertDialogWechat;
    private AlertDialog alertDialogWebsite;
    private LinearLayout llContectPhone, llContectQQ, llContectQQgroup, llContectWebsite, llContectWechat, llContectWeibo;
    private TextView tvQQGroup, tvWechat, tvWeibo;

    @Override
    public int getResID() {
        return R.layout.fragment_contact_us;
    }

    @Override
    protected void initView(View view) {
        // These ids are the case labels in processClick, so a row whose layout id changes stops
        // matching any case.
        llContectPhone = findViewByID(R.id.ll_contact_phone);
        llContectQQ = findViewByID(R.id.ll_contact_qq);
        llContectWechat = findViewByID(R.id.ll_contact_wechat);
        llContectQQgroup = findViewByID(R.id.ll_contact_qq_group);
        llContectWeibo = findViewByID(R.id.ll_contact_weibo);
        llContectWebsite = findViewByID(R.id.ll_contact_allerel);

        // These texts are passed to CopyUtil.copy when the WeChat or QQ group row is tapped.
        tvQQGroup = findViewByID(R.id.tv_qq_group);
        tvWechat = findViewByID(R.id.tv_wechat_gongzhong);
        tvWeibo = findViewByID(R.id.tv_weibo);

    }

    @Override
    public void requestServer() {

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void regListener() {
        // A row left out of this list never reaches processClick.
        setOnClick(llContectPhone, llContectQQ, llContectQQgroup, llContectWebsite, llContectWechat, llContectWeibo);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_contact_phone:
                showPhoneDialog();
                break;
            case R.id.ll_contact_qq:
                // startActivity throws when no installed app handles the mqqwpa link, and the
                // catch only prints it, so the tap then does nothing.
                try {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=10000";
                    //跳转客服聊天窗
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.ll_contact_wechat:
                Log.i("log", "=============" + alertDialogWechat);
                // The toast follows the copy call in every case.
                CopyUtil.copy(getActivity(), tvWechat);
                ToastUtils.showToast("已粘贴到复制版");
                break;
            case R.id.ll_contact_qq_group:

                CopyUtil.copy(getActivity(), tvQQGroup);
                ToastUtils.showToast("已粘贴到复制版");

                break;
            case R.id.ll_contact_weibo:
                // The Weibo page opens in the app's web page screen, which shows the address it is
                // given.
                startActivity(new Intent(getActivity(), HAboutUsActivity.class).putExtra("type", 6).putExtra("url", "https://weibo.com/p/1005050000000000/home?from=page_100505&mod=TAB#place"));
                break;
            case R.id.ll_contact_allerel:

                // ACTION_VIEW leaves the address to whichever app handles web links, whereas the
                // Weibo row keeps its page inside this app.
                Uri uri = Uri.parse("https://www.finance.example");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);

                break;

            default:
                break;
        }
    }

    /**
     * Builds a fresh dialog on every call and holds it in a local that the listeners below
     * capture, so each dialog's buttons close only that dialog.
     */
    public void showPhoneDialog() {
        final AlertDialog alertDialogPhone = new AlertDialog.Builder(getActivity(), R.style.dialog).create();
        // show() comes before the window setup because AlertDialog installs its own layout when
        // first shown, and setting the content view afterwards replaces it.
        alertDialogPhone.show();
        Window window = alertDialogPhone.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        window.setContentView(R.layout.dialog_dialphone);
        WindowManager.LayoutParams p = alertDialogPhone.getWindow().getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 72% of the screen width, truncated by the cast, so a 1080 px screen gives 777
        // px; height follows the content.
        p.width = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.72f);

        alertDialogPhone.getWindow().setAttributes(p);
        alertDialogPhone.getWindow().setGravity(Gravity.CENTER);

        final TextView bu_close = (TextView) window.findViewById(R.id.bu_close);
        bu_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                alertDialogPhone.cancel();
            }
        });

        final TextView bu_postion = (TextView) window.findViewById(R.id.bu_postion);
        bu_postion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 10 goes to PermissionUtil. On success, ACTION_CALL dials the number
                // directly, which needs CALL_PHONE, and then the dialog closes. On failure only a
                // toast shows and the dialog stays open.
                PermissionUtil.permisson(getActivity(), Manifest.permission.CALL_PHONE, 10, new PermissonListener() {
                    @Override
                    public void success() {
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


        // Lets a tap outside the dialog close it, as the close button does.
        alertDialogPhone.setCanceledOnTouchOutside(true);

    }
}
