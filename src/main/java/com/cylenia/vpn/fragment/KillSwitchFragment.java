/*
 * Screen with a back button that pops the activity's fragment back stack and a button that opens
 * the system VPN settings, showing the feature_not_available string as a toast when the device has
 * no activity for that intent.
 */
package com.cylenia.vpn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylenia.vpn.AppClass;
import cylenia.vpn.R;
import com.cylenia.vpn.utils.Statics;

public class KillSwitchFragment extends AppFragment {
    public static final String TAG = Statics.dc("S2lsbFN3aXRjaEZyYWdtZW50");
    public View mainView;

    public KillSwitchFragment() {
        // Required empty public constructor
    }


    /**
     * The arguments Bundle is empty; it is set so getArguments is non-null on new instances.
     */
    public static KillSwitchFragment newInstance() {
        KillSwitchFragment killSwitchFragment = new KillSwitchFragment();
        Bundle args = new Bundle();
        killSwitchFragment.setArguments(args);
        return killSwitchFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container passed in is not used for layout parameters.
        mainView = inflater.inflate(R.layout.fragment_killswitch, null, false);
        mainView.findViewById(R.id.back_button).setOnClickListener(view -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });
        mainView.findViewById(R.id.network_settings_button)
                .setOnClickListener(view -> {
                    Intent intent = new Intent(android.provider.Settings.ACTION_VPN_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // resolveActivity guards startActivity, which would throw
                    // ActivityNotFoundException when no activity handles ACTION_VPN_SETTINGS.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        AppClass.showToast(getString(R.string.feature_not_available));
                    }
                });

        return mainView;
    }
}
