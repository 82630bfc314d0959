/*
 * Lists the app's supported languages in a vertical RecyclerView under a title bar whose back
 * button gets a FragmentCloseClickListener. The adapter is built once in onCreate from the host
 * activity, which is cast to MainActivity and so must be one. That same adapter is attached again
 * each time the view is recreated.
 */
package com.cylenia.vpn.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.adapters.LanguageAdapter;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.AppSupportedLanguagesUtil;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.views.AppTitleBar;

import cylenia.vpn.R;

public class LanguageSelectFragment extends AppFragment {
    public static final String TAG = Statics.decode("");
    /**
     * Created in onCreate and kept across view recreation, so the language list is read once per
     * fragment instance, not once per view.
     */
    public LanguageAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity mainActivity = (MainActivity) getActivity();
        LanguageAdapter languageAdapter = new LanguageAdapter();
        // The adapter receives the activity and the language list as fields before it is attached
        // to any RecyclerView.
        languageAdapter.activity = mainActivity;
        languageAdapter.languages = AppSupportedLanguagesUtil.getLanguageList(mainActivity);
        adapter = languageAdapter;
    }

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_languages, container, false);

        AppTitleBar appTitleBar = rootView.findViewById(R.id.title_bar);
        appTitleBar.setBackButtonClickListener(new FragmentCloseClickListener(1, this));
        ViewUtils.applyThemeBars(getActivity(), R.attr.appTitleBarBackground);

        RecyclerView languagesList = rootView.findViewById(R.id.languages_list);
        Context context = getActivity();
        // Vertical and not reversed, so languages appear top to bottom in the order
        // getLanguageList returns them.
        languagesList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        languagesList.setAdapter(adapter);
        return rootView;
    }

}
