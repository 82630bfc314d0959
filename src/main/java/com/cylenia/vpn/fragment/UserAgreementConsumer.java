/*
 * Receives text for the user-agreement dialog and puts it into the dialog's view: selector 0 sets
 * the title, and any other value renders HTML in the web view.
 */
package com.cylenia.vpn.fragment;

import android.webkit.WebView;
import android.widget.TextView;

import com.cylenia.vpn.utils.ViewUtils;

import cylenia.vpn.R;

public final class UserAgreementConsumer implements java.util.function.Consumer {

    public final int selector;
    public final UserAgreementDialog fragment;

    public UserAgreementConsumer(UserAgreementDialog fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    /**
     * The value must be a String or the cast throws ClassCastException, and getView() must be
     * non-null, so this has to run after the dialog's view exists.
     */
    @Override
    public final void accept(Object o) {

        int selector = this.selector;
        UserAgreementDialog fragment = this.fragment;
        switch (selector) {
            case 0:
                String TAG = UserAgreementDialog.TAG;

                String title = (String) o;

                TextView titleText = fragment.getView().findViewById(R.id.dialog_title);
                titleText.setText(title);

                break;

            default:
                String tag = UserAgreementDialog.TAG;
                String html = (String) o;
                WebView webview = fragment.getView().findViewById(R.id.privacy_policy_webview);
                // The HTML is wrapped by ViewUtils.buildHtmlStyle with the activity before
                // loading, declared as text/html in UTF-8, with no history URL.
                webview.loadDataWithBaseURL("", ViewUtils.buildHtmlStyle(fragment.getActivity(), html), "text/html", "UTF-8", null);
                // Focus is requested after the content is loaded, so the web view takes input
                // focus.
                fragment.getView().findViewById(R.id.privacy_policy_webview).requestFocus();
                break;
        }
    }
}
