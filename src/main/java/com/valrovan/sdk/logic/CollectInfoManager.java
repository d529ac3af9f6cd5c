/*
 * Keeps error reports in a PreferencesHelper store named fusion_error_log until they are uploaded,
 * and sends a game role's details together with a given collect URL. saveBugInfo and uploadBugInfo
 * do nothing unless SDK init has succeeded and initResult.isAllLog() is true. A stored report is
 * removed only after its upload completes, so reports whose upload fails stay for the next upload
 * call.
 */
package com.valrovan.sdk.logic;

import android.content.Context;

import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.PreferencesHelper;
import com.valrovan.sdk.vo.GameRoleBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectInfoManager {

    /**
     * JSON field names of a stored report; the KEY_TIME value is also the report's store key,
     * which is how an upload finds the entry to remove.
     */
    private static final String KEY_MSG = "errorInfo";

    private static final String KEY_TIME = "time";

    private static final String KEY_NETWORK = "networkType";

    private static CollectInfoManager sInstance;

    private CollectInfoManager() {
    }

    public static synchronized CollectInfoManager getInstance() {
        if (sInstance == null)
            sInstance = new CollectInfoManager();
        return sInstance;
    }

    /**
     * Each report is stored under its time string, so two reports with the same time keep only the
     * later one.
     */
    public void saveBugInfo(Context context, String msg, String time, String networkType) {
        if (!FusionSdkContext.isInitSucc()) {
            return;
        }
        // only when log upload is enabled in config
    	if(!FusionSdkContext.initResult.isAllLog()) {
    		return;
    	}
        PreferencesHelper helper = new PreferencesHelper(context, "fusion_error_log");
        JSONObject obj = new JSONObject();
        try {
            obj.put(KEY_MSG, msg);
            obj.put(KEY_TIME, time);
            obj.put(KEY_NETWORK, networkType);
            helper.setString(time, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the saved error logs to the server
     */
    public void uploadBugInfo(final Context context) {
        try {
            if (!FusionSdkContext.isInitSucc()) {
                return;
            }
            // only when log upload is enabled in config
        	if(!FusionSdkContext.initResult.isAllLog()) {
        		return;
        	}
            final PreferencesHelper pHelper = new PreferencesHelper(context, "fusion_error_log");
            // One request is sent per stored report.
            for (Object value : pHelper.getAll().values()) {
                // Values are read as JSON strings; a value of another type ends the loop in the
                // outer catch, and the remaining reports stay stored.
                final JSONObject jsonObj = new JSONObject((String) value);
                OkHttpAsyncTask<BaseResponse> request = new OkHttpAsyncTask<>(new IResponse<BaseResponse>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(BaseResponse res) {
                        try {
                            // Deletes the report by the time inside its JSON, which equals the key
                            // saveBugInfo used; if the upload fails, onError leaves the report in
                            // the store.
                            pHelper.removeKey(jsonObj.getString(KEY_TIME));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ValroVanFusionException e) {

                    }
                }, BaseResponse.class, context, false);
                request.setCancelAble(false);
                request.execute(NetMsgHandler.createReportBugRequest(context, jsonObj.optString(KEY_TIME), jsonObj.optString(KEY_NETWORK), jsonObj.optString(KEY_MSG)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param gameRole   角色信息
     */
    public void collectGameRoleInfo(Context context, GameRoleBean gameRole, String collectUrl, IResponse<BaseResponse> rspListener) {
        // Without a successful init, the listener gets error -104 with NOT_INIT and no request is
        // sent; gameRole is read only after this check and must then be non-null.
        if (!FusionSdkContext.isInitSucc()) {
            if (rspListener != null) {
                rspListener.onError(new ValroVanFusionException(-104, Constant.Message.NOT_INIT));
            }
            return;
        }
        // Each callback is forwarded unchanged to rspListener, which may be null.
        OkHttpAsyncTask<BaseResponse> request = new OkHttpAsyncTask<>(new IResponse<BaseResponse>() {

            @Override
            public void onStart() {
                if (rspListener != null) {
                    rspListener.onStart();
                }
            }

            @Override
            public void onComplete(BaseResponse res) {
                if (rspListener != null) {
                    rspListener.onComplete(res);
                }
            }

            @Override
            public void onError(ValroVanFusionException e) {
                if (rspListener != null) {
                    rspListener.onError(e);
                }
            }
        }, BaseResponse.class, context, false);
        request.setCancelAble(false);
        // All the role's fields go into the request along with collectUrl.
        request.execute(NetMsgHandler.createCollectRoleRequest(gameRole.getBalance(), gameRole.getChannel(), gameRole.getLevel(), gameRole
                .getMount(), gameRole.getPartyname(), gameRole.getRoleid(), gameRole.getRolename(), gameRole.getServer_id(), gameRole.getSex
                (), gameRole.getSword(), gameRole.getType(), gameRole.getVip(), collectUrl));
    }

}
