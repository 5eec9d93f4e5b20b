/*
 * Wraps JPush setup around one shared instance whose static context is replaced on every
 * newInstence call. initJPush, stopJPush and the handler all use that context, so newInstence must
 * run first. setAliasAndTags posts the alias to mHandler, which registers it with JPush under a
 * fixed tag set. mAliasCallback logs the result and, on code 6002, posts the same alias again.
 */
package com.allerel.cn.financial.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.allerel.cn.financial.utils.SPUtil;

import java.util.HashSet;
import java.util.Set;

public class JPushManager {
    private String TAG = "JPushManager";
    private static JPushManager jPushManager;
    private static Context context;

    /**
     * Later calls keep the existing instance but still overwrite the static context with the new
     * one.
     */
    public static JPushManager newInstence(Context contextt) {
        context = contextt;
        if (jPushManager == null) {
            jPushManager = new JPushManager();
        }
        return jPushManager;
    }

    public void initJPush(boolean debugModule) {
        // 设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(debugModule);
        // 初始化 JPush
        JPushInterface.init(context);
    }


    private static final int MSG_SET_ALIAS = 1001;


    public void stopJPush() {
        JPushInterface.stopPush(context);
    }

    /**调用API来设置Alias和Tags*/
    // TODO 设置别名和标签集合
    public void setAliasAndTags(String alias, String tags) {
        // The alias travels in msg.obj; handleMessage casts it back to String.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    // TODO 保存别名
    private void saveAlias(String aliass) {
    }

    //TODO 获取别名
    private String getAlias(String aliass) {
        return SPUtil.getString("user_info", "loginName");
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.d(TAG, logs);
                    saveAlias(alias);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.d(TAG, logs);
                    // Re-queues the same alias after 1000 ms, so the handler registers it again
                    // and the loop repeats for as long as 6002 comes back.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000L);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.d(TAG, logs);
            }

        }
    };
    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * creates this object.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A new tag set holding only "noLogin" is built for each message and sent along with
            // every alias.
            Set<String> tags = new HashSet<>();
            tags.add("noLogin");

            switch (msg.what) {

                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(context, (String) msg.obj, tags, mAliasCallback);
                    break;
                default:
                    Log.d(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };


}
