/*
 * Click handler for the follow-us screen: selector 0 pops the back stack, and every other value
 * opens one social profile through the fragment's openLink with a pair of addresses.
 */
package com.cylenia.vpn.fragment;

import android.view.View;

public final class FollowUsClickListener implements View.OnClickListener {

    public final FollowUsFragment fragment;
    public final int selector;

    public FollowUsClickListener(FollowUsFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        int selector = this.selector;
        FollowUsFragment followUsFragment = this.fragment;
        switch (selector) {
            case 0:
                String TAG = FollowUsFragment.TAG;

                // Needs an attached fragment; getActivity() returns null otherwise and this call
                // would throw.
                followUsFragment.getActivity().getSupportFragmentManager().popBackStack();
                break;
            case 1:
                String fbTag = FollowUsFragment.TAG;

                // Cases 1 to 4 pass an app-specific URI first and a web address second; keep that
                // order when adding another profile.
                followUsFragment.openLink("fb://page/100000000000000",
                        "https://www.facebook.com/100000000000000");
                break;
            case 2:
                String instaTag = FollowUsFragment.TAG;

                followUsFragment.openLink("http://instagram.com/_u/examplebrand",
            "http://instagram.com/examplebrand");
                break;

            case 3:
                String twitterTag = FollowUsFragment.TAG;

                followUsFragment.openLink("twitter://user?screen_name=examplebrand",
                        "https://twitter.com/examplebrand");
                break;

            case 4:
                String linkedInTag = FollowUsFragment.TAG;

                followUsFragment.openLink("linkedin://add/%@examplebrand",
                        "https://www.linkedin.com/company/examplebrand/");
                break;

            default:
                String telegramTag = FollowUsFragment.TAG;

                // Any selector above 4 lands here and passes the same web address as both
                // arguments.
                followUsFragment.openLink("https://t.me/examplebrandchannel",
                        "https://t.me/examplebrandchannel");
                break;


        }
    }
}
