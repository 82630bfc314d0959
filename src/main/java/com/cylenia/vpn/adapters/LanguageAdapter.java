/*
 * RecyclerView adapter for the language picker. It checks the row whose code matches the stored
 * "selected_language" preference, and passes row clicks to OptionClickListener. The caller must
 * set languages, and the activity field, before the list is shown.
 */
package com.cylenia.vpn.adapters;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.adapters.views.SelectableListItem;
import com.cylenia.vpn.utils.AppSupportedLanguagesUtil;
import com.cylenia.vpn.utils.Preferences;

import java.util.ArrayList;

import cylenia.vpn.R;

public class LanguageAdapter extends RecyclerView.Adapter<SelectableListItem> {
    /**
     * Read on every bind and count, so it must be non-null before the RecyclerView asks for its
     * size.
     */
    public ArrayList<AppSupportedLanguagesUtil.AppLanguage> languages;
    public MainActivity activity;

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SelectableListItem holder, int position) {
        holder.titleView.setText(languages.get(position).displayName);
        holder.separatorLine.setVisibility(position == languages.size() - 1 ? View.GONE : View.VISIBLE);
        // Read from preferences on each bind, so a rebind after the preference changes moves the
        // check mark.
        SharedPreferences sharedPreferences = Preferences.getPreferences();
        // The comparison ignores case, and an unset preference reads as "default". A language
        // whose code equals "default" in any case is therefore checked when nothing is stored.
        if (sharedPreferences.getString("selected_language", "default").equalsIgnoreCase(languages.get(position).code)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setClickable(false);
        // The last argument, 0, is passed to OptionClickListener along with the row position.
        holder.rootView.setOnClickListener(new OptionClickListener(this, position, 0));
    }

    @NonNull
    @Override
    public SelectableListItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selectable_list_item, parent, false);
        return new SelectableListItem(rootView);
    }
}
