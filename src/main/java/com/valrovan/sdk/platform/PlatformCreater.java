package com.valrovan.sdk.platform;

import com.valrovan.sdk.common.ThridPartyPlatform;

/**
 * Creates the platforms SdkAgent works with: the default one over the official SDK, and the
 * channel one that a repackaged build brings in as {@link #CHANNEL_PLATFORM}.
 */
public class PlatformCreater {
    public static final String CHANNEL_PLATFORM = "com.valrovan.sdk.platform.ChannelPlatform";

    public static ThridPartyPlatform createDefaultPlatform() {
        return new ValroVanPlatform();
    }

    /**
     * 渠道平台；包内没有渠道实现时使用默认平台
     */
    public static ThridPartyPlatform createPlatform() {
        try {
            // Any failure falls back to the default platform: a missing class, a constructor that
            // throws, or a class that is not a ThridPartyPlatform.
            return (ThridPartyPlatform) Class.forName(CHANNEL_PLATFORM).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return createDefaultPlatform();
        }
    }
}
