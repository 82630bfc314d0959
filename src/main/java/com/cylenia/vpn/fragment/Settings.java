/*
 * Shows the settings screen. Each row gets a SettingsClickListener with its own index, and the
 * upgrade and support rows get a SettingsActionListener wrapped in a 1500 ms DebouncedListener. On
 * resume it queues updates, listens for region, service and app-info update broadcasts, and
 * refills the row values from stored preferences each time one arrives. Left and right moves from
 * the listed rows hand focus to the navigation line.
 */
package com.cylenia.vpn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.fragment.theme.ThemeControlUseCase;
import com.cylenia.vpn.items.navigation.NavigationDirection;
import com.cylenia.vpn.items.navigation.NavigationResult;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.AppSupportedLanguagesUtil;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.ReceiverRegisterUtil;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.debounce.DebouncedListener;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.views.settingscategory.SettingsCategoryButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import cylenia.vpn.R;

public class Settings extends AppFragment {
    public static final String logTag = Statics.decode("");

    public View rootView;
    /**
     * Rows from which a left or right D-pad move leaves the list for the navigation line, filled
     * in onCreate. The profile, appearance, token, download, upgrade and support views are not in
     * it.
     */
    public final ArrayList<Integer> focusableIds = new ArrayList<>();

    public final BroadcastReceiver dataUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any of the three update actions triggers a full refresh of the row values.
            List<String> acts = Arrays.asList("updated_regions_list", "updated_services_list", "updated_app_info");
            if (acts.contains(action)) {
                refreshSettingsValues();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        focusableIds.add(R.id.settings_protocol_select);
        focusableIds.add(R.id.settings_dns_settings);
        focusableIds.add(R.id.settings_allowed_applications_btn);
        focusableIds.add(R.id.settings_connection_control);
        focusableIds.add(R.id.settings_privacy_data);
        focusableIds.add(R.id.settings_language);
        focusableIds.add(R.id.settings_about);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, null, false);

        rootView.findViewById(R.id.profile_widget_root).setOnClickListener(new SettingsClickListener(this, 0));

        rootView.findViewById(R.id.settings_connection_control).setOnClickListener(new SettingsClickListener(this, 1));

        rootView.findViewById(R.id.settings_appearance).setOnClickListener(new SettingsClickListener(this, 2));

        rootView.findViewById(R.id.settings_allowed_applications_btn).setOnClickListener(new SettingsClickListener(this, 3));

        rootView.findViewById(R.id.settings_redeem_token).setOnClickListener(new SettingsClickListener(this, 4));

        rootView.findViewById(R.id.settings_wireguard_download).setOnClickListener(new SettingsClickListener(this, 5));

        rootView.findViewById(R.id.settings_privacy_data).setOnClickListener(new SettingsClickListener(this, 6));

        rootView.findViewById(R.id.settings_language).setOnClickListener(new SettingsClickListener(this, 7));

        rootView.findViewById(R.id.settings_about).setOnClickListener(new SettingsClickListener(this, 8));

        rootView.findViewById(R.id.upgrade_component_root).setOnClickListener(
                new DebouncedListener(new SettingsActionListener(this, 1), 1500L)
        );

        rootView.findViewById(R.id.settings_support).setOnClickListener(
                new DebouncedListener(new SettingsActionListener(this, 0), 1500L)
        );

        ViewUtils.applyThemeBars(getActivity(), R.attr.settingsBackgroundColor);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Must mirror the registration in onResume, since unregistering a receiver that is not
        // registered throws.
        getActivity().unregisterReceiver(dataUpdateReceiver);
        clearMainActivityCallback();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("updated_regions_list");
        filter.addAction("updated_services_list");
        filter.addAction("updated_app_info");
        // The receiver is registered before the first refresh, so an update broadcast that arrives
        // after the refresh still updates the rows.
        ReceiverRegisterUtil.registerReceiver(getActivity(), dataUpdateReceiver, filter);

