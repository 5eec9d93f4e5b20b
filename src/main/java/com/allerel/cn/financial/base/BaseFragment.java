/*
 * Base class for the app's fragments. onCreateView inflates getResID(), then calls initView,
 * regListener and requestServer in that order, and onActivityCreated later calls loadData. Clicks
 * on views passed to setOnClick reach onClick, which forwards them to processClick. Helpers add
 * toasts, a progress dialog shown one at a time, typed view lookup, and launching
 * TitleGeneralActivity with a "fragment_id" extra.
 */
package com.allerel.cn.financial.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.allerel.cn.financial.MainActivity;
import com.allerel.cn.financial.activity.TitleGeneralActivity;

public abstract class BaseFragment extends Fragment implements View.OnClickListener,Base{
    /**
     * Holds the runtime subclass name, so a subclass named HomeFragment gets "HomeFragment", not
     * "BaseFragment".
     */
    public final String FRAGMEN_SIMPLE_NAME = getClass().getSimpleName();
    public View rootView;

    protected Context mContext;
    private ProgressDialog progress;

    public BaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext stays null until this point, and showToast and showProgressDialog rely on it.
        mContext = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to container
        // itself.
        rootView = inflater.inflate(getResID(), container, false);

        initView(rootView);
        // Listeners are registered after initView so the views they attach to already exist.
        regListener();
        // Runs on every onCreateView, so each time the view is recreated the request is sent
        // again.
        requestServer();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called after onCreateView has returned, so rootView is set when loadData runs.
        loadData(savedInstanceState);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 布局资源ID
     */
    public abstract int getResID();

    /**
     * 初始化View
     */
    protected abstract void initView(View rootView);

    /**
     * 注册监听器
     */
    protected abstract void regListener();


    /**
     * 启动网络请求
     * 适用于需要Network的方法
     * 不需要Network不去调用
     * 即使是因为参数导致必须要在onClick执行
     */
    public  abstract void requestServer();

    /**
     * 加载数据
     */
    protected abstract void loadData(Bundle savedInstanceState);
    /**
     * 控件的点击事件
     */
    @Override
    public void onClick(View view){
        processClick(view);
    }

    /**
     * 控件的点击事件,如果不需要直接在onClick添加即可,不需要的话去掉即可
     */
    protected abstract void processClick(View view);

    /**
     * 请求数据失败
     */
    public void requestFail(){
        Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
    }
    /**
     * 没有网络
     */
    public void NetFail(){
        Toast.makeText(getActivity(), "网络不给力哦！请检查网络", Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg){
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId){
        Toast.makeText(mContext, getString(resId), Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(){
        // Each call creates a new dialog and replaces the field, dismissing the one it replaces.
        if (progress != null) {
            progress.dismiss();
        }
        progress = new ProgressDialog(mContext);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.show();
    }

    public void removeProgressDialog(){
        // Requires an earlier showProgressDialog; until then progress is still null.
        progress.dismiss();
    }

    @SuppressWarnings("unchecked")
    public  <T extends View> T findViewByID(int id){
        // The cast is unchecked: the caller's target type decides T, and a mismatch throws
        // ClassCastException at the assignment. Valid only once rootView is set.
        return (T) rootView.findViewById(id);
    }
    public void setOnClick(View...view) {
        for(View v :view){
            // Routes each view's clicks to onClick and from there to processClick.
            v.setOnClickListener(this);
        }
    }
    public void startActivity(int fragmentID){
        Intent i = new Intent();
        i.setClass(getActivity(), TitleGeneralActivity.class);
        // The target activity receives the id under "fragment_id".
        i.putExtra("fragment_id", fragmentID);
        startActivity(i);
    }

    public void startActivityForResult(int fragmentID,Parcelable parcelable){
        Intent i = new Intent();
        i.setClass(getActivity(), TitleGeneralActivity.class);
        i.putExtra("fragment_id", fragmentID);
        // Same launch as startActivity(int), plus the parcelable under "data".
        i.putExtra("data", parcelable);
        startActivity(i);
    }

    public MainActivity getMainActivity(){
        // This cast throws ClassCastException unless the host activity is a MainActivity;
        // getVesselActivity likewise needs a TitleGeneralActivity host.
        return (MainActivity)getActivity();
    }
    public TitleGeneralActivity getVesselActivity(){
        return (TitleGeneralActivity)getActivity();
    }
}
