// Stands in for com.u8.sdk.plugin.U8Share of the U8 SDK: shares the link through the fusion SDK's Facebook share
// ("fbShare"); the result comes back through U8SDK's listener.
package com.u8.sdk.plugin;

import com.u8.sdk.ShareParams;
import com.u8.sdk.U8SDK;
import com.valrovan.sdk.open.ValroVanSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class U8Share {
	private static final U8Share instance = new U8Share();

	public static U8Share getInstance() {
		return instance;
	}

	public void share(ShareParams params) {
		try {
			ValroVanSdk.getInstance(U8SDK.getInstance().getContext()).valroVanInvokeMethod(U8SDK.getInstance().getContext(),
					"fbShare", new JSONObject().put("url", params.getUrl()).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
