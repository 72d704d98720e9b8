package f.f;

/**
 * Stand-in for one of the Pangle SDK's resource id holders, read by
 * com.bytedance.sdk.openadsdk.component.draw.R. Nothing loads these resources.
 */
public final class DimenRes {
    public static final int tt_video_container_maxheight = 0x7e070000;
    public static final int tt_video_container_minheight = 0x7e070001;
    public static final int tt_video_cover_padding_horizon = 0x7e070002;
    public static final int tt_video_cover_padding_vertical = 0x7e070003;
}
