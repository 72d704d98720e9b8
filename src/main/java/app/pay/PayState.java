/*
 * Process-wide singleton holding one public flag, false at creation, that other code reads and
 * writes directly.
 */
package app.pay;

/**
 * Whether a purchase is under way.
 */
public class PayState {
    private static PayState instance;
    public boolean isPaying = false;

    private PayState() {
    }

    public static PayState getInstance() {
        if (instance == null) {
            instance = new PayState();
        }
        return instance;
    }
}
