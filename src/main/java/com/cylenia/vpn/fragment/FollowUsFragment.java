/*
 * Social-link screen: each of five link buttons and the title-bar back button gets a
 * FollowUsClickListener with its own index. openLink starts a view intent for a URI and falls back
 * to a second URI when nothing on the device handles the first.
 */
package com.cylenia.vpn.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.views.AppTitleBar;

import cylenia.vpn.R;

public class FollowUsFragment extends AppFragment 
{
    public static final String TAG = Statics.decode("");
    public View rootView;

    public final void openLink(String primaryUri, String fallbackUri)
    {
        final Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(primaryUri));
        try
        {
            // resolveActivity returns null when no installed app handles the primary URI, and the
            // same intent is then reused with the fallback data. Any exception from either start,
            // such as no browser for the fallback, ends in a toast instead of a crash.
            if (viewIntent.resolveActivity(getActivity().getPackageManager()) != null)
            {
                startActivity(viewIntent);
            }
            else
            {
                viewIntent.setData(Uri.parse(fallbackUri));
                startActivity(viewIntent);
            }
        }
        catch (Exception e)
        {
            AppClass.showToast(getString(R.string.no_application_found_to_open_website));
        }
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_follow_us, null, false);
        rootView = view;

        ((AppTitleBar) view.findViewById(R.id.title_bar)).setBackButtonClickListener(new FollowUsClickListener(this, 0));
        ViewUtils.applyThemeBars(getActivity(), R.attr.appTitleBarBackground);

        // Indices 1 to 5 tell the link buttons apart inside the shared listener class, and index 0
        // is used for the back button.
        view.findViewById(R.id.follow_us_facebook).setOnClickListener(new FollowUsClickListener(this, 1));
        view.findViewById(R.id.follow_us_instagram).setOnClickListener(new FollowUsClickListener(this, 2));
        view.findViewById(R.id.follow_us_x).setOnClickListener(new FollowUsClickListener(this, 3));
        view.findViewById(R.id.follow_us_linked_in).setOnClickListener(new FollowUsClickListener(this, 4));
        view.findViewById(R.id.follow_us_telegram).setOnClickListener(new FollowUsClickListener(this, 5));

        return view;
    }
}
