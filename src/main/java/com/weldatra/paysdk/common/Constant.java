/*
 * Static config that InitModel overwrites from the init reply. BANNER_IMG_LIST stays null until
 * then.
 */
package com.weldatra.paysdk.common;

import java.util.List;

public class Constant {
    public static List<String> BANNER_IMG_LIST;
    public static String SHARE_URL = "";
    public static String WX_APPID = "";
}
