/*
 * Runs one of the connection screen's refresh jobs for ConnectionFragment, picked by mode. Mode 0
 * rebuilds the map dots and starts a render, mode 1 computes the region label, and modes 2 and 4
 * delegate to refreshConnectButton and refreshMap. Mode 3 computes the connection timer text, mode
 * 5 checks the selected region before connecting, and any other value shows the
 * protocol-not-supported dialog. Modes 1 and 3 read the database and preferences here and pass
 * their results to the main thread through Statics.runOnMainThread, and mode 5 posts mode 6 the
 * same way. The map job shares mapDrawingUtil's dots and dirty flag, and the fragment's
 * pendingResult, with the render whose bitmap MapImageLoader displays.
 */
package com.cylenia.vpn.fragment.connectionfragment;

import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ironsource.sdk.controller.x;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.fragment.connectionfragment.map.MapColor;
import com.cylenia.vpn.fragment.connectionfragment.map.MapDotColor;
import com.cylenia.vpn.fragment.connectionfragment.map.MapDrawingUtil;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.TimeCounter;
import com.cylenia.vpn.utils.rx.RxController;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFromCallable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import cylenia.vpn.R;

public final class ConnectionUpdateTask implements Runnable {
    public final int mode;
    public final ConnectionFragment fragment;

    public ConnectionUpdateTask(ConnectionFragment connectionFragment, int i) {
        this.mode = i;
        this.fragment = connectionFragment;
    }

