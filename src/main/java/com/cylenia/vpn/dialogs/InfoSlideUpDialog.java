/*
 * Full-screen slide-up dialog that shows the private DNS info text, rendered from HTML in legacy
 * mode. Once the view exists, the close button gets a 16dp right margin, the title container gets
 * 16dp of padding on the left, top and right, and the close button gets a click listener.
 */
package com.cylenia.vpn.dialogs;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylenia.vpn.utils.Statics;

import cylenia.vpn.R;

public class InfoSlideUpDialog extends SlideUpDialog {
    @Override
    public final int getTheme() {
        return R.style.FullScreenDialog;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The window animation style is set here, after the dialog has been created, through
        // getDialog().
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // The cast needs the close button's parent to be a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.close_button)
                .getLayoutParams();

        // dpToPx returns a float that the int cast truncates, so fractional pixels are dropped.
        layoutParams.setMargins(0, 0, (int) Statics.dpToPx(getContext(), 16.0F), 0);

        // The bottom padding is 0, so the content below sits directly under the title container.
        view.findViewById(R.id.dialog_title_container).setPadding(
                (int) Statics.dpToPx(
                        getContext(),
                        16.0F
                ),
                (int) Statics.dpToPx(
                        getContext(),
                        16.0F
                ),
                (int) Statics.dpToPx(
                        getContext(),
                        16.0F
                ),
                0
        );

        view.findViewById(R.id.close_button).setOnClickListener(new IndexedClickListener(this, 2));

        ((TextView) view.findViewById(R.id.dialog_content_message))
                .setText(Html.fromHtml(getString(R.string.private_dns_info_text), Html.FROM_HTML_MODE_LEGACY));
    }
}
