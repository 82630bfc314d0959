/*
 * Custom FrameLayout that inflates a title-bar layout into itself and offers setters for the
 * title, an optional text button and a back button. The constructor reads the title and button
 * text from the AppTitleBar styleable attributes. Child views are looked up by id on every call
 * rather than cached.
 */
package com.cylenia.vpn.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cylenia.vpn.R;

public class AppTitleBar extends FrameLayout {

    public final View rootView;

    public AppTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Because attachToRoot is true, inflate returns this view itself, so rootView is the bar
        // and the lookups search its children.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_app_title_bar, this, true);
        TypedArray a = rootView.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AppTitleBar, 0, 0);
        if (a != null) {
            try {
                // Styleable index 1 holds the title and index 0 holds the button text. A missing
                // button-text attribute gives null, which hides the button.
                setTitle(a.getString(1));
                setTextButtonText(a.getString(0));
            } finally {
                // recycle sits in finally so the TypedArray is released even if a setter throws.
                a.recycle();
            }
        }
    }

    public void setBackButtonClickListener(View.OnClickListener clickListener) {
        getBackButton().setOnClickListener(clickListener);
    }

    public void setTextButtonClickListener(View.OnClickListener clickListener) {
        getTextButtonView().setOnClickListener(clickListener);
    }

    /**
     * Unlike the String overload, this never changes visibility, so a button hidden by empty text
     * stays hidden.
     */
    public void setTextButtonText(@StringRes int resId) {
        getTextButtonView().setText(resId);
    }

    public void setTitle(@StringRes int resId) {
        getTitleTextView().setText(resId);
    }

    public void setTextButtonText(String text) {
        // Null or empty text hides the button with GONE, so it takes no space. Any other text
        // makes it visible again.
        if (text == null || text.isEmpty()) {
            getTextButtonView().setVisibility(GONE);
        } else {
            getTextButtonView().setVisibility(VISIBLE);
            getTextButtonView().setText(text);
        }
    }

    public void setTitle(String title) {
        getTitleTextView().setText(title);
    }

    private View getBackButton() {
        return rootView.findViewById(R.id.back_button);
    }

    private TextView getTextButtonView() {
        return rootView.findViewById(R.id.text_button);
    }

    private TextView getTitleTextView() {
        return rootView.findViewById(R.id.title_text);
    }
}
