/*
 * Shows one introduction page, picking the step image from the position argument. Positions 0, 1
 * and 2 map to the three step images, and any other value leaves the image as the layout defines
 * it. Each view creation also sets the host activity's status bar color.
 */
package com.cylenia.vpn.fragment;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.Statics;

import cylenia.vpn.R;

public class IntroductionPageFragment extends AppFragment {
    public static final int DEFAULT_POSITION = 0;
    /**
     * Stays 0 when no arguments Bundle is supplied. A Bundle without a position key also yields 0,
     * since getInt defaults to 0.
     */
    public int position = DEFAULT_POSITION;

    public View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle args = getArguments();
        if (args != null) {
            position = args.getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_introduction_step, null, false);

        switch (position) {
            case 0:
                ((ImageView) rootView.findViewById(R.id.introduction_step_image)).setImageResource(R.drawable.introduction_step1_image);
                break;
            case 1:
                ((ImageView) rootView.findViewById(R.id.introduction_step_image)).setImageResource(R.drawable.introduction_step2_image);
                break;
            case 2:
                ((ImageView) rootView.findViewById(R.id.introduction_step_image)).setImageResource(R.drawable.introduction_step3_image);
                break;
        }

        // Runs on every page view creation, so each page that is built sets the host activity's
        // status bar to gray_0 again.
        Statics.setStatusBarColor(getActivity(), R.color.gray_0);
        return rootView;
    }


}
