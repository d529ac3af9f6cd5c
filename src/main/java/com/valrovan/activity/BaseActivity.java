/*
 * Base activity for SDK screens: it looks up layout, view id and string resources by name through
 * ResourcesUtil at run time, and it saves a view's drawing cache as a PNG file. Each lookup passes
 * this activity as the context, so call the helpers only once the activity exists.
 */
package com.valrovan.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.valrovan.sdk.util.ResourcesUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 融合SDK界面基类：按名称查找资源，截图保存。
 */
public class BaseActivity extends Activity {

    protected int layout(String name) {
        return ResourcesUtil.get(this).getLayout(name);
    }

    protected int id(String name) {
        return ResourcesUtil.get(this).getId(name);
    }

    /**
     * Finds the string resource id by its name, then loads the text with the activity's own
     * getString.
     */
    public String string(String name) {
        return getString(ResourcesUtil.get(this).getString(name));
    }

    /**
     * 把 view 的画面保存为 PNG 文件，目录不存在时先创建
     */
    protected static void systemScreenshot(File desFile, View view) {
        desFile.getParentFile().mkdirs();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap capture = view.getDrawingCache();
        // getDrawingCache returns null when no cache could be built, and in that case no file is
        // written.
        if (null != capture) {
            try {
                FileOutputStream fos = new FileOutputStream(desFile);
                capture.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
