/*
 * Gives each style name a fixed, distinct int id, counting up by one in declaration order.
 */
package f.f;

/**
 * Stand-in for one of the Pangle SDK's resource id holders, read by
 * com.bytedance.sdk.openadsdk.component.draw.R. Nothing loads these resources.
 */
public final class StyleRes {
    public static final int Theme_Dialog_TTDownload = 0x7e120000;
    public static final int tt_privacy_dialogTheme = 0x7e120001;
    public static final int tt_custom_dialog = 0x7e120002;
    public static final int tt_full_screen = 0x7e120003;
    public static final int tt_full_screen_interaction = 0x7e120004;
    public static final int tt_dislikeDialog = 0x7e120005;
    public static final int tt_dislikeDialog_new = 0x7e120006;
    public static final int tt_dislikeDialogAnimation = 0x7e120007;
    public static final int tt_back_view = 0x7e120008;
    public static final int tt_wg_insert_dialog = 0x7e120009;
    public static final int tt_Widget_ProgressBar_Horizontal = 0x7e12000a;
    public static final int tt_widget_gifView = 0x7e12000b;
    public static final int tt_ss_popup_toast_anim = 0x7e12000c;
    public static final int quick_option_dialog = 0x7e12000d;
    public static final int EditTextStyle = 0x7e12000e;
    public static final int Theme_Dialog_TTDownloadOld = 0x7e12000f;
}