        refreshSettingsValues();

        // Writes 0 to last_app_info_update before ACTION_UPDATE is queued a second time, after the
        // one at the start of onResume.
        Preferences.putLong(0L, "last_app_info_update");
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
    }

    /**
     * Reads only stored state, so it can run on every broadcast without side effects on the data.
     * Theme ordinal 1 shows light, 2 shows dark, and any other value shows system.
     */
    public void refreshSettingsValues() {
        int theme = new ThemeControlUseCase(getActivity(), getApiPreferences()).getThemeType().ordinal();
        ((SettingsCategoryButton)rootView.findViewById(R.id.settings_appearance)).setValueText(
                getString(
                        theme == 1
                                ? R.string.light_theme
                                : theme == 2
                                ? R.string.dark_theme
                                : R.string.system_theme
                )
        );

        // Finds the display name for the stored language code, case-insensitively, with "default"
        // used when no code is stored. If no entry matches, the row shows an empty value. If
        // several entries match, the last one wins.
        String selectedLanguage = Preferences.getPreferences().getString("selected_language", "default");
        ArrayList<AppSupportedLanguagesUtil.AppLanguage> languages = AppSupportedLanguagesUtil.getLanguageList(getActivity());
        String languageName = "";
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).code.equalsIgnoreCase(selectedLanguage)) {
                languageName = languages.get(i).displayName;
            }
        }
        ((SettingsCategoryButton)rootView.findViewById(R.id.settings_language)).setValueText(languageName);

        // An empty stored username falls back to the generic profile label.
        String profileTitle = !Preferences.getString("username").isEmpty()
                ? Preferences.getString("username")
                : getString(R.string.profile);
        // Three cases. When clearVipProfile() is true, the VIP label is followed by either
        // unlimited access (end time -1) or the end time, which is stored in seconds, multiplied
        // by 1000 for Date and formatted as yyyy-MM-dd HH:mm. Otherwise profile id 0 shows the
        // generic description, and any other id shows the free label.
        String profileDescription = ApiPreferences.clearVipProfile()
                ? String.format("%s • %s %s", getString(R.string.cylenia_vip), getString(Preferences.getLong("info_subscription_end") == -1 ? R.string.unlimited_access : R.string.active_till), Preferences.getLong("info_subscription_end") == -1 ? "" : (new SimpleDateFormat("yyyy-MM-dd HH:mm"))
                .format(new Date((Preferences.getLong("info_subscription_end") * 1000))))
                : Preferences.getInt("info_profile_id") == 0
                ? getString(R.string.settings_profile_description)
                : getString(R.string.cylenia_free);

        ((TextView)rootView.findViewById(R.id.profile_widget_title)).setText(profileTitle);
        ((TextView)rootView.findViewById(R.id.profile_widget_description)).setText(profileDescription);
        // The same clearVipProfile() check shows the diamond and hides the upgrade button, so
        // exactly one of the two is visible.
        rootView.findViewById(R.id.profile_widget_diamond).setVisibility(ApiPreferences.clearVipProfile() ? View.VISIBLE : View.GONE);

        rootView.findViewById(R.id.upgrade_button_container).setVisibility(ApiPreferences.clearVipProfile() ? View.GONE : View.VISIBLE);
    }

    @Override
    public NavigationResult handleNavigation(NavigationDirection navigationDirection) {
        View currentFocus = rootView.findFocus();
        // Only left or right from a listed row leaves the list. Up and down moves, and moves from
        // unlisted views, return DEFAULT_EVENT.
        if (currentFocus != null && focusableIds.contains(currentFocus.getId()) && (navigationDirection == NavigationDirection.NAVIGATE_RIGHT || navigationDirection == NavigationDirection.NAVIGATE_LEFT)) {
            return NavigationResult.SWITCH_FOCUS_TO_NAVIGATION_LINE;
        }
        return NavigationResult.DEFAULT_EVENT;
    }
}
