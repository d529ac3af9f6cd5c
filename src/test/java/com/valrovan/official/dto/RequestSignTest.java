/*
 * Checks the body that NetMsgHandler builds for a login request. The body is "mode=0&data="
 * followed by JSON whose uname and upass are form-encoded. Its sign is the MD5 of the sorted
 * key=value pairs joined by "&" with the app secret appended. The secret and access token are set
 * on the static ValroVanContext before the request is built.
 */
package com.valrovan.official.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.vo.AppInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Official body: mode=0&data={url-encoded values..., sign = md5(sorted k=v&...&secret)}. */
@RunWith(RobolectricTestRunner.class)
public class RequestSignTest {

    private static String md5(String s) throws Exception {
        // MD5 over the UTF-8 bytes; BigInteger with signum 1 reads the digest as positive, and
        // %032x puts back the leading zeros that BigInteger drops.
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void loginBodyIsSignedOverEncodedSortedValues() throws Exception {
        AppInfo appInfo = new AppInfo();
        appInfo.setAppSeceret("S3cret");
        ValroVanContext.appInfo = appInfo;
        ValroVanContext.initResultBean.access_token = "tok";

        // The space, "@", "&" and "=" in the inputs exercise the value encoding.
        String body = NetMsgHandler.createLoginRequest("a b@x.com", "p&q=1").getHttpPostContent();

        assertTrue(body.startsWith("mode=0&data="));
        JSONObject data = new JSONObject(body.substring("mode=0&data=".length()));
        // Form encoding turns the space into "+" and "@" into "%40"; the password's "&" and "="
        // become "%26" and "%3D".
        assertEquals("a+b%40x.com", data.getString("uname"));
        assertEquals("p%26q%3D1", data.getString("upass"));
        // The keys are in alphabetical order (access_token, time, uname, upass), the encoded
        // values are signed, and the secret is appended without a key. time is read back from the
        // body because it is set when the request is built.
        String signSrc = "access_token=tok&time=" + data.getString("time")
                + "&uname=a+b%40x.com&upass=p%26q%3D1&S3cret";
        // The sign is lowercased, so an upper-case hex sign also matches.
        assertEquals(md5(signSrc), data.getString("sign").toLowerCase());
    }
}
