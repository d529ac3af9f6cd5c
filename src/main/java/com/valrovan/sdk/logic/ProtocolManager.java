/*
 * Decides whether to show the user agreement dialog and keeps the remote agreement version in a
 * "protocol" preferences file. showProtocol reads the "is_user_protocol" meta-data flag; when it
 * is off, the user counts as having agreed at once. Otherwise the dialog is shown when the stored
 * update flag is set or no version has been stored yet. An update loads the stored URL and blocks
 * auto login. saveRemoteVersion sets that flag and stores the new version and URL, which later
 * showProtocol calls read.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valrovan.activity.ProtocolDialogActivity;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.util.PreferencesHelper;
import com.valrovan.sdk.util.ResourcesUtil;

public class ProtocolManager {

    private static final String PROTOCOL_VERSION = "protocol_version";
    private static final String PROTOCOL_URL = "protocol_url";
    private static final String UPDATE_PROTOCOL = "update_protocol";
    /**
     * Stored-version default, meaning no remote version has been saved yet.
     */
    private static final String DEFAULT = "default";
    private static final String DEFAULT_URL = "file:///android_asset/protocol.html";  //默认的协议url

    private static ProtocolManager sInstance;
    public static synchronized ProtocolManager getInstance(){
        if(sInstance == null)
            sInstance=new ProtocolManager();
        return sInstance;
    }

    /**
     * 展示协议的dialog
     */
    public void showProtocol(Activity activity,String appId,String ad,final OnCloseListener onCloseListener){

        boolean isUserProtocol = false;
        try {
            // A missing meta-data bundle throws here, and the catch treats it as off.
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            isUserProtocol = appInfo.metaData.getBoolean("is_user_protocol", false);
        } catch (Exception e) {
            e.printStackTrace();
            isUserProtocol=false;
        }

        //未开启用户协议时直接视为同意
        if(!isUserProtocol){
            onCloseListener.onAgree();
            return;

        }

        //如果需要更新协议 或者   远程没返回 protocol_version 且用的是 default  展示协议dialog
        if(getIsUpdate(activity) || DEFAULT.equals(getOldVersion(activity))){
            String url = DEFAULT_URL;
            //需要更新的情况下
            if(getIsUpdate(activity)){
                // The app id and ad value are appended as query parameters to the stored remote
                // URL.
                url = getProtocolUrl(activity)+"?appid="+appId+"&ad="+ad;
                // Set only in the update case, so a first-time agreement does not block auto
                // login.
                FusionSdkContext.isNotAutoLogin =true;   //同意协议后 不能自动登录
            }
            // Both button labels are resolved by name through ResourcesUtil, and each dialog
            // callback is passed straight to the caller's listener.
            ProtocolDialogActivity.showProtocolDialog(activity,url, ResourcesUtil.get().getResources().getString(ResourcesUtil.get().getString("lnsdk_agree_protocol")),ResourcesUtil.get().getResources().getString(ResourcesUtil.get().getString("lnsdk_no_protocol")), new ProtocolDialogActivity.OnCloseListener() {
                @Override
                public void onClose() {
                    onCloseListener.onClose();
                }

                @Override
                public void onAgree() {
                    onCloseListener.onAgree();
                }
            });
        }else{
            // Nothing changed since the last stored version, so the user counts as having agreed.
            onCloseListener.onAgree();
        }

    }

    /**
     * 缓存 远程返回的 版本值
     * @param context
     * @param newVersion
     */
    public void saveRemoteVersion(Context context,String newVersion,String protocolUrl){
        PreferencesHelper phelper = new PreferencesHelper(context,"protocol");
        // The flag is computed before the version is overwritten. Stored "default" and new "3"
        // gives false; stored "2" and new "3" gives true; stored "3" and new "3" gives false.
        phelper.setBoolean(UPDATE_PROTOCOL,!newVersion.equals(getOldVersion(context))&&!DEFAULT.equals(getOldVersion(context)));
        phelper.setString(PROTOCOL_VERSION, newVersion);
        phelper.setString(PROTOCOL_URL,protocolUrl);
    }

    /**
     * 获取旧版本值
     * @return
     */
    public String getOldVersion(Context context){
        PreferencesHelper phelper = new PreferencesHelper(context,"protocol");
        return phelper.getString(PROTOCOL_VERSION,DEFAULT);
    }

    public String getProtocolUrl(Context context){
        PreferencesHelper phelper = new PreferencesHelper(context,"protocol");
        return phelper.getString(PROTOCOL_URL,DEFAULT_URL);
    }


    /**
     * 判断是否需要更新
     * @return
     */
    public boolean getIsUpdate(Context context){
        PreferencesHelper phelper = new PreferencesHelper(context,"protocol");
        return phelper.getBoolean(UPDATE_PROTOCOL,false);
    }


    public interface OnCloseListener{
        //用户点击关闭
        void onClose();
        //用户同意协议
        void onAgree();

    }

}
