/*
 * Acts as a process-wide singleton that sends a BaseRequest as a POST to the configured hosts and
 * returns the "data" field of the signed JSON reply. The public doPost tries hosts in round-robin
 * order, starting at the host that last answered, and pauses one second after each failure. It
 * throws the last HttpAccessException only when every host has failed. The private doPost adds the
 * user agent and language headers, applies the host's timeouts and optional LNHost header, and
 * checks "sig" against an MD5 that getSignStr builds from data, mode and the app key.
 */
package com.valrovan.sdk.oknet;

import android.content.Context;
import android.os.Build;
import android.util.Pair;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.HostList;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.exception.HttpAccessException;
import com.valrovan.sdk.exception.ParseJsonException;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.Md5Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtil
{
	private static final String TAG = "OkHttpUtil";
	/**
	 * Static index of the host that last succeeded, so the next post starts there.
	 */
	private static int sHostPolling = 0;
	/**
	 * The body is sent as form-urlencoded, not JSON.
	 */
	public static final MediaType jsonReq = MediaType.parse("application/x-www-form-urlencoded");
	private String mUserAgent, mAcceptLanguage;
	private List<HostList.Host> hosts = Constant.Api.getHosts();
	private boolean download = false;
	private OkHttpClient client;

	private static OkHttpUtil sInstance;

	private OkHttpUtil(Context context)
	{
		mUserAgent = "Android/%s %s/%s LnSdk/%s NetType/%s";
		client = new OkHttpClient();
		String dev = AndroidUtil.getDeviceProduct(context);
		try {
			dev = URLEncoder.encode(dev, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			this.mUserAgent = WebSettings.getDefaultUserAgent(context);
		} else {
			WebView wv = new WebView(context);
			this.mUserAgent = wv.getSettings().getUserAgentString();
		}
		this.mAcceptLanguage = AndroidUtil.getHttpAcceptLanguage();
	}
	
	/**
	 * Synchronized so concurrent tasks share one instance; the context from the first call sets
	 * the user agent and language.
	 */
	public static synchronized OkHttpUtil getInstance(Context context)
	{
		if(sInstance == null)
		{
			sInstance = new OkHttpUtil(context);
		}
		return sInstance;
	}
	
	public String doPost(BaseRequest req) throws HttpAccessException, ParseJsonException
	{
		HttpAccessException lastException = new HttpAccessException(-99, Constant.Message.HTTP_UNKNOW_ERROR);
		for(int i = 0; i < hosts.size(); i++)
		{
			try{
				// With three hosts and sHostPolling 2, the order is 2, 0, 1.
				int hostIndex = (sHostPolling + i) % hosts.size();
				Pair<Boolean, String> result = doPost(req, hosts.get(hostIndex));
				// The private doPost either returns true or throws, so the loop moves to the next
				// host only on an HttpAccessException. A ParseJsonException leaves at once without
				// trying the other hosts.
				if(result.first == true)
				{
					sHostPolling = hostIndex;
					return result.second;
				}
			}
			catch(HttpAccessException e)
			{
				lastException = e;
				lastException.printStackTrace();
				try {
					// Blocks the calling worker thread; with three failing hosts this adds three
					// seconds before the throw.
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
		// With an empty host list the loop never runs and the generic -99 error is thrown.
		throw lastException;
	}
	
	private Pair<Boolean, String> doPost(BaseRequest req, final HostList.Host host) throws HttpAccessException, ParseJsonException
	{
		final String post = req.getHttpPostContent();
		LogUtil.Network.i("OkHttpUtil-header", "User-Agent = " + this.mUserAgent + "; Accept-Language = " + this.mAcceptLanguage);
		LogUtil.Network.i("OkHttpUtil-post", post + ", " + host.url + req.getApiUrl());
		String resultString = "";
		boolean requestSucess = false;
		RequestBody body = RequestBody.create(jsonReq, post);
		Request httpRequest = new Request.Builder()
				.url(host.url + req.getApiUrl())
				.header("User-Agent", this.mUserAgent)
				.header("Accept-Language", this.mAcceptLanguage)
				.header("ACCEPT_LANGUAGE", this.mAcceptLanguage)
				.post(body).build();
		// Read timeout is host.timeout seconds and connect timeout is twice that, so a timeout of
		// 10 gives 10 s read and 20 s connect.
		OkHttpClient httpClient = client.newBuilder().readTimeout(host.timeout, TimeUnit.SECONDS).connectTimeout(host.timeout * 2, TimeUnit.SECONDS).build();
		if(host.lnHost != null && !"".equals(host.lnHost))
		{
			// Only hosts with a non-empty lnHost get this interceptor, which adds an LNHost header
			// to each call.
			httpClient = httpClient.newBuilder().addInterceptor(new Interceptor() {
				@Override
				public Response intercept(Interceptor.Chain chain) throws IOException {
					Request request = chain.request();
					//添加域名
					Request lnRequest = request.newBuilder().addHeader("LNHost", host.lnHost).build();
					return chain.proceed(lnRequest);
				}
			}).build();
		}
		try {
			Response response = httpClient.newCall(httpRequest).execute();
			// Set once the server has answered, so a later IOException while reading the body
			// counts as a server error, not a connect error.
			requestSucess = true;
			// A non-2xx status throws HttpAccessException, which sends the outer loop on to the
			// next host.
			if (!response.isSuccessful()) {
				response.close();
				throw new HttpAccessException(-103, Constant.Message.HTTP_STATUS_ERROR + response.code());
			}
			resultString = response.body().string();
			JSONObject json = new JSONObject(resultString);
			String data;
			// A missing sig, data or mode field raises JSONException, which becomes a
			// ParseJsonException.
			if(json.get("sig").equals(getSignStr(json)))
			{
				data = json.getString("data");
			}
			else
			{
				// signature mismatch: the response is reported as a failure
				data = "{\"ret\":1,\"msg\":\"\\u9a8c\\u7b7e\\u5931\\u8d25\"}";
			}
			// A signature mismatch still returns true with the substitute body, so OkHttpAsyncTask
			// reports ret 1 instead of trying another host.
			return new Pair<Boolean, String>(true, data);
		} catch (IOException e) {
			e.printStackTrace();
			if (!requestSucess) {
				throw new HttpAccessException(-103, Constant.Message.HTTP_CONNECT_ERROR, host.url + req.getApiUrl() + ", " + resultString, e);
			}
			throw new HttpAccessException(-103, Constant.Message.HTTP_SERVER_ERROR, host.url + req.getApiUrl() + ", " + resultString, e);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ParseJsonException(-101, Constant.Message.HTTP_JSON_ERROR,
					host.url + req.getApiUrl() + ", " + resultString, e);
		}
	}


	private String getSignStr(JSONObject json) throws HttpAccessException, JSONException {
		// TreeMap sorts keys, so the string always lists data before mode.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("data", json.getString("data"));
		map.put("mode", json.getString("mode"));
		// 将参数补充完整
		String finalParam = makeUpParamsForSign(map);
		// 获取签名串
		return Md5Util.getMd5(finalParam);
	}

	private String makeUpParamsForSign(TreeMap<String, String> data) {
		StringBuilder tempParams = new StringBuilder();
		if (data != null && (data.size() != 0)) {
			Set<Map.Entry<String, String>> entrys = data.entrySet();
			Iterator<Map.Entry<String, String>> it = entrys.iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				if (entry.getValue() != null) {
					// Values go in raw, without URL encoding, and null values are skipped.
					tempParams.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
				}
			}
			int length = tempParams.length();
			if (length >= 1) {
				// Removes the trailing '&'.
				tempParams.deleteCharAt(length - 1);
			}
		}
		// For data "{}" and mode "1" the string becomes "data={}&mode=1&" followed by the app key,
		// and that string is hashed.
		tempParams.append("&" + FusionSdkContext.fusionAppKey);
		return tempParams.toString();
	}


}
