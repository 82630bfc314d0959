/*
 * Shows the screen with the custom DNS input. The title bar's back and text buttons go to
 * AddCustomDnsClickListener codes 0 and 1, and the keyboard Done action on the input posts
 * DispatchRunnable code 5 through ThreadPoster.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.views.AppTitleBar;

import cylenia.vpn.R;

public class AddCustomDnsFragment extends AppFragment {

	public final static int DEFAULT_ID;

	static {
		DEFAULT_ID = 0;
	}

	public View rootView;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedParams) {
		rootView = inflater.inflate(R.layout.fragment_add_custom_dns, null, false);
		((AppTitleBar)rootView.findViewById(R.id.title_bar))
				.setBackButtonClickListener(new AddCustomDnsClickListener(this, 0));
		((AppTitleBar)rootView.findViewById(R.id.title_bar))
				.setTextButtonClickListener(new AddCustomDnsClickListener(this, 1));
		((EditText)rootView.findViewById(R.id.custom_dns_input)).setOnEditorActionListener(new TextView.OnEditorActionListener() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					ThreadPoster.getInstance().execute(
							new DispatchRunnable(AddCustomDnsFragment.this, 5));
				}
				// Returning false leaves the action unconsumed, so the framework's default Done
				// handling still runs after the runnable is posted.
				return false;
			}
		});
		return rootView;
	}
}
