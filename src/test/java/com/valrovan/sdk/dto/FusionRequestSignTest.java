/*
 * Checks how NetMsgHandler builds fusion request bodies. Values are URL-encoded, then signed with
 * MD5 over the keys in sorted order with the fusion app key appended. The order requests accept a
 * null extension. The tests set FusionSdkContext statics directly.
 */
package com.valrovan.sdk.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.vo.InitResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Fusion body: mode=0&data={url-encoded values..., sign = md5(sorted k=v&...&ln_fusion_appkey)}. */
@RunWith(RobolectricTestRunner.class)
public class FusionRequestSignTest {

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // Formats the digest as 32 lowercase hex digits. BigInteger with signum 1 keeps it
        // positive, and %032x restores any leading zeros.
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void bodyIsSignedWithFusionAppKeyOverEncodedSortedValues() throws Exception {
        FusionSdkContext.fusionAppKey = "fusionKey";
        FusionSdkContext.initResult = new InitResult();
        FusionSdkContext.initResult.setAccessToken("tok");

        String body = NetMsgHandler.createRedBateGetRequest("a b&c", "3").getHttpPostContent();

        assertTrue(body.startsWith("mode=0&data="));
        JSONObject data = new JSONObject(body.substring("mode=0&data=".length()));
        // "a b&c" is encoded as a+b%26c: the space becomes a plus and the ampersand becomes %26.
        assertEquals("a+b%26c", data.getString("tk"));
        // The sign string lists access_token, tk and type alphabetically and uses the encoded tk,
        // so signing happens after encoding.
        assertEquals(md5("access_token=tok&tk=a+b%26c&type=3&fusionKey"), data.getString("sign"));
    }

    @Test
    public void ordersWithoutAnExtensionAreBuilt() {
        FusionSdkContext.initResult = new InitResult();
        // A null extension argument gives an empty split_order.
        assertEquals("", NetMsgHandler.createValroVanOrderRequest("600", null, "12", "cp-7", "gems", "r1", "hero", "s1", "", "").makeUpKeyValueMap().get("split_order"));
        assertEquals("", NetMsgHandler.createAutoValrovanOrderRequest("600", null, "12", "cp-7", "gems", "r1", "hero", "s1", "", "", "").makeUpKeyValueMap().get("split_order"));
    }
}
