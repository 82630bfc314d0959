/*
 * RecyclerView adapter for user-entered DNS entries. Each row shows an address with a checkbox and
 * a remove button. The caller must set items, and the listener that receives select and remove
 * callbacks, before the list is shown. Both row actions go through CustomDnsClickListener.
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

import java.util.List;

import cylenia.vpn.R;

public class CustomDnsAdapter extends RecyclerView.Adapter<CustomDnsAdapter.CustomDnsView> {

    public interface SelectRemoveCustomDnsListener {
        void onSelect(int position);
        void onRemove(int position);
    }

    /**
     * Read directly on every bind and count, so a change to it must be followed by a notify call.
     */
    public List<DnsEntry> items;
    public SelectRemoveCustomDnsListener listener;

    @NonNull
    @Override
    public CustomDnsView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row to the parent itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_removable_list_item, parent, false);
        CustomDnsView holder = new CustomDnsView(root);
        holder.checkbox = root.findViewById(R.id.item_checkbox);
        holder.title = root.findViewById(R.id.item_title);
        holder.removeButton = root.findViewById(R.id.item_remove);
        holder.separator = root.findViewById(R.id.separator_line);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomDnsView holder, int position) {
        // Because the checkbox does not take taps, the only row-level actions are the row click
        // and the remove button.
        holder.checkbox.setClickable(false);
        holder.checkbox.setChecked(items.get(position).selected);
        // The third argument tells the two listeners apart: 0 for the row itself, 1 for the remove
        // button.
        holder.itemView.setOnClickListener(new CustomDnsClickListener(this, holder, 0));
        holder.title.setText(items.get(position).address);
        holder.removeButton.setOnClickListener(new CustomDnsClickListener(this, holder, 1));
        // INVISIBLE, unlike GONE, keeps the divider's space on the last row, so every row has the
        // same height.
        holder.separator.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CustomDnsView extends RecyclerView.ViewHolder {
        public CheckBox checkbox;
        public TextView title;
        public View removeButton;
        public View separator;

        public CustomDnsView(@NonNull View itemView) {
            super(itemView);
        }
    }

}
