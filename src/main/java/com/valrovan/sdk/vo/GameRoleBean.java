/*
 * Data holder that adds three string fields, each with a plain getter and setter, to the fields it
 * inherits; nothing here checks, trims or converts them, so any value, null included, is kept
 * exactly as set.
 */
package com.valrovan.sdk.vo;

/**
 * 游戏角色信息：官方sdk的角色字段，另加区服名、角色创建时间和透传参数。
 * type："1" 创建角色，"2" 角色升级，"3" 进入游戏。
 */
public class GameRoleBean extends com.valrovan.official.vo.GameRoleBean {
    private String server_name;
    private String roleCreateTime;
    private String ext;

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
