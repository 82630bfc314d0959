/*
 * Forwards a row click to the adapter's item-click callback, passing the row's current adapter
 * position and the item bound to it. Clicks are ignored when the row has no valid position or when
 * no callback is set.
 */
package com.cylenia.vpn.fragment.protocolselect;

import android.view.View;

public final class ProtocolItemClickListener implements View.OnClickListener {
  private final VpnProtocolView holder;
  private final VpnProtocolsAdapter.VpnProtocolClickListener listener;
  private final ProtocolSelectItem item;

  public ProtocolItemClickListener(VpnProtocolView holder, VpnProtocolsAdapter.VpnProtocolClickListener listener, ProtocolSelectItem item) {
    this.holder = holder;
    this.listener = listener;
    this.item = item;
  }

  public void onClick(View v) {
    int position = this.holder.getAdapterPosition();
    if (position >= 0 && this.listener != null)
      this.listener.onItemClick(position, this.item); 
  }
}
