/*
 * Runs dialog setup and closing actions chosen by the constructor id. Id 0 fills the free ad
 * description from the info_cfg JSON stored in preferences, wires the upgrade row and free ad
 * button, and registers that button in adViews. Id 1 and every other id dismiss the dialog.
 */
package com.cylenia.vpn.dialogs.ads;

import android.view.View;
import android.widget.TextView;

import com.cylenia.vpn.action.reponse.action.info.Cfg;
import com.cylenia.vpn.dialogs.MultiFunction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.json.Json;
import com.cylenia.vpn.views.adbutton.AdButton;

import io.reactivex.rxjava3.functions.Action;

import java.util.Optional;

import cylenia.vpn.R;

public final class AdsDialogRunAction implements Action {
    public final int id;
    public final AdsDialog fragment;

    public AdsDialogRunAction(AdsDialog fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public void run() throws Throwable {
        switch (id) {
            case 0:
                TextView txtview = fragment.getView().findViewById(R.id.free_ad_description_text);
                // Each format value falls back to its default (30, 6 as a long, then 6) when the
                // parsed config is null or when the MultiFunction mapping yields null, since
                // Optional.map turns a null result into empty.
                Cfg freeConnectionCfg = (Cfg) Json.fromJson(Cfg.class, Preferences.getString("info_cfg"));
                txtview.setText(
                        String.format(
                                fragment.getString(R.string.watch_ad_for_free_servers_message),
                                Optional.ofNullable(freeConnectionCfg).map(new MultiFunction(5)).orElse(30),
                                Optional.ofNullable(freeConnectionCfg).map(new MultiFunction(6)).orElse((long) 6),
                                Optional.ofNullable(freeConnectionCfg).map(new MultiFunction(7)).orElse(6)
                        ));
                // The upgrade row gets click id 1, which in AdsDialogClickListener opens the VIP
                // subscription dialog.
                fragment.getView().findViewById(R.id.upgrade_component_root).setOnClickListener(new AdsDialogClickListener(fragment, 1));
                ((AdButton) fragment.getView().findViewById(R.id.free_ad_button)).setTitleText(fragment.getString(R.string.get_access_to_free));
                ((AdButton) fragment.getView().findViewById(R.id.free_ad_button)).setAdTypeId("free_connection_ad");
                ((AdButton) fragment.getView().findViewById(R.id.free_ad_button)).setButtonClickListener(fragment.stopAction);
                ((AdButton) fragment.getView().findViewById(R.id.free_ad_button))
                        .setButtonFocusable(fragment.isDeviceInfoReady());
                // When the dialog was opened for the free ad, its button gets focus here and its
                // container is made visible below.
                if ("free_connection_ad".equals(fragment.getAdType()))
                    ((AdButton) fragment.getView().findViewById(R.id.free_ad_button)).requestFocus();
                // Registered under free_connection_ad, so lookups by ad type, such as the one in
                // AdButtonLoadingConsumer, find the free button just like a VIP one.
                fragment.adViews.put("free_connection_ad", fragment.getView().findViewById(R.id.free_ad_button));
                if ("free_connection_ad".equals(fragment.getAdType()))
                    fragment.getView().findViewById(R.id.free_server_ad_container).setVisibility(View.VISIBLE);
                break;
            case 1:
                // Id 1 and the default case both simply dismiss the dialog.
                fragment.dismiss();
                break;
            default:
                fragment.dismiss();
        }
    }
}
