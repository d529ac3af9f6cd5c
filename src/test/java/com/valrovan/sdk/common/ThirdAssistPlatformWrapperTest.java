/*
 * Builds an assist platform whose methods are empty except invokeMethod and
 * onRequestPermissionsResult, which log what they receive. The test wraps it in
 * ThirdAssistPlatformWrapper and checks that both calls arrive with their arguments intact and in
 * the order made.
 */
package com.valrovan.sdk.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.Test;

/** A wrapper hands the host's calls on to the assist platform it wraps. */
public class ThirdAssistPlatformWrapperTest {

    @Test
    public void permissionResultsAndMethodsReachTheWrappedPlatform() {
        List<String> heard = new ArrayList<>();
        // Only the two overridden methods record anything, so forwarding of the other lifecycle
        // methods is not checked here.
        ThirdAssistPlatform base = new ThirdAssistPlatform() {
            public String getTag() { return "ad"; }
            public void init(Activity context, Properties properties) {}
            public void onCreate(Activity activity) {}
            public void onStart(Activity activity) {}
            public void onRestart(Activity activity) {}
            public void onResume(Activity activity) {}
            public void onPause(Activity activity) {}
            public void onStop(Activity activity) {}
            public void onDestroy(Activity activity) {}
            public void onLogin(Activity activity, String... extend) {}
            public void onLogout(Activity activity, String... extend) {}
            public void onCollectData(Activity activity, JSONObject params) {}
            public void onExit(Activity activity) {}
            public void onPay(Activity activity, JSONObject order) {}
            public void onNewIntent(Intent intent) {}
            public void onActivityResult(int requestCode, int resultCode, Intent data) {}

            @Override
            public void invokeMethod(Activity activity, String methodName, String params) {
                heard.add(methodName + " " + params);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // Logs only the first permission and grant code; the test passes one of each.
                heard.add(requestCode + " " + permissions[0] + " " + grantResults[0]);
            }
        };
        ThirdAssistPlatformWrapper wrapper = new ThirdAssistPlatformWrapper(base);
        wrapper.onRequestPermissionsResult(5, new String[]{"android.permission.CAMERA"}, new int[]{0});
        // A null activity is enough, because the base's invokeMethod never touches it.
        wrapper.invokeMethod(null, "track", "{}");
        // The list order shows each forwarded call ran synchronously, in the order it was made.
        assertEquals("[5 android.permission.CAMERA 0, track {}]", heard.toString());
    }
}
