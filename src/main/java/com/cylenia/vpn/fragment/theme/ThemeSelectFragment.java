/*
 * Shows a screen for picking the app theme. onCreate builds the ThemeControlUseCase and an adapter
 * wired to a ThemeSelectListener. onCreateView attaches that adapter to a vertical list and sets
 * the back button to pop the back stack. onResume fills the list with three rows whose checked
 * flag comes from the stored choice, so the marks are rebuilt each time the screen returns to the
 * foreground.
 */
package com.cylenia.vpn.fragment.theme;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.views.AppTitleBar;

import java.util.ArrayList;
import java.util.Arrays;

import cylenia.vpn.R;

public class ThemeSelectFragment extends AppFragment {
	public static final String TAG = Statics.decode("");

	public ThemeControlUseCase themeControlUseCase;
	/**
	 * Created during field initialisation, which runs in the constructor before onCreate, so the
	 * adapter can be given this listener there.
	 */
	public final ThemeSelectListener themeSelectListener = new ThemeSelectListener(this);
	public ThemesAdapter themesAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		themeControlUseCase = new ThemeControlUseCase(getActivity(), getApiPreferences());
		themesAdapter = new ThemesAdapter();
		// An empty list keeps getItemCount valid if the list is drawn before onResume supplies the
		// rows.
		themesAdapter.items = new ArrayList<>();
		themesAdapter.listener = themeSelectListener;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_themes, container, false);
		((AppTitleBar)view.findViewById(R.id.title_bar)).setBackButtonClickListener((v) -> getActivity().getSupportFragmentManager().popBackStack());
		((RecyclerView)view.findViewById(R.id.themes_list)).setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		((RecyclerView)view.findViewById(R.id.themes_list)).setAdapter(themesAdapter);
		ViewUtils.applyThemeBars(getActivity(), R.attr.appTitleBarBackground);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Context context = themeControlUseCase.context;
		// Arrays.asList gives a fixed-size list. Each row compares the stored type with its own,
		// so when active_theme is 2 only the Dark row is checked.
		themesAdapter.items = Arrays.asList(
				new ThemeItem(ThemeType.SYSTEM_DEFAULT, context.getString(R.string.system_theme), themeControlUseCase.getThemeType() == ThemeType.SYSTEM_DEFAULT),
				new ThemeItem(ThemeType.LIGHT, context.getString(R.string.light_theme), themeControlUseCase.getThemeType() == ThemeType.LIGHT),
				new ThemeItem(ThemeType.DARK, context.getString(R.string.dark_theme), themeControlUseCase.getThemeType() == ThemeType.DARK));
		// The whole list object is replaced, so every row is rebound instead of single items being
		// notified.
		themesAdapter.notifyDataSetChanged();
	}
}
