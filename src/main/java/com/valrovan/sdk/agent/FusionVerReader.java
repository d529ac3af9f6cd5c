/*
 * Reads the fusion version from the package comment that CommentManager supplies, accepting either
 * a bare version or key-value text.
 */
package com.valrovan.sdk.agent;

import android.content.Context;

import com.valrovan.sdk.logic.CommentManager;
import com.valrovan.sdk.util.StringUtils;

import org.json.JSONObject;

/**
 * 从安装包注释（@ln{...}）中读取融合版本号
 */
public class FusionVerReader {

    /**
     * 注释内容可以是版本号本身，也可以是 "ln_fusion_ver":"..." 形式的键值（fusion_ver 亦可）。
     *
     * @return 注释中的版本号；没有注释时返回 fallback
     */
    public static String getFusionVerFromComment(Context ctx, String fallback) {
        CommentManager comment = CommentManager.getsInstance(ctx);
        String content = comment.getCommentContent();
        if (!comment.isValid() || StringUtils.isEmpty(content)) {
            return fallback;
        }
        try {
            // Braces turn key-value text into a JSON object. A bare version such as 1.2.0 fails to
            // parse, and the catch returns it unchanged.
            JSONObject json = new JSONObject("{" + content + "}");
            // ln_fusion_ver wins over fusion_ver. If it parses with neither key, or with an empty
            // value, the caller's fallback is returned.
            String ver = json.optString("ln_fusion_ver", json.optString("fusion_ver"));
            return StringUtils.isEmpty(ver) ? fallback : ver;
        } catch (Exception e) {
            return content;
        }
    }
}
