/*
 * Two button kinds; AdButton maps the attribute value 1 to VIP and any other value to FREE.
 */
package com.cylenia.vpn.views.adbutton;

public enum ButtonType {
    FREE(0),
    VIP(1);

    ButtonType(int value) {}
}
