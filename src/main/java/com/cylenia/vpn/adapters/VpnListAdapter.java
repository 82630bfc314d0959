/*
 * RecyclerView adapter whose rows are inflated from item_vpn_list into VpnListItem holders. Each
 * holder keeps a reference to its inflated root view.
 */
package com.cylenia.vpn.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cylenia.vpn.R;

public class VpnListAdapter extends RecyclerView.Adapter<VpnListAdapter.VpnListItem> {

    public static class VpnListItem extends RecyclerView.ViewHolder{
        public View root;

        public VpnListItem(@NonNull View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public VpnListItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView adds
        // rows to the parent itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vpn_list, parent, false);
        VpnListItem holder = new VpnListItem(root);
        // The holder stores the root so later code can reach the row's child views, such as the
        // name and ping fields.
        holder.root = root;
        TextView name = root.findViewById(R.id.vpn_item_name);
        TextView ping = root.findViewById(R.id.vpn_item_ping);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VpnListItem holder, int position) {
        throw null;
    }

    @Override
    public int getItemCount() {
        throw null;
    }
}
