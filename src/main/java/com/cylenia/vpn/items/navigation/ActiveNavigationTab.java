/*
 * Lists the tabs the bottom navigation bar can mark as active, or NONE.
 */
package com.cylenia.vpn.items.navigation;

public enum ActiveNavigationTab {
    NONE,
    CONNECTION,
    REGIONS,
    SETTINGS
}
