package f.f;

/**
 * Stand-in for one of the Pangle SDK's resource id holders, read by
 * com.bytedance.sdk.openadsdk.component.draw.R. Nothing loads these resources.
 */
public final class IntegerRes {
    public static final int tt_video_progress_max = 0x7e0a0000;
}
