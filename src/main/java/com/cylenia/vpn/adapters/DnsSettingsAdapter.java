/*
 * RecyclerView adapter for the built-in DNS choices, one checkable row per DnsEntry. Clicks go
 * through ListItemClickListener with the entry and its position. When autoFocus is on, the row at
 * focusPosition asks for focus each time it is bound.
 */
package com.cylenia.vpn.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.fragment.DnsEntryClickHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cylenia.vpn.R;

public class DnsSettingsAdapter extends RecyclerView.Adapter<DnsSettingsAdapter.DnsEntryView> {

    public interface DnsItemClickListener {
        void onItemClick(DnsEntry entry, int position);
    }

    public final DnsItemClickListener listener;
    /**
     * Synchronized for single calls such as get and size. Iterating it still needs a block
     * synchronized on the list.
     */
    public final List<DnsEntry> items = Collections.synchronizedList(new ArrayList<>());
    public final boolean autoFocus;

    /**
     * -1 matches no position, so no row takes focus until a caller sets a real index.
     */
    public int focusPosition = -1;

    /**
     * The handler is stored as a DnsItemClickListener, so DnsEntryClickHandler must implement that
     * interface.
     */
    public DnsSettingsAdapter(DnsEntryClickHandler listener, boolean autoFocus) {
        this.listener = listener;
        this.autoFocus = autoFocus;
    }

    @NonNull
    @Override
    public DnsEntryView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selectable_list_item, parent, false);
        DnsEntryView holder = new DnsEntryView(root);
        // The holder's root is a child found by id, not the inflated view, and the other views are
        // looked up beneath it.
        holder.root = root.findViewById(R.id.selectable_list_item_root);
        holder.checkbox = holder.root.findViewById(R.id.item_checkbox);
        holder.title = holder.root.findViewById(R.id.item_title);
        holder.separator = holder.root.findViewById(R.id.separator_line);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull DnsEntryView holder, int position) {
        DnsEntry item = items.get(position);
        holder.title.setText(item.name);
        holder.checkbox.setChecked(item.selected);
        holder.checkbox.setClickable(false);
        holder.root.setOnClickListener(new ListItemClickListener(this, holder, item, position));
        // Focus is requested only during a bind, so changing focusPosition has no effect until
        // that row is bound again.
        if (autoFocus && focusPosition == position) {
            holder.root.requestFocus();
        }
        // With 3 items, rows 0 and 1 show the divider and row 2 hides it; INVISIBLE keeps its
        // space.
        holder.separator.setVisibility(position < items.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class DnsEntryView extends RecyclerView.ViewHolder {
        public View root;
        public CheckBox checkbox;
        public TextView title;
        public View separator;

        public DnsEntryView(@NonNull View itemView) {
            super(itemView);
        }
    }
}
