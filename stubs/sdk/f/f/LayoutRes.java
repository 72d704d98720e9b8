package f.f;

/**
 * Stand-in for one of the Pangle SDK's resource id holders, read by
 * com.bytedance.sdk.openadsdk.component.draw.R. Nothing loads these resources.
 */
public final class LayoutRes {
    /**
     * Like the color ids, these layout ids are fixed literals that point at no layout, so
     * inflating one here cannot succeed as it does in the SDK.
     */
    public static final int tt_activity_ttlandingpage = 0x7e0c0000;
    public static final int tt_activity_videolandingpage = 0x7e0c0001;
    public static final int tt_activity_ttlandingpage_playable = 0x7e0c0002;
    public static final int tt_activity_website = 0x7e0c0003;
    public static final int tt_dislike_dialog_layout = 0x7e0c0004;
    public static final int tt_dialog_listview_item = 0x7e0c0005;
    public static final int tt_video_play_layout_for_live = 0x7e0c0006;
    public static final int tt_video_ad_cover_layout = 0x7e0c0007;
    public static final int tt_video_detail_layout = 0x7e0c0008;
    public static final int tt_video_draw_btn_layout = 0x7e0c0009;
    public static final int tt_native_video_img_cover_layout = 0x7e0c000a;
    public static final int tt_backup_ad = 0x7e0c000b;
    public static final int tt_backup_ad1 = 0x7e0c000c;
    public static final int tt_backup_ad2 = 0x7e0c000d;
    public static final int tt_backup_feed_video = 0x7e0c000e;
    public static final int tt_backup_feed_img_group = 0x7e0c000f;
    public static final int tt_backup_feed_img_small = 0x7e0c0010;
    public static final int tt_backup_feed_horizontal = 0x7e0c0011;
    public static final int tt_backup_feed_vertical = 0x7e0c0012;
    public static final int tt_backup_insert_layout1 = 0x7e0c0013;
    public static final int tt_backup_insert_layout2 = 0x7e0c0014;
    public static final int tt_backup_insert_layout2_3 = 0x7e0c0015;
    public static final int tt_backup_insert_layout2_image_1_1 = 0x7e0c0016;
    public static final int tt_backup_insert_layout3 = 0x7e0c0017;
    public static final int tt_backup_insert_layout3_2_image_1_1 = 0x7e0c0018;
    public static final int tt_backup_insert_layout3_2_image_191_1 = 0x7e0c0019;
    public static final int tt_backup_draw = 0x7e0c001a;
    public static final int tt_backup_full_reward = 0x7e0c001b;
    public static final int tt_backup_ad_round_top_right = 0x7e0c001c;
    public static final int tt_backup_banner_layout1 = 0x7e0c001d;
    public static final int tt_backup_banner_layout2 = 0x7e0c001e;
    public static final int tt_backup_banner_layout3 = 0x7e0c001f;
    public static final int tt_backup_banner_layout4 = 0x7e0c0020;
    public static final int tt_backup_banner_layout4_video = 0x7e0c0021;
    public static final int tt_pangle_ad_banner_layout_600_150 = 0x7e0c0022;
    public static final int tt_pangle_ad_banner_layout_600_300 = 0x7e0c0023;
    public static final int tt_pangle_ad_instersitial_layout_2_3 = 0x7e0c0024;
    public static final int tt_pangle_ad_instersitial_layout_3_2 = 0x7e0c0025;
    public static final int tt_pangle_ad_instersitial_layout_3_2_1_1 = 0x7e0c0026;
    public static final int tt_pangle_native_image_video_layout = 0x7e0c0027;
    public static final int tt_native_video_ad_view = 0x7e0c0028;
    public static final int tt_install_dialog_layout = 0x7e0c0029;
    public static final int tt_custom_dailog_layout = 0x7e0c002a;
    public static final int tt_browser_download_layout = 0x7e0c002b;
    public static final int tt_browser_titlebar = 0x7e0c002c;
    public static final int tt_browser_titlebar_for_dark = 0x7e0c002d;
    public static final int tt_video_traffic_tips_layout = 0x7e0c002e;
    public static final int tt_insert_ad_layout = 0x7e0c002f;
    public static final int tt_splash_view = 0x7e0c0030;
    public static final int tt_privacy_dialog = 0x7e0c0031;
    public static final int tt_video_traffic_tip = 0x7e0c0032;
}
