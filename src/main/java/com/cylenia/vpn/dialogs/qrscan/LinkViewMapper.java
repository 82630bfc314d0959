package com.cylenia.vpn.dialogs.qrscan;

import android.view.View;

import java.util.function.Function;

import cylenia.vpn.R;

/**
 * Maps the add-device dialog's root view to one part of its login-link block. Kind 4 is the whole
 * block, 0, 5 and 6 the first link's row, text and copy button, 1, 2 and 3 the same for the second
 * (alternative) link.
 */
public final class LinkViewMapper implements Function<View, View> {

    public final int kind;

    public LinkViewMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final View apply(View root) {
        switch (this.kind) {
            case 0:
                return root.findViewById(R.id.login_link_container);
            case 1:
                return root.findViewById(R.id.alt_login_link_container);
            case 2:
                return root.findViewById(R.id.alt_login_link_text);
            case 3:
                return root.findViewById(R.id.alt_login_link_copy);
            case 4:
                return root.findViewById(R.id.login_links_block);
            case 5:
                return root.findViewById(R.id.login_link_text);
            case 6:
                return root.findViewById(R.id.login_link_copy);
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
