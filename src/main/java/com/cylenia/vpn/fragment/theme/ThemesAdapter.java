/*
 * Binds ThemeItem rows into selectable list views for a RecyclerView and hands a tapped row's item
 * to the listener. items and listener are public fields that the owner must set before the list is
 * shown or tapped.
 */
package com.cylenia.vpn.fragment.theme;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.adapters.views.SelectableListItem;

import java.util.List;

import cylenia.vpn.R;

public class ThemesAdapter extends RecyclerView.Adapter<SelectableListItem>{
	public List<ThemeItem> items;

	public ThemeSelectedListener listener;

	@NonNull
	@Override
	public SelectableListItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_selectable_list_item, parent, false);

		return new SelectableListItem(view);
	}

	@Override
	public void onBindViewHolder(@NonNull SelectableListItem holder, int position) {
		ThemeItem item = items.get(position);

		// The item is captured at bind time, so a click reports the row as it was when last bound.
		holder.rootView.setOnClickListener((v) -> {
			listener.onThemeSelected(item);
		});

		holder.titleView.setText(item.label());
		holder.checkBox.setChecked(item.selected());
		// The checkbox only displays the state; taps reach the row's click listener instead.
		holder.checkBox.setClickable(false);
		// Only the last row hides its separator: with three items, positions 0 and 1 show it and
		// position 2 gets GONE.
		holder.separatorLine.setVisibility(position < items.size() - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public interface ThemeSelectedListener {
		void onThemeSelected(ThemeItem themeItem);
	}
}
