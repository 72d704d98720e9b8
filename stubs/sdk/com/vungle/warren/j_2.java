package com.vungle.warren;

/**
 * Stand-in for Vungle's init callback (obfuscated names kept): onSuccess, a(error) on failure,
 * b(placement) when a placement is cached.
 */
public interface j_2 {
    void onSuccess();

    void a(com.vungle.warren.error.a exception);

    void b(String placementId);
}
