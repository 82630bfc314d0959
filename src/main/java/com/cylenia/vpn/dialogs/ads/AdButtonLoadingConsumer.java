/*
 * Sets the loading state of one ad button, found in the dialog's adViews by the key given to
 * accept, from the ad type and description captured when this consumer was built.
 */
package com.cylenia.vpn.dialogs.ads;

import com.cylenia.vpn.views.adbutton.AdButton;

import java.util.function.Consumer;

public final class AdButtonLoadingConsumer implements Consumer<String> {
    public final AdsDialog fragment;
    public final String adTypeId;
    public final String description;

    public AdButtonLoadingConsumer(AdsDialog fragment, String adTypeId, String description) {
        this.fragment = fragment;
        this.adTypeId = adTypeId;
        this.description = description;
    }


    @Override
    public void accept(String s) {

        AdButton adButton = (AdButton) fragment.adViews.get(s);
        // Empty ad type and empty description together mean nothing is loading, so the button is
        // cleared; otherwise only a button whose ad type matches shows loading with the
        // description as its text.
        if (adTypeId.isEmpty() && description.isEmpty() && adButton != null)
            adButton.setStateLoading(false);
        else {
            if (adButton.getAdTypeId().equals(adTypeId)) {
                adButton.setStateLoading(true);
                adButton.setLoadingText(description);
            } else
                adButton.setStateLoading(false);
        }
    }

}
