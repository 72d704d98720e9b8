/*
 * Holds one public mutable flag, which stays true until some code sets it false.
 */
package checker;

/**
 * Whether the network is checked through the tunnel once it is up.
 */
public class VpnCheck {
    public static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }
}
