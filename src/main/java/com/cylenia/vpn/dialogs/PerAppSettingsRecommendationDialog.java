/*
 * A full-screen dialog that recommends the per-app settings with a mock-up of that screen: a
 * settings path line and two read-only example app rows. It also has a close button and an
 * open-settings button. onCreateView builds the content and wires both buttons to a
 * RecommendationClickListener with selectors 0 and 1. Each onStart records in preferences that the
 * recommendation was displayed and limits the card's width.
 */
package com.cylenia.vpn.dialogs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.common.AppDialogFragment;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

import cylenia.vpn.R;

public class PerAppSettingsRecommendationDialog extends AppDialogFragment {
    public static final String DIALOG_TAG = Statics.decode("");

    public View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_app_settings_recommendation, null, false);

        // Shrinks the sample container to 80 percent in both directions, so the mock-up reads as
        // an illustration.
        rootView.findViewById(R.id.app_settings_sample_container).setScaleX(0.8f);
        rootView.findViewById(R.id.app_settings_sample_container).setScaleY(0.8f);

        rootView.findViewById(R.id.close_button).setOnClickListener(new RecommendationClickListener(this, 0));
        rootView.findViewById(R.id.open_settings_button).setOnClickListener(new RecommendationClickListener(this, 1));

        // Joins the two localized screen names with a separator character into the path shown to
        // the user.
        String perAppSettingsPath =  getString(R.string.settings) + " \u2192 " + getString(R.string.per_app_settings);

        ((TextView) rootView.findViewById(R.id.app_settings_path)).setText(perAppSettingsPath);

        ((TextView) rootView.findViewById(R.id.example_app_1).findViewById(R.id.allowed_app_title)).setText("Instagram");
        Drawable instagramIcon = AppCompatResources.getDrawable(MainActivity.instance, R.drawable.instagram_logo);
        ((AppCompatImageView)rootView.findViewById(R.id.example_app_1).findViewById(R.id.allowed_app_icon)).setImageDrawable(instagramIcon);

        // The sample checkboxes are not clickable, so the example rows stay display-only. The
        // first keeps its layout's checked state, while the second is unchecked explicitly.
        rootView.findViewById(R.id.example_app_1).findViewById(R.id.allowed_app_checkbox).setClickable(false);

        ((TextView) rootView.findViewById(R.id.example_app_2).findViewById(R.id.allowed_app_title)).setText("Some other application");
        ((CheckBox) rootView.findViewById(R.id.example_app_2).findViewById(R.id.allowed_app_checkbox)).setChecked(false);

        Drawable otherAppIcon = getResources().getDrawable(R.drawable.example_app_logo, getContext().getTheme());

        ((AppCompatImageView)rootView.findViewById(R.id.example_app_2).findViewById(R.id.allowed_app_icon)).setImageDrawable(otherAppIcon);

        rootView.findViewById(R.id.example_app_2).findViewById(R.id.allowed_app_checkbox).setClickable(false);

        // Links the two buttons for up and down focus navigation only when isDeviceInfoReady()
        // returns true.
        if(isDeviceInfoReady()){
            rootView.findViewById(R.id.close_button).setNextFocusDownId(R.id.open_settings_button);
            rootView.findViewById(R.id.open_settings_button).setNextFocusUpId(R.id.close_button);
        }

        return rootView;
    }

    @Override
    public final int getTheme() {
        return R.style.FullScreenDialog;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Set on every start, not just the first, so the flag stays true once the dialog has
        // appeared.
        Preferences.putBoolean("allowed_application_settings_recommendation_displayed", true);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The window fills the screen, so this container width decides the visible size: the
        // screen width less 32 dp, capped at 500 dp. For instance, with dpToPx(32) = 96 and
        // dpToPx(500) = 1500, a 1080 px screen gives min(984, 1500) = 984 px.
        rootView.findViewById(R.id.dialog_container).getLayoutParams().width = (int) Math.min(
            screenWidth - Statics.dpToPx(getActivity(), 32),
            Statics.dpToPx(getActivity(), 500)
        );
    }
}
