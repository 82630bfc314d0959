/*
 * DNS settings screen: a RecyclerView backed by DnsSettingsAdapter shows entries from the
 * database's LiveData, and a SwipeRefreshLayout shows whether a DNS list update is running. While
 * resumed, a broadcast receiver switches the spinner on when an update starts and off when it
 * finishes. An observer on the LiveData schedules a DnsListRefreshRunnable on ThreadPoster for
 * each change. Both are attached in onResume and detached in onPause, so they act only while the
 * screen is in front. reconnectIfNeeded compares a newly picked entry with selectedEntry and
 * offers a reconnect while the VPN controller is not in state 600.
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

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.adapters.DnsSettingsAdapter;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.items.navigation.NavigationDirection;
import com.cylenia.vpn.items.navigation.NavigationResult;
import com.cylenia.vpn.utils.ReceiverRegisterUtil;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.views.AppTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cylenia.vpn.R;

public class DnsSettingsFragment extends AppFragment
{
    public static final String TAG = Statics.decode("");
    public View rootView;
    public SwipeRefreshLayout swipeRefresh;
    public DnsSettingsAdapter adapter;

    @Override
    public final NavigationResult handleNavigation(NavigationDirection direction)
    {
        View currentFocus = rootView.findFocus();
        // Pressing right on a list item hands focus to the navigation line; every other key or
        // focus falls through to the default handling.
        if (currentFocus != null && currentFocus.getId() == R.id.selectable_list_item_root && direction == NavigationDirection.NAVIGATE_RIGHT)
        {
            return NavigationResult.SWITCH_FOCUS_TO_NAVIGATION_LINE;
        }

        return NavigationResult.DEFAULT_EVENT;
    }

    public final BroadcastReceiver dnsReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            switch (intent.getAction())
            {
                case "updated_dns_list" -> {
                    swipeRefresh.setRefreshing(false);
                }
                case "dns_list_update_in_progress" -> {
                    swipeRefresh.setRefreshing(true);
                }
                default -> {
                }
            }
        }
    };
    /**
     * Entry that reconnectIfNeeded treats as the current choice; null is handled there as no
     * active choice.
     */
    public DnsEntry selectedEntry = null;
    public LiveData dnsListLiveData = null;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The adapter and the LiveData are created once per fragment instance in onCreate, so they
        // outlive view recreation; onCreateView only attaches the adapter to the new list.
        adapter = new DnsSettingsAdapter(adapterListener, isDeviceInfoReady());
        dnsListLiveData = AppClass.getDatabase().dataDao().getAllEntries();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_dns_settings, null, false);
        rootView = view;

        ((AppTitleBar) view.findViewById(R.id.title_bar)).setBackButtonClickListener(new DnsSettingsClickListener(this, 0));
        ViewUtils.applyThemeBars(getActivity(), R.attr.appTitleBarBackground);
        view.findViewById(R.id.back_button).setOnClickListener(new DnsSettingsClickListener(this, 1));

        swipeRefresh = view.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new DnsSettingsRefreshListener(this));

        RecyclerView dnsList = view.findViewById(R.id.dns_list);
        dnsList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        dnsList.setAdapter(adapter);

        return view;
    }

    public final void reconnectIfNeeded(DnsEntry dnsEntry)
    {
        // Three cases show the dialog: switching to the default (id 0) while a selected
        // non-default entry is active, picking a non-default entry when none is active, or picking
        // a different non-default id. For example, selectedEntry id 3 and selected with dnsEntry
        // id 5 hits the third case, while dnsEntry id 0 with selectedEntry null hits none.
        // Whenever selectedEntry is null and the id is non-zero, the second clause short-circuits
        // before the third one reads selectedEntry.id.
        if (AppClass.vpnController != null && AppClass.vpnController.getState() != 600)
        {
            // No selected entry means the default was in use.
            if ((dnsEntry.id == 0 && selectedEntry != null && selectedEntry.selected) ||
                    (dnsEntry.id != 0 && (selectedEntry == null || !selectedEntry.selected)) ||
                    (dnsEntry.id != 0 && dnsEntry.id != selectedEntry.id))
            {
                getDialogFactory().showReconnectDialog();
            }
        }
    }

    @Override
    public final void onStart()
    {
        super.onStart();
    }

    @Override
    public final void onPause()
    {
        super.onPause();

        getActivity().unregisterReceiver(dnsReceiver);
        dnsListLiveData.removeObserver(dnsObserver);
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // A broadcast sent while the fragment was paused would have been missed, so the spinner is
        // restored from ApiComms.dnsUpdateInProgress before listening again.
        if (ApiComms.dnsUpdateInProgress)
        {
            swipeRefresh.setRefreshing(true);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("updated_dns_list");
        filter.addAction("dns_list_update_in_progress");

        ReceiverRegisterUtil.registerReceiver(getActivity(), dnsReceiver, filter);

        // The activity is passed as the lifecycle owner, so the observer would stay attached as
        // long as the activity lives; onPause therefore removes it explicitly.
        dnsListLiveData.observe(getActivity(), dnsObserver);
    }

    public final DnsEntryClickHandler adapterListener = new DnsEntryClickHandler(this);

    public final List entries = Collections.synchronizedList(new ArrayList<>());

    public final Observer dnsObserver = new Observer<List<DnsEntry>>()
    {
        @Override
        public void onChanged(List<DnsEntry> dnsEntries)
        {
            ThreadPoster.getInstance().execute(new DnsListRefreshRunnable(DnsSettingsFragment.this, 0));
        }
    };
}
