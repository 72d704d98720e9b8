package com.facebook.a0.a;

import com.facebook.a0.d.b;

/**
 * Stand-in for the Audience Network bidding kit's bid callback (obfuscated name kept): a(bid) when
 * a bid arrives, b(message) when none does.
 */
public interface a {
    void a(b bid);

    void b(String message);
}
