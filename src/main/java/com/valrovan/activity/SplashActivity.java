/*
 * Shows "splash.png" from the app's assets, then starts the activity whose class name is stored
 * under the "mainActivity" meta-data of this activity's manifest entry. onStart calls jump, which
 * waits 2000 ms on a daemon Timer before calling jumpToGame, or calls it at once if the image
 * cannot be loaded. jumpToGame looks up the class, starts it unless this activity is already
 * finishing, shows a toast on any failure, and finishes this activity in every case.
 */
package com.valrovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

@Deprecated
public class SplashActivity extends Activity {


    private ImageView mSplashImg;

    /**
     * The meta-data value must be a fully qualified class name so Class.forName can load it.
     */
    private static final String META_KEY = "mainActivity";

    private String value;

    private int mTargetSdkVersion = 23;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("ln_splash_activity", "layout", getPackageName()));
        mSplashImg = (ImageView) findViewById(getResources().getIdentifier("ln_splash_img", "id", getPackageName()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Any failure, such as absent meta-data or an unknown class, ends in the toast; close still
     * runs afterwards.
     */
    public void jumpToGame() {
        try {
            ActivityInfo entryApp = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String entryClass = entryApp.metaData.getString(META_KEY);
            Intent intent = new Intent();
            intent.setClass(SplashActivity.this, Class.forName(entryClass));
            if (!isFinishing()) {
                startActivity(intent);
            }
        } catch (Exception e) {
            // Posted to the main thread because this method may run on the Timer's thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SplashActivity.this, "No entry for game", Toast.LENGTH_SHORT).show();
                }
            });
        }
        close();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on each return to the foreground, so each run schedules another jump.
        jump();
    }

    private void jump() {
        try {
            InputStream splashStream = getAssets().open("splash.png");
            Bitmap splashBitmap = BitmapFactory.decodeStream(splashStream);
            mSplashImg.setImageBitmap(splashBitmap);
            splashStream.close();
            long defaultSplashTime = 2000;
            jumpToGame(defaultSplashTime);
        } catch (Exception e) {
            e.printStackTrace();
            jumpToGame();
        }
    }

    public void jumpToGame(long time) {
        final Timer timer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's background thread, not the main thread. The Timer is a
                // daemon, so it does not keep the process alive; it is cancelled once the task ran.
                jumpToGame();
                close();
                timer.cancel();
            }
        };
        timer.schedule(timerTask, time);
    }

    /**
     * Guards against a second finish, since jumpToGame and the timer task both call this.
     */
    public void close() {
        if (!isFinishing()) {
            finish();
        }
    }

}
