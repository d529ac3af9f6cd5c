/*
 * Sends each API request as a form-urlencoded POST and fails over across the configured hosts.
 * getInstance gives one shared instance whose User-Agent and Accept-Language are fixed when it is
 * built. The public doPost tries each host once, starting at sHostPolling; the private doPost
 * makes one attempt with a client carrying that host's timeouts and optional LNHost header, and
 * returns the data string of the JSON reply. An HttpAccessException moves on to the next host; a
 * ParseJsonException ends the call at once.
 */
package com.valrovan.official.oknet;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.HostList;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.exception.HttpAccessException;
import com.valrovan.official.exception.ParseJsonException;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtil {
    private static final String TAG = "OkHttpUtil";
    public static final MediaType jsonReq = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * Host index where the next doPost starts; set to the host that last succeeded, so later calls
     * try it first.
     */
    private static int sHostPolling = 0;

    private static OkHttpUtil sInstance;
    /**
     * Template with five placeholders, filled in the constructor with API level, device name,
     * encoded product, SDK version and network type; after that the field holds the finished
     * string.
     */
    private String mUserAgent = "Android/%s %s/%s LnSdk/%s NetType/%s";
    private String mAcceptLanguage;

    private List<HostList.Host> hosts = Constant.Api.getHosts();
    private OkHttpClient client = new OkHttpClient();

    private OkHttpUtil(Context context) {
        String model = AndroidUtil.getDeviceProduct(context);
        try {
            model = URLEncoder.encode(model, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mUserAgent = String.format(mUserAgent,
                AndroidUtil.getAndroidApiLevel(context),
                AndroidUtil.getDeviceName(context),
                model,
                Constant.SDK_VERSION,
                AndroidUtil.getNetWorkType(context));
        mAcceptLanguage = AndroidUtil.getHttpAcceptLanguage();
    }

    /**
     * Lazily creates the single instance; only the context from the first call is used, and later
     * contexts are ignored.
     */
    public synchronized static OkHttpUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OkHttpUtil(context);
        }
        return sInstance;
    }

    public String doPost(BaseRequest request) throws HttpAccessException, ParseJsonException {
        // Thrown unchanged, with code -99, when hosts is empty; otherwise each host failure
        // replaces it, so the last one is reported.
        HttpAccessException exception = new HttpAccessException(-99, Constant.Message.HTTP_UNKNOW_ERROR);
        for (int i = 0; i < hosts.size(); i++) {
            try {
                // Rotates from the last good host: with 3 hosts and sHostPolling 1 the order is 1,
                // 2, 0.
                int index = (sHostPolling + i) % hosts.size();
                Pair<Boolean, String> pair = doPost(request, hosts.get(index));
                if (pair.first) {
                    sHostPolling = index;
                    return pair.second;
                }
            } catch (HttpAccessException e) {
                exception = e;
                e.printStackTrace();
                try {
                    // Blocks the calling thread for a second before the next host; an interrupt is
                    // only logged and the loop goes on.
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
        throw exception;
    }

    private Pair<Boolean, String> doPost(BaseRequest request, final HostList.Host host) throws HttpAccessException, ParseJsonException {
        String json = request.getHttpPostContent();
        LogUtil.Network.i("OkHttpUtil-header", "User-Agent = " + mUserAgent + "; Accept-Language = " + mAcceptLanguage);
        LogUtil.Network.i("OkHttpUtil-post", json + ", " + host.url + request.getApiUrl());
        RequestBody body = RequestBody.create(jsonReq, json);

        Request okRequest = new Request.Builder()
                .url(host.url + request.getApiUrl())
                .header("User-Agent", mUserAgent)
                .header("Accept-Language", mAcceptLanguage)
                .header("ACCEPT_LANGUAGE", mAcceptLanguage)
                .post(body)
                .build();

        // Derived from the shared client, so per-host settings stay off the base client; connect
        // gets twice the read timeout, e.g. 10 gives a 10 s read and a 20 s connect.
        OkHttpClient.Builder builder = client.newBuilder();
        builder.readTimeout(host.timeout, TimeUnit.SECONDS).connectTimeout(host.timeout * 2, TimeUnit.SECONDS);

        if (host.lnHost != null && !"".equals(host.lnHost)) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // attach the LNHost header to every request
                    Request.Builder requestBuilder = request.newBuilder().addHeader("LNHost", host.lnHost);
                    request = requestBuilder.build();
                    return chain.proceed(request);
                }
            });
        }
        OkHttpClient newClient = builder.build();
        // Set once execute returns, so a later IOException is reported as a server error and an
        // earlier one as a connect error.
        boolean isSendSucess = false;
        String data = "";
        try {
            Response response = newClient.newCall(okRequest).execute();
            isSendSucess = true;
            if (response.isSuccessful()) {
                data = response.body().string();
                LogUtil.Network.i("OkHttpUtil-serverSign", response.header("server-sign"));
                JSONObject obj = new JSONObject(data);
                // The reply must be a JSON object with a data field; otherwise the JSONException
                // becomes ParseJsonException -101 with the raw body attached.
                return new Pair<>(true, obj.getString("data"));
            } else {
                response.close();
                throw new HttpAccessException(-103, Constant.Message.HTTP_STATUS_ERROR +
                        response.code());
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (!isSendSucess) {
                throw new HttpAccessException(-103, Constant.Message.HTTP_CONNECT_ERROR,
                        request.getApiUrl() + ", " + data, e);
            } else {
                throw new HttpAccessException(-103, Constant.Message.HTTP_SERVER_ERROR,
                        request.getApiUrl() + ", " + data, e);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ParseJsonException(-101, Constant.Message.HTTP_PARSE_ERROR,
                    request.getApiUrl() + ", " + data, e);
        }
    }

}
