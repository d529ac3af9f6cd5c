/*
 * Keeps a local queue of error logs, reports them, and sends game role details, all through
 * OkHttpAsyncTask requests built by NetMsgHandler. saveBugInfo writes each log as a JSON string
 * into a preferences file keyed by its time value. uploadBugInfo later posts every stored entry
 * and deletes an entry only once its upload completes, so failed uploads stay queued for the next
 * call. Neither bug method does anything until init has succeeded, and saving also depends on the
 * log switches in the init result.
 */
package com.valrovan.official.logic;

import android.content.Context;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.exception.NotInitException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.sdk.util.PreferencesHelper;
import com.valrovan.official.vo.GameRoleBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息收集管理类  bug信息收集 、角色信息收集 等
 *
 */
public class CollectInfoManager {
    private static CollectInfoManager sInstance;
    /**
     * JSON field names of a stored log entry; the value under KEY_TIME is also the preferences key
     * the entry is stored under.
     */
    private static final String KEY_MSG = "errorInfo";
    private static final String KEY_TIME = "time";
    private static final String KEY_NETWORK = "networkType";


    private CollectInfoManager() {

    }

    /**
     * 单例获取
     *
     * @return CollectInfoManager
     */
    public static synchronized CollectInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new CollectInfoManager();
        }
        return sInstance;
    }


    /**
     * 日志（包括崩溃日志、错误提示信息、网络请求接口等）先保存在本地，等待下一次合适的时机再发送至服务器
     *
     * @param context     上下文
     * @param networkType 网络类型
     * @param isCrash     是否是崩溃log
     */
    public void saveBugInfo(Context context, String errorInfo, String time, String networkType, boolean isCrash) {
        if (!ValroVanContext.isInitSucc()) {
            return;
        }
        // Together with the next check, a log is kept when is_all_log is set, or when it is a
        // crash and is_log is set. For example, is_all_log false with is_log true keeps crashes
        // only, and both false keeps nothing.
        if (!ValroVanContext.initResultBean.is_all_log && !isCrash) {
            return;
        }
        if (!ValroVanContext.initResultBean.is_all_log && !ValroVanContext.initResultBean.is_log) {
            return;
        }

        PreferencesHelper pHelper = new PreferencesHelper(context, Constant.Persistence.PREFERENCE_ERROR_FILE);
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_MSG, errorInfo);
            json.put(KEY_TIME, time);
            json.put(KEY_NETWORK, networkType);
            // The time string is the key, so two logs saved with the same time leave only the
            // later one.
            pHelper.setString(time, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 日志上传
     *
     * @param context 上下文
     */
    public void uploadBugInfo(Context context) {
        try {
            if (!ValroVanContext.isInitSucc()) {
                return;
            }
            final PreferencesHelper pHelper = new PreferencesHelper(context, Constant.Persistence.PREFERENCE_ERROR_FILE);

            // Each stored value is expected to be a JSON string. A non-string value or unparsable
            // JSON throws, the outer catch ends the loop, and entries not yet sent wait for the
            // next call.
            for (Object log : pHelper.getAll().values()) {
                String json = (String) log;
                final JSONObject jsonObj = new JSONObject(json);
                // Each entry gets its own request; onError leaves the entry in the file for a
                // later retry.
                OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(new IResponse<BaseResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(BaseResponse baseResponse) {
                        try {
                            // Deletes the entry by its own time field, which matches the key it
                            // was saved under in saveBugInfo.
                            pHelper.removeKey(jsonObj.getString(KEY_TIME));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ValroVanException e) {

                    }
                }, BaseResponse.class, context, false);
                task.setCancelAble(false);
                // time must be present, since getString throws otherwise; a missing network type
                // or message is sent as an empty string by optString.
                task.execute(NetMsgHandler.createReportBugRequest(context,
                        jsonObj.getString(KEY_TIME), jsonObj.optString(KEY_NETWORK), jsonObj.optString(KEY_MSG)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 角色信息收集
     *
     * @param context     上下文
     * @param gameRoleVo  角色信息实体类
     * @param rspListener 请求回调
     */
    public void collectGameRoleInfo(final Context context, GameRoleBean gameRoleVo, final IResponse<BaseResponse> rspListener) {
        // Unlike the bug methods, a missing init is reported to the listener as a NotInitException
        // instead of being silently ignored.
        if (ValroVanContext.initStatus != ValroVanContext.INIT_SUCC) {
            if (rspListener != null) {
                rspListener.onError(new NotInitException(-104));
            }
            return;
        }
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
                if (rspListener != null) {
                    rspListener.onStart();
                }
            }

            @Override
            public void onComplete(BaseResponse baseResponse) {
                if (rspListener != null) {
                    rspListener.onComplete(baseResponse);
                }
            }

            @Override
            public void onError(ValroVanException e) {
                if (rspListener != null) {
                    rspListener.onError(e);
                }
            }
        }, BaseResponse.class, context, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createCollectRoleRequest(gameRoleVo.getBalance(), gameRoleVo.getChannel(), gameRoleVo.getLevel(), gameRoleVo.getMount(),
                gameRoleVo.getPartyname(), gameRoleVo.getRoleid(), gameRoleVo.getRolename(), gameRoleVo.getServer_id(), gameRoleVo.getSex(), gameRoleVo.getSword(),
                gameRoleVo.getType(), gameRoleVo.getVip()));
    }

}
