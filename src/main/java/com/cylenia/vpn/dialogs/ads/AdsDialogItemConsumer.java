/*
 * Builds VIP ad buttons for the ads dialog. Id 0 adds one AdButton per available VIP ad type, both
 * to adViews and to the vip_ads_buttons_layout. Any other id schedules a scroll to the newest
 * button 250 ms after the given view is posted to.
 */
package com.cylenia.vpn.dialogs.ads;

import android.view.View;
import android.widget.LinearLayout;

import com.cylenia.vpn.action.reponse.dto.AvailableVipAdType;
import com.cylenia.vpn.views.adbutton.AdButton;
import com.cylenia.vpn.views.adbutton.ButtonType;

import java.util.HashMap;
import java.util.function.Consumer;

import cylenia.vpn.R;

public final class AdsDialogItemConsumer implements Consumer<Object> {
    public final int id;
    public final AdsDialog fragment;

    public AdsDialogItemConsumer(AdsDialog fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public void accept(Object p) {
        switch (id) {
            case 0:
                 AvailableVipAdType item = (AvailableVipAdType) p;
                 HashMap<String, AdButton> adViews = fragment.adViews;

                    // Buttons are keyed by ad type id, so an item whose id is already in adViews
                    // is skipped and a repeated type never adds a second button. The map entry is
                    // also how AdButtonLoadingConsumer finds the button later.
                    if (!adViews.containsKey(item.id)) {
                        AdButton button = new AdButton(fragment.getContext(), null);
                        button.setButtonType(ButtonType.VIP);
                        button.setAdTypeId(item.id);
                        button.setRewardAmountSeconds(item.reward);
                        button.setRequiredAdsAmount(item.required);
                        // Every VIP button shares the dialog's stopAction click listener and
                        // becomes focusable only once device info is ready.
                        button.setButtonClickListener(fragment.stopAction);
                        button.setButtonFocusable(fragment.isDeviceInfoReady());
                        button.setDescriptionTextVisibility(true);
                        adViews.put(item.id, button);
                        ((LinearLayout) fragment.getView().findViewById(R.id.vip_ads_buttons_layout)).addView(button);

                    }
                break;
            default:
                View view = (View) p;
                // The scroll runs through the view's message queue 250 ms after this call instead
                // of right away.
                view.postDelayed(fragment::scrollContainerToNewButton, 250);
        }
    }

}
