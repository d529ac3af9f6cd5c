// Stands in for com.u8.sdk.UserExtraData of the U8 SDK: the role data the game submits (this U8 variant takes
// every value but the data type as text).
package com.u8.sdk;

/**
 * Holds the role data the game fills in through setters, each storing its argument as given; only
 * the data type and twelve of the text fields, among them the role, server, party, sex and VIP
 * fields, have getters to read them back.
 */
public class UserExtraData {
	// data types of the U8 SDK
	public static final int TYPE_SELECT_SERVER = 1;
	public static final int TYPE_CREATE_ROLE = 2;
	public static final int TYPE_ENTER_GAME = 3;
	public static final int TYPE_LEVEL_UP = 4;
	public static final int TYPE_EXIT_GAME = 5;

	private int dataType;
	private String age, extrasParams, moneyNum, partyID, partyName, pro, roleCreateTime, roleID, roleLevel, roleName,
			serverID, serverName, sex, vipLevel;
	private String mainTaskId, totalRecharge, dailyOnlineTime, totalOnlineTime, firstRechargeAmount, firstRechargeTime,
			openName, consumeTotalAmount, consumeItemCount, consumeItemTypeName, consumeItemTypeId, totalGrade, price, currency,
			orderID, customEventName, productId, serverOpenTime;

	public int getDataType() { return dataType; }
	public String getExtrasParams() { return extrasParams; }
	public String getMoneyNum() { return moneyNum; }
	public String getPartyName() { return partyName; }
	public String getRoleCreateTime() { return roleCreateTime; }
	public String getRoleID() { return roleID; }
	public String getRoleLevel() { return roleLevel; }
	public String getRoleName() { return roleName; }
	public String getServerID() { return serverID; }
	public String getServerName() { return serverName; }
	public String getSex() { return sex; }
	public String getVipLevel() { return vipLevel; }

	public void setDataType(int dataType) { this.dataType = dataType; }
	public void setAge(String age) { this.age = age; }
	public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }
	public void setMoneyNum(String moneyNum) { this.moneyNum = moneyNum; }
	public void setPartyID(String partyID) { this.partyID = partyID; }
	public void setPartyName(String partyName) { this.partyName = partyName; }
	public void setPro(String pro) { this.pro = pro; }
	public void setRoleCreateTime(String roleCreateTime) { this.roleCreateTime = roleCreateTime; }
	public void setRoleID(String roleID) { this.roleID = roleID; }
	public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public void setServerID(String serverID) { this.serverID = serverID; }
	public void setServerName(String serverName) { this.serverName = serverName; }
	public void setSex(String sex) { this.sex = sex; }
	public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
	public void setMainTaskId(String mainTaskId) { this.mainTaskId = mainTaskId; }
	public void setTotalRecharge(String totalRecharge) { this.totalRecharge = totalRecharge; }
	public void setDailyOnlineTime(String dailyOnlineTime) { this.dailyOnlineTime = dailyOnlineTime; }
	public void setTotalOnlineTime(String totalOnlineTime) { this.totalOnlineTime = totalOnlineTime; }
	public void setFirstRechargeAmount(String firstRechargeAmount) { this.firstRechargeAmount = firstRechargeAmount; }
	public void setFirstRechargeTime(String firstRechargeTime) { this.firstRechargeTime = firstRechargeTime; }
	public void setOpenName(String openName) { this.openName = openName; }
	public void setConsumeTotalAmount(String consumeTotalAmount) { this.consumeTotalAmount = consumeTotalAmount; }
	public void setConsumeItemCount(String consumeItemCount) { this.consumeItemCount = consumeItemCount; }
	public void setConsumeItemTypeName(String consumeItemTypeName) { this.consumeItemTypeName = consumeItemTypeName; }
	public void setConsumeItemTypeId(String consumeItemTypeId) { this.consumeItemTypeId = consumeItemTypeId; }
	public void setTotalGrade(String totalGrade) { this.totalGrade = totalGrade; }
	public void setPrice(String price) { this.price = price; }
	public void setCurrency(String currency) { this.currency = currency; }
	public void setOrderID(String orderID) { this.orderID = orderID; }
	public void setCustomEventName(String customEventName) { this.customEventName = customEventName; }
	public void setProductId(String productId) { this.productId = productId; }
	public void setServerOpenTime(String serverOpenTime) { this.serverOpenTime = serverOpenTime; }
}
