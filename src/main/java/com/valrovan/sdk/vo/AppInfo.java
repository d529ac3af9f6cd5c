package com.valrovan.sdk.vo;

/**
 * 游戏传入的应用信息，与官方sdk的 AppInfo 相同（游戏只需设置 appId 和 appSeceret）。
 */
public class AppInfo extends com.valrovan.official.vo.AppInfo {
}
