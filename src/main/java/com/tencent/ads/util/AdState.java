/*
 * One static flag shared by the ad code, false until it is set.
 */
package com.tencent.ads.util;

public class AdState {
    /** True while AdController shows its loading dialog. */
    public static boolean loading;
}
