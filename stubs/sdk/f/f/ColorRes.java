package f.f;

/**
 * Stand-in for one of the Pangle SDK's resource id holders, read by
 * com.bytedance.sdk.openadsdk.component.draw.R. Nothing loads these resources.
 */
public final class ColorRes {
    /**
     * These ids are fixed literals with no color resources behind them, whereas the SDK's build
     * tools assign ids that resolve to real resources.
     */
    public static final int tt_divider = 0x7e060000;
    public static final int tt_download_text_background = 0x7e060001;
    public static final int tt_trans_half_black = 0x7e060002;
    public static final int tt_video_playerbg_color = 0x7e060003;
    public static final int tt_video_shadow_color = 0x7e060004;
    public static final int tt_ssxinmian6 = 0x7e060005;
    public static final int tt_transparent = 0x7e060006;
    public static final int tt_full_status_bar_color = 0x7e060007;
    public static final int tt_listview_press = 0x7e060008;
    public static final int tt_full_interaction_bar_background = 0x7e060009;
    public static final int tt_full_interaction_dialog_background = 0x7e06000a;
    public static final int tt_ssxinxian11 = 0x7e06000b;
    public static final int tt_ssxinzi4 = 0x7e06000c;
    public static final int tt_titlebar_background_dark = 0x7e06000d;
    public static final int tt_video_shaoow_color_fullscreen = 0x7e06000e;
    public static final int tt_video_player_text_withoutnight = 0x7e06000f;
    public static final int tt_listview = 0x7e060010;
    public static final int tt_download_app_name = 0x7e060011;
    public static final int tt_ssxinhongse1 = 0x7e060012;
    public static final int tt_video_transparent = 0x7e060013;
    public static final int tt_ssxinheihui3 = 0x7e060014;
    public static final int tt_ssxinxian11_selected = 0x7e060015;
    public static final int tt_download_bar_background = 0x7e060016;
    public static final int tt_ssxinmian15 = 0x7e060017;
    public static final int tt_header_font = 0x7e060018;
    public static final int tt_ssxinzi9 = 0x7e060019;
    public static final int tt_text_font = 0x7e06001a;
    public static final int tt_video_player_text = 0x7e06001b;
    public static final int tt_titlebar_background_ffffff = 0x7e06001c;
    public static final int tt_ssxinzi15 = 0x7e06001d;
    public static final int tt_trans_black = 0x7e06001e;
    public static final int tt_rating_comment = 0x7e06001f;
    public static final int tt_skip_red = 0x7e060020;
    public static final int tt_video_time_color = 0x7e060021;
    public static final int tt_download_bar_background_new = 0x7e060022;
    public static final int tt_cancle_bg = 0x7e060023;
    public static final int tt_white = 0x7e060024;
    public static final int tt_ssxinmian1 = 0x7e060025;
    public static final int tt_rating_star = 0x7e060026;
    public static final int tt_draw_btn_back = 0x7e060027;
    public static final int tt_full_screen_skip_bg = 0x7e060028;
    public static final int tt_heise3 = 0x7e060029;
    public static final int tt_rating_comment_vertical = 0x7e06002a;
    public static final int tt_ssxinbaise4 = 0x7e06002b;
    public static final int tt_ssxinbaise4_press = 0x7e06002c;
    public static final int tt_ssxinmian11 = 0x7e06002d;
    public static final int tt_ssxinmian7 = 0x7e06002e;
    public static final int tt_ssxinmian8 = 0x7e06002f;
    public static final int tt_ssxinxian3 = 0x7e060030;
    public static final int tt_ssxinxian3_press = 0x7e060031;
    public static final int tt_ssxinzi12 = 0x7e060032;
    public static final int tt_titlebar_background_light = 0x7e060033;
    public static final int tt_video_traffic_tip_background_color = 0x7e060034;
}
