/*
 * Static entry points for the Cocos native side, bridging it to the U8SDK, U8User and U8Share
 * singletons. Queries such as channel, app ID or user ID run on the calling thread and return
 * their value directly. Actions such as login, payment, share and data submission are posted with
 * runOnMainThread, so the call returns before the SDK acts and gives the caller no result. share
 * and submitExtendData first turn a JSON string into a parameter object; if a required key is
 * missing or malformed, the stack trace is printed and nothing is sent.
 */
package com.u8.sdk.cocos2d;

import com.u8.sdk.ShareParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8Share;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class U8JNIHelper {

	//调用JNI
	public static native void CocosCallbackHelper(int resultCode,int fromCode,String message);
	
	/**
	 * Gives true in every case without asking U8User, and returns a boxed Boolean rather than a
	 * primitive.
	 */
	public static Boolean isLogined()
	{
		return true;
	}
	
	/**
	 * Only schedules the exit on the main thread, so code after a call to this still runs before
	 * the exit takes place.
	 */
	public static void exit()
	{
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				U8User.getInstance().exit();
			}
		});
	}
	
	/**
	 * This and the other plain getters below read U8SDK state on the caller's thread, with no
	 * posting, so their values are available at once.
	 */
	public static String getMainChannel()
	{
	    return U8SDK.getInstance().getMainChannel();
	}
	
	public static String getSubChannel()
	{
		return U8SDK.getInstance().getSubChannel();
	}
	
	public static int getAppID()
	{
		return U8SDK.getInstance().getAppID();
	}
	
	public static String getUserID()
	{
		return U8SDK.getInstance().getSDKUserID();
	}
	
	public static boolean isInitSDK()
	{
		return U8SDK.getInstance().isInitSDK();
	}
	
	public static String getAppInfo()
	{
		// Returns the string form of the app info object rather than the object itself, since the
		// value crosses to the native caller as text.
		return U8SDK.getInstance().getAppInfo().toString();
	}
	
	public static void initSDK()
	{
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
			}
		});
	}
	
	/**
	 * Answers on the calling thread, so the native side can check a code here before calling
	 * callOtherFunction, which only posts the work.
	 */
	public static boolean isFunctionSupported(final int funCode)
	{
		return U8SDK.getInstance().isFunctionSupported(funCode);
	}
	
	/**
	 * Parameters are final so the anonymous Runnable can capture them; funCode and param reach
	 * callFunction unchanged once the main thread runs it.
	 */
	public static void callOtherFunction(final int funCode,final String param)
	{
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				U8SDK.getInstance().callFunction(funCode, param);
			}
		});
		
	}
	
	/**
	 * The param string goes to U8User.login as is, with no parsing here.
	 */
	public static void login(final String param)
	{
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				U8User.getInstance().login(param);
			}
		});
	}
	
	/**
	 * Looks up key through U8SDK synchronously; what comes back for an unknown key depends on
	 * U8SDK.
	 */
	public static String getValue(String key)
	{
		return U8SDK.getInstance().getValue(key);
	}
	

	public static void logout(final String param)
	{
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				U8User.getInstance().logout();
			}
		});
		
	}
	
	public static void switchAccount(final String param)
	{
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				U8User.getInstance().switchLogin();
			}
		});
	}
	
	public static void share(final String param)
	{				
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				// Every key except "comment" is required. getString turns a number into text, but
				// getBoolean and getInt throw unless the value is a boolean or number, or a string
				// that parses as one. For example, {"content":"hi"} with no "dialog_mode" throws
				// at that line, so share is never called.
				try {
					ShareParams shareParams = new ShareParams();
					
					JSONObject obj = new JSONObject(param);
					// Only the comment is optional, so it is set only when the key is present,
					// which avoids the exception a missing key would raise.
					if(obj.has("comment")){
						shareParams.setComment(obj.getString("comment"));
					}
					shareParams.setContent(obj.getString("content"));
					shareParams.setDialogMode(obj.getBoolean("dialog_mode"));
					shareParams.setImgUrl(obj.getString("image_url"));
					shareParams.setNotifyIcon(obj.getInt("notify_icon"));
					shareParams.setNotifyIconText(obj.getString("notify_text"));
					shareParams.setSourceName(obj.getString("source_name"));
					shareParams.setSourceUrl(obj.getString("source_url"));
					shareParams.setTitle(obj.getString("title"));
					shareParams.setTitleUrl(obj.getString("title_url"));
					shareParams.setUrl(obj.getString("url"));
					shareParams.setThumbImage(obj.getString("thumb_image"));
					shareParams.setThumbSize(obj.getString("thumb_size"));
					shareParams.setMediaType(obj.getString("media_type"));
					shareParams.setVideoPath(obj.getString("video_path"));

					U8Share.getInstance().share(shareParams);
				
				} 
				catch (JSONException e) {
					// This runs on the main thread after the caller has already returned, so a
					// malformed share request leaves only this stack trace.
					e.printStackTrace();
				}
			}
		});		

	}
	
	public static void deal(final String param)
	{
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
			    // The order JSON is handed over unparsed, so its format is checked only inside
			    // placeOrder.
			    U8SDK.getInstance().placeOrder(param);
			}
		});
		
	}
	
	public static void submitExtendData(final String param)
	{
	    U8SDK.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Logs the whole raw parameter string before parsing, so even a request that
                    // fails later shows up in the log.
                    LogUtil.i("U8JNIHelper submitExtendData:"+param);
                    UserExtraData userExtraData = new UserExtraData();
                    // The keys from data_type to vip_level are required. If any one is absent,
                    // submitExtraData is never reached and nothing is submitted.
                    JSONObject obj = new JSONObject(param);
                    // data_type must be an integer or a numeric string. The other fields use
                    // getString, which turns a number into text, so "role_level": 5 is stored as
                    // "5".
                    userExtraData.setDataType(obj.getInt("data_type"));
                    userExtraData.setAge(obj.getString("age"));
                    userExtraData.setExtrasParams(obj.getString("extras_params"));
                    userExtraData.setMoneyNum(obj.getString("money"));
                    userExtraData.setPartyID(obj.getString("party_id"));
                    userExtraData.setPartyName(obj.getString("party_name"));
                    userExtraData.setPro(obj.getString("pro"));
                    userExtraData.setRoleCreateTime(obj.getString("role_create_time"));
                    userExtraData.setRoleID(obj.getString("role_id"));
                    userExtraData.setRoleLevel(obj.getString("role_level"));
                    userExtraData.setRoleName(obj.getString("role_name"));
                    userExtraData.setServerID(obj.getString("server_id"));
                    userExtraData.setServerName(obj.getString("server_name"));
                    userExtraData.setSex(obj.getString("sex"));
                    userExtraData.setVipLevel(obj.getString("vip_level"));

                    // The optional keys from here on are each set only when present. A missing one
                    // leaves that field of UserExtraData as it was built, and never aborts the
                    // submission.
                    if (obj.has("main_task_id")) {
                        userExtraData.setMainTaskId(obj.getString("main_task_id"));
                    }
                    if (obj.has("total_recharge")) {
                        userExtraData.setTotalRecharge(obj.getString("total_recharge"));
                    }
                    if (obj.has("daily_online_time")) {
                        userExtraData.setDailyOnlineTime(obj.getString("daily_online_time"));
                    }
                    if (obj.has("total_online_time")) {
                        userExtraData.setTotalOnlineTime(obj.getString("total_online_time"));
                    }
                    if (obj.has("first_recharge_amount")) {
                        userExtraData.setFirstRechargeAmount(obj.getString("first_recharge_amount"));
                    }
                    if (obj.has("first_recharge_time")) {
                        userExtraData.setFirstRechargeTime(obj.getString("first_recharge_time"));
                    }
                    if (obj.has("open_name")) {
                        userExtraData.setOpenName(obj.getString("open_name"));
                    }
                    if (obj.has("consume_total_amount")) {
                        userExtraData.setConsumeTotalAmount(obj.getString("consume_total_amount"));
                    }
                    if (obj.has("consume_item_name")) {
                        userExtraData.setConsumeItemTypeName(obj.getString("consume_item_name"));
                    }
                    if (obj.has("consume_item_count")) {
                        userExtraData.setConsumeItemCount(obj.getString("consume_item_count"));
                    }
                    if (obj.has("consume_item_typeid")) {
                        userExtraData.setConsumeItemTypeId(obj.getString("consume_item_typeid"));
                    }
                    if (obj.has("total_grade")) {
                        userExtraData.setTotalGrade(obj.getString("total_grade"));
                    }
                    if (obj.has("price")) {
                        userExtraData.setPrice(obj.getString("price"));
                    }
                    if (obj.has("currency")) {
                        userExtraData.setCurrency(obj.getString("currency"));
                    }
                    if (obj.has("order_id")) {
                        userExtraData.setOrderID(obj.getString("order_id"));
                    }
                    if (obj.has("custom_event_name")) {
                        userExtraData.setCustomEventName(obj.getString("custom_event_name"));
                    }
                    if (obj.has("product_id")) {
                        userExtraData.setProductId(obj.getString("product_id"));
                    }
                    if (obj.has("server_open_time")) {
                        userExtraData.setServerOpenTime(obj.getString("server_open_time"));
                    }
                    // Reached only after all the required keys have parsed, so a submission is
                    // never partly filled.
                    U8SDK.getInstance().submitExtraData(userExtraData);
                } catch (JSONException e) {
                    // As in share, a parse failure is only printed, and the native caller is never
                    // told the data was dropped.
                    e.printStackTrace();
                }
            }
        });
	}
	
}
