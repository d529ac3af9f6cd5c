// Stands in for com.u8.sdk.plugin.U8User of the U8 SDK: the account calls, handed to the fusion SDK; the results
// come back through U8SDK's listener.
package com.u8.sdk.plugin;

import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.LogUtil;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;

public class U8User {
	private static final U8User instance = new U8User();

	public static U8User getInstance() {
		return instance;
	}

	public void login(String customData) {
		LogUtil.i("login " + customData);
		ValroVanSdk.getInstance(U8SDK.getInstance().getContext()).valroVanLogin(U8SDK.getInstance().getContext());
	}

	public void logout() {
		ValroVanSdk.getInstance(U8SDK.getInstance().getContext()).valroVanLogout(U8SDK.getInstance().getContext());
	}

	public void switchLogin() {
		logout();
		login(null);
	}

	// SUCCESS: the SDK showed its exit screen and the game exits; FAIL: the game shows its own
	public void exit() {
		ValroVanSdk.getInstance(U8SDK.getInstance().getContext()).valroVanExit(U8SDK.getInstance().getContext(), new CallbackHandler.OnExitListener() {
			@Override
			public void onChannelExit() {
				U8SDK.getInstance().onResult(U8SDK.FAIL, U8SDK.FROM_EXIT, "channel has no exit screen");
			}

			@Override
			public void onGameExit() {
				U8SDK.getInstance().onResult(U8SDK.SUCCESS, U8SDK.FROM_EXIT, "exit");
			}
		});
	}
}
