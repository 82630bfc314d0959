package com.cylenia.vpn.items.navigation;

/**
 * Returned by NavigationInputListener.handleNavigation to tell the caller how to treat the key
 * press.
 */
public enum NavigationResult {
    /**
     * Used to indicate that a default event should occur.
     */
    DEFAULT_EVENT,
    /**
     * Used to indicate that focus should be switched to the navigation line.
     */
    SWITCH_FOCUS_TO_NAVIGATION_LINE,
    /**
     * Used to indicate that the navigation event has been consumed.
     */
    CONSUMED_NAVIGATION_CLICK
}
