/*
 * Looks up resource ids by name and type in the app's own package, through the Resources of the
 * Application context. Instances are not cached: get builds a new one on each call, preferring the
 * fusion SDK's initContext and falling back to the official SDK's applicationContext. setupLocale
 * switches the language of those Resources so that later string lookups follow the official SDK's
 * language.
 */
package com.valrovan.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.common.FusionSdkContext;

import java.util.Locale;

/**
 * 按名称查找资源 id（layout、id、string、drawable、style、color、anim、raw）。
 * getString 返回的是资源 id，文字用 getResources().getString(id) 取。
 */
public class ResourcesUtil {
    private final Context mContext;

    private ResourcesUtil(Context context) {
        // 用 Application 的 Resources，避免回调到重写了 getResources() 的 Activity
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    /**
     * 没有传 Context 时，取融合 SDK 的 initContext，否则取官方 SDK 的 applicationContext。
     */
    public static ResourcesUtil get() {
        // One of the two contexts must be set; when both are null, the constructor throws
        // NullPointerException.
        Context context = FusionSdkContext.initContext != null
                ? FusionSdkContext.initContext : ValroVanContext.applicationContext;
        return get(context);
    }

    public static ResourcesUtil get(Context context) {
        return new ResourcesUtil(context);
    }

    /**
     * 按官方 SDK 设置的语言（为空时用 source_language）切换资源的语言。
     */
    public void setupLocale() {
        String language = StringUtils.isEmpty(ValroVanContext.language)
                ? ValroVanContext.source_language : ValroVanContext.language;
        if (StringUtils.isEmpty(language)) {
            return;
        }
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        // Locale.forLanguageTag expects hyphens, so "zh_CN" becomes "zh-CN"; left with the
        // underscore, the tag would not parse as that locale.
        config.setLocale(Locale.forLanguageTag(language.replace('_', '-')));
        // This changes the Application's Resources, so every later lookup through them sees the
        // new language, not only lookups through this instance.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    private int find(String name, String type) {
        // getIdentifier returns 0 when no resource with that name and type exists, and each getter
        // below passes that 0 through unchanged.
        return getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    public int getLayout(String name) {
        return find(name, "layout");
    }

    public int getId(String name) {
        return find(name, "id");
    }

    public int getString(String name) {
        return find(name, "string");
    }

    public int getDrawable(String name) {
        return find(name, "drawable");
    }

    public int getStyle(String name) {
        return find(name, "style");
    }

    public int getColor(String name) {
        return find(name, "color");
    }

    public int getAnim(String name) {
        return find(name, "anim");
    }

    public int getRaw(String name) {
        return find(name, "raw");
    }
}
