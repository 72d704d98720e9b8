/*
 * Callback contract for purchase outcomes, delivered as a numeric code with a message.
 */
package app.billing;

/**
 * Receives purchase results: 1 success, 2 failure, 3 VIP restored.
 */
public interface AdCallback {
    void onPayResult(int code, String message);
}
