/*
 * ViewPager2 adapter for the introduction: a fixed number of pages, each a new
 * IntroductionPageFragment told its index through its arguments Bundle.
 */
package com.cylenia.vpn.adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.cylenia.vpn.fragment.IntroductionPageFragment;

public class IntroductionViePagerAdapter extends FragmentStateAdapter {

    public IntroductionViePagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public IntroductionPageFragment createFragment(int position) {
        Bundle args = new Bundle();
        // Passing the index as an argument rather than a field lets the page read it again after
        // the framework recreates the fragment.
        args.putInt("position", position);
        IntroductionPageFragment fragment = new IntroductionPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // Fixed count, so createFragment only ever receives positions 0, 1 and 2.
        return 3;
    }
}
