/*
 * RecyclerView adapter that lists installed apps with an icon, package name and checkbox, and can
 * narrow the list by a search string. The caller fills items. filter copies the matching entries
 * into filteredItems, and every row, count and position refers to filteredItems. The selection
 * getters always scan the full items list, so an active filter never changes what they return.
 */
package com.cylenia.vpn.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.items.AllowedApplicationListItem;

import java.util.ArrayList;
import java.util.List;

import cylenia.vpn.R;

public class AllowedApplicationsAdapter extends RecyclerView.Adapter<AllowedApplicationsAdapter.AllowedAppView> {

    /**
     * Must be set before the first onCreateViewHolder, because inflation uses it rather than the
     * parent's context.
     */
    public Context context;
    public List<AllowedApplicationListItem> items;
    /**
     * Must be a list separate from items: filter clears it first, so if both fields pointed at one
     * list, the whole app list would be emptied.
     */
    public List<AllowedApplicationListItem> filteredItems;
    public AllowedAppClickedListener listener;
    /**
     * Holds the last string passed to filter; it is stored here only.
     */
    public String filter;

    public interface AllowedAppClickedListener {
        void onAppClicked();
    }

    public static class AllowedAppView extends RecyclerView.ViewHolder {
        public View root;
        public TextView title;
        public CheckBox checkbox;
        public ImageView icon;
        public View separator;

        public AllowedAppView(@NonNull View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public AllowedAppView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent is passed
        // only to resolve layout params.
        View root = LayoutInflater.from(context).inflate(R.layout.item_allowed_application, parent, false);
        AllowedAppView holder = new AllowedAppView(root);
        holder.root = root;
        holder.title = root.findViewById(R.id.allowed_app_title);
        holder.checkbox = root.findViewById(R.id.allowed_app_checkbox);
        holder.icon = root.findViewById(R.id.allowed_app_icon);
        holder.separator = root.findViewById(R.id.separator_line);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AllowedAppView holder, int position) {
        // The row's tag holds the holder's adapter position as an Integer.
        holder.root.setTag(holder.getAdapterPosition());
        holder.icon.setImageDrawable(filteredItems.get(position).icon);
        holder.title.setText(filteredItems.get(position).packageName);
        // The listener gets the position within filteredItems together with the unfiltered items
        // list.
        holder.root.setOnClickListener(new ListItemClickListener(this, position, holder, items));
        // Clearing any listener left on a recycled holder keeps setChecked below from triggering
        // it for a different row.
        holder.checkbox.setOnCheckedChangeListener(null);
        // The checkbox ignores taps, so selection changes go only through the row's click
        // listener.
        holder.checkbox.setClickable(false);
        holder.checkbox.setChecked(filteredItems.get(position).selected);
        // Hides the divider on the last row; for example, with 4 visible rows only position 3
        // loses it.
        holder.separator.setVisibility(position == filteredItems.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    /**
     * Matching is a case-insensitive substring test on packageName, so "Chr" keeps
     * "com.android.chrome". A null filter throws on isEmpty.
     */
    public void filter(String filter){
        this.filter = filter;
        filteredItems.clear();
        if (filter.isEmpty())
            filteredItems.addAll(items);
        else {
            for (AllowedApplicationListItem item : items){
                if (item.packageName.toLowerCase().contains(filter.toLowerCase())){
                    filteredItems.add(item);
                }
            }
        }
        // Rebinds every row, because the list may have shrunk or grown by any amount.
        notifyDataSetChanged();
    }

    /**
     * Returns the package names of the selected items. If at least one is selected, this app's
     * package name is added once. If none is selected, the list stays empty.
     */
    public ArrayList<String> getSelectedPackages(){
        ArrayList<String> selected = new ArrayList<>();
        // Walks items, not filteredItems, so hidden rows still count.
        for (AllowedApplicationListItem item : items){
            if (item.selected)
                selected.add(item.packageName);
        }
        if (selected.size() > 0){
            if (!selected.contains(AppClass.instance.getPackageName())){
                selected.add(AppClass.instance.getPackageName());
            }
        }
        return selected;
    }

    /**
     * Returns the package names of the unselected items. This app's package name gets no special
     * handling here.
     */
    public ArrayList<String> getUnselectedPackages(){
        // Example: items a (selected) and b (unselected) give [b], with no own-package entry
        // added.
        ArrayList<String> unselected = new ArrayList<>();
        for (AllowedApplicationListItem item : items){
            if (!item.selected)
                unselected.add(item.packageName);
        }
        return unselected;
    }
}
