/*
 * Builds a PayChannel from a channel list response. It copies the coin amounts and texts, then
 * makes one ChannelInfo for each payment entry, holding that entry's identifiers, sdk flag, name,
 * remarks, a shared coin drawable id and an icon bitmap decoded from a raw resource. The raw
 * resource is picked by the first character of identify. channelList stays null when the response
 * has no payment list, so callers must check for null before using it.
 */
package com.valrovan.official.vo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.valrovan.official.dto.PayChannelListResponse;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PayChannel {
	public static final String PAY_TYPE_ALIPAY = StringUtils.charImplode(new int[] { 97, 108, 105, 112, 97, 121 });
	public static final String PAY_TYPE_HEEPAY = StringUtils.charImplode(new int[] { 104, 101, 101, 112, 97, 121 });
	public static final String PAY_TYPE_YEEPAY = StringUtils.charImplode(new int[] { 121, 101, 101, 112, 97, 121 });
	public static final String PAY_TYPE_WECHAT = StringUtils.charImplode(new int[] { 119, 101, 105, 120, 105, 110 });
	public static final String PAY_TYPE_UPACP = StringUtils.charImplode(new int[] { 117, 112, 97, 99, 112 });
	private int lnCoin;
	private int lnGive;
	private String lnCoinText;
	private String lnTips;
	private List<ChannelInfo> channelList;

	public int getLnCoin() {
		return lnCoin;
	}

	public int getLnGive() {
		return lnGive;
	}

	public String getLnCoinText() {
		return lnCoinText;
	}

	public String getLnTips() {
		return lnTips;
	}

	public List<ChannelInfo> getChannelList() {
		return channelList;
	}

	public static PayChannel parse(Context context, PayChannelListResponse list) {
		ResourcesUtil res = ResourcesUtil.get();
		PayChannel pc = new PayChannel();
		pc.lnCoin = list.data.ln_coin;
		pc.lnGive = list.data.ln_give;
		pc.lnCoinText = list.data.ln_coin_text;
		pc.lnTips = list.data.ln_tips;
		if (list.data.payment != null) {
			pc.channelList = new ArrayList<ChannelInfo>(list.data.payment.size());
			for (int i = 0, size = list.data.payment.size(); i < size; i++) {
				ChannelInfo ci = new ChannelInfo();
				PayChannelListResponse.Payment p = list.data.payment.get(i);
				ci.identify = p.identify;
				ci.clientIdentify = p.client_identify;
				// Only the exact string "1" counts as an sdk channel.
				ci.sdk = "1".equals(p.is_sdk);
				ci.name = p.name;
				ci.remarks = p.remarks;
				// Every channel gets the same drawable id. What differs per channel is the bitmap
				// on the next line, which may be null.
				ci.iconResId = res.getDrawable("ln4_py_coin");
				ci.iconResBmp = getIconBitmap(res, p.identify);
				pc.channelList.add(ci);
			}
		}
		return pc;
	}

	/**
	 * Opens the raw resource "ln4_py_" plus the first character of identify and reads it as text.
	 * It splits the text on commas and Base64-decodes the second part into a bitmap. Any failure
	 * returns null: an empty identify, a missing resource, text with no comma, or bad Base64.
	 */
	private static Bitmap getIconBitmap(ResourcesUtil res, String identify) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = res.getResources().openRawResource(res.getRaw("ln4_py_" + identify.substring(0, 1)));
			StringBuffer sb = new StringBuffer();
			byte[] tmp = new byte[2048];
			int l = -1;
			// Reads in 2048-byte chunks until read returns -1 at the end of the stream.
			while ((l = is.read(tmp)) > 0) {
				sb.append(new String(tmp, 0, l));
			}
			byte[] b = Base64.decode(sb.toString().split(",")[1], Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		} catch (Exception e) {
			bitmap = null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
		return bitmap;
	}

	/**
	 * Only PayChannel.parse sets these fields. Outside code can read them but not change them.
	 */
	public static class ChannelInfo {
		private String name;
		private String identify;
		private String clientIdentify;
		private String remarks;
		private boolean sdk;
		private Bitmap iconResBmp;
		private int iconResId;

		public String getName() {
			return name;
		}

		public String getIdentify() {
			return identify;
		}

		public String getClientIdentify() {
			return clientIdentify;
		}

		public String getRemarks() {
			return remarks;
		}

		public boolean isSdk() {
			return sdk;
		}

		public Bitmap getIconResBmp() {
			return iconResBmp;
		}

		public int getIconResId() {
			return iconResId;
		}
	}
}
