package com.vungle.warren;

/**
 * Stand-in for Vungle's load callback (obfuscated names kept): b(placement) when loaded,
 * a(placement, error) when not.
 */
public interface l {
    void b(String placementId);

    void a(String placementId, com.vungle.warren.error.a exception);
}
