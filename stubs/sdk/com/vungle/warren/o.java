package com.vungle.warren;

/**
 * Stand-in for Vungle's play callback (obfuscated names kept). The stand-in calls c(placement) when
 * the ad starts and e(placement, true, true) when it has played to the end.
 */
public interface o {
    void a(String placementId, com.vungle.warren.error.a exception);

    void b(String placementId);

    void c(String placementId);

    void d(String placementId);

    void e(String placementId, boolean isCTAClicked, boolean isCompletionView);

    void f(String placementId);

    void g(String placementId);

    void h(String placementId);
}
