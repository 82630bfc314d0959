/*
 * Full-screen dialog fragment configured by its arguments bundle. onCreateView inflates the base
 * layout, optionally nests contentLayoutRes and routes root clicks to a listener. setupButtons
 * applies the title, the resource or string text for each button through
 * CustomDialogButtonConsumer codes, and the cancelable flag. onStart subscribes two
 * CustomDialogActions through React.
 */
package com.cylenia.vpn.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylenia.vpn.common.AppDialogFragment;
import com.cylenia.vpn.utils.React;

import java.util.Objects;

import java.util.Optional;
import java.util.stream.Stream;

import cylenia.vpn.R;

public class CustomDialog extends AppDialogFragment {

    public static final int NO_STYLE = 0;
    public View.OnClickListener            closeClickListener = null;
    public final boolean                        fitsScreen = true;
    public boolean                             cancelable = true;
    public ActionClickListener                 buttonListener = null;
    public ActionClickListener                 secondaryListener = null;

    public final boolean                        showCloseButton = true;
    /**
     * 0 means no extra content; onCreateView checks for it.
     */
    public int                                  contentLayoutRes = 0;

    @Override
    public final int getTheme() {
        return R.style.FullScreenDialog;
    }

    public void setupButtons() {

        // getInt yields 0 for a missing key and the filter never drops it, so the title view is
        // always set from this value.
        Optional.of(getArguments().getInt("arg_title")).filter(Objects::nonNull).ifPresent((title) -> {
            ((TextView)getView().findViewById(R.id.dialog_title_view)).setText(title);
        });

        // get returns null for a missing key, leaving the Optional empty and the button untouched;
        // codes 3 to 7 and 0 tell the consumer which button and text form.
        Optional.ofNullable((Integer) getArguments().get("arg_right_button_res_text")).filter(Objects::nonNull).ifPresent(new CustomDialogButtonConsumer(this, 3));

        // Runs after the resource form for the same button.
        Optional.ofNullable(getArguments().getString("arg_right_button_string_text")).ifPresent(new CustomDialogButtonConsumer(this, 4));


        Optional.ofNullable((Integer) getArguments().get("arg_middle_button_res_text")).filter(Objects::nonNull).ifPresent(new CustomDialogButtonConsumer(this, 5));

        Optional.ofNullable(getArguments().getString("arg_middle_button_string_text")).ifPresent(new CustomDialogButtonConsumer(this, 6));

        Optional.ofNullable((Integer) getArguments().get("arg_left_button_res_text")).filter(Objects::nonNull).ifPresent(new CustomDialogButtonConsumer(this, 7));

        Optional.ofNullable(getArguments().getString("arg_left_button_string_text")).ifPresent(new CustomDialogButtonConsumer(this, 0));

        // Stays cancelable when arg_cancelable is absent. The integrity error dialog passes false,
        // which holds for back and outside taps too.
        Optional.ofNullable(getArguments().getBoolean("arg_cancelable", true)).ifPresent((_cancelable) -> {
            // The field and the fragment's own flag are kept equal.
            cancelable = _cancelable;
            setCancelable(_cancelable);
        });

        // Focus the first visible button
        if(isDeviceInfoReady())
            Stream.of(getView().findViewById(R.id.right_button), getView().findViewById(R.id.middle_button), getView().findViewById(R.id.left_button)).filter(obj -> ((View)obj).getVisibility() == View.VISIBLE).findFirst().ifPresent((focusButton) -> {
                ((Button)focusButton).requestFocus();
            });
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable
    ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the view.
        final View view = inflater.inflate(R.layout.dialog_custom, container, false);

        // Inflated with a null parent, so the content root's layout_ attributes are not applied.
        if(contentLayoutRes != 0) {
            ((LinearLayout)view.findViewById(R.id.custom_dialog_content_container)).addView(LayoutInflater.from(this.getActivity()).inflate(contentLayoutRes, null, false));
        }

        // Taps on the root view go to listener code 0.
        view.findViewById(R.id.dialog_root_view).setOnClickListener(new CustomDialogClickListener(CustomDialog.this, 0));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Subscribed again on each onStart.
        React.subscribeAction(new CustomDialogAction(CustomDialog.this, 0));
        React.subscribeAction(new CustomDialogAction(CustomDialog.this, 1));
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Only defers to the parent.
        super.onDismiss(dialog);
    }
}
