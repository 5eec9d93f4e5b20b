/*
 * A filter drawer that reports a chosen record type to its host and then closes. Before any tap
 * the host must call setDrawerLayout and setClick, because close uses the drawer and each option
 * calls the DataTransfer callback. The all option passes an empty string, and each other option
 * passes its own numeric code string. The close icon shuts the drawer without reporting.
 */
package com.allerel.cn.financial.fragment.assets;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseFragment;

/**
 * 右侧抽屉中的类型筛选Fragment
 */
public class RightFragment extends BaseFragment {
    private DrawerLayout drawerLayout;
    private DataTransfer dataTransfer;
    private ImageView ivCancel;                              //关闭
    private TextView checkBoxAll;                              //全部
    private TextView  checkBoxTopup;                            //充值
    private TextView  checkBoxReceivable;                         //收款
    private TextView  checkBoxInvestment;                        //投资
    private TextView checkBoxWithdrawabl;                       //提现
    private View viewFull;

    /**
     * @return 当前fragment 加载的布局
     */
    @Override
    public int getResID() {
        return R.layout.fragment_right;
    }

    @Override
    protected void initView(View view) {
        ivCancel = (ImageView) findViewByID(R.id.iv_cancel);
        checkBoxAll = (TextView) findViewByID(R.id.checkbox_all);
        checkBoxReceivable = (TextView) findViewByID(R.id.checkbox_receivable);
        checkBoxTopup = (TextView) findViewByID(R.id.checkbox_topup);
        checkBoxInvestment = (TextView) findViewByID(R.id.checkbox_investment);
        checkBoxWithdrawabl = (TextView) findViewByID(R.id.checkbox_withdrawal);
    }

    @Override
    public void requestServer() {

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void regListener() {
        // The close icon is registered directly and the options through setOnClick, and all of
        // them land in processClick.
        ivCancel.setOnClickListener(this);
        setOnClick(checkBoxAll,checkBoxWithdrawabl,checkBoxTopup,checkBoxInvestment,checkBoxReceivable);
    }

    /**
     * 父类点击事件集合的分发;
     */
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                close();
                break;
            case R.id.checkbox_all://全部
                 // Each option reports first and closes second, so the host gets the value while
                 // the drawer is still open.
                 dataTransfer.setData("");
                close();
                break;
            case R.id.checkbox_topup://充值
                dataTransfer.setData("12");
                close();
                break;
            case R.id.checkbox_receivable://收款
                dataTransfer.setData("4");
                close();
                break;
            case R.id.checkbox_withdrawal://提现
               dataTransfer.setData("9");
                close();
                break;
            case R.id.checkbox_investment://投资
                dataTransfer.setData("1");
                close();
                break;
            default:
                break;
        }

    }

    /**
     * Receives the chosen type code as a string.
     */
    public interface DataTransfer {
        void setData(String message);
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public void close() {
        // Closes the drawer attached at the end edge, so this fragment has to sit in that drawer
        // for the call to hide it.
        drawerLayout.closeDrawer(Gravity.END);
    }
    public void setClick(DataTransfer dataTransfer) {
        this.dataTransfer = dataTransfer;
    }

}
