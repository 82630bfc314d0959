/*
 * Custom FrameLayout showing a profile's VIP state. It inflates its layout into itself and tints
 * four benefit texts with the theme's settingsDescriptionColor. It then switches between the
 * benefit list with an upgrade button and a manage-subscription button. Callers set the end-time
 * text and the click listeners, and child views are found by id on each call.
 */
package com.cylenia.vpn.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylenia.vpn.utils.ViewUtils;

import cylenia.vpn.R;

public class ProfileVipBlock extends FrameLayout {
    public final View rootView;

    public ProfileVipBlock(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_profile_vip_block, this, true);
        // The colour comes from the theme of this view's context and is applied once, at
        // construction.
        setTextColor((TextView) rootView.findViewById(R.id.benefit_text_1));
        setTextColor((TextView) rootView.findViewById(R.id.benefit_text_2));
        setTextColor((TextView) rootView.findViewById(R.id.benefit_text_3));
        setTextColor((TextView) rootView.findViewById(R.id.benefit_text_4));
    }

    public void setVipActiveTimeText(String text) {
        // text must be non-null. Empty text clears the end time and hides it with GONE, and any
        // other text shows it.
        if (text.isEmpty()) {
            getVipEndTimeView().setText("");
            getVipEndTimeView().setVisibility(GONE);
        } else {
            getVipEndTimeView().setText(text);
            getVipEndTimeView().setVisibility(VISIBLE);
        }
    }

    private TextView getVipEndTimeView() {
        return rootView.findViewById(R.id.profile_vip_end_time);
    }

    public void setProfileVip(boolean vip) {
        // vip true shows only the manage button. vip false shows the benefits block and the
        // upgrade button and hides the manage button.
        rootView.findViewById(R.id.vip_benefits_block).setVisibility(vip ? GONE : VISIBLE);
        getManageSubscriptionButton().setVisibility(vip ? VISIBLE : GONE);
        getUpgradeProfileButton().setVisibility(vip ? GONE : VISIBLE);
    }

    public void setManageSubscriptionClickListener(OnClickListener onClickListener) {
        getManageSubscriptionButton().setOnClickListener(onClickListener);
    }

    public void setUpgradeProfileClickListener(OnClickListener onClickListener) {
        // The listener goes on upgrade_component_root, not on the upgrade_profile_button view that
        // setProfileVip toggles.
        rootView.findViewById(R.id.upgrade_component_root).setOnClickListener(onClickListener);
    }

    private View getManageSubscriptionButton() {
        return rootView.findViewById(R.id.manage_subscription_button);
    }

    private View getUpgradeProfileButton() { return rootView.findViewById(R.id.upgrade_profile_button); }

    private void setTextColor(TextView textView) {
        // The theme colour is resolved again on each call, once per benefit text.
        textView.setTextColor(ViewUtils.getThemeColor(R.attr.settingsDescriptionColor, rootView.getContext()));
    }
}
