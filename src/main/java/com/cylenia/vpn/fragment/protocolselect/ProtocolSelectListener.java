/*
 * Handles both row clicks and pull-to-refresh for ProtocolSelectFragment. A click on a row that is
 * not already the selected service for its connection type stores the row's tag under that type's
 * preference key. It may then show a reconnect dialog, broadcasts updated_services_list within the
 * app, and redraws the previously checked row and the clicked one.
 */
package com.cylenia.vpn.fragment.protocolselect;

import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylenia.vpn.AppClass;

import java.util.Optional;

public final class ProtocolSelectListener implements VpnProtocolsAdapter.VpnProtocolClickListener, SwipeRefreshLayout.OnRefreshListener
{
    private final ProtocolSelectFragment fragment;


    public ProtocolSelectListener(ProtocolSelectFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh()
    {
        // Update times are reset and an update queued, then the list is rebuilt at once from what
        // is already stored.
        fragment.resetUpdateTimes();
        fragment.populateList();
    }

    @Override
    public void onItemClick(int position, ProtocolSelectItem item)
    {
        String serviceTag = fragment.items.get(position).tag;

        // Proceeds only when the clicked id differs from the stored service id of the same
        // connection type, so clicking the row that is already checked does nothing.
        if (!((
                    item.connectionType == ProtocolSelectItem.ProtocolConnectionType.CONNECTION_WIFI_ETHERNET &&
                    fragment.getApiPreferences().getWifiService().id != item.id
            )
            ||
            (
                    item.connectionType == ProtocolSelectItem.ProtocolConnectionType.CONNECTION_MOBILE_DATA &&
                    fragment.getApiPreferences().getMobileDataService().id != item.id
            )))
        {
            return;
        }

        // position of the previously selected service, so that its row is refreshed too
        VpnProtocolsAdapter adapter = fragment.adapter;
        // Stays 0 when no row matches the stored service, in which case the first row is the one
        // redrawn as the old position.
        int oldPosition = 0;
        switch (item.connectionType)
        {
            case CONNECTION_WIFI_ETHERNET:
                // Matching needs both id and type, because each service appears once in every
                // section that is built.
                for (int index = 0; index < adapter.items.size(); index++)
                {
                    ProtocolSelectItem current = adapter.items.get(index);
                    if (current.id == adapter.preferences.getWifiService().id &&
                        current.connectionType == ProtocolSelectItem.ProtocolConnectionType.CONNECTION_WIFI_ETHERNET)
                    {
                        oldPosition = index;
                        break;
                    }
                }
                break;
            case CONNECTION_MOBILE_DATA:
                for (int index = 0; index < adapter.items.size(); index++)
                {
                    ProtocolSelectItem current = adapter.items.get(index);
                    if (current.id == adapter.preferences.getMobileDataService().id &&
                        current.connectionType == ProtocolSelectItem.ProtocolConnectionType.CONNECTION_MOBILE_DATA)
                    {
                        oldPosition = index;
                        break;
                    }
                }
                break;
        }

        // A non-empty tag is stored as it is; an empty tag, as on a default row, yields an empty
        // string.
        String serviceChanged = Optional.of(item)
                                        .filter(v -> v.tag.length() > 0)
                                        .map(v -> v.tag)
                                        .orElse("")
                ;

        // The dialog is shown only when a controller exists and its state is not 600; the
        // preference below is written either way.
        if (AppClass.vpnController != null &&
            AppClass.vpnController.getState() != 600)
        {
            fragment.getDialogFactory().showReconnectDialog();
        }

        switch (item.connectionType)
        {
            case CONNECTION_WIFI_ETHERNET:
                fragment.getApiPreferences().putString("active_vpn_wifi", serviceChanged);
                break;
            case CONNECTION_MOBILE_DATA:
                fragment.getApiPreferences().putString("active_vpn_mobile_data", serviceChanged);
                break;
        }

        // Limiting the intent to this package keeps the broadcast inside the app, where the
        // fragment's receiver catches it and rebuilds the list.
        fragment.getActivity().sendBroadcast(
                new Intent("updated_services_list")
                        .setPackage(fragment.getActivity().getPackageName())
        );

        // Both rows are rebound so their checkboxes are compared again against the stored
        // services.
        fragment.adapter.notifyItemChanged(oldPosition);
        fragment.adapter.notifyItemChanged(position);
    }
}
