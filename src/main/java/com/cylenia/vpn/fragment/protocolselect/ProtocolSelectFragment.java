/*
 * Screen that lists VPN services to choose for Wi-Fi/Ethernet and, when network info is available,
 * for mobile data. populateList rebuilds the items list from ApiPreferences: a default entry per
 * connection type, then every available service through ServiceItemConsumer. It then hands that
 * list to the adapter, and ProtocolSelectListener handles row clicks and pull-to-refresh. onCreate
 * builds the adapter, which onCreateView attaches. While the fragment is resumed, statusReceiver
 * toggles the refresh spinner and rebuilds the list on update broadcasts; it is registered in
 * onResume and unregistered in onPause.
 */
package com.cylenia.vpn.fragment.protocolselect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.items.AvailableService;
import com.cylenia.vpn.items.navigation.NavigationDirection;
import com.cylenia.vpn.items.navigation.NavigationResult;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.ReceiverRegisterUtil;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.views.AppTitleBar;

import java.util.ArrayList;

import cylenia.vpn.R;

import org.json.JSONObject;

public class ProtocolSelectFragment extends AppFragment
{
    public final static String TAG = Statics.decode("");

    /**
     * Rows in display order; after populateList the adapter holds this same list object, and
     * ProtocolSelectListener reads rows from it by position.
     */
    public final ArrayList<ProtocolSelectItem> items = new ArrayList<>();

    public VpnProtocolsAdapter adapter;
    public View                rootView;

    public SwipeRefreshLayout swipeRefresh;

    public ProtocolSelectFragment()
    {
    }

    @Override
    public final NavigationResult handleNavigation(NavigationDirection direction)
    {
        // Only a focused list row gets special handling; any other focus falls through to the
        // default result.
        View focusedView = rootView.findFocus();
        if (focusedView != null && focusedView.getId() == R.id.selectable_list_item_root)
        {
            // Ordinal 0, the first declared NavigationDirection, moves focus to the back button,
            // and ordinal 2 hands focus to the navigation line.
            switch (direction.ordinal())
            {
                case 0:
                    View backBtn = rootView.findViewById(R.id.back_button);
                    backBtn.requestFocus();
                    return NavigationResult.CONSUMED_NAVIGATION_CLICK;
                case 2:
                    return NavigationResult.SWITCH_FOCUS_TO_NAVIGATION_LINE;
                default:
                    break;
            }
        }
        return NavigationResult.DEFAULT_EVENT;
    }

    public final void addService(AvailableService service, ProtocolSelectItem.ProtocolConnectionType type, final String groupName)
    {
        ProtocolSelectItem selectItem = new ProtocolSelectItem();

        selectItem.title = "";
        selectItem.tag = "";
        selectItem.description = "";
        selectItem.data = new JSONObject();
        selectItem.groupName = "";
        selectItem.id = 0;
        selectItem.connectionType = ProtocolSelectItem.ProtocolConnectionType.CONNECTION_WIFI_ETHERNET;

        // rawId only decides the tag below; id is then overwritten by service.id, which is the
        // value that checkbox state and click handling compare.
        selectItem.id = service.rawId;
        selectItem.title = service.name;
        // The tag is what the selection stores: the service's JSON, or "" for a default entry
        // (rawId below 0), which keeps following the default.
        selectItem.tag = service.rawId < 0 ? "" : service.toString();
        selectItem.description = service.description;
        selectItem.data = service.json;
        selectItem.id = service.id;
        selectItem.connectionType = type;
        // An empty group name hides the row's header view in the adapter.
        selectItem.groupName = groupName;
        items.add(selectItem);
    }

    public final void resetUpdateTimes()
    {
        // Both timestamps are zeroed before an update action is queued on the app-wide api queue.
        getApiPreferences().putLong(0L, "last_app_info_update");
        getApiPreferences().putLong(0L, "last_services_update");
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
    }

