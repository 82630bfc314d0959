package com.cylenia.vpn.items.navigation;

/**
 * Implementers decide for each direction whether to consume the input, move focus or fall back to
 * the default.
 */
public interface NavigationInputListener {
    /**
     * Handle navigation input event.
     *
     * @param direction The direction of navigation input.
     * @return A NavigationResult indicating the result of navigation handling.
     */
    NavigationResult handleNavigation(NavigationDirection direction);
}
