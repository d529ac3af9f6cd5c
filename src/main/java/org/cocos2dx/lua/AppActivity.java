/*
 * Hosts the game inside the Cocos2d-x engine activity and connects two SDKs to it. onCreate lets
 * the engine set up first, then initialises U8SDK with a listener that forwards each result to
 * native code through U8JNIHelper, and only then starts ValroVanSdk. Every later lifecycle
 * callback, activity result, new intent, permission answer, configuration change and state save
 * runs the superclass first and then passes the same arguments to the ValroVanSdk method of the
 * same name.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.u8.sdk.U8SDK;
import com.u8.sdk.cocos2d.U8JNIHelper;
import com.valrovan.sdk.open.ValroVanSdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The game's activity: the engine activity loads the game's native library and hands it the screen. The SDK is
 * initialised here; its results go to the game on the GL thread, and the activity's lifecycle, results and
 * permission answers go to the SDK.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three values are final so the Runnable posted below can still read them after
        // onResult has returned.
        U8SDK.getInstance().init(this, new U8SDK.IU8SDKListener() {
            @Override
            public void onResult(final int resultCode, final int fromCode, final String message) {
                // The native callback is queued to run on the GL thread rather than on the thread
                // that called onResult, so the game receives it on a later GL pass, not during
                // onResult itself.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        U8JNIHelper.CocosCallbackHelper(resultCode, fromCode, message);
                    }
                });
            }
        });
        // Comes after U8SDK.init, so the U8 listener is already registered when ValroVanSdk
        // starts; getInstance takes the activity here and in every override below.
        ValroVanSdk.getInstance(this).onCreate(this);
    }

    /**
     * Each override below calls super first and then the SDK, so the SDK always sees an event
     * after the engine has handled it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ValroVanSdk.getInstance(this).onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ValroVanSdk.getInstance(this).onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ValroVanSdk.getInstance(this).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ValroVanSdk.getInstance(this).onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ValroVanSdk.getInstance(this).onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ValroVanSdk.getInstance(this).onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ValroVanSdk.getInstance(this).onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches both the engine and the SDK; nothing here filters on requestCode,
        // so each side must ignore codes it did not ask for.
        ValroVanSdk.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions and grantResults are parallel arrays, passed on unchanged and in the same
        // order.
        ValroVanSdk.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ValroVanSdk.getInstance(this).onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The SDK writes into the same outState after the engine has, so its entries are saved
        // together with the activity's.
        ValroVanSdk.getInstance(this).onSaveInstanceState(outState);
    }
}
