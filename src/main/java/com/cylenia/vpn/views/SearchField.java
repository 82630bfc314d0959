/*
 * Wires a search EditText and its clear button, both found in a given root view. Each text change
 * toggles the clear button and passes the new text to an optional listener. Tapping clear sets
 * empty text, which runs the same watcher, so the button hides and "" is reported.
 */
package com.cylenia.vpn.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cylenia.vpn.R;

public class SearchField {

    public final SearchInputListener listener;
    public final TextView clearButton;
    public final EditText searchEditText;

    public SearchField(View rootView, SearchInputListener l) {
        searchEditText = rootView.findViewById(R.id.search_edittext);
        clearButton = rootView.findViewById(R.id.clear_search_textview);
        listener = l;
        // Field initializers run before the constructor body, so listenerHandler is already set
        // here.
        searchEditText.addTextChangedListener(listenerHandler);
        clearButton.setOnClickListener(v -> searchEditText.setText(""));
    }

    private final TextWatcher listenerHandler = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // The button shows only while there is text; at length 0 it is GONE.
            clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            // listener may be null, in which case only the button visibility changes.
            if (listener != null) {
                listener.onSearchTextChanged(s.toString());
            }
        }
    };

    public interface SearchInputListener {
        void onSearchTextChanged(String s);
    }

}
