/*
 * Builds a settings row from a layout inflated into this FrameLayout, showing a title,
 * description, leading icon, separator, and a value area with text and an icon. The constructor
 * reads XML attributes and applies each one through the public setters, which callers can also use
 * later to change the row. Every setter looks its child view up again by id instead of keeping a
 * reference. Click listeners go to the inflated root view, not to this frame.
 */
package com.cylenia.vpn.views.settingscategory;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cylenia.vpn.R;

public class SettingsCategoryButton extends FrameLayout {

    public final View contentView;

    public SettingsCategoryButton(final @NonNull Context context, final @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);

        // With attachToRoot true, the inflater adds the layout to this frame and returns the frame
        // itself. So contentView is this button, and the lookups below search its children.
        contentView = LayoutInflater.from(context).inflate(R.layout.item_settings_category_button, this, true);

        final var attributes =
                contentView.getContext().getTheme().obtainStyledAttributes(
                        attributeSet,
                        R.styleable.SettingsCategoryButton,
                        0, 0
                );

        // The raw indices 0 to 9 must match the positions in R.styleable.SettingsCategoryButton.
        // If the attribute set changes and these indices are not updated, the wrong values are
        // read.
        if (attributes != null) {
            try {
                setTitle(attributes.getString(4));
                setDescription(attributes.getString(0));
                // When an attribute is missing, the visibility flags default to true and a missing
                // icon or value icon gives resource id 0.
                setDescriptionVisible(attributes.getBoolean(1, true));
                setIcon(attributes.getResourceId(2, 0));
                setIconVisible(attributes.getBoolean(3, true));
                setSeparatorVisible(attributes.getBoolean(9, true));
                setValueText(attributes.getString(5));
                setValueIcon(attributes.getResourceId(6, 0));
                // A missing size falls back to the setting_category_button_value_icon_size
                // dimension. A missing tint gives 0, which setIconValueTint ignores.
                setValueIconSize(attributes.getDimensionPixelSize(7, getResources().getDimensionPixelSize(R.dimen.setting_category_button_value_icon_size)));
                setIconValueTint(attributes.getColor(8, 0));
            } finally {
                // The TypedArray is recycled in finally so it is released even if a setter throws.
                attributes.recycle();
            }
        }
    }

    private TextView getTitleTextView() {
        return contentView.findViewById(R.id.settings_button_title);
    }

    private TextView getDescriptionTextView() {
        return contentView.findViewById(R.id.settings_button_description);
    }

    private ImageView getIconView() {
        return contentView.findViewById(R.id.settings_button_icon);
    }

    private View getSeparatorView() {
        return contentView.findViewById(R.id.settings_button_separator);
    }

    private TextView getValueTextView() {
        return contentView.findViewById(R.id.settings_button_value);
    }

    private ImageView getValueIconView() {
        return contentView.findViewById(R.id.settings_button_value_icon);
    }

    private View getLayoutRootView() {
        return contentView.findViewById(R.id.settings_settings_button_root);
    }


    public void setTitle(final String title) {
        getTitleTextView().setText(title);
    }

    public void setDescription(final String description) {
        getDescriptionTextView().setText(description);
    }

    public void setDescriptionVisible(final boolean isVisible) {
        getDescriptionTextView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setIcon(final int drawableId) {
        getIconView().setImageResource(drawableId);
    }

    public void setIconVisible(final boolean visible) {
        getIconView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Rebalances the row. With null or empty value text, the title and value containers share
     * space 4:1; otherwise they share it 3:2, giving the value more room. The layout params are
     * changed in place before the text is set.
     */
    public void setValueText(final String valueText) {
        if (valueText == null || valueText.isEmpty()) {
            ((LinearLayout.LayoutParams) contentView.findViewById(R.id.settings_button_title_container).getLayoutParams()).weight = 4;
            ((LinearLayout.LayoutParams) contentView.findViewById(R.id.settings_button_value_container).getLayoutParams()).weight = 1;
        } else {
            ((LinearLayout.LayoutParams) contentView.findViewById(R.id.settings_button_title_container).getLayoutParams()).weight = 3;
            ((LinearLayout.LayoutParams) contentView.findViewById(R.id.settings_button_value_container).getLayoutParams()).weight = 2;
        }
        getValueTextView().setText(valueText);
    }

    public void setValueIcon(final int drawableId) {
        getValueIconView().setImageResource(drawableId);
    }

    /**
     * A color of 0 is treated as no tint and leaves any earlier tint as it is, so fully
     * transparent black cannot be applied through this method.
     */
    public void setIconValueTint(final int colorCode) {
        if (colorCode != 0) {
            getValueIconView().setImageTintList(ColorStateList.valueOf(colorCode));
        }
    }

    /**
     * Writes the same pixel size into the existing layout params for both width and height, which
     * makes the value icon square.
     */
    public void setValueIconSize(final int iconSize) {
        getValueIconView().getLayoutParams().width = iconSize;
        getValueIconView().getLayoutParams().height = iconSize;
    }

    public void setValueIconVisible(final boolean isVisible) {
        getValueIconView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses INVISIBLE rather than GONE, so a hidden separator still takes up its space and the row
     * keeps its height.
     */
    public void setSeparatorVisible(final boolean isVisible) {
        getSeparatorView().setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Listeners are attached to the inflated root view, so taps on that inner view fire them. This
     * frame's own click listener is never set.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        getLayoutRootView().setOnClickListener(onClickListener);
    }

}
