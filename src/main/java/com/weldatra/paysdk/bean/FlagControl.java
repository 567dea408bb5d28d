/*
 * Holds one static flag that any code in the process can change; it starts as false.
 */
package com.weldatra.paysdk.bean;

public class FlagControl {
    /** 游戏主界面是否在前台 */
    public static boolean isMainActivity = false;
}
