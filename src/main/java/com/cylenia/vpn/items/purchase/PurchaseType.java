/*
 * Names where a purchase comes from: Google Play billing or the web.
 */
package com.cylenia.vpn.items.purchase;

public enum PurchaseType {
    GOOGLE_PLAY,
    WEB,
}
