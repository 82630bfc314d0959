/*
 * Adds each available service it receives to the fragment's list as a row for one connection type.
 * kind 0 gives Wi-Fi/Ethernet rows and any other value gives mobile data rows. The group name is
 * always empty, so only the default entry of a section shows a header.
 */
package com.cylenia.vpn.fragment.protocolselect;

import com.cylenia.vpn.items.AvailableService;

import java.util.function.Consumer;

public final class ServiceItemConsumer implements Consumer<AvailableService>
{
    private final ProtocolSelectFragment fragment;
    private final int kind;

    public ServiceItemConsumer(ProtocolSelectFragment fragment, int kind)
    {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void accept(AvailableService availableService)
    {
        switch (kind) {
            case 0:
                fragment.addService(availableService, ProtocolSelectItem.ProtocolConnectionType.CONNECTION_WIFI_ETHERNET, "");
                break;
            default:
                fragment.addService(availableService, ProtocolSelectItem.ProtocolConnectionType.CONNECTION_MOBILE_DATA, "");
                break;
        }
    }
}
