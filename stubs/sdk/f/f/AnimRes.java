package f.f;

/**
 * Stand-in for one of the Pangle SDK's resource id holders, read by
 * com.bytedance.sdk.openadsdk.component.draw.R. Nothing loads these resources.
 */
public final class AnimRes {
    public static final int tt_dislike_animation_dismiss = 0x7e010000;
    public static final int tt_dislike_animation_show = 0x7e010001;
}
