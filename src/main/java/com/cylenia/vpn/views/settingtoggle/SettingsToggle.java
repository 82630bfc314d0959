/*
 * Provides a settings row with a title, description, optional VIP tag and a checkbox. A tap on a
 * separate clickable view flips the checkbox. Every change of the checked state, whether from a
 * tap or from setChecked, is passed to the registered OnSettingValueChangedListener. The title,
 * description, description visibility and VIP tag are read from XML attributes in the constructor.
 */
package com.cylenia.vpn.views.settingtoggle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cylenia.vpn.R;

public class SettingsToggle extends FrameLayout {

    public static final int DEFAULT_STATE = 0;

    public final View rootView;

    /**
     * Stays null until setOnSettingValueChangedListener is called, and changes made while it is
     * null are not reported.
     */
    public OnSettingValueChangedListener valueChangedListener;

    public SettingsToggle(@NonNull final Context context, @Nullable final AttributeSet attributeSet) {
        super(context, attributeSet);

        rootView = LayoutInflater.from(context).inflate(R.layout.item_settings_toggle, this, true);

        // The tap handler goes through toggle, so the checkbox's change listener below fires and
        // notifies valueChangedListener.
        getClickableView().setOnClickListener(v -> toggle(this));
        // CompoundButton calls this only when the checked state actually changes, so setting the
        // same value again reports nothing.
        getCheckbox().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (valueChangedListener != null) {
                valueChangedListener.onValueChanged(isChecked);
            }
        });

        final var attributes =
                rootView.getContext().getTheme().obtainStyledAttributes(
                        attributeSet,
                        R.styleable.SettingsToggle,
                        0, 0
                );

        if (attributes != null) {
            try {
                // Indices 0 to 3 must match the positions in R.styleable.SettingsToggle. When
                // their attributes are missing, the description stays visible and the VIP tag
                // stays hidden.
                setTitle(attributes.getString(3));
                setDescription(attributes.getString(0));
                final var isDescriptionVisible = attributes.getBoolean(1, true);
                getDescriptionView().setVisibility(isDescriptionVisible ? View.VISIBLE : View.GONE);

                final var justForVip = attributes.getBoolean(2, false);
                getVipTagView().setVisibility(justForVip ? View.VISIBLE : View.GONE);
            } finally {
                attributes.recycle();
            }
        }
    }

    private TextView getTitleView() {
        return rootView.findViewById(R.id.settings_toggle_item_title);
    }

    private TextView getDescriptionView() {
        return rootView.findViewById(R.id.settings_toggle_item_description);
    }

    private View getClickableView() {
        return rootView.findViewById(R.id.settings_toggle_item_clickable_view);
    }

    private CheckBox getCheckbox() {
        return rootView.findViewById(R.id.settings_toggle_item_checkbox);
    }

    private TextView getVipTagView() {
        return rootView.findViewById(R.id.settings_toggle_item_vip_tag);
    }


    /**
     * Also fires valueChangedListener whenever the state changes, because the checkbox listener
     * cannot tell a change made in code from a tap.
     */
    public void setChecked(final boolean isChecked) {
        getCheckbox().setChecked(isChecked);
    }

    public void setTitle(final String title) {
        getTitleView().setText(title);
    }

    public void setDescription(final String description) {
        getDescriptionView().setText(description);
    }

    /**
     * Inverts the checkbox's current state through setChecked. For example, a checked box becomes
     * unchecked and the listener receives false.
     */
    public static void toggle(final SettingsToggle settingsToggle) {
        settingsToggle.setChecked(!settingsToggle.getCheckbox().isChecked());
    }


    public void setOnSettingValueChangedListener(final OnSettingValueChangedListener onValueChangedListener) {
        valueChangedListener = onValueChangedListener;
    }

}
