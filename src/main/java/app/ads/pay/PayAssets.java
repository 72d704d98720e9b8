/*
 * Builds asset paths and reads config strings. Icon getters wrap the value AppUtil returns for a
 * key in "assets/" and ".png", the config getters return that value as is, and the pay background
 * and close images have fixed names.
 */
package app.ads.pay;

import com.tencent.ads.util.AppUtil;

public class PayAssets {

    public static String getAdBreakIcon() {
            return "assets/" + AppUtil.getValue("ad_break") + ".png";
    }

    public static String getAdBreakTranslateIcon() {
            return "assets/" + AppUtil.getValue("ad_breaktranslate") + ".png";
    }

    public static String getAdConfig() {
            return AppUtil.getValue("ad_config");
    }

    public static String getDataConfig() {
            return AppUtil.getValue("data_config");
    }

    public static String getBackNativeIcon() {
            return "assets/" + AppUtil.getValue("back_native") + ".png";
    }

    public static String getIconNativeIcon() {
            return "assets/" + AppUtil.getValue("icon_native") + ".png";
    }

    /**
     * The index goes straight into the file name, so 2 gives assets/pay_item2.png.
     */
    public static String getPayItemImage(int priceIndex) {
            return "assets/pay_item" + priceIndex + ".png";
    }

    private static String configKey = "pay_config";

    public static String getPayConfig() {
            return AppUtil.getValue(configKey);
    }


    public static String getPayBgImage() {
        return "assets/" + "pay_bg.png";
    }


    public static String getPayCloseImage() {
        return "assets/" + "pay_close.png";
    }
}
