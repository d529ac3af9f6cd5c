/*
 * Sends a form-encoded POST for a BaseRequest and returns the response body as a string. It tries
 * each configured protocol host in turn until one answers with a successful HTTP status. The
 * singleton is built once from a Context, which supplies the device's default user agent, and the
 * resource locale's language fills the Accept-Language header. The public doPost walks the host
 * list starting at the last host that succeeded. The private overload builds the form from the
 * request's JSON, applies the host's timeouts and optional LNHost header, and turns transport or
 * status failures into HttpAccessException.
 */
package com.valrovan.sdk.oknet;

import android.content.Context;
import android.os.Build;
import android.util.Pair;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.HostList;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.exception.HttpAccessException;
import com.valrovan.sdk.exception.ParseJsonException;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.ResourcesUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * okhttp netUtil
 */
@Deprecated
public class LnOkHttpUtil {
  public static final MediaType jsonReq = MediaType.parse("application/x-www-form-urlencoded");
  private static final String TAG = "OkHttpUtil";
  private static LnOkHttpUtil sInstance;
  /**
   * Index of the host that last succeeded, shared by every caller; each doPost round starts from
   * it.
   */
  private static int sHostPolling = 0;
  private String mUserAgent = "Android/%s %s/%s LnSdk/%s NetType/%s";
  private String mAcceptLanguage;
  private List<HostList.Host> hosts = Constant.Api.getProtocolHosts();
  private OkHttpClient client = new OkHttpClient();

  private LnOkHttpUtil(Context context) {
    String model = AndroidUtil.getDeviceProduct(context);
    try {
      URLEncoder.encode(model, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    // From API 17 the system default user agent is read without creating a view; older versions
    // create a WebView, which Android expects on the main thread.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      mUserAgent = WebSettings.getDefaultUserAgent(context);
    } else {
      WebView webview = new WebView(context);
      mUserAgent = webview.getSettings().getUserAgentString();
    }
    // Only the language code of the resource locale is sent, for example "en".
    mAcceptLanguage = ResourcesUtil.get().getResources().getConfiguration().locale.getLanguage();
  }

  public synchronized
  static LnOkHttpUtil getInstance(Context context) {
    if (sInstance == null) {
      sInstance = new LnOkHttpUtil(context);
    }
    return sInstance;
  }

  /**
   * post到服务器，并且返回服务器的输出流
   *
   * @param request 请求Request
   * @return 服务器返回的字符串
   * @throws HttpAccessException http访问异常操作
   */
  public String doPost(BaseRequest request) throws HttpAccessException, ParseJsonException {
    // Thrown only if no host records a failure, for example when hosts is empty.
    HttpAccessException lastException = new HttpAccessException(-99, Constant.Message.HTTP_UNKNOW_ERROR);
    //同一次请求轮询所有host,直到成功
    for (int i = 0; i < hosts.size(); i++) {
      try {
        // With three hosts and sHostPolling 2, the round tries indexes 2, 0, 1; success on 0
        // stores 0, so the next request starts there.
        int hostIndex = (sHostPolling + i) % hosts.size();
        Pair<Boolean, String> result = doPost(request, hosts.get(hostIndex));
        // The overload returns only with true; failures arrive as HttpAccessException below, while
        // a ParseJsonException is not caught and ends the round at once.
        if (result.first) {
          sHostPolling = hostIndex;
          return result.second;
        }

      } catch (HttpAccessException e) {
        e.printStackTrace();
        lastException = e;  //保留最后一次错误信息
        try {
          // Waits one second after each failed host, the last one included, so n failing hosts add
          // n seconds on top of their timeouts.
          Thread.sleep(1000);
        } catch (InterruptedException e1) {
          e1.printStackTrace();
        }
      }
    }
    throw lastException;
  }

  private Pair<Boolean, String> doPost(BaseRequest request, final HostList.Host host) throws HttpAccessException, ParseJsonException {
    String responseStr = "";
    boolean isSendRequest = false;

    String postBody =  request.getHttpPostContent();
    LogUtil.Network.i(TAG + "-header", "User-Agent = " + mUserAgent
        + "; Accept-Language = " + mAcceptLanguage); // 请求头信息
    LogUtil.Network.i(TAG + "-post", postBody + ", " + host.url + request.getApiUrl()); //body,url
    // The request content must be a flat JSON object of strings; each pair becomes one form field,
    // so {"a":"1","b":"2"} gives a=1&b=2.
    HashMap<String, String> map = new Gson().fromJson(postBody, new TypeToken<HashMap<String, String>>() {
    }.getType());
    FormBody.Builder builder = new FormBody.Builder();
    for (String key : map.keySet()) {
      builder.add(key, map.get(key));
    }
    FormBody requestBody = builder.build();

    Request httpRequest = new Request.Builder().url(host.url + request.getApiUrl()).header("User-Agent", mUserAgent)
        .header("Accept-Language", mAcceptLanguage).post(requestBody).build();
    // newBuilder shares the base client's connection pool and dispatcher; a host timeout of 10
    // gives a 10 s read timeout and a 20 s connect timeout.
    OkHttpClient.Builder httpClientBuilder = client.newBuilder().readTimeout(host.timeout, TimeUnit.SECONDS)
        .connectTimeout(host.timeout * 2, TimeUnit.SECONDS);
    OkHttpClient httpClient;
    // A non-empty lnHost adds an LNHost header to every request sent through this per-host client.
    if (host.lnHost != null && !"".equals(host.lnHost)) { //hook,设置ln-host
      httpClient = httpClientBuilder.addInterceptor(new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
          Request request = chain.request();
          request = request.newBuilder()
              .addHeader("LNHost", host.lnHost)
              .build();
          return chain.proceed(request);
        }
      }).build();
    } else {
      httpClient = httpClientBuilder.build();
    }
    try {
      okhttp3.Response response = httpClient.newCall(httpRequest).execute();
      // Set only after execute returns, so an IOException from execute counts as a connection
      // error and one thrown while reading the body counts as a server error.
      isSendRequest = true;
      // A non-2xx status throws an HttpAccessException, which is not an IOException, so it goes
      // straight to the caller's loop and the next host is tried.
      if (!response.isSuccessful()) {
        response.close();
        throw new HttpAccessException(-103, Constant.Message.HTTP_STATUS_ERROR + response.code());
      }
      responseStr = response.body().string();
      //签名
      String serverSign = response.header("server-sign");
      LogUtil.Network.i(TAG + "-serverSign", serverSign);
    } catch (IOException e) {
      e.printStackTrace();
      if (!isSendRequest) {  //没发出请求则为连接错误状态码
        throw new HttpAccessException(-103, Constant.Message.HTTP_CONNECT_ERROR, request.getApiUrl() + ", " + responseStr, e);
      } else { //发出请求但没有收到服务器的正确响应，返回服务器错误
        throw new HttpAccessException(-103, Constant.Message.HTTP_SERVER_ERROR, request.getApiUrl() + ", " + responseStr, e);
      }
    }
    return new Pair<>(true, responseStr);
  }
}
