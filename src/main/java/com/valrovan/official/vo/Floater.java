/*
 * Float button settings; x and y are text fractions, and only "1" in is_show means shown.
 */
package com.valrovan.official.vo;

import java.util.List;

/**
 * 悬浮球配置
 */
public class Floater {
    /** "1" 显示 */
    public String is_show;
    /** 位置，屏幕宽高的比例 */
    public String x;
    public String y;
    public List<FloatMenu> menus;
}
