/*
 * Installs itself as the default uncaught-exception handler and records each crash's stack trace
 * through CollectInfoManager. It then passes the crash to the handler it replaced, so the normal
 * crash behavior still follows.
 */
package com.valrovan.official.util;

import android.content.Context;

import com.valrovan.official.logic.CollectInfoManager;
import com.valrovan.sdk.util.AndroidUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃日志：先存到本地，下次初始化后上报，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler sInstance;

    private Context mContext;
    /**
     * The handler that was in place before init. When it is null, the crash ends here after
     * saving.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    /**
     * This must run before any crash, or mContext is still null when the crash is saved.
     */
    public void init(Context context) {
        mContext = context;
        // 重复初始化时不要把自己当成原处理器
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            // The stack trace text, the current time in milliseconds as a string and the network
            // type are passed as they are. Any failure while saving is only printed, so the
            // hand-off below still runs.
            CollectInfoManager.getInstance().saveBugInfo(mContext, writer.toString(),
                    String.valueOf(System.currentTimeMillis()), AndroidUtil.getNetWorkType(mContext), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
