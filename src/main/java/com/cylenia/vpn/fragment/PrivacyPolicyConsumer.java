package com.cylenia.vpn.fragment;

import android.webkit.WebView;
import android.widget.TextView;

import com.cylenia.vpn.utils.ViewUtils;

import java.util.function.Consumer;

import cylenia.vpn.R;

/**
 * Fills the title and the content of the privacy policy dialog
 */
public final class PrivacyPolicyConsumer implements Consumer<String> {
	/**
	 * The consumer type
	 */
	public final int index;

	/**
	 * This fragment
	 */
	public final PrivacyPolicyDialog fragment;

	/**
	 * @param fragment Fragment reference
	 * @param index    The consumer type
	 */
	public PrivacyPolicyConsumer(PrivacyPolicyDialog fragment, int index) {

		this.index    = index;
		this.fragment = fragment;
	}

	@Override
	public void accept(String s) {

		// Index 0 fills the dialog title; every other index loads the policy text into the web
		// view.
		switch (index) {
			case 0 -> {
				/* update the title */
				((TextView) fragment.getView().findViewById(R.id.dialog_title)).setText(s);
			}
			default -> {
				/* Load the html content into webview container */
				final WebView webView = fragment.getView().findViewById(R.id.privacy_policy_webview);
				// The string goes through buildHtmlStyle and is then loaded as UTF-8 HTML data, so
				// no page is fetched.
				webView.loadDataWithBaseURL("",
					ViewUtils.buildHtmlStyle(fragment.getActivity(), s),
					"text/html",
					"UTF-8",
					null);
				// Focus moves to the web view after loading, so key input goes to it.
				fragment.getView().findViewById(R.id.privacy_policy_webview).requestFocus();
			}
		}
	}
}