    @Override
    public final void run() {
        int currentMode = mode;
        ConnectionFragment connectionFragment = fragment;
        switch (currentMode) {
            case 0: {
                String tag = ConnectionFragment.logTag;
                if (connectionFragment.isInvalidState()) {
                    return;
                }
                List list = AppClass.getDatabase().dataDao().getAllRegions();
                ArrayList arrayList = new ArrayList();
                if (connectionFragment.connectionState == ConnectionState.STATUS_CONNECTED) {
                    VpnRegion vpnRegion = AppClass.getDatabase().dataDao().getSelectedRegion();
                    // A coordinate of 0 on either axis counts as no map position, so such a region
                    // adds no dot; the auto-chosen region is the fallback when the selected one
                    // has no position.
                    if (vpnRegion != null && vpnRegion.x != 0 && vpnRegion.y != 0) {
                        arrayList.add(new int[]{vpnRegion.x, vpnRegion.y});
                    } else if (Preferences.getInt("auto_region_id") != 0) {
                        VpnRegion autoRegion = AppClass.getDatabase().dataDao().getRegionById(Preferences.getInt("auto_region_id"));
                        if (autoRegion != null && autoRegion.x != 0 && autoRegion.y != 0) {
                            arrayList.add(new int[]{autoRegion.x, autoRegion.y});
                        }
                    }
                    connectionFragment.mapDrawingUtil.setMapColor(connectionFragment.themeControl.isLightTheme() ? MapColor.MAP_COLOR_BLUE_LIGHT : MapColor.MAP_COLOR_BLUE_DARK);
                    connectionFragment.mapDrawingUtil.setDotColor(connectionFragment.themeControl.isLightTheme() ? MapDotColor.GREEN_DOT : MapDotColor.GREEN_DOT_DARK);
                    connectionFragment.mapDrawingUtil.setScale(3.0f);
                } else if (connectionFragment.connectionState == ConnectionState.STATUS_CONNECTING || connectionFragment.connectionState == ConnectionState.STATUS_GETTING_CONFIGURATION) {
                    VpnRegion selectedRegion = AppClass.getDatabase().dataDao().getSelectedRegion();
                    if (selectedRegion != null && selectedRegion.x != 0 && selectedRegion.y != 0) {
                        arrayList.add(new int[]{selectedRegion.x, selectedRegion.y});
                    } else if (Preferences.getInt("auto_region_id") != 0) {
                        VpnRegion autoRegion = AppClass.getDatabase().dataDao().getRegionById(Preferences.getInt("auto_region_id"));
                        if (autoRegion != null && autoRegion.x != 0 && autoRegion.y != 0) {
                            arrayList.add(new int[]{autoRegion.x, autoRegion.y});
                        }
                    }
                    connectionFragment.mapDrawingUtil.setMapColor(connectionFragment.themeControl.isLightTheme() ? MapColor.MAP_COLOR_GRAY_LIGHT : MapColor.MAP_COLOR_BLUE_DARK);
                    connectionFragment.mapDrawingUtil.setDotColor(connectionFragment.themeControl.isLightTheme() ? MapDotColor.BLUE_DOT : MapDotColor.BLUE_DOT_DARK);
                    // Scale is 3 when a dot is known, for example a selected region at (120, 80),
                    // and 1 when no position could be found.
                    connectionFragment.mapDrawingUtil.setScale(arrayList.size() == 0 ? 1.0f : 3.0f);
                } else {
                    // When not connected or disconnecting, every region with a position becomes a
                    // dot, at scale 1.
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        VpnRegion region = (VpnRegion) it.next();
                        if (region.x != 0 && region.y != 0) {
                            arrayList.add(new int[]{region.x, region.y});
                        }
                    }
                    connectionFragment.mapDrawingUtil.setMapColor(connectionFragment.themeControl.isLightTheme() ? MapColor.MAP_COLOR_GRAY_LIGHT : MapColor.MAP_COLOR_BLUE_DARK);
                    connectionFragment.mapDrawingUtil.setDotColor(connectionFragment.themeControl.isLightTheme() ? MapDotColor.GREEN_DOT : MapDotColor.GREEN_DOT_DARK);
                    connectionFragment.mapDrawingUtil.setScale(1.0f);
                }
                MapDrawingUtil mapDrawingUtil = connectionFragment.mapDrawingUtil;
                // Comparing and replacing the dots happen under the mapDrawingUtil lock, so they
                // are not interleaved with other code holding that lock.
                synchronized (mapDrawingUtil) {
                    ArrayList currentDots = new ArrayList(mapDrawingUtil.dots);
                    // The drawn dots stay when every current dot is found among the new ones
                    boolean unchanged = currentDots.size() == arrayList.size();
                    // For example, current dots [(10,20),(30,40)] against new [(30,40),(10,20)]
                    // have the same size and each is found, so a change of order alone does not
                    // trigger a redraw; new [(10,20),(50,60)] marks the map dirty.
                    for (int dotIndex = 0; unchanged && dotIndex < currentDots.size(); dotIndex++) {
                        int[] dot = (int[]) currentDots.get(dotIndex);
                        boolean found = false;
                        for (int newIndex = 0; newIndex < arrayList.size(); newIndex++) {
                            if (Arrays.equals(dot, (int[]) arrayList.get(newIndex))) {
                                found = true;
                                break;
                            }
                        }
                        unchanged = found;
                    }
                    if (!unchanged) {
                        // Only a changed set raises dirty; an unchanged set can still render below
                        // if an earlier run left dirty set.
                        mapDrawingUtil.dirty.set(true);
                        mapDrawingUtil.dots.clear();
                        mapDrawingUtil.dots.addAll(arrayList);
                    }
                }
                // Any render still in flight is disposed first, so only the latest one reaches
                // MapImageLoader. A map view not laid out yet (no size) gets no render: the map
                // stays dirty and MapLayoutListener renders it once it is laid out.
                View mapView = connectionFragment.rootView.findViewById(R.id.movable_map_iv);
                if (connectionFragment.mapDrawingUtil.dirty.get() && mapView.getWidth() > 0 && mapView.getHeight() > 0) {
                    if (connectionFragment.pendingResult.get() != null && !((Disposable) connectionFragment.pendingResult.get()).isDisposed()) {
                        ((Disposable) connectionFragment.pendingResult.get()).dispose();
                    }
                    RxController rxController = connectionFragment.rxController;
                    MapDrawingUtil drawingUtil = connectionFragment.mapDrawingUtil;
                    // Cleared before subscribing, so a dot change arriving during this render sets
                    // it again and triggers another render.
                    drawingUtil.dirty.set(false);
                    // The render's Disposable is kept in pendingResult for the next run to cancel,
                    // and MapImageLoader receives the finished drawable.
                    connectionFragment.pendingResult.set(rxController.subscribeCallable(new ObservableFromCallable(new com.google.common.util.concurrent.a_2(3, drawingUtil, mapView)), new MapImageLoader(connectionFragment)));
                    return;
                }
                return;
            }
            // The label is the selected region's name, or else the auto label with the auto
            // region's name in parentheses when auto_region_id resolves: label L and region N give
            // L (N).
            case 1: {
                String tag = ConnectionFragment.logTag;
                if (connectionFragment.attached) {
                    VpnRegion region = AppClass.getDatabase().dataDao().getSelectedRegion();
                    String str;
                    if (region == null) {
                        // getString throws when the fragment has lost its context; the exception
                        // is reported to Crashlytics and the label is not updated.
                        try {
                            str = connectionFragment.getString(R.string.auto);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            return;
                        }
                        int autoRegionId = Preferences.getInt("auto_region_id");
                        if (autoRegionId != 0) {
                            region = AppClass.getDatabase().dataDao().getRegionById(autoRegionId);
                            if (region != null) {
                                str = new StringBuilder(str).append(String.format(" (%s)", region.name)).toString();
                            }
                        }
                    } else {
                        str = region.name;
                    }
                    // regionList is refreshed on this thread, before the main-thread handoff.
                    connectionFragment.regionList = AppClass.getDatabase().dataDao().getAllRegions();
                    Statics.runOnMainThread(new androidx.media3.exoplayer.audio.d_2(19, connectionFragment, region, str));
                }
                return;
            }
            case 2: {
                String tag = ConnectionFragment.logTag;
                connectionFragment.refreshConnectButton();
                return;
            }
            case 3: {
                String tag = ConnectionFragment.logTag;
                if (connectionFragment.isInvalidState()) {
                    return;
                }
                // A positive expiration time wins. For example, expiration 65000 ms after now
                // gives 65000, and an expiration already passed gives 0 without falling back to
                // the start time. With no expiration, a start 3000 ms ago gives 3000, and neither
                // value set gives 0.
                long expirationTime = Preferences.getLong("connection_expiration_config_time");
                long startTime = Preferences.getLong("vpn_connection_start_time");
                long currentTimeMillis = System.currentTimeMillis();
                long j = 0;
                if (expirationTime > 0) {
                    if (expirationTime > currentTimeMillis) {
                        j = Math.max(0L, expirationTime - currentTimeMillis);
                    }
                } else if (startTime != 0) {
                    j = Math.max(0L, currentTimeMillis - startTime);
                }
                // TimeCounter.formatDuration turns the millisecond count into the text handed to
                // the main thread.
                String formatDuration = TimeCounter.formatDuration(j);
                Statics.runOnMainThread(new x(18, connectionFragment, formatDuration));
                return;
            }
            case 4: {
                String tag = ConnectionFragment.logTag;
                connectionFragment.refreshMap();
                return;
            }
            case 5: {
                String tag = ConnectionFragment.logTag;
                if (connectionFragment.isInvalidState()) {
                    return;
                }
                DnsEntry dnsEntry = AppClass.getDatabase().dataDao().getDnsEntry();
                VpnRegion region = AppClass.getDatabase().dataDao().getSelectedRegion();
                connectionFragment.getActivity();
                // The checks run in order: protocol support first, then VIP, then DNS; a missing
                // selected region is checked as a new VpnRegion.
                if (!Statics.isProtocolSupported(region != null ? region : new VpnRegion())) {
                    // Mode 6 falls to the default branch, which shows the protocol dialog on the
                    // main thread.
                    Statics.runOnMainThread(new ConnectionUpdateTask(connectionFragment, 6));
                    return;
                } else if (Statics.isVipRegion(region)) {
                    Statics.runOnMainThread(new RegionConnectRunnable(connectionFragment, region, 1));
                    return;
                } else if (dnsEntry == null || dnsEntry.address.isEmpty()) {
                    Preferences.putLong(0L, "last_dns_update");
                    AppClass.vpnActive = true;
                    AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
                    return;
                } else {
                    AppClass.vpnActive = false;
                    // With a DNS entry, vpnActive is cleared and the controller, if present,
                    // updates its tracker protocol; a null controller makes this a no-op.
                    if (connectionFragment.getVpnController() != null) {
                        connectionFragment.getVpnController().updateTrackerProtocol();
                        return;
                    }
                    return;
                }
            }
            default: {
                String tag = ConnectionFragment.logTag;
                // Reached by mode 6 from mode 5 and by any other unknown mode; an invalid fragment
                // shows nothing.
                if (connectionFragment.isInvalidState()) {
                    return;
                }
                connectionFragment.getDialogFactory().showProtocolNotSupportedDialog();
                return;
            }
        }
    }
}
