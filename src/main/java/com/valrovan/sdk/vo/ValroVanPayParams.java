/*
 * Turns an order JSON object into pay parameters. The constructor reads a fixed set of keys into
 * string fields plus the nested "config" object, and loadGameRoleBean can later add the server and
 * role data from a GameRoleBean. The fields have getters only, so after construction only
 * loadGameRoleBean changes them. toString prints the order fields first and the role fields after
 * a separator line.
 */
package com.valrovan.sdk.vo;

import com.google.gson.JsonObject;

public class ValroVanPayParams {

    private String cpOrderId;
    private String cpGoodName;
    private String cpAmount;
    /**
     * Filled only by loadGameRoleBean, unlike serverNo, which comes from the order's "cp_serverNo"
     * key; the two can differ.
     */
    private String cpServerNo;
    private String roleName;
    /**
     * Read from "cp_rolelevel" and exposed through getCpRoleLevel.
     */
    private String roleLevel;
    private String cpIsFixed;
    private String cpExt;
    private String orderId;
    private String orderName;
    private String payNotice;
    private String gold;
    private String notifyUrl;
    private String ext;
    /**
     * Stays null when "config" is missing or is not a JSON object.
     */
    private JsonObject config;

    private String roleId;
    private String roleVip;
    private String roleParty;
    private String balance;
    private String ratio;
    private String unit;
    private String serverNo;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCpGoodName() {
        return cpGoodName;
    }

    public String getCpAmount() {
        return cpAmount;
    }

    public String getCpServerNo() {
        return cpServerNo;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getCpRoleLevel() {
        return roleLevel;
    }

    public String getCpIsFixed() {
        return cpIsFixed;
    }

    public String getCpExt() {
        return cpExt;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getPayNotice() { return payNotice; }

    public String getGold() {
        return gold;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getExt() {
        return ext;
    }

    public JsonObject getConfig() {
        return config;
    }

    public String getRatio() { return ratio; }

    public String getUnit() { return unit; }

    public String getRoleVip() {
        return roleVip;
    }

    public String getRoleParty() {
        return roleParty;
    }


    public String getCpServerName() { return cpServerName; }

    public String getBalance() {
        return balance;
    }

    public String getServerNo() { return serverNo; }

    public String getRoleId() { return roleId; }


    /**
     * Like cpServerNo, this is set only by loadGameRoleBean and stays null until then.
     */
    private String cpServerName;

    /**
     * A null order does not throw: each key lookup fails inside getAsString and the config lookup
     * fails inside parse's catch, so every field is left null.
     */
    public ValroVanPayParams(JsonObject order) {

        parse(order);

    }
    /**
     * 加载游戏角色参数
     * @param bean 游戏角色信息
     */
    public void loadGameRoleBean(GameRoleBean bean){
        // Each call overwrites these six fields, so the last bean loaded wins. Fields read from
        // the order, such as roleName and serverNo, are left as they are. A null bean throws a
        // NullPointerException.
        cpServerNo = bean.getServer_id();
        cpServerName = bean.getServer_name();
        roleId = bean.getRoleid();
        roleVip = bean.getVip();
        roleParty = bean.getPartyname();
        balance = bean.getBalance();
    }

    /**
     * Every key is read on its own. A key that is missing or not a plain value leaves only its own
     * field null; the exception is printed and the fields after it are still read. For example, if
     * "gold" is absent, only gold stays null.
     */
    private void parse(JsonObject order) {
        try {
            cpOrderId = getAsString(order, "cp_orderId");
            cpGoodName = getAsString(order, "cp_goodName");
            cpAmount = getAsString(order, "cp_amount");
            roleName = getAsString(order, "cp_roleName");
            roleLevel = getAsString(order, "cp_rolelevel");
            cpIsFixed = getAsString(order, "cp_isFixed");
            cpExt = getAsString(order, "cp_extension");

            orderId = getAsString(order, "order_id");
            orderName = getAsString(order, "order_name");
            payNotice = getAsString(order, "pay_notice");
            gold = getAsString(order, "gold");
            notifyUrl = getAsString(order, "notify_url");
            ext = getAsString(order, "ext");

            ratio = getAsString(order, "ratio");
            unit = getAsString(order, "unit");
            serverNo = getAsString(order, "cp_serverNo");

            // getAsJsonObject throws if the value is not an object. Because this is the last
            // statement, that failure skips nothing else.
            config = order.get("config").getAsJsonObject();
        } catch (Exception e) {
            // Only failures in the config lookup reach here, since getAsString catches its own.
            e.printStackTrace();
        }

    }

    /**
     * Gson's get returns null for a missing key, which causes a NullPointerException, and a JSON
     * null or a nested object throws on getAsString; each of these is printed and mapped to null.
     * Primitive values become their text, so a number 6 gives "6" and a boolean gives "true".
     */
    private static String getAsString(JsonObject order, String key) {
        try {
            return order.get(key).getAsString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    @Override
    public String toString() {
        // Null fields appear as "null". config is printed through the JsonObject's own toString.
        return "------------ValroVanPayParams------------\n"
                + "cpOrderId:" + cpOrderId + "\n"
                + "cpGoodName:" + cpGoodName + "\n"
                + "cpAmount:" + cpAmount + "\n"
                + "roleName:" + roleName + "\n"
                + "roleLevel:" + roleLevel + "\n"
                + "cpIsFixed:" + cpIsFixed + "\n"
                + "cpExt:" + cpExt + "\n"
                + "orderId:" + orderId + "\n"
                + "orderName:" + orderName + "\n"
                + "payNotice:" + payNotice + "\n"
                + "gold:" + gold + "\n"
                + "notifyUrl:" + notifyUrl + "\n"
                + "ext:" + ext + "\n"
                + "ratio:" + ratio + "\n"
                + "unit:" + unit + "\n"
                + "serverNo:" + serverNo + "\n"
                + "config:" + config + "\n"

                +"------\n"
             +"cpServerNo:" + cpServerNo + "\n"
                + "cpServerName:" + cpServerName + "\n"
                + "roleId:" + roleId + "\n"
                + "roleVip:" + roleVip + "\n"
                + "roleParty:" + roleParty + "\n"
                + "balance:" + balance + "\n";


    }
}