    public final void populateList()
    {
        // This flag decides whether the mobile data section is built and which header the Wi-Fi
        // section gets.
        boolean mobileDataAvailable = getActivityCompositionRoot().appCompositionRoot.getDeviceNetworkInfoUtil().hasNetworkInfo();

        // The list is rebuilt from scratch on each call, so repeated refreshes do not pile up
        // duplicate rows.
        items.clear();

        AvailableService wifiService = getApiPreferences().getDefaultWifiService();

        // The default service's name is wrapped with the default_protocol format string before the
        // row is added.
        wifiService.name = String.format(getString(R.string.default_protocol), wifiService.name);
        addService(wifiService,
                   ProtocolSelectItem.ProtocolConnectionType.CONNECTION_WIFI_ETHERNET,
                   getString(mobileDataAvailable ? R.string.wifi_ethernet_protocol : R.string.select_protocol)
                  );
        // With three available services and network info present the list becomes default Wi-Fi,
        // three Wi-Fi rows, default mobile, three mobile rows, eight in all; without network info
        // it is four.
        getApiPreferences().getAvailableServices()
                .forEach(new ServiceItemConsumer(this,0));

        if (mobileDataAvailable)
        {
            AvailableService mobileDataService = getApiPreferences().getDefaultMobileDataService();

            mobileDataService.name = String.format(getString(R.string.default_protocol), mobileDataService.name);
            addService(mobileDataService,
                       ProtocolSelectItem.ProtocolConnectionType.CONNECTION_MOBILE_DATA,
                       getString(R.string.mobile_data_protocol)
                      );

            getApiPreferences().getAvailableServices()
                    .forEach(new ServiceItemConsumer(this,1));
        }

        // From here on the adapter and the fragment share one list, so any later clear changes the
        // adapter's data too, and notifyDataSetChanged must follow each rebuild.
        adapter.items = items;
        adapter.notifyDataSetChanged();
    }

    public final BroadcastReceiver statusReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            switch (intent.getAction())
            {
                case "updated_app_info":
                case "updated_services_list":
                    // A finished update stops the spinner and rebuilds the list from the stored
                    // services.
                    swipeRefresh.setRefreshing(false);
                    populateList();
                    break;
                case "services_list_update_in_progress":
                    swipeRefresh.setRefreshing(true);
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ProtocolSelectListener listener = new ProtocolSelectListener(this);
        ApiPreferences preferences = getApiPreferences();

        // Created with an empty list so getItemCount works before the first populateList fills it.
        adapter = new VpnProtocolsAdapter();
        adapter.items = new ArrayList<>();
        adapter.listener = listener;
        adapter.preferences = preferences;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        // Inflated without a parent; the title bar, list and swipe layout are all looked up from
        // this root.
        rootView = inflater.inflate(R.layout.fragment_protocol_select, null, false);

        AppTitleBar toolbar = rootView.findViewById(R.id.title_bar);
        toolbar.setBackButtonClickListener((v) -> getActivity().getSupportFragmentManager().popBackStack());
        ViewUtils.applyThemeBars(getActivity(), R.attr.appTitleBarBackground);

        RecyclerView recyclerView = rootView.findViewById(R.id.vpn_protocol_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        // A second listener instance; both hold only this fragment, so refreshes and clicks act on
        // the same state.
        swipeRefresh.setOnRefreshListener(new ProtocolSelectListener(this));

        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the registration at the end of onResume.
        getActivity().unregisterReceiver(statusReceiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The receiver is not registered while paused, so an update that started in the meantime
        // is picked up from the static flag instead.
        if (ApiComms.servicesUpdateInProgress)
        {
            swipeRefresh.setRefreshing(true);
        }
        // The list is filled before the receiver is registered; an update broadcast arriving
        // afterwards rebuilds it again.
        populateList();
        resetUpdateTimes();

        IntentFilter filter = new IntentFilter();
        filter.addAction("updated_services_list");
        filter.addAction("services_list_update_in_progress");
        ReceiverRegisterUtil.registerReceiver(getActivity(), statusReceiver, filter);
    }
}
