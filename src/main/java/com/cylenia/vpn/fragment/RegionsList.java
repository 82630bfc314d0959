/*
 * Shows the VPN regions in a vertical RecyclerView, filtered by one of three tabs and a search
 * query, with a swipe-refresh spinner tied to region-update broadcasts. onCreate builds the
 * adapter once. onCreateView inflates the layout and wires the tabs, search field, refresh and
 * upgrade button. onResume queues an update, registers the receiver, restores the last tab and
 * fetches. Search changes and update broadcasts also lead to fetchRegions, which lets one load run
 * at a time and marks a reload for requests that arrive meanwhile; onPause unregisters the
 * receiver, so broadcasts are handled only while the fragment is resumed.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.adapters.VpnRegionsAdapter;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.items.navigation.NavigationDirection;
import com.cylenia.vpn.items.navigation.NavigationResult;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.ReceiverRegisterUtil;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.debounce.DebouncedListener;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.views.SearchField;

import java.util.ArrayList;
import java.util.List;

import cylenia.vpn.R;

public class RegionsList extends AppFragment {
    //region Variables
    public static final String logTag = Statics.decode("");
    //endregion

    //region Fields
    public List regions = new ArrayList<>();
    public VpnRegionsAdapter regionsAdapter;
    public View rootView;
    /**
     * Starts empty and is replaced by RegionsList$2 on each search text change, just before
     * fetchRegions runs.
     */
    public String searchQuery = "";
    /**
     * Tab number 1, 2 or 3, matching the cases in updateTabs; onResume overwrites it from
     * preferences.
     */
    public int selectedTab = 1;
    public volatile int lastRequestId = -1;
    /**
     * Stays true from the start of a load until something clears it; reloadPending records that a
     * fetch was asked for during that time.
     */
    public boolean loadingRegions = false;
    public boolean reloadPending = false;
    public SwipeRefreshLayout swipeRefresh;
    //endregion

    //region Helpers
    public final void fetchRegions() {
        // A tab or search changed while a load runs: it loads again once that one is shown.
        if (loadingRegions || isInvalidState()) {
            // Only a call refused because a load is running is remembered. A call refused for
            // invalid state alone leaves reloadPending as it was and is dropped. Example: loading
            // true gives pending true, while loading false with an invalid state keeps the old
            // value.
            reloadPending |= loadingRegions;
            return;
        }

        // Set before posting, so a second call that comes before the work starts already sees a
        // load in progress.
        loadingRegions = true;

        // The load runs through the ThreadPoster executor, not on the caller's thread.
        ThreadPoster.getInstance().execute(new DispatchRunnable(this, 7));
    }

    /**
     * Runs off the main thread once an OpenVPN or SSTP tunnel is up: the region really connected
     * to (the selected one, or for auto the region the server chose) is stored as
     * selected_country_name, and the region views are told to refresh.
     */
    public static void updateDefaultRegionLocation() {
        VpnRegion region = AppClass.getDatabase().dataDao().getSelectedRegion();
        // A zero auto_region_id counts as no auto region, so the lookup by id is skipped.
        if (region == null && Preferences.getInt("auto_region_id") != 0) {
            region = AppClass.getDatabase().dataDao().getRegionById(Preferences.getInt("auto_region_id"));
        }
        // When neither lookup finds a region, the stored name is left unchanged, but the broadcast
        // below is still sent.
        if (region != null) {
            Preferences.putString("selected_country_name", region.name);
        }
        // setPackage limits delivery to this app; a resumed RegionsList reacts to this action in
        // updateReceiver by refetching.
        AppClass.instance.sendBroadcast(new Intent("updated_regions_list").setPackage(AppClass.instance.getPackageName()));
    }

    public final void updateTabs() {
        // Saved before restyling, so onResume can restore this tab as the last one used.
        Preferences.putInt(selectedTab, "regions_list_last_used_tab");

        // The selected tab gets the selected background and text color, and the other two get the
        // plain ones; a value outside 1 to 3 changes no tab styling.
        switch (selectedTab) {
            case 1:
                rootView.findViewById(R.id.regions_free).setBackgroundResource(R.drawable.region_tab_selected_background);
                ((TextView) rootView.findViewById(R.id.regions_free)).setTextColor(ViewUtils.getThemeColor(R.attr.regionTabTextColorSelected, getActivity()));
                rootView.findViewById(R.id.regions_vip).setBackgroundResource(R.drawable.transparent_focus_selector);
                ((TextView) rootView.findViewById(R.id.regions_vip)).setTextColor(ViewUtils.getThemeColor(R.attr.regionTabTextColor, getActivity()));
                rootView.findViewById(R.id.regions_all).setBackgroundResource(R.drawable.transparent_focus_selector);
                ((TextView) rootView.findViewById(R.id.regions_all)).setTextColor(ViewUtils.getThemeColor(R.attr.regionTabTextColor, getActivity()));
                break;
            case 2:
                rootView.findViewById(R.id.regions_free).setBackgroundResource(R.drawable.transparent_focus_selector);
                ((TextView) rootView.findViewById(R.id.regions_free)).setTextColor(ViewUtils.getThemeColor(R.attr.regionTabTextColor, getActivity()));
                rootView.findViewById(R.id.regions_vip).setBackgroundResource(R.drawable.region_tab_selected_background);
                ((TextView) rootView.findViewById(R.id.regions_vip)).setTextColor(ViewUtils.getThemeColor(R.attr.regionTabTextColorSelected, getActivity()));
                rootView.findViewById(R.id.regions_all).setBackgroundResource(R.drawable.transparent_focus_selector);
                ((TextView) rootView.findViewById(R.id.regions_all)).setTextColor(ViewUtils.getThemeColor(R.attr.regionTabTextColor, getActivity()));
                break;
            case 3:
                rootView.findViewById(R.id.regions_free).setBackgroundResource(R.drawable.transparent_focus_selector);
                ((TextView) rootView.findViewById(R.id.regions_free)).setTextColor(ViewUtils.getThemeColor(R.attr.regionTabTextColor, getActivity()));
                rootView.findViewById(R.id.regions_vip).setBackgroundResource(R.drawable.transparent_focus_selector);
                ((TextView) rootView.findViewById(R.id.regions_vip)).setTextColor(ViewUtils.getThemeColor(R.attr.regionTabTextColor, getActivity()));
                rootView.findViewById(R.id.regions_all).setBackgroundResource(R.drawable.region_tab_selected_background);
                ((TextView) rootView.findViewById(R.id.regions_all)).setTextColor(ViewUtils.getThemeColor(R.attr.regionTabTextColorSelected, getActivity()));
                break;
        }

        // When clearVipProfile returns true, the upgrade button is hidden on every tab; otherwise
        // it is hidden on tab 1 and shown on tabs 2 and 3.
        if (ApiPreferences.clearVipProfile()) {
            rootView.findViewById(R.id.component_upgrade_button_container).setVisibility(View.GONE);
        } else {
            switch (selectedTab) {
                case 1:
                    rootView.findViewById(R.id.component_upgrade_button_container).setVisibility(View.GONE);
                    break;
                case 2:
                case 3:
                    rootView.findViewById(R.id.component_upgrade_button_container).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
    //endregion

    //region Receivers
    public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // A finished list or app-info update stops the spinner, restyles the tabs because
                // upgrade visibility depends on clearVipProfile, and reloads the list.
                case "updated_regions_list":
                case "updated_app_info":
                    swipeRefresh.setRefreshing(false);
                    updateTabs();
                    fetchRegions();
                    break;
                // An update that has only started shows the spinner; the finishing broadcast does
                // the reload.
                case "regions_list_update_in_progress":
                    swipeRefresh.setRefreshing(true);
                    break;
            }
        }
    };
    //endregion

    //region Listeners
    public final RegionClickListener regionClickListener = new RegionClickListener(this);
    //endregion

    //region Methods
    @Override
    public final NavigationResult handleNavigation(NavigationDirection direction) {
        // The choice depends on which view holds focus; with nothing focused, the default handling
        // applies.
        View focusedView = rootView.findFocus();

        if (focusedView != null) {
            // Moving right from a favourite indicator leaves the list for the navigation line.
            if (focusedView.getId() == R.id.region_favourite_indicator && direction == NavigationDirection.NAVIGATE_RIGHT) {
                return NavigationResult.SWITCH_FOCUS_TO_NAVIGATION_LINE;
            }

            // Moving left from a region row jumps to the free tab, and the event is marked
            // consumed.
            if (focusedView.getId() == R.id.vpn_region_item && direction == NavigationDirection.NAVIGATE_LEFT) {
                rootView.findViewById(R.id.regions_free).requestFocus();

                return NavigationResult.CONSUMED_NAVIGATION_CLICK;
            }
        }

        return NavigationResult.DEFAULT_EVENT;
    }

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // The adapter is built once per fragment instance, so a view recreated in onCreateView
        // reattaches the same adapter and its data.
        VpnRegionsAdapter adapter = new VpnRegionsAdapter();
        adapter.regions = new ArrayList<>();
        adapter.userPlan = 0;
        adapter.pendingFocusId = -1;
        adapter.regionClickListener = regionClickListener;
        regionsAdapter = adapter;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedState) {
        // Inflated without a parent; the fragment framework attaches the returned view.
        rootView = layoutInflater.inflate(R.layout.fragment_regions_list, null, false);
        RecyclerView regionsList = rootView.findViewById(R.id.regions_list_view);

        getActivity();
        regionsList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        regionsList.setAdapter(regionsAdapter);

        rootView.findViewById(R.id.regions_free).setOnClickListener(new RegionsFilterClickListener(this, 0));
        rootView.findViewById(R.id.regions_vip).setOnClickListener(new RegionsFilterClickListener(this, 1));
        rootView.findViewById(R.id.regions_all).setOnClickListener(new RegionsFilterClickListener(this, 2));

        ViewUtils.applyThemeBars(getActivity(), R.attr.regionsStatusBarColor);

        // The SearchField is not kept in a field; search changes reach the fragment only through
        // RegionsList$2.
        new SearchField(rootView, new RegionsList$2(this));

        // Assigned here, so onResume and updateReceiver, which both use swipeRefresh, depend on
        // this view having been created first.
        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new androidx.media3.exoplayer.analytics.i(14));

        rootView.findViewById(R.id.upgrade_component_root).setOnClickListener(new DebouncedListener(new FragmentActionConsumer(this, 1), 1500L));

        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // registered again on each resume
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch lets onPause finish and still clear the callback below.
            getActivity().unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            //ignored
        }
        clearMainActivityCallback();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Each resume queues an update request on the app's API queue.
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
        // Broadcasts sent while paused were not received, so the spinner is set from the current
        // update flag instead.
        swipeRefresh.setRefreshing(ApiComms.regionsUpdateInProgress);

        IntentFilter filter = new IntentFilter();
        filter.addAction("updated_regions_list");
        filter.addAction("regions_list_update_in_progress");
        filter.addAction("updated_app_info");

        // The filter holds exactly the three actions that updateReceiver switches on.
        ReceiverRegisterUtil.registerReceiver(getActivity(), updateReceiver, filter);

        // A saved tab wins; without one, VIP users start on tab 2 and others on tab 1.
        int defaultTab = Preferences.isVip() ? 2 : 1;
        selectedTab = Preferences.getPreferences().getInt("regions_list_last_used_tab", defaultTab);

        // Tabs are styled and saved first, then the list is fetched for that tab.
        updateTabs();
        fetchRegions();
    }
    //endregion
}
