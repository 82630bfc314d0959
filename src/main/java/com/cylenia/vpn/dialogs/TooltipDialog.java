/*
 * Full-screen dialog fragment that inflates dialog_tooltip and attaches DialogClickListeners to
 * the root view and the close icon. It fills the title and message from the fragment arguments
 * through two IndexedMappers, and sets null text when there are no arguments.
 */
package com.cylenia.vpn.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylenia.vpn.adapters.billing.IndexedMapper;
import com.cylenia.vpn.common.AppDialogFragment;

import java.util.Optional;

import cylenia.vpn.R;

public class TooltipDialog extends AppDialogFragment {

    /**
     * The inflated layout is kept here so it stays reachable after onCreateView returns.
     */
    public View rootView;

    @Override
    public final int getTheme() {
        return R.style.FullScreenDialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it; the fragment framework adds the returned
        // view itself.
        rootView = inflater.inflate(R.layout.dialog_tooltip, null, false);

        rootView.findViewById(R.id.dialog_root_view)
                .setOnClickListener(new DialogClickListener(this, 0));

        rootView.findViewById(R.id.dialog_close_image_view)
                .setOnClickListener(new DialogClickListener(this, 1));

        (
                (TextView) rootView.findViewById(R.id.tooltip_title)).setText(
                        (String) Optional.ofNullable(getArguments())
                        .map(new IndexedMapper(15))
                        .orElse(null)
        );

        (
                (TextView) rootView.findViewById(R.id.tooltip_message)).setText(
                        (String) Optional.ofNullable(getArguments())
                        .map(new IndexedMapper(14))
                        .orElse(null)
                );
        return rootView;
    }
}
