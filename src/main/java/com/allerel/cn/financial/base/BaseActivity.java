package com.allerel.cn.financial.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.allerel.cn.financial.view.TitleActivity;

/**
 * Template for activities, the counterpart of BaseFragment. onCreate runs getResID (before the
 * layout is set, so subclasses may change window flags there), then initView, initData,
 * regListenner and reqServer in order.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected TitleActivity title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resId = getResID();
        setContentView(resId);
        // initView runs right after the layout is set, so findViewByID works from there on.
        initView();
        initData();
        regListenner();
        // reqServer runs last, after views, data and listeners are in place.
        reqServer();
    }

    /**
     * 布局资源ID
     */
    public abstract int getResID();

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 初始化数据（在initView之后）
     */
    public abstract void initData();

    /**
     * 注册监听器
     */
    public abstract void regListenner();

    /**
     * 启动网络请求
     */
    public abstract void reqServer();

    /**
     * 控件的点击事件
     */
    public abstract void processClick(View v);

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewByID(int id) {
        // Unchecked cast: a wrong target type fails at the caller's assignment.
        return (T) findViewById(id);
    }

    /**
     * Every view gets this activity as listener, so its clicks land in processClick.
     */
    public void setOnClick(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform defines no such resource.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
