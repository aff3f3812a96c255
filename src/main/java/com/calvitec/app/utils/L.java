/*
 * Wraps android.util.Log behind one static on/off switch: every method checks the flag, drops a
 * null message and forwards to the matching Log level. Each of the five levels has four overloads:
 * message only under the default tag, a caller-given tag, and both of those with a Context whose
 * version name, package name and version code are prefixed to the text. isOpenLog flips the switch
 * for the whole process.
 */
package com.calvitec.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 日志类</br>
 * 记录应用的行为和状态，有助于应用程序的错误调试
 *
 */
public final class L {
    /**
     * Shared by all callers and on by default; it stays true until isOpenLog(false) is called.
     */
    private static boolean mLogFlag = true;
    /**
     * The default tag is this class's simple name, "L".
     */
    private static final String tag = L.class.getSimpleName();

    private L() {

    }

    public static void isOpenLog(boolean mLogFlags) {
        mLogFlag = mLogFlags;
    }

    public static void v(String message) {
        if (mLogFlag) {
            if (null != message) Log.v(tag, message);
        }
    }

    /**
     * The tag parameter shadows the static field, so here and in every overload taking a tag the
     * caller's tag is used.
     */
    public static void v(String tag, String message) {
        if (mLogFlag) {
            if (null != message) Log.v(tag, message);
        }
    }

    /**
     * The Context overloads query the package manager on every call; mContext must not be null,
     * since getAppInfo catches only NameNotFoundException.
     */
    public static void v(Context mContext, String message) {
        if (mLogFlag) {
            if (null != message) Log.v(tag, getAppInfo(mContext) + message);
        }
    }

    public static void v(Context mContext, String tag, String message) {
        if (mLogFlag) {
            if (null != message) Log.v(tag, getAppInfo(mContext) + message);
        }
    }

    public static void d(String message) {
        if (mLogFlag) {
            if (null != message) Log.d(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (mLogFlag) {
            if (null != message) Log.d(tag, message);
        }
    }

    public static void d(Context mContext, String message) {
        if (mLogFlag) {
            if (null != message) Log.d(tag, getAppInfo(mContext) + message);
        }
    }

    public static void d(Context mContext, String tag, String message) {
        if (mLogFlag) {
            if (null != message) Log.d(tag, getAppInfo(mContext) + message);
        }
    }

    public static void i(String message) {
        if (mLogFlag) {
            if (null != message) Log.i(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (mLogFlag) {
            if (null != message) Log.i(tag, message);
        }
    }

    public static void i(Context mContext, String message) {
        if (mLogFlag) {
            if (null != message) Log.i(tag, getAppInfo(mContext) + message);
        }
    }

    public static void i(Context mContext, String tag, String message) {
        if (mLogFlag) {
            if (null != message) Log.i(tag, getAppInfo(mContext) + message);
        }
    }

    public static void w(String message) {
        if (mLogFlag) {
            if (null != message) Log.w(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (mLogFlag) {
            if (null != message) Log.w(tag, message);
        }
    }

    public static void w(Context mContext, String message) {
        if (mLogFlag) {
            if (null != message) Log.w(tag, getAppInfo(mContext) + message);
        }
    }

    public static void w(Context mContext, String tag, String message) {
        if (mLogFlag) {
            if (null != message) Log.w(tag, getAppInfo(mContext) + message);
        }
    }

    public static void e(String message) {
        if (mLogFlag) {
            if (null != message) Log.e(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (mLogFlag) {
            if (null != message) Log.e(tag, message);
        }
    }

    public static void e(Context mContext, String message) {
        if (mLogFlag) {
            if (null != message) Log.e(tag, getAppInfo(mContext) + message);
        }
    }

    public static void e(Context mContext, String tag, String message) {
        if (mLogFlag) {
            if (null != message) Log.e(tag, getAppInfo(mContext) + message);
        }
    }

    /**
     * 获取包名，版本名称，版本号
     */
    private static String getAppInfo(Context mContext) {

        // Fallback values kept when the package lookup fails, giving "versionName:null
        // packageName:null versionCode:-1 & " as the prefix.
        String versionName = null;
        String packageName = null;
        int versionCode = -1;

        try {
            PackageManager pManager = mContext.getPackageManager();
            PackageInfo pInfo = null;

            // Flags 0 asks for no extra package details; only the three basic fields are read.
            pInfo = pManager.getPackageInfo(mContext.getPackageName(), 0);

            versionName = pInfo.versionName;
            packageName = pInfo.packageName;
            versionCode = pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {

            // The stack trace is printed and logging still goes ahead with the fallback values.
            e.printStackTrace();
        }

        // e.g. version 1.0, package com.calvitec.app and code 3 give "versionName:1.0
        // packageName:com.calvitec.app versionCode:3 & ", followed by the message.
        return "versionName:" + versionName + " packageName:" + packageName + " versionCode:" + versionCode + " & ";
    }
}
