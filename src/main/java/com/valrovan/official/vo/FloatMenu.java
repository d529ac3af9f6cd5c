package com.valrovan.official.vo;

/**
 * 悬浮球菜单项
 */
public class FloatMenu {
    /** user | kefu | bbs | gift */
    public String sign;
    public String url;
    public String name;
}
