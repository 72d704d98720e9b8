/*
 * Callback contract for a purchase outcome, given as a code with the product ids it affects.
 */
package app.pay;

/**
 * Receives a purchase result with the product ids it concerns; 2 means failure.
 */
public interface PayCallback {
    void onResult(int code, String[] ids);
}
