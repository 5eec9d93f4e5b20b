/*
 * A single instance that init installs as the process-wide default handler, keeping the handler it
 * replaced. On a crash it builds a text report, logs it and writes it to a file. It then calls the
 * replaced handler so that normal crash handling still runs.
 */
package com.allerel.cn.financial.app;

import android.content.Context;
import android.os.Build;

import com.allerel.cn.financial.utils.ILog;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs an uncaught exception, writes it to files/crash/crash-&lt;time&gt;.log, then passes it on to
 * the previous default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context outlives any activity that might be passed in.
        mContext = context.getApplicationContext();
        // Skipping when already installed keeps a second init from saving this object as its own
        // previous handler, which would recurse forever on a crash.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            String report = buildReport(thread, ex);
            ILog.e(report);
            saveReport(report);
        } catch (Throwable t) {
            ILog.e("CrashHandler failed: " + t);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private String buildReport(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The report lines are: time, app version name and code, device maker, model and Android
        // release, thread name, then the full stack trace.
        pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        pw.println("version: " + MyApplication.getVersionName() + " (" + MyApplication.getVersionCode() + ")");
        pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        pw.println("thread: " + thread.getName());
        ex.printStackTrace(pw);
        pw.close();
        return sw.toString();
    }

    private void saveReport(String report) throws Exception {
        File dir = new File(mContext.getFilesDir(), "crash");
        // If the directory cannot be created, the report exists only in the log.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // File names have second resolution, in the form crash-yyyyMMdd-HHmmss.log.
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date()) + ".log";
        FileWriter writer = new FileWriter(new File(dir, name));
        try {
            writer.write(report);
        } finally {
            writer.close();
        }
    }
}
