/*
 * Hosts a three-page introduction carousel in a ViewPager2 and keeps the next-step button and the
 * three indicator dots in step with the selected page. The page-change callback records the
 * selected index in currentPage. NextStepClickListener reads that index to either advance the
 * pager or, on the last page, leave the introduction. The skip button and the three dots each get
 * an IntroductionNavigationListener built with its own code from 0 to 3. Views must exist before
 * any page callback fires, because the callback looks up every widget through rootView.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager2.widget.ViewPager2;

import com.cylenia.vpn.adapters.IntroductionViePagerAdapter;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.Statics;

import cylenia.vpn.R;

public class IntroductionFragment extends AppFragment {
    /**
     * Assigned in onCreateView and read by the page callback for every button and dot lookup, so
     * it is null until the view has been inflated.
     */
    public View rootView = null;
    public ViewPager2 viewPager;

    public static final int DEFAULT_PAGE_INDEX = 0;
    /**
     * Index of the page the pager last reported, from 0 to 2. NextStepClickListener reads it and
     * also bumps it before moving the pager.
     */
    public int currentPage = DEFAULT_PAGE_INDEX;

    static {
        Statics.decode("");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and attachToRoot false, so layout params declared on the
        // layout's root element are not applied from any container.
        rootView = inflater.inflate(R.layout.fragment_introduction, null, false);
        // Each IntroductionNavigationListener gets a distinct code: 0 here for the skip button,
        // and 1 to 3 for the three dots below.
        rootView.findViewById(R.id.introduction_skip_button).setOnClickListener(new IntroductionNavigationListener(this, 0));
        viewPager = rootView.findViewById(R.id.introduction_view_pager);
        viewPager.setAdapter(new IntroductionViePagerAdapter(this));
        // Registered after the adapter is set. onDestroy removes this same instance so the pager
        // stops calling into this fragment.
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        rootView.findViewById(R.id.introduction_dot_1).setOnClickListener(new IntroductionNavigationListener(this, 1));
        rootView.findViewById(R.id.introduction_dot_2).setOnClickListener(new IntroductionNavigationListener(this, 2));
        rootView.findViewById(R.id.introduction_dot_3).setOnClickListener(new IntroductionNavigationListener(this, 3));
        rootView.findViewById(R.id.introduction_next_step_button).setOnClickListener(new NextStepClickListener(this));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreateView. It relies on viewPager having been
        // assigned there.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * Kept in a final field so the exact instance registered in onCreateView can be unregistered
     * in onDestroy. Besides restyling the views, it writes currentPage.
     */
    public final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        // Updates the next button and the indicator dots for the given page
        @Override
        public void onPageSelected(int position) {
            // Stored before the switch. A position outside 0 to 2 still updates currentPage but
            // leaves the button and dots as they were.
            currentPage = position;
            switch (position) {
                case 0:
                    ((AppCompatButton) rootView.findViewById(R.id.introduction_next_step_button)).setText(getString(R.string.next));
                    rootView.findViewById(R.id.introduction_next_step_button).setBackgroundResource(R.drawable.default_button_selector);
                    ((ImageView) rootView.findViewById(R.id.introduction_dot_1)).setImageResource(R.drawable.introduction_indicator_dot_selected);
                    ((ImageView) rootView.findViewById(R.id.introduction_dot_2)).setImageResource(R.drawable.introduction_indicator_dot_not_selected);
                    ((ImageView) rootView.findViewById(R.id.introduction_dot_3)).setImageResource(R.drawable.introduction_indicator_dot_not_selected);
                    break;
                case 1:
                    ((AppCompatButton) rootView.findViewById(R.id.introduction_next_step_button)).setText(getString(R.string.next));
                    rootView.findViewById(R.id.introduction_next_step_button).setBackgroundResource(R.drawable.default_button_selector);
                    ((ImageView) rootView.findViewById(R.id.introduction_dot_1)).setImageResource(R.drawable.introduction_indicator_dot_not_selected);
                    ((ImageView) rootView.findViewById(R.id.introduction_dot_2)).setImageResource(R.drawable.introduction_indicator_dot_selected);
                    ((ImageView) rootView.findViewById(R.id.introduction_dot_3)).setImageResource(R.drawable.introduction_indicator_dot_not_selected);
                    break;
                // Only the last page relabels the button to start using and swaps in the green
                // selector. Pages 0 and 1 set the next label and default selector again, so
                // swiping back from page 2 restores them.
                case 2:
                    ((AppCompatButton) rootView.findViewById(R.id.introduction_next_step_button)).setText(getString(R.string.start_using));
                    rootView.findViewById(R.id.introduction_next_step_button).setBackgroundResource(R.drawable.green_button_selector);
                    ((ImageView) rootView.findViewById(R.id.introduction_dot_1)).setImageResource(R.drawable.introduction_indicator_dot_not_selected);
                    ((ImageView) rootView.findViewById(R.id.introduction_dot_2)).setImageResource(R.drawable.introduction_indicator_dot_not_selected);
                    ((ImageView) rootView.findViewById(R.id.introduction_dot_3)).setImageResource(R.drawable.introduction_indicator_dot_selected);
                    break;
            }
        }
    };
}
