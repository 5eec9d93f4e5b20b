/*
 * Sets up app-wide services once at process start. onCreate stores the instance in a static field,
 * then runs analytics, HTTP, crash-handler and image-loader setup. It then starts JPush and, when
 * SPUtil returns empty for "user_info", calls setAliasAndTags with an empty alias and "noLogin".
 * The static version helpers read package data through the stored instance, so they work only
 * after onCreate has run.
 */
package com.allerel.cn.financial.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import applock.PreferenceUtils;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.allerel.cn.financial.jpush.JPushManager;
import com.allerel.cn.financial.utils.DisplayImageOptionsUtil;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.SPUtil;
import com.umeng.analytics.MobclickAgent;

public class MyApplication extends Application {
    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before init(), which passes instance to HttpManager.init; if set later, that
        // call would get null.
        instance = this;
        init();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // TextUtils.isEmpty treats null and "" alike, so either result from SPUtil takes this
        // branch.
        if (TextUtils.isEmpty( SPUtil.getString("user_info", "exit"))){
            JPushManager.newInstence(instance).setAliasAndTags("","noLogin");
        }

    }

    private void init() {
        initUM();
        HttpManager.init(instance);
        initExceptionCatch();
        initImageLoader(getApplicationContext());
        // Both counters are set back to 5 on every process start, overwriting any stored value.
        PreferenceUtils.setPrefInt(this,"number",5);
        PreferenceUtils.setPrefInt(this,"number2",5);
    }

    private void initUserInfo() {
    }

    private void initUM() {
        MobclickAgent.setDebugMode(true);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    private void initExceptionCatch() {
        CrashHandler catchHandler = CrashHandler.getInstance();
        catchHandler.init(getApplicationContext());
    }

    public static int getVersionCode() {
        return getVersionInfo().versionCode;
    }

    public static String getVersionName() {
        return getVersionInfo().versionName;
    }

    public static PackageInfo getVersionInfo() {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = instance.getPackageManager();
            packageInfo = packageManager.getPackageInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = new PackageInfo();
            packageInfo.versionCode = -1;
            packageInfo.versionName = "";
        }
        return packageInfo;
    }

    /**
     * 初始化ImageLoader
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY is 5, so loader threads run at priority 3, below normal-priority work.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache, with file names that are MD5 hashes
        // of the image URIs.
        config.diskCacheSize(50 * 1024 * 1024); // 50 MB
        // LIFO makes the most recently queued request load first, for example newly scrolled-in
        // images before older ones.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.defaultDisplayImageOptions(DisplayImageOptionsUtil.defaultOptions);
        ImageLoader.getInstance().init(config.build());
    }

}
