package android.support.v4.media;

import android.app.Dialog;

import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.debounce.FragmentDebouncer;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;

import java.util.Optional;

/**
 * The app's own outlined helper (the decompiler left it under this package name):
 * y(kind, value) runs the kind's step on the value when there is one.
 */
public final class a_2 {

    public static void y(int kind, Optional value) {
        value.ifPresent(o -> {
            switch (kind) {
                case 0:
                    // a screen back in front takes clicks again
                    ((FragmentDebouncer) o).debounceMap.clear();
                    break;
                case 3:
                case 4:
                case 5:
                    React.subscribeAction((Action) o);
                    break;
                case 10:
                    ((Disposable) o).dispose();
                    break;
                case 13:
                    ((Dialog) o).dismiss();
                    break;
                default:
                    throw new IllegalArgumentException("a_2.y: no step " + kind);
            }
        });
    }
}
