package com.google.android.material.snackbar;

import android.view.View;

import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.fragment.connectionfragment.recent.RecentConnectionClickListener;

/**
 * The app's own merged click listener (the decompiler left it under this package name).
 * 3: a tap on a recent-connection row hands its region to the listener (RecentConnectionsAdapter).
 */
public final class a_2 implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object value;

    public a_2(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 3:
                ((RecentConnectionClickListener) owner).onRegionClick((VpnRegion) value);
                return;
            default:
                throw new IllegalStateException("not written yet");
        }
    }
}
