package com.allerel.cn.financial.vcode;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * 60-second SMS-code countdown. Every second it stores the label text and tag (for screens that
 * open later) and broadcasts &lt;prefix&gt;IN_RUNNING with extra "time"; at the end it stores the idle
 * state, broadcasts &lt;prefix&gt;END_RUNNING and stops. A start while running is ignored.
 */
public abstract class CodeTimerService extends Service {
    /**
     * Ticks show 60 down to 1. The end comes one second after the 1 tick, so a full run lasts 60
     * seconds.
     */
    private static final int SECONDS = 60;
    /** Callers treat "1" (and "0") as idle and any other tag as a running countdown. */
    static final String TAG_IDLE = "1";
    static final String TAG_RUNNING = "2";
    static final String TEXT_IDLE = "发送验证码";

    /**
     * Main-looper handler, so ticks, saveState and broadcasts all run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private int remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remaining <= 0) {
                end();
                stopSelf();
                return;
            }
            String time = String.valueOf(remaining);
            saveState("(" + time + "s)后重发", TAG_RUNNING);
            broadcast("IN_RUNNING", time);
            remaining--;
            handler.postDelayed(this, 1000);
        }
    };

    /** e.g. "loginpwd." */
    protected abstract String actionPrefix();

    /** Writes the label text and tag into the Constants pair of this countdown. */
    protected abstract void saveState(String text, String tag);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            remaining = SECONDS;
            // The first tick runs at once, so the label changes without waiting a second.
            tick.run();
        }
        // If the process is killed, the countdown is not restarted.
        return START_NOT_STICKY;
    }

    private void end() {
        running = false;
        // Drops a tick still pending when this is reached from onDestroy.
        handler.removeCallbacks(tick);
        saveState(TEXT_IDLE, TAG_IDLE);
        broadcast("END_RUNNING", "0");
    }

    private void broadcast(String action, String time) {
        Intent intent = new Intent(actionPrefix() + action);
        // setPackage limits the broadcast to this app.
        intent.setPackage(getPackageName());
        intent.putExtra("time", time);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // An early stop still stores the idle label and sends END_RUNNING.
        if (running) {
            end();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
