package com.cylenia.vpn.utils.update.providers;

import android.view.View;

import com.facebook.internal.i;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import java.util.Locale;

import cylenia.vpn.R;

/**
 * Handles install-state updates from the Play update flow. On state 11 it shows a persistent
 * snackbar with a restart action.
 */
public final class InstallStateHandler implements InstallStateUpdatedListener {
    public final GoogleAppUpdateProvider provider;

    public InstallStateHandler(GoogleAppUpdateProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onStateUpdate(InstallState state) {
            // States 4, 5, 6 and 11 fall through to the tail, which reports not-ready and
            // unregisters provider.installStateListener. Any other state returns early
            // and skips the tail.
            switch (state.installStatus()) {
                case 6: {
                    break;
                }
                case 5: {
                    break;
                }
                case 11: {
                    // This needs a live Activity that has main_root_view. Without one no snackbar
                    // is shown, but the tail still runs.
                    if (provider.getActivity() != null && provider.getActivity().findViewById(R.id.main_root_view) != null) {
                        View view = provider.getActivity().findViewById(R.id.main_root_view);
                        String restartMessage = provider.getActivity().getString(R.string.update_downloaded);

                        // Snackbar.make walks up from the root view to a CoordinatorLayout or the
                        // content frame; with neither it throws out of the install-state callback,
                        // so the tail after the switch does not run.
                        // Kept shown until it is dismissed.
                        Snackbar snackbar = Snackbar.make(view, restartMessage, Snackbar.LENGTH_INDEFINITE);
                        i listener = new i(provider, 7);
                        // Locale.ROOT keeps the upper-casing independent of device locale rules,
                        // such as Turkish dotted i.
                        final String actionText = provider.getActivity().getString(R.string.restart).toUpperCase(
                                Locale.ROOT);
                        // An empty label hides the button; the action runs the listener and then
                        // dismisses the snackbar.
                        snackbar.setAction(actionText, listener);
                        int color = provider.getActivity().getColor(R.color.white);
                        snackbar.setActionTextColor(color);
                        snackbar.show();
                    }
                    break;
                }
                case 4: {
                    break;
                }
                default: {
                    return;
                }
            }
        provider.notifyReadyStatus(false);
        provider.appUpdateManager.unregisterListener(provider.installStateListener);
    }
}
