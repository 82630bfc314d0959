/*
 * Drives the bottom navigation bar. It repaints each of the three tabs (connection, regions,
 * settings) as active or inactive, and shows or hides the bar. It also holds the sets of screen
 * class names that belong to each tab. Every method reaches the bar's views and theme through
 * rootView by looking views up by id on each call. rootView must therefore be assigned before any
 * method runs.
 */
package com.cylenia.vpn.items.navigation;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenia.vpn.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import cylenia.vpn.R;

public class NavigationLineController {
    /**
     * Public and never assigned in this class, so the owner sets it; until then every method below
     * fails on a null reference.
     */
    public View rootView;
    /**
     * The set*Selected methods only repaint views and never change this field, so it is kept in
     * step separately from them.
     */
    public ActiveNavigationTab activeTab;

    /**
     * Fully qualified class names of the screens that belong to each tab, as Class.getName()
     * gives them. A screen in none of the sets hides the bar.
     */
    public final Set<String> connectionScreens = new HashSet<>(Arrays.asList(
            "com.cylenia.vpn.fragment.connectionfragment.ConnectionFragment"));
    /**
     * Lookups match exact strings, so renaming or moving a fragment class stops it matching until
     * the string here is updated too.
     */
    public final Set<String> regionsScreens = new HashSet<>(Arrays.asList(
            "com.cylenia.vpn.fragment.RegionsList"));
    /**
     * Settings and the screens opened from it, directly or through its sub-screens.
     */
    public final Set<String> settingsScreens = new HashSet<>(Arrays.asList(
            "com.cylenia.vpn.fragment.Settings",
            "com.cylenia.vpn.fragment.ProfileSettings",
            "com.cylenia.vpn.fragment.LoginFragment",
            "com.cylenia.vpn.fragment.RegisterFragment",
            "com.cylenia.vpn.fragment.DeleteAccountFragment",
            "com.cylenia.vpn.fragment.ConnectionSettingsFragment",
            "com.cylenia.vpn.fragment.protocolselect.ProtocolSelectFragment",
            "com.cylenia.vpn.fragment.DnsSettingsFragment",
            "com.cylenia.vpn.fragment.CustomDnsFragment",
            "com.cylenia.vpn.fragment.AddCustomDnsFragment",
            "com.cylenia.vpn.fragment.AdvancedSettingsFragment",
            "com.cylenia.vpn.fragment.theme.ThemeSelectFragment",
            "com.cylenia.vpn.fragment.FragmentAllowedApplicationsList",
            "com.cylenia.vpn.fragment.DataCollectionFragment",
            "com.cylenia.vpn.fragment.LanguageSelectFragment",
            "com.cylenia.vpn.fragment.AboutFragment",
            "com.cylenia.vpn.fragment.FollowUsFragment",
            "com.cylenia.vpn.fragment.SupportFragment"));

    public ArrayList tabButtons, tabLabels, tabIcons;

    /**
     * Resolves the theme attribute through rootView's context on each call rather than caching it,
     * so the colour follows whichever theme that context carries.
     */
    public final int getActiveColor() {
        return ViewUtils.getThemeColor(R.attr.bottomNavigationIconColorActive, rootView.getContext());
    }

    public final int getInactiveColor() {
        return ViewUtils.getThemeColor(R.attr.bottomNavigationIconColor, rootView.getContext());
    }

    /**
     * Sets the icon drawable, its tint and the label colour together so that all three agree. The
     * connection tab uses fixed drawables, while the other two tabs take theirs from theme
     * attributes.
     */
    public final void setConnectionSelected(boolean active) {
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
     * The regions tab uses the locations_* view ids. Its drawable is resolved from a theme
     * attribute, so each theme can supply its own icon; tint and label follow the shared active or
     * inactive colour.
     */
    public final void setRegionsSelected(boolean active) {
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

    /**
     * Same pattern as the regions tab, using the settings_* ids and the settings icon attributes.
     */
    public final void setSettingsSelected(boolean active) {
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
     * GONE rather than INVISIBLE, so a hidden bar also gives up its layout space.
     */
    public final void setNavigationVisible(boolean visible) {
        // Layouts without a bottom_navigation view make this a silent no-op instead of a crash.
        if (rootView.findViewById(R.id.bottom_navigation) != null) {
            rootView.findViewById(R.id.bottom_navigation).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
