package com.cylenia.vpn.items.navigation;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenia.vpn.utils.ViewUtils;

import java.util.ArrayList;

import cylenia.vpn.R;

/**
 * Restyles the bottom navigation tabs found inside rootView. rootView must be set before any
 * method is called, because every view lookup and theme colour goes through it.
 */
public class NavigationLineController {
    public View rootView;
    public ActiveNavigationTab currentTab;

    public ArrayList tabButtons, tabLabels, tabIcons;

    /**
     * The colour is read from the current theme on every call rather than cached.
     */
    public final int getActiveColor() {
        return ViewUtils.getThemeColor(R.attr.bottomNavigationIconColorActive, rootView.getContext());
    }

    public final int getInactiveColor() {
        return ViewUtils.getThemeColor(R.attr.bottomNavigationIconColor, rootView.getContext());
    }

    /**
     * Icon, tint and label colour change together, and both branches must stay in step so a tab
     * never shows mixed state. The icon here is a fixed drawable, while the other tabs take theirs
     * from the theme. The views must exist in rootView, or the cast call throws
     * NullPointerException.
     */
    public final void updateConnectionTab(boolean active) {
        if (active) {
            ((ImageView) rootView.findViewById(R.id.connection_fragment_button_icon)).setImageResource(R.drawable.connection_active);
            ((ImageView) rootView.findViewById(R.id.connection_fragment_button_icon)).setImageTintList(ColorStateList.valueOf(getActiveColor()));
            ((TextView) rootView.findViewById(R.id.connection_fragment_button_text)).setTextColor(getActiveColor());
        } else {
            ((ImageView) rootView.findViewById(R.id.connection_fragment_button_icon)).setImageResource(R.drawable.connection_inactive);
            ((ImageView) rootView.findViewById(R.id.connection_fragment_button_icon)).setImageTintList(ColorStateList.valueOf(getInactiveColor()));
            ((TextView) rootView.findViewById(R.id.connection_fragment_button_text)).setTextColor(getInactiveColor());
        }
    }

    /**
     * The icon comes from a theme attribute, so each theme can supply its own drawable for both
     * states.
     */
    public final void updateLocationsTab(boolean active) {
        if (active) {
            ((ImageView) rootView.findViewById(R.id.locations_fragment_button_icon)).setImageResource(ViewUtils.resolveThemeAttribute(R.attr.bottomNavigationLocationsIconActive, rootView.getContext()));
            ((ImageView) rootView.findViewById(R.id.locations_fragment_button_icon)).setImageTintList(ColorStateList.valueOf(getActiveColor()));
            ((TextView) rootView.findViewById(R.id.locations_fragment_button_text)).setTextColor(getActiveColor());
        } else {
            ((ImageView) rootView.findViewById(R.id.locations_fragment_button_icon)).setImageResource(ViewUtils.resolveThemeAttribute(R.attr.bottomNavigationLocationsIcon, rootView.getContext()));
            ((ImageView) rootView.findViewById(R.id.locations_fragment_button_icon)).setImageTintList(ColorStateList.valueOf(getInactiveColor()));
            ((TextView) rootView.findViewById(R.id.locations_fragment_button_text)).setTextColor(getInactiveColor());
        }
    }

    public final void updateSettingsTab(boolean active) {
        if (active) {
            ((ImageView) rootView.findViewById(R.id.settings_fragment_button_icon)).setImageResource(ViewUtils.resolveThemeAttribute(R.attr.bottomNavigationSettingsIconActive, rootView.getContext()));
            ((ImageView) rootView.findViewById(R.id.settings_fragment_button_icon)).setImageTintList(ColorStateList.valueOf(getActiveColor()));
            ((TextView) rootView.findViewById(R.id.settings_fragment_button_text)).setTextColor(getActiveColor());
        } else {
            ((ImageView) rootView.findViewById(R.id.settings_fragment_button_icon)).setImageResource(ViewUtils.resolveThemeAttribute(R.attr.bottomNavigationSettingsIcon, rootView.getContext()));
            ((ImageView) rootView.findViewById(R.id.settings_fragment_button_icon)).setImageTintList(ColorStateList.valueOf(getInactiveColor()));
            ((TextView) rootView.findViewById(R.id.settings_fragment_button_text)).setTextColor(getInactiveColor());
        }
    }

    /**
     * The bar may be absent from the inflated layout; the null check makes the call a no-op then.
     * GONE is used rather than INVISIBLE, so a hidden bar frees its layout space.
     */
    public final void setBottomNavigationVisible(boolean visible) {
        if (rootView.findViewById(R.id.bottom_navigation) != null) {
            rootView.findViewById(R.id.bottom_navigation).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
