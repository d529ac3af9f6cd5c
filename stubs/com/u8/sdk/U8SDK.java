// Stands in for com.u8.sdk.U8SDK of the U8 SDK (the game's SDK layer), written from its callers in U8JNIHelper:
// AppActivity initialises it; it runs the game's calls on the main looper, reads the package's channel values
// from assets/channel.properties and hands login, logout, exit, orders, role data, sharing and functions to the
// fusion SDK (ValroVanSdk). Every result goes to the listener as (resultCode, fromCode, message).
package com.u8.sdk;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.u8.sdk.utils.LogUtil;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class U8SDK {
	// resultCode: SUCCESS, FAIL, or the fusion SDK's error code
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;
	// fromCode: the job a result answers
	public static final int FROM_INIT = 1;
	public static final int FROM_LOGIN = 2;
	public static final int FROM_LOGOUT = 3;
	public static final int FROM_EXIT = 4;
	public static final int FROM_PAY = 5;
	public static final int FROM_SHARE = 6;
	public static final int FROM_FUNCTION = 7;
	// funCode of isFunctionSupported / callFunction
	public static final int FUNC_BIND_PHONE = 1;
	public static final int FUNC_OPEN_WEB = 2; // param: the url
	public static final int FUNC_VERIFY_MOBILE = 3;
	public static final int FUNC_INVOKE = 4; // param: {"method":..., "param":...} for ValroVanSdk.valroVanInvokeMethod

	public interface IU8SDKListener {
		void onResult(int resultCode, int fromCode, String message);
	}

	private static final U8SDK instance = new U8SDK();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Properties channel = new Properties();
	private Activity context;
	private IU8SDKListener listener;
	private boolean initSDK;
	private String sdkUserID;

	public static U8SDK getInstance() {
		return instance;
	}

	public void init(Activity activity, IU8SDKListener sdkListener) {
		context = activity;
		listener = sdkListener;
		try {
			InputStream in = activity.getAssets().open("channel.properties");
			channel.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		CallbackHandler.setOnUserListener(new CallbackHandler.OnUserListener() {
			@Override
			public void onLoginSuccess(String account, String unionUid, String loginToken) {
				sdkUserID = unionUid;
				JSONObject user = new JSONObject();
				try {
					user.put("account", account).put("uid", unionUid).put("token", loginToken);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onResult(SUCCESS, FROM_LOGIN, user.toString());
			}

			@Override
			public void onLoginFailure(int errorCode, String errorMsg) {
				onResult(errorCode, FROM_LOGIN, errorMsg);
			}

			@Override
			public void onLogout() {
				sdkUserID = null;
				onResult(SUCCESS, FROM_LOGOUT, "logout");
			}
		});
		// the fusion SDK's answers to functions and shares: {"label","class","method","data"}
		CallbackHandler.setCompatListener(new CallbackHandler.ValroVanCompatListener() {
			@Override
			public Object callback(String label) {
				try {
					JSONObject json = new JSONObject(label);
					if ("fbShare".equals(json.getString("method"))) {
						JSONObject data = json.getJSONObject("data");
						onResult("1".equals(data.getString("fbShare")) ? SUCCESS : FAIL, FROM_SHARE, data.getString("fbShareMsg"));
						return null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onResult(SUCCESS, FROM_FUNCTION, label);
				return null;
			}
		});
		AppInfo appInfo = new AppInfo();
		appInfo.setAppId(channel.getProperty("ln_appid"));
		appInfo.setAppSeceret(channel.getProperty("ln_appkey"));
		ValroVanSdk.getInstance(activity).valroVanInit(activity, appInfo, new CallbackHandler.OnInitListener() {
			@Override
			public void onSuccess() {
				initSDK = true;
				onResult(SUCCESS, FROM_INIT, "init");
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				onResult(errorCode, FROM_INIT, errorMsg);
			}
		});
	}

	public void onResult(int resultCode, int fromCode, String message) {
		LogUtil.i("result " + resultCode + " from " + fromCode + ": " + message);
		if (listener != null) {
			listener.onResult(resultCode, fromCode, message);
		}
	}

	public Activity getContext() {
		return context;
	}

	public void runOnMainThread(Runnable runnable) {
		mainHandler.post(runnable);
	}

	public String getMainChannel() {
		return channel.getProperty("ln_channel", "");
	}

	public String getSubChannel() {
		return channel.getProperty("ln_source", "");
	}

	public int getAppID() {
		return Integer.parseInt(channel.getProperty("ln_fusion_appid", "0"));
	}

	public String getSDKUserID() {
		return sdkUserID;
	}

	public boolean isInitSDK() {
		return initSDK;
	}

	public Object getAppInfo() {
		JSONObject info = new JSONObject();
		try {
			info.put("app_id", getAppID()).put("main_channel", getMainChannel()).put("sub_channel", getSubChannel());
			if (context != null) {
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				info.put("package", pi.packageName).put("version_name", pi.versionName).put("version_code", pi.versionCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public String getValue(String key) {
		return channel.getProperty(key);
	}

	public boolean isFunctionSupported(int funCode) {
		return funCode >= FUNC_BIND_PHONE && funCode <= FUNC_INVOKE;
	}

	public void callFunction(int funCode, String param) {
		ValroVanSdk sdk = ValroVanSdk.getInstance(context);
		switch (funCode) {
			case FUNC_BIND_PHONE:
				sdk.valroVanBindPhone(context);
				break;
			case FUNC_OPEN_WEB:
				sdk.valrovanOpenWeb(context, param);
				break;
			case FUNC_VERIFY_MOBILE:
				sdk.valroVanVerifiMobile(context, new CallbackHandler.OnVerifiMobileListener() {
					@Override
					public void onSuccess() {
						onResult(SUCCESS, FROM_FUNCTION, "verified");
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						onResult(errorCode, FROM_FUNCTION, errorMsg);
					}
				});
				break;
			case FUNC_INVOKE:
				try {
					JSONObject call = new JSONObject(param);
					// a value returned at once is reported here, later answers come through the compat listener
					Object value = sdk.valroVanInvokeMethod(context, call.getString("method"), call.optString("param"));
					if (value != null) {
						onResult(SUCCESS, FROM_FUNCTION, value.toString());
					}
				} catch (JSONException e) {
					onResult(FAIL, FROM_FUNCTION, "param error");
				}
				break;
			default:
				onResult(FAIL, FROM_FUNCTION, "not supported: " + funCode);
		}
	}

	/** order: {"order_id","product_name","amount" (fen),"server_id","role_name","role_level","extension"[,"notify_url"]} */
	public void placeOrder(String order) {
		try {
			JSONObject o = new JSONObject(order);
			final String orderId = o.getString("order_id");
			ValroVanSdk.getInstance(context).valroVanCharge(context, orderId, o.getString("product_name"), o.getLong("amount"),
					o.getString("server_id"), o.getString("role_name"), o.getString("role_level"), true,
					o.getString("extension"), o.optString("notify_url"), new CallbackHandler.OnChargeListener() {
						@Override
						public void onSuccess(PayResult payResult) {
							onResult(SUCCESS, FROM_PAY, orderId);
						}

						@Override
						public void onFailure(int errorCode, String errorMsg) {
							onResult(errorCode, FROM_PAY, errorMsg);
						}
					});
		} catch (JSONException e) {
			onResult(FAIL, FROM_PAY, "order error: " + e.getMessage());
		}
	}

	/** Create role, enter game and level up go to the fusion SDK (its types "1", "3", "2"); other types are only logged. */
	public void submitExtraData(UserExtraData data) {
		String type;
		switch (data.getDataType()) {
			case UserExtraData.TYPE_CREATE_ROLE:
				type = "1";
				break;
			case UserExtraData.TYPE_LEVEL_UP:
				type = "2";
				break;
			case UserExtraData.TYPE_ENTER_GAME:
				type = "3";
				break;
			default:
				LogUtil.i("submitExtraData: type " + data.getDataType() + " not sent");
				return;
		}
		GameRoleBean role = new GameRoleBean();
		role.setType(type);
		role.setChannel(getMainChannel());
		role.setServer_id(data.getServerID());
		role.setServer_name(data.getServerName());
		role.setRoleid(data.getRoleID());
		role.setRolename(data.getRoleName());
		role.setLevel(data.getRoleLevel());
		role.setVip(data.getVipLevel());
		role.setBalance(data.getMoneyNum());
		role.setPartyname(data.getPartyName());
		role.setSex(data.getSex());
		role.setRoleCreateTime(data.getRoleCreateTime());
		role.setExt(data.getExtrasParams());
		ValroVanSdk.getInstance(context).setRoleData(context, role);
	}
}
