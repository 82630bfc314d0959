package com.cylenia.vpn.dialogs.wireguard;

import com.cylenia.vpn.database.items.ServiceNotice;
import com.cylenia.vpn.fragment.notices.ServiceNoticeAdapter;
import com.cylenia.vpn.fragment.notices.ServiceNoticesFragment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Kind 16: the owner is a ServiceNoticesFragment and the result the list of notices loaded from
 * the database; the list replaces what the fragment's adapter shows.
 */
public final class ResultConsumer implements Consumer {

    public final Object owner;
    public final int kind;

    public ResultConsumer(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 16: {
                ServiceNoticeAdapter adapter = ((ServiceNoticesFragment) this.owner).adapter;
                adapter.notices = new ArrayList<>((List<ServiceNotice>) obj);
                adapter.notifyDataSetChanged();
                return;
            }
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
