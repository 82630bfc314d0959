/*
 * Dialog-button action for GoogleAppUpdateProvider. Code 0 opens the app's store page, and any
 * other code tells the provider's listener that the update check failed.
 */
package com.cylenia.vpn.utils.update.providers;

import android.content.Intent;
import android.net.Uri;

import io.reactivex.rxjava3.functions.Action;

import java.util.Optional;

public final class StoreLaunchAction implements Action {
    public final int action;
    public final GoogleAppUpdateProvider provider;

    public StoreLaunchAction(GoogleAppUpdateProvider provider, int action) {
        this.action = action;
        this.provider = provider;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                // With no activity, code 0 does nothing.
                if (provider.getActivity() != null) {
                    String appPackageName = provider.getActivity().getPackageName();
                    Intent marketIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appPackageName)
                    );
                    // Built up front with the same package name, as the fallback target.
                    Intent webIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)
                    );
                    // The market: scheme is tried first. If no app handles it, the https page
                    // opens in whichever app resolves it, and with neither nothing starts.
                    if (marketIntent.resolveActivity(provider.getActivity().getPackageManager()) != null) {
                        provider.getActivity().startActivity(marketIntent);
                        return;
                    }
                    if (webIntent.resolveActivity(provider.getActivity().getPackageManager()) != null)
                        provider.getActivity().startActivity(webIntent);
                }
                break;
            }
            default: {
                // Optional guards against a provider that has no listener.
                Optional.ofNullable(provider.listener).ifPresent(l -> l.onUpdateCheckFailed());
            }
        }
    }
}
