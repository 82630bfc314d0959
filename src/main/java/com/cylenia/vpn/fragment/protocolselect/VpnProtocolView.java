/*
 * Row holder for the protocol list; its view fields stay null until
 * VpnProtocolsAdapter.onCreateViewHolder looks them up in the inflated layout.
 */
package com.cylenia.vpn.fragment.protocolselect;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class VpnProtocolView extends RecyclerView.ViewHolder
{
    public View     root;
    public TextView groupName;
    public TextView title;
    public TextView description;
    public CheckBox checkBox;
    public View     separator;

    public VpnProtocolView(View view)
    {
        super(view);
    }
}
