/*
 * Builds a clickable ad button from item_ad_button_layout, made of a title, a description, a
 * progress area and a VIP icon. buttonType and loading are the only inputs to updateState, which
 * shows or hides those child views. setButtonType and setStateLoading both feed updateState, so
 * the views change as soon as either value changes. Taps on the inner root view go through
 * dispatchClick, which logs the title, leaves the loading state and then calls the stored
 * listener. Two setters build pluralised description and title strings from counts.
 */
package com.cylenia.vpn.views.adbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylenia.vpn.utils.logs.AppLogger;

import java.util.Optional;

import java.util.concurrent.TimeUnit;

import cylenia.vpn.R;

public class AdButton extends FrameLayout {

    /**
     * Zero constant; no member of this class reads it.
     */
    public static final int DEFAULT_VALUE = 0;

    public final View layoutView;
    public boolean loading = false;
    public ButtonType buttonType = ButtonType.FREE;
    public String adTypeId = "";
    public final String logTag = this.getClass().getName();
    public OnClickListener clickListener = null;
    public String descriptionText = "";
    public final boolean showDescription = true;

    public AdButton(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // Attaching to this FrameLayout (third argument true) makes layoutView the inflated root,
        // and every child lookup below searches under it.
        layoutView = LayoutInflater.from(context).inflate(R.layout.item_ad_button_layout, this, true);

        // Attribute index 2 of attrsFirst holds the button type: the value 1 selects VIP, and any
        // other value, or a missing attribute (default 0), selects FREE.
        TypedArray theTypedArray = layoutView.getContext().getTheme().obtainStyledAttributes(
                attributeSet,
                com.cylenia.vpn.R.styleable.attrsFirst,
                0,
                0
        );
        if (theTypedArray != null) {
            int type = theTypedArray.getInt(2, 0);
            // setButtonType runs updateState at this point, which works because the child views
            // were already inflated above.
            setButtonType(type == 1 ? ButtonType.VIP : ButtonType.FREE);
            theTypedArray.recycle();
        }

        // The handler is set on the inner root_view, not on this FrameLayout, so it is the inner
        // view that receives the taps.
        getRootLayout().setOnClickListener(v -> dispatchClick(AdButton.this));
        updateState();
    }

    /**
     * If the button is loading, it is switched out of loading (which runs updateState) before the
     * listener is told. With no listener set, a click only writes the log line.
     */
    public static void dispatchClick(AdButton adButton) {
        AppLogger.logToCrashlytics(adButton.logTag + " click. " + adButton.getTitleView().getText().toString());
        if (adButton.loading) {
            adButton.setStateLoading(false);
        }
        Optional.ofNullable(adButton.clickListener).ifPresent(onClickListener -> onClickListener.onClick(adButton));
    }

    private TextView getDescriptionView() {
        return layoutView.findViewById(R.id.button_description);
    }

    private View getProgressContainer() {
        return layoutView.findViewById(R.id.progress_container);
    }

    private TextView getProgressView() {
        return layoutView.findViewById(R.id.progress_text);
    }

    private View getRootLayout() {
        return layoutView.findViewById(R.id.root_view);
    }

    private View getTitleDescriptionContainer() {
        return layoutView.findViewById(R.id.title_description_container);
    }

    private TextView getTitleView() {
        return layoutView.findViewById(R.id.button_title);
    }

    private View getVipAdIcon() {
        return layoutView.findViewById(R.id.vip_ad_icon);
    }

    /**
     * In the loading state, a FREE button shows its description. Otherwise the title container is
     * shown, the progress area hidden, the stored descriptionText re-applied, and a FREE
     * description hidden. The VIP icon is shown for any type except FREE.
     */
    public final void updateState() {
        if (loading) {
            if (!showDescription) {
                getTitleDescriptionContainer().setVisibility(View.GONE);
                getProgressContainer().setVisibility(View.VISIBLE);
            }
            if (buttonType.equals(ButtonType.FREE)) {
                setDescriptionTextVisibility(true);
            }
        } else {
            getTitleDescriptionContainer().setVisibility(View.VISIBLE);
            getProgressContainer().setVisibility(View.GONE);
            // Re-applying descriptionText replaces whatever setLoadingText wrote into the
            // description view while loading.
            setDescriptionText(descriptionText);
            if (buttonType.equals(ButtonType.FREE)) {
                setDescriptionTextVisibility(false);
            }
        }
        getVipAdIcon().setVisibility(buttonType != ButtonType.FREE ? View.VISIBLE : View.GONE);
    }

    public String getAdTypeId() {
        return adTypeId;
    }

    public void setAdTypeId(String str) {
        this.adTypeId = str;
    }

    public void setButtonClickListener(OnClickListener onClickListener2) {
        this.clickListener = onClickListener2;
    }

    /**
     * Focus flags go on the inner root view, which is also the view holding the click handler.
     */
    public void setButtonFocusable(boolean z) {
        getRootLayout().setFocusable(z);
        getRootLayout().setFocusableInTouchMode(z);
    }

    public void setButtonType(ButtonType buttonType2) {
        this.buttonType = buttonType2;
        updateState();
    }

    public void setDescriptionText(String str) {
        this.descriptionText = str;
        getDescriptionView().setText(str);
    }

    public void setDescriptionTextVisibility(boolean z) {
        getDescriptionView().setVisibility(z ? VISIBLE : GONE);
    }

    /**
     * The loading text is shown but never stored in descriptionText, so the next non-loading
     * updateState puts the saved description back.
     */
    public void setLoadingText(String str) {
        if (showDescription) {
            getDescriptionView().setText(str);
        } else {
            getProgressView().setText(str);
        }
    }

    public void setRequiredAdsAmount(int adsAmount) {
        // The singular form is used when the last digit is 1, except for numbers ending in 11. For
        // example, 1, 21 and 101 are singular, while 11, 111, 2 and 0 use the plural.
        if (adsAmount % 10 == 1 && adsAmount % 100 != 11) {
            setDescriptionText(String.format(getContext().getString(R.string.wathc_ads_singular), adsAmount));
        } else {
            setDescriptionText(String.format(getContext().getString(R.string.wathc_ads_plural), adsAmount));
        }
    }

    public void setRewardAmountSeconds(int timeSecond) {
        // Seconds are truncated to whole hours before choosing the string: 5400 gives 1 hour
        // (singular), 3599 gives 0 hours (plural).
        long timeTransformed = TimeUnit.SECONDS.toHours(timeSecond);
        if (timeTransformed % 10 == 1 && timeTransformed % 100 != 11) {
            setTitleText(String.format(getContext().getString(R.string.earn_hours_singular), timeTransformed));
        } else {
            setTitleText(String.format(getContext().getString(R.string.earn_hours_plural), timeTransformed));
        }
    }

    public void setStateLoading(boolean z) {
        // updateState runs only on a real change, so repeating the same value leaves the views
        // alone.
        boolean changed = this.loading != z;
        this.loading = z;
        if (changed) {
            updateState();
        }
    }

    public void setTitleText(String str) {
        getTitleView().setText(str);
    }
}
