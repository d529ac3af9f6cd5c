/*
 * Plain holder for the role data a game fills in. Every value is kept as text, numbers included.
 * Each field has a getter and setter with no checks, so null or empty values pass through
 * unchanged.
 */
package com.valrovan.official.vo;

/**
 * 游戏角色信息（由游戏填写，上报 /V5/role/collect）
 */
public class GameRoleBean {

    /**
     * balance is text, so any parsing or formatting of the amount is up to the caller.
     */
    private String balance;
    private String channel;
    private String level;
    private String mount;
    private String partyname;
    private String roleid;
    private String rolename;
    /**
     * The field name keeps its underscore, and its accessors follow it as getServer_id and
     * setServer_id.
     */
    private String server_id;
    private String sex;
    private String sword;
    private String type;
    private String vip;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMount() {
        return mount;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSword() {
        return sword;
    }

    public void setSword(String sword) {
        this.sword = sword;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
