/*
 * Shows the account's devices in three sections: the current device, the activated (VPN-only)
 * devices counted against a maximum, and the other devices. The fragment builds a
 * DevicesFragmentController in onCreate. The controller loads on onStart and on swipe-to-refresh,
 * then calls back showDevices with a DevicesResponse. showIfReady and dismissIfShowing reuse the
 * swipe spinner as the loading indicator. Each row comes from createDeviceView, and rows other
 * than the current device get a deactivate listener that carries their Device.
 */
package com.cylenia.vpn.fragment.devices;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylenia.vpn.action.reponse.action.devices.Device;
import com.cylenia.vpn.action.reponse.action.devices.DeviceGroup;
import com.cylenia.vpn.common.AppCompositionRoot;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.views.AppTitleBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import cylenia.vpn.R;

public class DevicesFragment extends AppFragment implements DevicesFragmentView {

    public static final String TAG = Statics.decode("");
    /**
     * Set in onCreateView; showIfReady and dismissIfShowing read it, so the controller must not
     * call them before the view exists.
     */
    public SwipeRefreshLayout swipeRefresh;
    public DevicesFragmentController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompositionRoot appComponent = getActivityCompositionRoot().appCompositionRoot;
        // Built in onCreate so the controller exists before onCreateView binds the refresh
        // listener to it. The converter gets preferences, VPN status and device info from the
        // composition root.
        this.controller = new DevicesFragmentController(this, rxController, appComponent.getApiComms(),
                new ResponseConverter(appComponent.getApiPreferences(), appComponent.getVpnStatusUtil(), appComponent.getDeviceInfo()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's layout_ attributes are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.fragment_devices, null, false);

        swipeRefresh = view.findViewById(R.id.swiperefresh);
        // The controller returns early while its loading or loaded flag is set, so repeated pulls
        // do not stack requests.
        swipeRefresh.setOnRefreshListener(this.controller::loadDevices);

        AppTitleBar titleBar = view.findViewById(R.id.title_bar);
        titleBar.setBackButtonClickListener(new DevicesClickListener(this, 1));

        ViewUtils.applyThemeBars(getActivity(), R.attr.appTitleBarBackground);

        view.findViewById(R.id.devices_activate_device)
                .setOnClickListener(new DevicesClickListener(this, 2));

        view.findViewById(R.id.active_devices_help_icon)
                .setOnClickListener(new DevicesClickListener(this, 3));

        view.findViewById(R.id.full_access_devices_help_icon)
                .setOnClickListener(new DevicesClickListener(this, 4));
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Asks for the list on every start; the controller's guard decides whether a request is
        // actually sent.
        controller.loadDevices();
    }

    /**
     * Builds one row for a device; last hides the separator line. The icon is chosen by exact type
     * string: "phone", "tablet" and "tv" have icons, and any other value or null gets the unknown
     * icon.
     */
    public final View createDeviceView(Device device, boolean last) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.item_device, null, false);

        String type = device.type;
        Long creationTime = device.creationTime;
        Long lastActivity = device.lastActivity;
        String location = device.location;

        if ("phone".equals(type)) {
            ((ImageView) view.findViewById(R.id.device_type_icon)).setImageDrawable(
                    AppCompatResources.getDrawable(getActivity(), R.drawable.phone_icon));
        } else if ("tablet".equals(type)) {
            ((ImageView) view.findViewById(R.id.device_type_icon)).setImageDrawable(
                    AppCompatResources.getDrawable(getActivity(), R.drawable.tablet_icon));
        } else if ("tv".equals(type)) {
            ((ImageView) view.findViewById(R.id.device_type_icon)).setImageDrawable(
                    AppCompatResources.getDrawable(getActivity(), R.drawable.tv_icon));
        } else {
            ((ImageView) view.findViewById(R.id.device_type_icon)).setImageDrawable(
                    AppCompatResources.getDrawable(getActivity(), R.drawable.unknown_device));
        }

        ((TextView) view.findViewById(R.id.device_title)).setText(
                device.name);

        if (lastActivity != null) {
            // Timestamps arrive in seconds and are multiplied by 1000 for Date, for example 90
            // becomes 90000 ms. The formatter uses the default locale and time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date(lastActivity * 1000);
            final String date_string = formatter.format(date);
            ((TextView) view.findViewById(R.id.device_description)).setText(
                    getString(R.string.last_activity) + ": " + date_string);
        } else {
            ((TextView) view.findViewById(R.id.device_description)).setVisibility(View.GONE);
        }
        // A null creation time hides the line instead of showing an empty label.
        if (creationTime != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date(creationTime * 1000);
            final String date_string = formatter.format(date);

            ((TextView) view.findViewById(R.id.device_creation_time)).setText(
                    getString(R.string.created) + ": " + date_string);
        } else {
            view.findViewById(R.id.device_creation_time).setVisibility(View.GONE);
        }

