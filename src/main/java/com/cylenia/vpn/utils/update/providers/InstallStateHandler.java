package com.cylenia.vpn.utils.update.providers;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.facebook.internal.i;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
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
    public void a(Object o) {
        InstallState state = (InstallState) o;
            // States 4, 5, 6 and 11 fall through to the tail, which reports not-ready and passes
            // provider.installStateListener to appUpdateManager.d. Any other state returns early
            // and skips the tail.
            switch (state.c()) {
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

                        ViewGroup targetParent = null;

                        // Walk up from the root view to find a parent for the snackbar
                        View thisView = view;
                        // A CoordinatorLayout is taken at once, and the android.R.id.content frame
                        // also stops the walk. Any other FrameLayout is kept as a fallback while
                        // the walk continues upward.
                        do {
                            if (thisView instanceof CoordinatorLayout) {
                                targetParent = (ViewGroup) thisView;
                                break;
                            } else if (thisView instanceof FrameLayout) {
                                if (thisView.getId() == android.R.id.content) {
                                    targetParent = (ViewGroup) thisView;
                                    break;
                                } else {
                                    targetParent = (ViewGroup) thisView;
                                }
                            }

                            if (thisView != null) {
                                ViewParent parent = thisView.getParent();
                                thisView = (parent instanceof View) ? (View) parent : null;
                            }
                        } while (thisView != null);

                        // Make sure a parent was found
                        if (targetParent == null) {
                            // This throws out of the install-state callback, so the tail after the
                            // switch does not run.
                            throw new IllegalArgumentException(
                                    "No suitable parent found from the given view. Please provide a valid view.");
                        }

                        Context context = targetParent.getContext();

                        LayoutInflater inflater = LayoutInflater.from(context);
                        // Both values read here must be set (not -1) to pick the mtrl layout.
                        // Otherwise design_layout_snackbar_include is inflated.
                        TypedArray typedArray = context.obtainStyledAttributes(Snackbar.B);
                        int backgroundOverlayColorAlpha = typedArray.getResourceId(0, -1);
                        int actionTextColorAlpha = typedArray.getResourceId(1, -1);
                        typedArray.recycle();

                        // targetParent supplies layout params only, and the view is not attached
                        // here.
                        SnackbarContentLayout content = (SnackbarContentLayout)
                                inflater.inflate(
                                        (backgroundOverlayColorAlpha != -1 && actionTextColorAlpha != -1)
                                                ? R.layout.mtrl_layout_snackbar_include
                                                : R.layout.design_layout_snackbar_include,
                                        targetParent,
                                        false);
                        Snackbar snackbar = new Snackbar(context, targetParent, content, content);

                        final ViewGroup snackbarView = snackbar.i;
                        ((SnackbarContentLayout) snackbarView.getChildAt(0)).getMessageView().setText(restartMessage);
                        // Keep the snackbar shown until it is dismissed
                        snackbar.k = -2;
                        i listener = new i(provider, 7);
                        final Button button = ((SnackbarContentLayout) snackbarView.getChildAt(0)).getActionView();
                        // Locale.ROOT keeps the upper-casing independent of device locale rules,
                        // such as Turkish dotted i.
                        final String actionText = provider.getActivity().getString(R.string.restart).toUpperCase(
                                Locale.ROOT);
                        // An empty label hides the button and clears its click handler.
                        if (TextUtils.isEmpty(actionText)) {
                            button.setVisibility(View.GONE);
                            button.setOnClickListener(null);
                            snackbar.A = false;
                        } else {
                            snackbar.A = true;
                            button.setVisibility(View.VISIBLE);
                            button.setText(actionText);
                            button.setOnClickListener(
                                    new com.google.android.material.snackbar.a_2(0, snackbar, listener));
                        }
                        int color = provider.getActivity().getColor(R.color.white);
                        ((SnackbarContentLayout) snackbarView.getChildAt(0))
                                .getActionView().setTextColor(color);
                        snackbar.h();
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
        provider.appUpdateManager.d(provider.installStateListener);
    }
}
