package com.cylenia.vpn.dialogs.wireguard;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Kind 6: the owner is a slide-up dialog and the view its container. The container's bottom
 * padding follows the keyboard, so the code field and its button stay above it.
 */
public final class WindowInsetsListener implements OnApplyWindowInsetsListener {

    public final Object owner;
    public final int kind;

    public WindowInsetsListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (this.kind) {
            case 6: {
                // With the keyboard hidden the IME inset is 0, which removes the padding again.
                Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), ime.bottom);
                return insets;
            }
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
