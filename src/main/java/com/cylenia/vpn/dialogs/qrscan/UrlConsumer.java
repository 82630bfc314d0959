package com.cylenia.vpn.dialogs.qrscan;

import android.view.View;
import android.widget.TextView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.Statics;

import java.util.function.Consumer;

import cylenia.vpn.R;

/**
 * Puts a login link into the add-device dialog. Kinds 0 and 2 show the link in a text view; kinds
 * 1 and 3 make a button copy it, so it can be opened on the other device.
 */
public final class UrlConsumer implements Consumer<View> {

    public final String url;
    public final int kind;

    public UrlConsumer(String url, int kind) {
        this.url = url;
        this.kind = kind;
    }

    @Override
    public final void accept(View view) {
        switch (this.kind) {
            case 0:
            case 2:
                ((TextView) view).setText(url);
                return;
            case 1:
            case 3:
                view.setOnClickListener(v -> {
                    Statics.copyToClipboard(url);
                    AppClass.showToast(v.getContext().getString(R.string.copied_to_clipboard));
                });
                return;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
