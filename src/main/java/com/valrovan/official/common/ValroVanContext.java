/*
 * Process-wide state held in mutable static fields: init status, login flag, contexts, region and
 * language, and results returned by the server. initStatus starts at NEED_INIT, and isInitSucc is
 * true only after something sets it to INIT_SUCC, so INIT_FAIL and NEED_INIT both read as not
 * initialized. The flag strings hold "0" or "1" text rather than booleans. host is null until set,
 * which makes Constant.Api.getHosts fall back to the default list.
 */
package com.valrovan.official.common;

import android.content.Context;

import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.official.vo.UserBean;

public class ValroVanContext {
    public final static int INIT_FAIL = 1;
    public final static int INIT_SUCC = 2;
    public final static int NEED_INIT = 3;
    public static int initStatus = NEED_INIT;

    public static boolean isLogin = false;
    public static Context applicationContext;
    public static String host;
    public static String language;
    public static String source_language;
    public static String is_mail = "1";
    public static InitialResult initResultBean = new InitialResult();
    public static UserBean currentUser = new UserBean();
    public static CertResult certResult = new CertResult();
    public static Context context;
    public static String floatUrl;
    public static AppInfo appInfo;
    public static String is_bind_email = "0";
    public static String is_show_yf = "0";
    public static String clound_game = "0";

    public static boolean isInitSucc() {
        return initStatus == INIT_SUCC;
    }
}
