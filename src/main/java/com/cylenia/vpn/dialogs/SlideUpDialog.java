/*
 * Base slide-up dialog whose look comes from public fields that a caller sets before showing it.
 * onCreateView inflates a common frame, adds the contentLayoutRes layout into its content
 * container and sizes both by fullHeight. onStart colors the system bars and makes the window
 * resize for the keyboard. onViewCreated wires the close button and fills the title from titleRes
 * and gravity. The fields are read in those callbacks, so changes after the view exists have no
 * effect until it is rebuilt.
 */
package com.cylenia.vpn.dialogs;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylenia.vpn.common.AppDialogFragment;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;

import java.util.Optional;

import cylenia.vpn.R;

public class SlideUpDialog extends AppDialogFragment {
    public static final int DEFAULT_FLAG = 0;

    /**
     * 0 means no content layout is inflated, leaving only the frame.
     */
    public int contentLayoutRes = 0;
    /**
     * 0 gives an empty title instead of a getString lookup, which would fail for resource id 0.
     */
    public int titleRes = 0;
    /**
     * Applied to the title TextView only.
     */
    public int gravity = Gravity.START;
    /**
     * Chooses MATCH_PARENT or WRAP_CONTENT for the dialog container and, when content exists, for
     * the content container and the content's root as well.
     */
    public boolean fullHeight = true;
    /**
     * Takes effect only with fullHeight and a content layout, adding a 100 dp top margin to the
     * dialog container.
     */
    public boolean showTopMargin = false;
    public boolean useContentPadding = true;

    /**
     * Non-final, so subclasses can replace it; by default it passes a DialogActionRunner built
     * with selector 1 to React.subscribeAction.
     */
    public void onDialogReady() {
        DialogActionRunner doOnDialogReadyAction = new DialogActionRunner(this, 1);

        React.subscribeAction(doOnDialogReadyAction);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_slide_up_dialog, container, false);

        view.findViewById(R.id.dialog_container).getLayoutParams().height = ((fullHeight ? ViewGroup.LayoutParams.MATCH_PARENT: ViewGroup.LayoutParams.WRAP_CONTENT) );

        if (contentLayoutRes != 0) {
            // Inflated against the container with attachToRoot false, so it gets RelativeLayout
            // params and is then added by hand. getChildAt(0) is that view only while the layout
            // puts no other child in the container.
            View content = inflater.inflate(contentLayoutRes, (ViewGroup) view.findViewById(R.id.dialog_content_container) , false);

            ((RelativeLayout) view.findViewById(R.id.dialog_content_container)).addView(content);
            ((RelativeLayout) view.findViewById(R.id.dialog_content_container)).getChildAt(0).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

            if (!useContentPadding) {
                // Sets zero padding on all four sides.
                view.findViewById(R.id.dialog_content_container).setPadding(
                    (int) Statics.dpToPx(getContext(),0),
                    (int) Statics.dpToPx(getContext(),0),
                    (int) Statics.dpToPx(getContext(),0),
                    (int) Statics.dpToPx(getContext(),0)
                );
            }

            if (fullHeight) {
                ((RelativeLayout) view.findViewById(R.id.dialog_content_container)).getChildAt(0).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                view.findViewById(R.id.dialog_content_container).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                if(showTopMargin){
                    ((RelativeLayout.LayoutParams) view.findViewById(R.id.dialog_container).getLayoutParams()).topMargin = (int) Statics.dpToPx(getContext(), 100);
                }
            } else {
                ((RelativeLayout) view.findViewById(R.id.dialog_content_container)).getChildAt(0).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.findViewById(R.id.dialog_content_container).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

        }

        return view;
    }

    @Override
    public int getTheme() {
        return R.style.SlideUpDialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // ADJUST_RESIZE shrinks the window for the keyboard. The system-bar flag is needed for the
        // status and navigation bar colors below to take effect.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getDialog().getWindow().setStatusBarColor(ViewUtils.getThemeColor(R.attr.fullScreenDialogStatusBarColor, getActivity()));

        // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from API 26, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        getDialog().getWindow().setNavigationBarColor(ViewUtils.getThemeColor(R.attr.fullScreenDialogBackground, getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // getWindow() can be null, so the window is passed through Optional.
        android.support.v4.media.a_2.y(6, Optional.ofNullable(getDialog().getWindow()).map(new SlideUpDialogMapper(0)));

        Optional.ofNullable(getView())
            .map(new SlideUpDialogMapper(1))
            .ifPresent(new androidx.core.location.a_2(this, 2));

        // The close button is wired in every slide-up dialog, since the frame layout always
        // contains it.
        getView().findViewById(R.id.close_button).setOnClickListener(new SlideUpClickListener(this, 0));
        ((TextView) getView().findViewById(R.id.dialog_title)).setText(titleRes == 0 ? "" : getString(titleRes));
        ((TextView) getView().findViewById(R.id.dialog_title)).setGravity(gravity);
    }
}