        // Null and empty locations both hide the location line.
        if (location != null && !location.isEmpty()) {
            final String part1 = getString(R.string.location_string) + ": ";
            final SpannableString loc = new SpannableString(part1 + location);
            // Only the location value is underlined: if part1 is 10 characters, the span runs from
            // index 10 to the end of the text.
            loc.setSpan(new UnderlineSpan(), part1.length(), loc.length(), 0);
            ((TextView) view.findViewById(R.id.device_location)).setText(loc);
            view.findViewById(R.id.device_location)
                    .setOnClickListener(new DevicesClickListener(this, 5));
        } else {
            view.findViewById(R.id.device_location).setVisibility(View.GONE);
        }

        // The current device gets no deactivate icon, so it cannot be removed from this screen.
        if (device.group == DeviceGroup.CURRENT) {
            view.findViewById(R.id.device_deactivate_icon).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.device_deactivate_icon)
                    .setOnClickListener(new DeviceDeactivateClickListener(this, device));
        }
        // INVISIBLE rather than GONE keeps the separator's space on the last row.
        view.findViewById(R.id.separator).setVisibility(last ? View.INVISIBLE : View.VISIBLE);
        return view;
    }


    @Override
    public void showDevices(DevicesResponse response) {
        List<Device> devices = response.devices;

        // Only the first CURRENT device is shown in the current section.
        Device currentDevice = devices.stream().filter(d -> d.group == DeviceGroup.CURRENT)
                .findFirst()
                .orElse(null);

        //Current Device
        LinearLayout currentDeviceContainer = getView().findViewById(R.id.current_device_container);
        currentDeviceContainer.removeAllViews();

        if (currentDevice != null) {
            getView().findViewById(R.id.current_device_wrap).setVisibility(View.VISIBLE);

            currentDeviceContainer.addView(createDeviceView(currentDevice, true));
        } else {
            getView().findViewById(R.id.current_device_wrap).setVisibility(View.GONE);
        }

        //Vpn Devices
        List<Device> activatedDevices = devices.stream().filter(new DeviceGroupFilter(0))
                .collect(Collectors.toList());

        // Used as the denominator in the title; for example, 2 activated devices with a maximum of
        // 5 end the title with "2/5)".
        int maxDevices = response.maxDevices;

        LinearLayout activatedDeviceContainer = getView().findViewById(R.id.activated_device_container);
        activatedDeviceContainer.removeAllViews();

        ((TextView) getView().findViewById(R.id.activated_devices_title)).setText(
                String.format("%s (%s %d/%d)", getString(R.string.activated_devices), getString(R.string.vpn_only), activatedDevices.size(), maxDevices));


        // An empty list hides the whole section, although the title above was already set.
        if (!activatedDevices.isEmpty()) {
            getView().findViewById(R.id.activated_device_wrap).setVisibility(View.VISIBLE);

            for (int i = 0; i < activatedDevices.size(); i++) {
                Device activatedDevice = activatedDevices.get(i);

                getView().findViewById(R.id.activated_device_container).setVisibility(View.VISIBLE);
                // The last flag is true only at the final index, e.g. index 2 of 3, so only that
                // row drops its separator.
                activatedDeviceContainer.addView(createDeviceView(activatedDevice, i == activatedDevices.size() - 1));
            }
        } else {
            getView().findViewById(R.id.activated_device_wrap).setVisibility(View.GONE);
        }

        //Other Devices
        List<Device> otherDevices = devices.stream().filter(new DeviceGroupFilter(1))
                .collect(Collectors.toList());

        LinearLayout otherDeviceContainer = getView().findViewById(R.id.other_device_container);
        otherDeviceContainer.removeAllViews();

        if (otherDevices != null && !otherDevices.isEmpty()) {
            getView().findViewById(R.id.other_device_wrap).setVisibility(View.VISIBLE);

            for (int i = 0; i < otherDevices.size(); i++) {
                Device otherDevice = otherDevices.get(i);

                getView().findViewById(R.id.activated_device_container).setVisibility(View.VISIBLE);
                otherDeviceContainer.addView(createDeviceView(otherDevice, i == otherDevices.size() - 1));
            }
        } else {
            getView().findViewById(R.id.other_device_wrap).setVisibility(View.GONE);
        }
    }

    @Override
    public void showIfReady() {
        // The swipe spinner also serves as the loading indicator while the controller requests
        // data.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void dismissIfShowing() {
        swipeRefresh.setRefreshing(false);
    }
}
