/*
 * Shows the VPN services stored as a JSON array under "services_list" and asks for a fresh copy
 * each time the screen resumes or the user swipes to refresh. onResume renders the cached list,
 * queues API action 1 after zeroing the update timestamps, and registers a receiver. The receiver
 * rebuilds the list or turns on the refresh spinner when update broadcasts arrive, and onPause
 * unregisters it. The screen also stores a "smaller_packet" choice, true by default.
 */
package com.cylenia.vpn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylenia.vpn.AppClass;
import cylenia.vpn.R;
import com.cylenia.vpn.adapters.VpnProtocolsAdapter;
import com.cylenia.vpn.items.AvailableService;
import com.cylenia.vpn.network.NetRequests;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.network.ApiComms;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ProtocolSelectFragment extends AppFragment {
    public static final String TAG = Statics.dc("UHJvdG9jb2xTZWxlY3RGcmFnbWVudA==");
    public View mainView;
    public VpnProtocolsAdapter vpnProtocolsAdapter;
    public List<AvailableService> protocolList = new ArrayList<>();
    public SwipeRefreshLayout swipeRefreshLayout;


    public ProtocolSelectFragment() {
        // Required empty public constructor
    }


    public static ProtocolSelectFragment newInstance() {
        ProtocolSelectFragment protocolSelectFragment = new ProtocolSelectFragment();
        Bundle args = new Bundle();
        protocolSelectFragment.setArguments(args);
        return protocolSelectFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so the adapter outlives view recreation and
        // setupData keeps feeding it the same list object.
        vpnProtocolsAdapter = new VpnProtocolsAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_protocol_select, null, false);
        mainView.findViewById(R.id.back_button).setOnClickListener(view -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });
        RecyclerView proList = (RecyclerView) mainView.findViewById(R.id.vpn_protocol_list);
        proList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        proList.setAdapter(vpnProtocolsAdapter);


        ((CheckBox) mainView.findViewById(R.id.smaller_packet_setting_checkbox)).setChecked(Preferences.getBoolean("smaller_packet", true));
        // Tapping the row flips the checkbox, which fires the checked listener, so row taps and
        // box taps both persist through that one listener; the initial setChecked runs before the
        // listener exists and writes nothing back.
        mainView.findViewById(R.id.smaller_packet_setting).setOnClickListener(view -> {
            ((CheckBox) mainView.findViewById(R.id.smaller_packet_setting_checkbox)).setChecked(!((CheckBox) mainView.findViewById(R.id.smaller_packet_setting_checkbox)).isChecked());
        });
        ((CheckBox) mainView.findViewById(R.id.smaller_packet_setting_checkbox)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            Preferences.putBoolean("smaller_packet", isChecked);
        });

        swipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swiperefresh);

        swipeRefreshLayout.setOnRefreshListener(
                () -> {
                    // Queues a new fetch, then redraws at once from the cached list; the spinner
                    // started by the swipe stays until an "updated_services_list" broadcast clears
                    // it.
                    refreshData();
                    setupData();
                }
        );

        return mainView;
    }

    public final void refreshData() {
        // Zeroing both timestamps also makes isConfigurationChanged false afterwards, since the
        // time elapsed since 0 is far above its 5-minute window.
        Preferences.putLong("last_app_info_update", 0);
        Preferences.putLong("last_services_update", 0);
        AppClass.instance.apiQueue.addAction(1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the ApiComms flag so an update started earlier, e.g. before the screen paused,
        // still shows the spinner.
        if (ApiComms.PROTOCOLS_UPDATE_IN_PROGRESS) {
            swipeRefreshLayout.setRefreshing(true);
        }
        setupData();
        refreshData();
        setupBroadcastReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so these two calls must stay in matching
        // lifecycle callbacks.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    public final void setupBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updated_services_list");
        intentFilter.addAction("services_list_update_in_progress");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "updated_services_list":
                    //Fall through
                case "updated_app_info":
                    // A finished list update stops the spinner and rebuilds the entries from the
                    // newly stored JSON.
                    swipeRefreshLayout.setRefreshing(false);
                    setupData();
                    break;

                case "services_list_update_in_progress":
                    swipeRefreshLayout.setRefreshing(true);
                    break;
            }
        }
    };

    public final void setupData() {
        // Cleared first so repeated calls replace rather than append; e.g. a stored array of three
        // objects leaves exactly three AvailableService entries, in array order.
        protocolList.clear();

        Log.d(TAG, "setupData: " + Preferences.getActiveVpnId());

        String serviceListString = Preferences.getString("services_list");
        JSONArray serviceListJSON = NetRequests.responseToJsonArray(serviceListString);

        for (int i = 0; i < serviceListJSON.length(); i++) {
            AvailableService availableService = new AvailableService(serviceListJSON.optJSONObject(i));
            protocolList.add(availableService);
        }
        vpnProtocolsAdapter.setProtocolList(protocolList);
    }


}
