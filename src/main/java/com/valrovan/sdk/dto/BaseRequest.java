/*
 * getHttpPostContent takes the subclass map, URL-encodes each value in place, and computes an MD5
 * sign over the encoded pairs plus the secret. It then puts the sign beside the pairs in one JSON
 * object. setAppsecret must be called before building the body, because the sign string ends with
 * the secret.
 */
package com.valrovan.sdk.dto;

import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.exception.HttpAccessException;
import com.valrovan.sdk.util.Md5Util;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Subclasses supply the fields through makeUpKeyValueMap; this class turns them into a signed
 * "mode=0&data=<json>" POST body. The secret is the fusion app key (ln_fusion_appkey).
 */
public abstract class BaseRequest {
    private static final String TAG = BaseRequest.class.getSimpleName();

    private String                          appsecret;
    private String                          apiUrl;

    public String getAppsecret() {
        return appsecret;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getHttpPostContent() throws HttpAccessException {
        try {
            TreeMap<String, String> treeMap = makeUpKeyValueMap();
            String key;
            // Setting values of existing keys while iterating the key set is allowed, since the
            // TreeMap's structure does not change. Null values become empty text.
            for (Iterator<String> it = treeMap.keySet().iterator(); it.hasNext();) {
                key = it.next();
                // Example: "a b&c" becomes "a+b%26c". Because nulls turn into "", the null skip in
                // the sign step never fires here, and an unset field signs as "key=".
                treeMap.put(key, URLEncoder.encode((null != treeMap.get(key)) ? treeMap.get(key) : "", "UTF-8"));
            }
            // The JSON carries the encoded values, so the server receives the same text that was
            // signed. The JSON itself is appended after data= without further encoding.
            JSONObject jsonObject = new JSONObject(treeMap);
            jsonObject.put("sign", getSignStr(treeMap));
            return "mode=0&data=" + jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null map from the subclass, surfaces as HttpAccessException
            // with code -302 and the unknown-error text.
            throw new HttpAccessException(-302, Constant.Message.HTTP_UNKNOW_ERROR, e);
        }
    }

    public abstract TreeMap<String, String> makeUpKeyValueMap();

    private String getSignStr(TreeMap<String, String> treeMap) {

        return Md5Util.getMd5(makeUpParamsForSign(treeMap));
    }

    private String makeUpParamsForSign(TreeMap<String, String> treeMap) {

        // Pairs are joined in key order and the trailing & is dropped before the secret is added.
        // For example, {a=1, b=} with secret s gives "a=1&b=&s", and an empty map gives "&s".
        StringBuffer stringBuffer = new StringBuffer();
        if (null != treeMap && treeMap.size() != 0) {
            Iterator<Entry<String, String>> it = treeMap.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> entry = it.next();
                if (null == entry.getValue()) {
                    continue;
                }
                stringBuffer.append(entry.getKey());
                stringBuffer.append("=");
                stringBuffer.append(entry.getValue());
                stringBuffer.append("&");
            }

            if (stringBuffer.length() >= 1) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
        }
        return stringBuffer.toString() + "&" + this.appsecret; // 待签名字符串
    }
}
