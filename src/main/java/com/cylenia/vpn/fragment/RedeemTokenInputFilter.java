package com.cylenia.vpn.fragment;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;

import com.cylenia.vpn.utils.TextUtils;

/**
 * filter for the edit texts containing code parts
 */
public final class RedeemTokenInputFilter implements InputFilter {

	/***
	 * Dialog link to this filter
	 */
	public final RedeemTokenDialog dialog;

	/**
	 * Instantiates a new RedeemTokenInputFilter
	 *
	 * @param dialog RedeemTokenDialog instance
	 *               Must not be null
	 */
	public RedeemTokenInputFilter(RedeemTokenDialog dialog) {

		this.dialog = dialog;
	}

	/**
	 * it will be invoked in response to any change to the text being watched by this filter.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

		// A pasted full token is split at its first and last hyphen across the three fields. The
		// pattern must guarantee two separate hyphens, or the substring calls throw. Returning
		// null accepts the source unchanged.
		if (source != null && TextUtils.TOKEN_SIMPLE_PATTERN.matcher(source).matches()) {
			// split the whole token into the three code parts
			String autoToken = source.toString();
			dialog.getInputField1().setText(autoToken.substring(0, autoToken.indexOf("-")));
			dialog.getInputField2().setText(autoToken.substring(autoToken.indexOf("-") + 1,
				autoToken.lastIndexOf("-")));
			dialog.getInputField3().setText(autoToken.substring(autoToken.lastIndexOf("-") + 1));
			return null;
		}

		/* input longer than 4 characters in the first field is moved to the next fields */
		if (end > 4) {
			View view = dialog.getView().findFocus();
			if (view != null && view.getId() == dialog.getInputField1().getId()) {
				CharSequence subSequence2 = source.subSequence(4, end > 8 ? 8 : end);
				dialog.getInputField2().setText(subSequence2);
				if (end > 8) {
					CharSequence subSequence3 = source.subSequence(8, end > 12 ? 12 : end);
					dialog.getInputField3().setText(subSequence3);
				}
			}
		}

		/* match each char against the pattern, one invalid char rejects the whole input */
		for (int i = start; i < end; i++) {
			String codePointValue = Character.toString(source.charAt(i));
			if (!TextUtils.TOKEN_VALIDATION_PATTERN.matcher(codePointValue).matches()) {
				return "";
			}
		}

		// null means the insertion is accepted unchanged.
		return null;
	}
}
