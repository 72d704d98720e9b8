/*
 * An empty class with no fields or methods.
 */
package com.tencent.ads.models;

public class AdModel {
}
