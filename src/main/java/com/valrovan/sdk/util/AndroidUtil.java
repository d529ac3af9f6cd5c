/*
 * Static helpers that an SDK calls to read device, package and network facts, to shape locale and
 * image values, to schedule or cancel local notifications through AlarmManager, and to probe for
 * emulator or root signs. The generated device IDs are written Base64-encoded to the "deviceId"
 * preferences, so later calls return the same stored value. The APK md5 is computed once per
 * process on a background thread and kept in a shared FutureTask. The four alarm helpers build
 * broadcast intents to AndroidNotificator with the same action string. Because of that, a request
 * code used by the one-time or repeating helper can later be passed to cancelAlarmPush.
 */
package com.valrovan.sdk.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.valrovan.official.oaid.MiitHelper;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.util.plugin.FileProvider;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class AndroidUtil {

    /**
     * Codes returned by getNetWork: 0 when there is no connected network or the type is unknown, 1
     * for Wi-Fi, NETWORKTYPE_3G for mobile without a default proxy host, and NETWORKTYPE_WAP for
     * mobile with one.
     */
    public static final int NETWORKTYPE_INVALID = 0;
    public static final int NETWORKTYPE_WIFI = 1;
    public static final int NETWORKTYPE_2G = 4;
    public static final int NETWORKTYPE_3G = 2;
    public static final int NETWORKTYPE_WAP = 4;
    /**
     * Shared by every getSourceMd5 call. It is created under the class lock on the first call and
     * never reset, so the APK is hashed at most once per process.
     */
    private static FutureTask<String> sMd5Task;

    /**
     * The first call makes a random UUID and stores it Base64-encoded; each later call decodes and
     * returns that same value. It shares the preferences file and key with getOverSeaUniqueID, so
     * whichever of the two runs first decides the ID that both return afterwards.
     */
    public static String getUniqueID(Context pContext){

        final String deviceID_key  = "fusion_ln_uuid";
        PreferencesHelper preferencesHelper = new PreferencesHelper(pContext,"deviceId");
        String uniqueID = preferencesHelper.getString(deviceID_key, "");
        if (! StringUtils.isBlank(uniqueID)){
            return Base64Coder.decodeString(uniqueID);
        }else{
            uniqueID = UUID.randomUUID().toString();
            preferencesHelper.setString(deviceID_key,Base64Coder.encodeString(uniqueID));
            return uniqueID;
        }
    }

    public static String getOverSeaUniqueID(Context pContext){

        final String deviceID_key  = "fusion_ln_uuid";
        PreferencesHelper preferencesHelper = new PreferencesHelper(pContext,"deviceId");
        String uniqueID = preferencesHelper.getString(deviceID_key, "");
        if (! StringUtils.isBlank(uniqueID)){
            return Base64Coder.decodeString(uniqueID);
        }else{
            // Builds "99" followed by 13 digits, each the last digit of one Build field's length.
            // For example, a BRAND of length 7 adds "7" and a MODEL of length 12 adds "2". The
            // digits are then hashed together with ANDROID_ID.
            String dev = "99";
            dev += Build.BOARD.length() % 10;
            dev += Build.BRAND.length() % 10;
            dev += Build.CPU_ABI.length() % 10;
            dev += Build.DEVICE.length() % 10;
            dev += Build.DISPLAY.length() % 10;
            dev += Build.HOST.length() % 10;
            dev += Build.ID.length() % 10;
            dev += Build.MANUFACTURER.length() % 10;
            dev += Build.MODEL.length() % 10;
            dev += Build.PRODUCT.length() % 10;
            dev += Build.TAGS.length() % 10;
            dev += Build.TYPE.length() % 10;
            dev += Build.USER.length() % 10;
            String android_id = "";
            // If ANDROID_ID comes back null, the string concatenation below turns it into the text
            // "null" before hashing.
            android_id = Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            String uuid = "";
            try {
                uuid = Md5Util.getMd5(dev + android_id);
            }catch (Exception e){
                e.printStackTrace();
            }
            // If the md5 call threw, uuid is still "" and "" is stored. The blank check above then
            // treats it as unset, so the next call computes the ID again.
            preferencesHelper.setString(deviceID_key, Base64Coder.encodeString(uuid));
            return uuid;
        }
    }

    public static String getDeviceId(Context pContext){
        return "";
    }

    public static String getDeviceName(Context pContext){
        return android.os.Build.MANUFACTURER + " " + android.os.Build.BRAND + " " + android.os.Build.MODEL;
    }

    public static String getDeviceProduct(Context pContext){
        return android.os.Build.PRODUCT;
    }

    /**
     * Returns "" rather than null, both when the subscriber ID is null and when the lookup throws
     * (for example, for a missing permission).
     */
    public static String getIMSI(Context pContext){
        TelephonyManager tmanager=(TelephonyManager)pContext.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = "";
        try {
            IMSI = tmanager.getSubscriberId();
        }catch (Exception e){
            e.printStackTrace();
        }
        IMSI = (IMSI != null)?IMSI:"";
        return IMSI;
    }

    public static String getAndroid_ID(Context pContext){
        String androidId = "";
        try{
            // Only this first lookup's value is returned. The second read below is used just for
            // logging.
            androidId = Settings.System.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            LogUtil.Info.i("androidId",androidId);
            String androidId2 =  Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID) ;
            LogUtil.Info.i("androidId 2", androidId2);
        }catch (Exception e){
            e.printStackTrace();
        }
        return androidId;
    }

    //获取oaid
    public static void getOaid(Context pContext, MiitHelper.AppIdsUpdater pUpdater){
        // Nothing is returned here; any IDs reach the caller through pUpdater, as MiitHelper
        // delivers them.
        MiitHelper helper = new MiitHelper(pUpdater);
        helper.getDeviceIds(pContext);
    }

    public static String getSysversion(){
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getIMEI(Context pContext){
        return "";
    }

    /**
     * True only when external storage state is exactly MEDIA_MOUNTED; a read-only mount counts as
     * false.
     */
    public static boolean isExistSDCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))  {
            return true;
        }
        return false;
    }

    /**
     * Brings the home screen forward first, so the user lands on the launcher when System.exit(0)
     * ends the process. Callers should expect no code after this call to run.
     */
    public static void exitApp(Context pContext){
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pContext.startActivity(startMain);
        System.exit(0);
    }

    /**
     * The one-shot alarm is held by AlarmManager, outside the process, so it still fires 200 ms
     * later, after exitApp has killed the process, and relaunches the app's launch activity.
     */
    public static void restartSelf(Context pContext){
        Intent intent = pContext.getPackageManager().getLaunchIntentForPackage(pContext.getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(pContext.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) pContext.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent);
        exitApp(pContext);
    }

    /**
     * Tries three reflective sources in order: ApplicationInfo.sourceDir, then publicSourceDir,
     * then Context.getPackageCodePath. Each failure is swallowed so the next source gets tried.
     * Only when the reflective setup itself throws does it fall back to a direct
     * getApplicationInfo().sourceDir. The result is null if all three sources yield null.
     */
    public static String getSourceDir(Context pContext){
        String sourceDir = null;
        try {
            Class<?> contextClazz = Class.forName("android.content.Context");
            Class<?> applicationInfoCls =  Class.forName("android.content.pm.ApplicationInfo");
            Method method = contextClazz.getMethod("getApplicationInfo");
            method.setAccessible(true);
            Object applicationInfo = method.invoke(pContext);
            try{
                Field field = applicationInfoCls.getField("sourceDir");
                field.setAccessible(true);
                sourceDir = (String)field.get(applicationInfo);
            }catch (Exception e){

            }
            if (sourceDir == null){
                try{
                    Field field = applicationInfoCls.getField("publicSourceDir");
                    field.setAccessible(true);
                    sourceDir = (String)field.get(applicationInfo);
                }catch (Exception e){

                }
            }
            if (sourceDir == null){
                try{
                    Method method1 = contextClazz.getMethod("getPackageCodePath");
                    method1.setAccessible(true);
                    sourceDir = (String)method1.invoke(pContext);
                }catch (Exception e){

                }
            }
        }catch (Exception e){
            return pContext.getApplicationInfo().sourceDir;
        }
        return sourceDir;
    }

    /**
     * The first call starts computing the APK's md5 on a worker thread. With pIsMd5 the call waits
     * for that result; otherwise it returns "" at once.
     */
    public static String getSourceMd5(Context pContext, boolean pIsMd5){
        // The lock makes sure that concurrent first calls create only one task and one thread.
        synchronized (AndroidUtil.class) {
            if (sMd5Task == null) {
                // The path is resolved on the calling thread, before the worker starts, and the
                // callable captures it as a final value.
                final String sourceDir = getSourceDir(pContext);
                sMd5Task = new FutureTask<String>(new Callable<String>() {
                    @Override
                    public String call() {
                        return Md5Util.getMd5(new File(sourceDir));
                    }
                });
                new Thread(sMd5Task).start();
            }
        }
        // Even after the hash has finished, a false flag still returns "" rather than the cached
        // value.
        if (!pIsMd5) {
            return "";
        }
        try {
            // Blocks until the worker finishes. A failure inside the hash, or an interruption, is
            // turned into "".
            return sMd5Task.get();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns null for an empty package name or for a package that is not installed; otherwise
     * returns the path of that package's base APK.
     */
    public static String getApkSource(Context pContext, String pPkgName){
        if (TextUtils.isEmpty(pPkgName)){
            return null;
        }
        try{
            ApplicationInfo appInfo = pContext.getPackageManager().getApplicationInfo(pPkgName,0);
            return appInfo.sourceDir;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return null;
    }

    public static String getApkName(Context pContext){
        String apkName = "";
        try{
            // Returns the app's display label, or "" when the package lookup fails.
            PackageInfo packageInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            apkName = packageInfo.applicationInfo.loadLabel(pContext.getPackageManager()).toString();
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return apkName;
    }

    public static String getSourceSignature(Context pContext){
        String signHash = null;
        try {
            // Hashes only the first signer's certificate bytes. The result is null when the
            // package lookup fails.
            PackageInfo packageInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature signature = packageInfo.signatures[0];
            signHash = Md5Util.getMd5(signature.toByteArray());
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return signHash;
    }

    /**
     * Any exception from the lookup, not just NameNotFoundException, counts as not installed.
     */
    public static boolean isInstalled(Context pContext,String pPkgName){
        PackageManager packageManager = pContext.getPackageManager();
        boolean installed = true;
        try{
            packageManager.getPackageInfo(pPkgName,PackageManager.GET_ACTIVITIES);
        }catch (Exception e){
            installed = false;
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * Scans every installed package linearly and returns the first one with the same name. A null
     * or unmatched name gives null.
     */
    public static PackageInfo getInstalledApkPackageInfo(Context cxt, String pkgName){
        PackageManager pm = cxt.getPackageManager();
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        for(PackageInfo packageInfo : packageInfoList) {
            if (packageInfo.packageName.equals(pkgName)){
                return packageInfo;
            }
        }
        return null;
    }

    public static void installApk(Context pContext,String pPath){
        File file = new File(pPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){ //android 7.0 之后
            Uri fileUri = FileProvider.getUriForFile(pContext, FileProvider.getAuthorities(pContext), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//授予读取权限
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.parse("file://"+pPath),"application/vnd.android.package-archive");
        }
        pContext.startActivity(intent);
    }

    /**
     * Returns true for every input, so the callers below map any mobile connection without a proxy
     * to the fast branch.
     */
    private static boolean isFastMobileNetwork(Context pContext) {
        return true;
    }

    /**
     * @param pContext
     * @return "wifi", "4g", "2g", "wap", "" 或 "NETWORKTYPE_INVALID"
     */
    public static String getNetWorkType(Context pContext) {
        // The fallback is the literal string "NETWORKTYPE_INVALID", not the int constant. Types
        // other than Wi-Fi and mobile (Ethernet, for example) return "" instead.
        String networkType = "NETWORKTYPE_INVALID";
        ConnectivityManager connectMgr = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
        if(networkInfo == null || !networkInfo.isConnected()) {
            return networkType;
        }
        String typeName = networkInfo.getTypeName();
        if(typeName.equalsIgnoreCase("WIFI")) {
            networkType = "wifi";
        } else if(typeName.equalsIgnoreCase("MOBILE")) {
            // A non-empty default proxy host marks the mobile link as "wap"; without one, the link
            // is reported by speed.
            if(TextUtils.isEmpty(Proxy.getDefaultHost()) ){
                if(isFastMobileNetwork(pContext)) {
                    networkType = "4g";
                } else {
                    networkType = "2g";
                }
            }else{
                networkType = "wap";
            }
        } else {
            networkType = "";
        }
        return networkType;
    }

    /**
     * Uses the same decision tree as getNetWorkType, but returns ints. Note the naming difference:
     * mobile without a proxy gives NETWORKTYPE_3G here, where the string version says "4g".
     */
    public static int getNetWork(Context pContext){
        int networkType = NETWORKTYPE_INVALID;
        ConnectivityManager connectMgr = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
        if(networkInfo == null || !networkInfo.isConnected()) {
            return networkType;
        }
        String typeName = networkInfo.getTypeName();
        if(typeName.equalsIgnoreCase("WIFI")) {
            networkType = NETWORKTYPE_WIFI;
        } else if(typeName.equalsIgnoreCase("MOBILE")) {
            if(TextUtils.isEmpty(Proxy.getDefaultHost()) ){
                if(isFastMobileNetwork(pContext)) {
                    networkType = NETWORKTYPE_3G;
                } else {
                    networkType = NETWORKTYPE_2G;
                }
            }else{
                networkType = NETWORKTYPE_WAP;
            }
        } else {
            networkType = NETWORKTYPE_INVALID;
        }
        return networkType;
    }


    public static String getMacAddress(Context pContext){
        WifiManager wifi = (WifiManager) pContext
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    public static int getScreenPixWidth(Context context) {
        // Contexts that are not an Activity have no window, so the resource display metrics are
        // used instead. The same applies to an Activity whose window manager is null.
        if ( !(context instanceof Activity) ){
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = ((Activity)context).getWindowManager();
        if (windowManager !=null){
            windowManager.getDefaultDisplay().getMetrics(dm);
        }else{
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return dm.widthPixels;
    }


    public static int getScreenPixHeight(Context context) {
        if ( !(context instanceof Activity) ){
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = ((Activity)context).getWindowManager();
        if (windowManager !=null){
            windowManager.getDefaultDisplay().getMetrics(dm);
        }else{
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        return dm.heightPixels;
    }

    public static String getAndroidVersion(Context pContext){
        return Build.VERSION.RELEASE;
    }

    public static String getSerial(Context pContext){
        return Build.SERIAL;
    }

    /**
     * Example: SDK_INT 30 gives "Android_30".
     */
    public static String getAndroidApiLevel(Context pContext){
        int api = Build.VERSION.SDK_INT;
        return "Android_" + api;
    }

    public static String getHttpAcceptLanguage(){
        // Locale.toString puts the script after "_#". For example, Traditional Chinese in China
        // reads "zh_CN_#Hant" and becomes "zh_HK", while "zh_CN_#Hans" becomes "zh_CN".
        String locale = Locale.getDefault().toString();
        Log.e("lnsdk", "1getHttpAcceptLanguage:"+locale);
        if(locale.startsWith("zh_CN")) {
            Log.e("lnsdk", "2toString.startsWith-zh_CN-"+locale);
            if(locale.endsWith("Hant")) {
                locale = "zh_HK";
            }else if (locale.endsWith("Hans")) {
                locale = "zh_CN";
            }
            Log.e("lnsdk", "3toString.startsWith-zh_CN-"+locale);
        }else if (locale.startsWith("zh_TW")) {
            Log.e("lnsdk", "5!toString.startsWith-zh_CN-"+"zh_HK");
            locale = "zh_HK";
        }
        else {
            // Drops only the last underscore segment. So "en_US" becomes "en", "sr_RS_#Latn"
            // becomes "sr_RS", and "zh_HK" becomes "zh". A bare "fr" has no underscore and stays
            // as it is.
            int index = locale.lastIndexOf("_");
            if (index > 0) {
                locale = locale.substring(0, index);
            }
            Log.e("lnsdk", "4!toString.startsWith-zh_CN-"+locale);
        }

        HashSet hashSet = new HashSet();
        hashSet.add("zh_CN");hashSet.add("zh_HK");
        hashSet.add("vi");
        hashSet.add("th");

        // For the two listed channels, a language outside the four supported values falls back to
        // "en". For example, "en", "fr" and "zh" all yield "en". Every other channel gets the
        // trimmed locale unchanged.
        if (!hashSet.contains(locale) && ("hwleniu".equals(FusionSdkContext.channel)|| "google".equals(FusionSdkContext.channel)) ){
            Log.e("lnsdk", "4HashSet-"+hashSet.toString());
            return "en";
        }
        Log.e("lnsdk", "6HashSet-"+locale);
        return locale;
    }

    /**
     * True as soon as any character lies in U+4E00 to U+9FA5, the main CJK ideograph block; for
     * example, "abc中" gives true. Null, empty or whitespace-only input gives false.
     */
    public static boolean isChinese(String pStr) {
        if (pStr == null || "".equals(pStr.trim())) return false;
        char chars[] = pStr.toCharArray();
        boolean isCn = false;
        for (int i = 0; i < chars.length; i++) {
            String c = String.valueOf(chars[i]);
            isCn = c.matches("[\u4E00-\u9FA5]");
            if (isCn) {
                break;
            }
        }
        return isCn;
    }

    public static String string2Unicode(String string) {
        StringBuffer unicode = new StringBuffer();
        for (int i = 0; i < string.length(); i++) {
            unicode.append("\\u" + Integer.toHexString(string.charAt(i)));
        }
        return unicode.toString();
    }

    /**
     * Reads the resource ID of the platform's internal status_bar_height dimension by reflection,
     * then converts it to pixels. Any failure along the way returns 0.
     */
    public static int getStatusBarHeight(Context context){
        Class<?> c = null;
        Object obj = null;
        java.lang.reflect.Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Two passes. The bounds-only decode fills outWidth and outHeight without allocating pixels;
     * the second decode then loads the image already scaled down by the computed sample size.
     */
    public static Bitmap decodeSampledBitmapFromFile(File pFile,int pReqWidth,int pReqHeight){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds =true;
        BitmapFactory.decodeFile(pFile.getAbsolutePath(),options);
        options.inSampleSize = calculateInSampleSize(options,pReqWidth,pReqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pFile.getAbsolutePath(),options);
    }

    /**
     * When PNG encoding succeeds, pBitmap is recycled and must not be used afterwards; the caller
     * receives a new decoded bitmap instead. When encoding fails, the original bitmap is returned
     * unscaled.
     */
    public static Bitmap decodeSampledBitmapFromBitmap(Bitmap pBitmap,int pReqWidth,int pReqHeight){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(pBitmap.getWidth(),pBitmap.getHeight(),pReqWidth,pReqHeight);
        options.inJustDecodeBounds = false;
        byte[] bytes = bitmap2Bytes(pBitmap);
        Bitmap tempBitmap = null;
        if (bytes != null){
            tempBitmap = pBitmap;
            tempBitmap.recycle();
            tempBitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length,options);
        }else{
            tempBitmap = pBitmap;
        }
        return tempBitmap;
    }

    private static byte[] bitmap2Bytes(Bitmap pBitmap){
        byte[] bytes = null;
        try{
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect; the resulting bytes are
            // later decoded again with a sample size.
            pBitmap.compress(Bitmap.CompressFormat.PNG,100,byteArrayOutputStream);
            bytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
        }catch (IOException e){
            e.printStackTrace();
            bytes = null;
        }
        return bytes;
    }

    /**
     * Returns null for an empty array. Otherwise it decodes at full size, with no sampling
     * options.
     */
    private static Bitmap bytes2Bimap(byte[] pB) {
        if (pB.length != 0) {
            return BitmapFactory.decodeByteArray(pB, 0, pB.length);
        }
        else {
            return null;
        }
    }

    private static int calculateInSampleSize(BitmapFactory.Options pOptions, int pReqWidth, int pReqHeight) {
        int height = pOptions.outHeight;
        int width = pOptions.outWidth;
        return calculateInSampleSize(width,height,pReqWidth,pReqHeight);
    }

    /**
     * Landscape sources (wider than tall) use the height ratio; the rest use the width ratio.
     * Worked cases: 4000x3000 to 1000x1000 gives round(3.0) = 3, and 1080x1920 to 540x960 gives
     * round(2.0) = 2. A source within both bounds stays at 1. A result of 0 (for example, 2000x100
     * to 1000x1000 gives round(0.1) = 0) is treated by BitmapFactory the same as 1.
     */
    private static int calculateInSampleSize(int pWidth,int pHeight,int pReqWidth,int pReqHeight){
        int inSampleSize = 1;
        if (pHeight > pReqHeight || pWidth > pReqWidth) {
            if (pWidth > pHeight) {
                inSampleSize = Math.round((float) pHeight / (float) pReqHeight);
            } else {
                inSampleSize = Math.round((float) pWidth / (float) pReqWidth);
            }
        }
        return inSampleSize;
    }

    //判断是否有sim卡
    public static boolean isHaveSim(Context pContext){
        // Only a non-blank SIM serial counts. A null serial, or an exception such as a missing
        // permission, leaves the result false.
        TelephonyManager tmanager = (TelephonyManager)pContext.getSystemService(Context.TELEPHONY_SERVICE);
        String serialNum = "";
        try {
            serialNum = tmanager.getSimSerialNumber();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (serialNum != null && !serialNum.trim().equals("")){
            return true;
        }
        return false;
    }

    //判断是否是模拟器
    public static boolean isEmulator(Context pContext){
        // Any one missing capability (no dialer, no camera app, no Bluetooth adapter or name)
        // makes this true. The checks short-circuit in that order.
        if (isNotCall(pContext) || isNotCamera(pContext) || isNotBlueTooth()){
            return true;
        }
        return false;
    }

    public static Boolean isNotLightSensorManager(Context pContext){
        SensorManager manager = (SensorManager) pContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = manager.getDefaultSensor(Sensor.TYPE_LIGHT);
        Sensor Proximity = manager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // True only when both the light sensor and the proximity sensor are absent.
        if (light ==null && Proximity == null){
            return true;
        }
        return false;
    }

    public static Boolean isNotCall(Context pContext){
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:"+"123456"));
        intent.setAction(Intent.ACTION_DIAL);
        // True when no installed activity can handle a dial intent for a tel: URI.
        if (intent.resolveActivity(pContext.getPackageManager()) == null){
            return true;
        }
        return false;
    }

    /**
     * A null adapter or an empty adapter name counts as missing. If reading the name throws, the
     * result is false instead.
     */
    public static Boolean isNotBlueTooth(){
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null){
                return true;
            }
            String bluetoothName = bluetoothAdapter.getName();
            if (TextUtils.isEmpty(bluetoothName)){
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static Boolean isNotCamera(Context pContext){
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // True when no installed activity handles the image-capture intent.
        if (cameraIntent.resolveActivity(pContext.getPackageManager()) == null){
            return true;
        }
        return false;
    }

    /**
     * 任务推送
     *
     * @param pContext Activity context
     * @param pTitle   推送信息
     * @param pMessage 推送消息
     * @param startTime   开始时间 ms类型
     * @param endTime     结束时间 ms类型
     * @param pPushTime  推送时间 ms类型
     * @throws IllegalArgumentException
     */
    public static void setNotification(Context pContext, String pTitle, String pMessage, long startTime, long endTime, long pPushTime) throws IllegalArgumentException{
        long sendTime = 0;
        // Only the start and end times are validated; pPushTime is used as given, as an offset
        // from startTime (for example, 9 h = 32,400,000 ms).
        if (startTime <= 0 || endTime <= 0){
            throw new  IllegalArgumentException("传入时间错误，startTime或endTime <= 0");
        }else {
            //计算天数
            int day = (int)((endTime - startTime) / (1000 * 60 * 60 * 24));
            int total_day = day + 1 ;//结束日期自然日
            LogUtil.Info.i("推送定时任务","总天数有：" + total_day + "");
            for (int i = 0;i < total_day ;i++){
                sendTime = System.currentTimeMillis();
                long finalPushTime = startTime + pPushTime + i * 86400000L;
                // Days whose trigger time has already passed are skipped, so calling this
                // mid-range schedules only the remaining days.
                if (finalPushTime > sendTime){

                    Intent intent = new Intent(pContext, AndroidNotificator.class);
                    intent.putExtra("appname",pContext.getPackageName());
                    intent.putExtra("title", pTitle);
                    intent.putExtra("content", pMessage);
                    intent.putExtra("requestCode", 1);
                    intent.setAction("UNITY_NOTIFICATOR");

                    // The request code is taken from the trigger time, so alarms on different days
                    // get different PendingIntents and do not replace one another. The extra still
                    // carries requestCode 1.
                    int finalPushTimeInt = (int) finalPushTime;
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(pContext, finalPushTimeInt, intent, PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager alarmManager = (AlarmManager) pContext.getSystemService(Context.ALARM_SERVICE);
                    // From API 23, setExactAndAllowWhileIdle fires even in Doze. From API 19,
                    // plain set is inexact, so setExact keeps the exact time. Older releases treat
                    // set as exact.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, finalPushTime, pendingIntent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, finalPushTime, pendingIntent);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, finalPushTime, pendingIntent);
                    }

                    LogUtil.Info.i("推送定时任务","设置了一个定时推送：" + changeMsToTime(finalPushTime , "yyyy-MM-dd HH:mm") );
                    LogUtil.Info.i("推送定时任务","时间 long - int 输出查看：finalPushTime(long)：" + finalPushTime + " ---finalPushTime(int)：" + finalPushTimeInt );
                }


            }
        }
    }

    public static void setOneTimeNotification(Context pContext, String pTitle, String pMessage, long pDelaySecond ,int pRequestCode) throws IllegalArgumentException{
        // A zero or negative delay throws. For example, a delay of 60 seconds fires 60,000 ms
        // after this call.
        if (pDelaySecond <= 0){
            throw  new IllegalArgumentException("The param: pDelaySecond < 0");
        }else{
            Intent intent = new Intent(pContext, AndroidNotificator.class);
            intent.putExtra("appname",pContext.getPackageName());
            intent.putExtra("title", pTitle);
            intent.putExtra("content", pMessage);
            intent.putExtra("requestCode", pRequestCode);
            intent.setAction("UNITY_NOTIFICATOR");
            // Each request code keeps its own one-time alarm, which cancelAlarmPush with that code
            // removes. The delay in seconds counts from now.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(pContext, pRequestCode, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) pContext.getSystemService(Context.ALARM_SERVICE);
            long triggerAtMillis = System.currentTimeMillis() + pDelaySecond * 1000L;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            }
        }
    }

    public static void setRepeatNotification(Context pContext, String pTitle, String pMessage, long pStartSecond, long pIntervalSecond ,int pRequestCode) throws IllegalArgumentException{
        // A start of zero or less, or a negative interval, throws. An interval of 0 passes the
        // check. For example, start 10 with interval 3600 fires 10 s from now, then every hour.
        // Since API 19, setRepeating delivers inexactly.
        if (pStartSecond <= 0 || pIntervalSecond < 0){
            throw new IllegalArgumentException("The param: pDelaySecond < 0");
        }else{
            Intent intent = new Intent(pContext, AndroidNotificator.class);
            intent.putExtra("appname",pContext.getPackageName());
            intent.putExtra("title", pTitle);
            intent.putExtra("content", pMessage);
            intent.putExtra("requestCode", pRequestCode);
            intent.setAction("UNITY_NOTIFICATOR");
            // Each request code keeps its own repeating alarm. The start counts in seconds from
            // now, the interval in seconds.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(pContext, pRequestCode, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) pContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + pStartSecond * 1000L, pIntervalSecond * 1000L, pendingIntent);
        }
    }

    public static void cancelAlarmPush(Context pContext, int pRequestCode){
        // PendingIntent matching ignores extras. So an intent with the same target, action and
        // request code matches the scheduled one, and cancel removes that alarm.
        Intent intent = new Intent(pContext, AndroidNotificator.class);
        intent.setAction("UNITY_NOTIFICATOR");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(pContext, pRequestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) pContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    //将格式化的时间转为ms值
    public static long changeDataToMs(String Data,String pFormat){
        // Parses with the default locale and time zone. If the text does not match pFormat, the
        // method returns 0.
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat(pFormat);
        try {
            date = df.parse(Data);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }

    //将：分割的字符串转ms值
    public static long changeTimeToMs(String Time){
        // Expects "H:m". For example, "09:30" gives 9 × 3600 + 30 × 60 = 34,200 s, which is
        // 34,200,000 ms. Any seconds field is ignored, and a string without ':' throws
        // ArrayIndexOutOfBoundsException.
        String[] split = Time.split(":");
        int Hour = Integer.parseInt(split[0]);
        int minute = Integer.parseInt(split[1]);
        int Second = Hour * 3600 + minute * 60;
        return Second * 1000;
    }

    //ms to 日期Date 指定格式
    public static String changeMsToTime(long ms, String pFormat){
        // Formats in the default time zone, using the same pattern style as changeDataToMs.
        SimpleDateFormat df = new SimpleDateFormat(pFormat);
        return df.format(ms);
    }

    public static boolean isDeviceRooted() {
        // The checks run in order and stop at the first true, so the process spawned by the third
        // runs only when the first two find nothing.
        return checkRootMethod1() || checkRootMethod2() || checkRootMethod3();
    }


    private static boolean checkRootMethod1() {
        String buildTags = android.os.Build.TAGS;
        // Builds signed with test keys report "test-keys" in Build.TAGS.
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean checkRootMethod2() {
        String[] paths = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"
        };
        // Any one of the listed su or Superuser paths existing is enough to return true.
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkRootMethod3() {
        Process process = null;
        String[] commands = {
                "/system/xbin/which",
                "su"
        };
        try {
            // Any output line from "which su" means an su binary was found. Any throwable, such as
            // a missing which binary, gives false. The finally block destroys the process on every
            // path.
            process = Runtime.getRuntime().exec(commands);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = in.readLine();
            if (line != null) {
                return true;
            }
            return false;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
