/*
 * Runnable that multiplexes many small fragment jobs: status selects the job, and action is cast
 * to the type that job needs, so a mismatched pair throws ClassCastException. Statuses 0 and 4
 * start AdLoadingAction codes 0 and 3. Status 5 validates and stores a custom DNS entry and
 * reports through status 6, which toasts a string. Status 7 rebuilds and filters a RegionsList,
 * then hands the result to RegionListRunnable on the main thread.
 */
package com.cylenia.vpn.fragment;

import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.Statics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cylenia.vpn.R;

public final class DispatchRunnable implements Runnable
{
    public final int status;
    public final Object action;

    @Override
    public final void run() {
        switch (status) {
            case 0: {
                AdLoadingFragment adFragment = (AdLoadingFragment) action;
                React.subscribeAction(new AdLoadingAction(adFragment, 0));
                break;
            }

            case 1: {
                CustomDnsFragment dnsFragment = (CustomDnsFragment) action;
                VpnController vpnController = AppClass.vpnController;

                // The reconnect dialog appears only when a VpnController exists and its state is
                // anything other than 600. The back stack is popped in either case.
                if (vpnController != null && vpnController.getState() != 600) {
                    String logTag = CustomDnsFragment.LOG_TAG;
                    dnsFragment.getDialogFactory().showReconnectDialog();
                }

                dnsFragment.getActivity().getSupportFragmentManager().popBackStack();
                break;
            }

            case 2: {
                ProfileSettings profileSettings = (ProfileSettings) action;
                String logTag = ProfileSettings.TAG;
                profileSettings.refreshProfileViews();
                break;
            }

            case 3: {
                RegisterFragment fragment = (RegisterFragment) action;
                String tag = RegisterFragment.logTag;

                // Strength bars, strength text and error are reset first. A non-empty password is
                // then scored again from level 0 with the too-short message, and an empty field
                // stays cleared.
                if (!fragment.isInvalidState()) {
                    fragment.updateStrengthBars(0);
                    fragment.getPasswordStrengthText().setText("");
                    fragment.getPasswordInputLayout().setError(null);

                    if (fragment.getPasswordInput().getText().toString().length() != 0) {
                        RegisterFragment.updatePasswordStrength(fragment, fragment.getPasswordInput().getText().toString(), 0,
                                fragment.getString(R.string.password_too_short), 0);
                    }
                }
                break;
            }

            case 4: {
                AdLoadingFragment fr = (AdLoadingFragment) action;

                int defaultFlags = AdLoadingFragment.DEFAULT_CODE;
                React.subscribeAction(new AdLoadingAction(fr, 3));
                break;
            }

            case 5: {
                AddCustomDnsFragment fragment = (AddCustomDnsFragment) action;

                int defaultId = AddCustomDnsFragment.DEFAULT_ID;

                String text = ((EditText) (fragment.rootView.findViewById(R.id.custom_dns_input))).getText()
                                .toString();
                text = text.trim();
                boolean valid = Statics.isValidIpAddress(text);

                if (!valid) {
                    String message = fragment.getString(R.string.enter_valid_ip_address);
                    // Toasts are posted to the main looper through status 6, because this job may
                    // run on a ThreadPoster thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    Runnable newAction = new DispatchRunnable(message, 6);
                    handler.post(newAction);
                } else {
                    DnsEntry dns = new DnsEntry();
                    text = ((EditText) (fragment.rootView.findViewById(R.id.custom_dns_input))).getText().toString();
                    dns.address = text.trim();
                    dns.isCustom = true;

                    // The entry is marked isCustom before insertion. Nothing here checks whether
                    // the same address is already stored.
                    AppClass.getDatabase().dataDao().insertDnsEntry(dns);

                    String message = fragment.getString(R.string.dns_address_added);
                    Handler handler = new Handler(Looper.getMainLooper());
                    Runnable newAction = new DispatchRunnable(message, 6);
                    handler.post(newAction);

                    // The screen closes only after a successful insert. An invalid address leaves
                    // it open with the error toast.
                    fragment.getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            }

            case 6: {
                String message = (String) action;
                int defaultId = AddCustomDnsFragment.DEFAULT_ID;
                AppClass.showToast(message);
                break;
            }

            case 7: {
                RegionsList regionsList = (RegionsList) action;
                String logTag = RegionsList.logTag;

                // Nothing is rebuilt or posted when the fragment reports an invalid state.
                if (regionsList.isInvalidState()) break;

                regionsList.regions.clear();
                // The list is replaced by the database rows for the selected tab.
                regionsList.regions = AppClass.getDatabase().dataDao().getRegionsByType(regionsList.selectedTab);

                // Prepend the automatic region entry
                if (regionsList.selectedTab != -1) {
                    // The synthetic "auto" entry is prepended on every tab except -1. It is marked
                    // selected when the database has no selected region.
                    VpnRegion autoRegion = new VpnRegion();

                    try {
                        autoRegion.name = regionsList.getString(R.string.auto);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        // getString fails when the fragment has no context, and the job then ends
                        // without posting any list.
                        return;
                    }

                    if (AppClass.getDatabase().dataDao().getSelectedRegion() == null) {
                        autoRegion.selected = true;
                    }

                    regionsList.regions.add(0, autoRegion);
                }

                ArrayList<VpnRegion> filteredRegions = new ArrayList<>();

                // An empty query keeps every region. Otherwise the match is a case-insensitive
                // substring test using Locale.ROOT, so "Ger" matches "Germany" and also "Algeria".
                if (regionsList.searchQuery.isEmpty()) {
                    filteredRegions.addAll(regionsList.regions);
                } else {
                    for (VpnRegion region : (List<VpnRegion>) regionsList.regions) {
                        Locale locale = Locale.ROOT;
                        String regionName = region.name.toLowerCase(locale);
                        String searchQuery = regionsList.searchQuery.toLowerCase(locale);

                        if (regionName.contains(searchQuery)) {
                            filteredRegions.add(region);
                        }
                    }
                }

                // The filtered copy, not regionsList.regions, is what RegionListRunnable code 1
                // receives on the main thread.
                Statics.runOnMainThread(new RegionListRunnable(1, regionsList, filteredRegions));
                break;
            }

            default: {
                RegisterFragment fragment = (RegisterFragment) action;
                String logTag = RegisterFragment.logTag;
            }
        }
    }

    public DispatchRunnable(Object action, int status) {
        this.status = status;
        this.action = action;
    }
}
