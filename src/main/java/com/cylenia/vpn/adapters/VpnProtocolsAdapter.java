/*
 * Lists VPN protocols, with a checkbox on the one whose id matches the stored active VPN id. A tap
 * on a VIP-restricted type opens the purchase dialog and stops there. Otherwise, choosing a
 * different protocol stores its JSON as the active VPN when there is no controller or it is idle,
 * or asks to confirm a disconnect while it is in use. Every tap then redraws all rows so the
 * checkboxes re-read the stored choice. It relies on shared static state in Preferences,
 * AppClass.vpnController and MainActivity.instance.
 */
package com.cylenia.vpn.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import cylenia.vpn.R;
import com.cylenia.vpn.items.AvailableService;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

import java.util.ArrayList;
import java.util.List;

public class VpnProtocolsAdapter extends RecyclerView.Adapter<VpnProtocolsAdapter.VpnProtocolView> {
    /**
     * Replaced whole by setProtocolList; each item's description must be non-null, because binding
     * calls isEmpty on it.
     */
    public List<AvailableService> protocolList = new ArrayList<>();
    public final String TAG = getClass().getName();

    public void setProtocolList(List<AvailableService> protocolList) {
        this.protocolList = protocolList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VpnProtocolView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selecetable_list_item, parent, false);
        return new VpnProtocolView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VpnProtocolView holder, int position) {
        holder.root.setOnClickListener(view -> {
            // A restricted type returns right after the dialog opens, so tapping it never changes
            // the selection.
            if (Statics.isRestrictedToVip(protocolList.get(position).type)) {
                Statics.getVipPurchaseDialog(MainActivity.instance);
                return;
            }

            // Tapping the protocol that is already active stores nothing, but the rows are still
            // redrawn.
            if (Preferences.getActiveVpnIdInt() != protocolList.get(position).id) {
                // 600 is the idle (not connected) state, so the protocol can be switched directly
                if (AppClass.vpnController == null || AppClass.vpnController.getState() == 600) {
                    // The service's full JSON is saved under active_vpn; the redraw below then
                    // re-reads the active id for every checkbox.
                    Preferences.setString("active_vpn", protocolList.get(holder.getAdapterPosition()).originalJson.toString());
                }
                else {
                    // While connected, the chosen JSON is handed to confirmDisconnect together
                    // with the context, and this handler does not store it itself.
                    Statics.confirmDisconnect(holder.root.getContext(), protocolList.get(holder.getAdapterPosition()).originalJson.toString());
                }
            }
            // Redraws every row, since both the previously checked row and the newly chosen one
            // may change.
            notifyDataSetChanged();
        });
        holder.name.setText(protocolList.get(position).name);
        // Restricted items are greyed and get the vip_only text appended after a space, so a name
        // "X" shows as "X" followed by that label.
        if (Statics.isRestrictedToVip(protocolList.get(position).type)) {
            holder.name.setTextColor(AppClass.instance.getColor(R.color.gray_40));
            holder.name.setText(protocolList.get(position).name + " " + AppClass.instance.getString(R.string.vip_only));
        } else {
            holder.name.setTextColor(AppClass.instance.getColor(R.color.gray_100));
            holder.name.setText(protocolList.get(position).name);
        }

        // GONE removes the empty description's space, so rows without one are shorter.
        holder.description.setVisibility(protocolList.get(position).description.isEmpty() ? View.GONE : View.VISIBLE);
        holder.description.setText(protocolList.get(position).description);

        holder.checkBox.setChecked(Preferences.getActiveVpnIdInt() == protocolList.get(position).id);
        // Not clickable, so the checkbox only mirrors the stored choice and changes only through
        // the row's click handler.
        holder.checkBox.setClickable(false);

        // Only the last row drops its separator, for example position 3 of 4 items; GONE also
        // removes its space.
        holder.separator.setVisibility(position != protocolList.size() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return protocolList.size();
    }

    /**
     * Holds the child views found once per inflated row for reuse during binding.
     */
    public static class VpnProtocolView extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView description;
        public CheckBox checkBox;
        public View separator;
        public View root;

        public VpnProtocolView(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            name = itemView.findViewById(R.id.item_title);
            description = itemView.findViewById(R.id.item_description);
            checkBox = itemView.findViewById(R.id.item_checkbox);
            separator = itemView.findViewById(R.id.separator_line);
        }
    }
}
