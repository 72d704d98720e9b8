package com.vungle.warren;

/**
 * Stand-in for Vungle's AdConfig; f (obfuscated name kept) sets a play option that changes nothing
 * here.
 */
public class AdConfig {
    public void f(boolean value) {
    }
}
