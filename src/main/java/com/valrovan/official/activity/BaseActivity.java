/*
 * Shared base for the SDK's screens. onCreate puts each instance into full-screen mode with no
 * title, registers it with ActivitysHelper so the screens can be closed as a group, and sets the
 * theme from the init result. Resource lookups go through ResourcesUtil, whose Resources also
 * replace the platform's through the getResources override. A static main-looper Handler lets
 * subclasses and script callbacks post work to the UI thread. Static helpers finish a login
 * (checkCert, loginSuccess) and save a View's drawing cache, reporting the result with a toast on
 * ApiAgent.curActivity.
 */
package com.valrovan.official.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.valrovan.official.agent.ApiAgent;
import com.valrovan.official.common.ActivitysHelper;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.IBaseView;
import com.valrovan.official.logic.LoginSuccessViewManger;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.FileUtils;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.official.view.LoginSuccessView;
import com.valrovan.official.view.ProgressDialogUI;
import com.valrovan.official.vo.UserBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BaseActivity extends Activity implements IBaseView {
    /**
     * Extra key set to true on the OverSeaLoginActivity intent that the login-success banner's
     * button starts.
     */
    public static final String IS_SWITCH = "isSwitch";
    /**
     * Bound to the main looper and replaced on each onCreate. It is shared by all instances, so a
     * posted Runnable runs on the UI thread whichever activity created the handler.
     */
    public static Handler mainHandler;
    public static final int MESSAGE_WHAT = 0;
    /**
     * Created in onCreate, so showProgressDialog relies on onCreate having already run.
     */
    private ProgressDialogUI mProgressDialogUI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before any setContentView in a subclass, because requesting a window feature
        // after content has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mainHandler = new Handler(Looper.getMainLooper());
        // Pairs with removeActivity in onDestroy. checkCert relies on this registry to close every
        // open SDK screen.
        ActivitysHelper.getInstance().addActivity(this);
        // Applies the SDK's locale on each creation. onConfigurationChanged repeats the call so
        // the locale is applied again after a configuration change.
        ResourcesUtil.get().setupLocale();
        mProgressDialogUI = new ProgressDialogUI(this);
        // The listener is empty, so cancelling the dialog does nothing beyond dismissing it.
        mProgressDialogUI.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // Reads the skin from ValroVanContext.initResultBean, so that bean must be set before any
        // SDK activity is created or this line throws a NullPointerException.
        setTheme(ResourcesUtil.get().getStyle(ValroVanContext.initResultBean.skin));
        // Debug-only dump of the intent extras. The early returns below leave onCreate after all
        // setup above has run, so a missing intent or bundle only skips the log.
        if (LogUtil.Data.DEBUG) {
            Map<String, String> extras = new HashMap<String, String>();
            Intent intent = getIntent();

            if (intent == null) return;

            Bundle bundle = intent.getExtras();

            if (bundle == null) return;

            Set<String> keys = bundle.keySet();

            for (String key : keys) {
                Object value = bundle.get(key);

                // Null values are logged as empty strings. For example, extras {isSwitch=true,
                // msg=null} become {isSwitch="true", msg=""}.
                extras.put(key, value == null ? "" : value.toString());
            }

            LogUtil.Data.iMap(getClass().getSimpleName(), "Extras", extras);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivitysHelper.getInstance().removeActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ResourcesUtil.get().setupLocale();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplied each time the window regains focus, so the system bars stay hidden after
        // another window has held focus. IMMERSIVE_STICKY needs API 19 (KITKAT), hence the version
        // check.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // immersive sticky fullscreen with hidden navigation
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Completes a login. It reports the account, union uid and token to the host through
     * CallbackHelper, closes every activity registered with ActivitysHelper, then marks the SDK as
     * logged in. user must be non-null.
     */
    public static void checkCert(UserBean user){
        CallbackHelper.onLoginSuccess(user.getAccount(), user.getUnion_uid(), user.getLogin_token());
        ActivitysHelper.getInstance().close();
        ValroVanContext.isLogin = true;
    }

    @Override
    public void showProgressDialog() {
        mProgressDialogUI.show();
    }

    @Override
    public void hideProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden, so callers can hide
        // it on every error and completion path.
        if (mProgressDialogUI != null && mProgressDialogUI.isShowing()) {
            mProgressDialogUI.dismiss();
        }
    }


    /**
     * Can be called from any thread, because the banner work is posted to the activity's UI
     * thread. Any banner already attached to this activity is removed first, so only one is shown.
     * Its close callback removes it, and its button removes it and opens OverSeaLoginActivity with
     * IS_SWITCH set to true.
     */
    public static void loginSuccess(final Activity activity, final UserBean uerBean) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginSuccessViewManger.getInstance().removeLoginSuccessView(activity);
                LoginSuccessViewManger.getInstance().showLoginSuccessView(activity, uerBean, true, 5000, new LoginSuccessView.Listener() {
                    @Override
                    public void closeListener() {
                        LoginSuccessViewManger.getInstance().removeLoginSuccessView(activity);
                    }

                    @Override
                    public void btnClickListener() {
                        LoginSuccessViewManger.getInstance().removeLoginSuccessView(activity);
                        Intent intent = new Intent(activity, OverSeaLoginActivity.class);
                        intent.putExtra(IS_SWITCH, true);
                        activity.startActivity(intent);
                    }
                });
            }
        });
    }


    @Override
    public void showError(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void quit() {
        finish();
    }

    public Context getContext() {
        return this;
    }

    /**
     * Every lookup through getResources on this activity, including the framework's own, goes to
     * ResourcesUtil's Resources. getOriginResources returns the activity's own Resources.
     */
    @Override
    public Resources getResources() {
        return ResourcesUtil.get().getResources();
    }

    public Resources getOriginResources() {
        return super.getResources();
    }

    /**
     * These helpers map a resource name to its integer id at runtime through ResourcesUtil, rather
     * than through compiled R fields.
     */
    protected int id(String name) {
        return ResourcesUtil.get().getId(name);
    }

    /**
     * Unlike the other helpers, returns the text itself. The name is resolved to an id, then read
     * with getString, which goes through the overridden getResources.
     */
    public String string(String name) {
        return getString(ResourcesUtil.get().getString(name));
    }

    protected int layout(String name) {
        return ResourcesUtil.get().getLayout(name);
    }

    protected int style(String name) {
        return ResourcesUtil.get().getStyle(name);
    }

    protected int anim(String name) {
        return ResourcesUtil.get().getAnim(name);
    }

    protected int drawable(String name) {
        return ResourcesUtil.get().getDrawable(name);
    }

    protected int color(String name) {
        return ResourcesUtil.get().getColor(name);
    }


    /**
     * 拨打电话（打开拨号界面）
     *
     * @param phoneNum 电话号码
     */
    protected void systemCall(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in. No call is placed, and no
        // call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void systemCopy(String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever is on the clipboard; "text" is only the clip's label.
        cmb.setPrimaryClip(ClipData.newPlainText("text", content));
    }


    /**
     * Writes the view's drawing cache to desFile as PNG, where the quality value of 100 is ignored
     * by the PNG format. When the cache is null, for example for a view that is not yet laid out,
     * nothing is written and no toast is shown. A write error shows the failure toast instead of
     * the success one.
     */
    protected static void systemScreenshot(File desFile, View view) {


        FileUtils.makeDirs(desFile.getAbsolutePath());
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap capture = view.getDrawingCache();
        Log.e("保存截图-", capture + "");
        if (null != capture) {
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(desFile);
                capture.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                Log.e("保存截图-", "成功-" + fos.toString());
                Toast.makeText(ApiAgent.curActivity, ResourcesUtil.get().getResources().getString(ResourcesUtil.get().getString("lnovs_bind_notice_screen_done")), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(ApiAgent.curActivity, ResourcesUtil.get().getResources().getString(ResourcesUtil.get().getString("lnovs_bind_notice_screen_fail")), Toast.LENGTH_SHORT).show();
                Log.e("保存截图-", "失败-" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts a new row named desFileName into the external images collection, then streams the
     * view's drawing cache into it as JPEG at quality 100. try-with-resources closes the stream on
     * every exit. Any exception from openOutputStream or compress, including a null drawing cache,
     * ends in the failure toast.
     */
    protected static void addPictureToAlbum(Context context, String desFileName, View view) {

        //保存到本地相册
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap capture = view.getDrawingCache();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, desFileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, desFileName);
        // Matches the JPEG compression used below.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        try (OutputStream outStream = context.getContentResolver().openOutputStream(uri)) {
            capture.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
            Log.e("保存截图-", "成功-" + outStream.toString());
            Toast.makeText(ApiAgent.curActivity, ResourcesUtil.get().getResources().getString(ResourcesUtil.get().getString("lnovs_bind_notice_screen_done")), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(ApiAgent.curActivity, ResourcesUtil.get().getResources().getString(ResourcesUtil.get().getString("lnovs_bind_notice_screen_fail")), Toast.LENGTH_SHORT).show();
            Log.e("保存截图-", "失败-" + e.toString());
            e.printStackTrace();
        }
    }

}
