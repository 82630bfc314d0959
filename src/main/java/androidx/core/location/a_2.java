package androidx.core.location;

import android.view.View;

import com.cylenia.vpn.action.reponse.action.BaseAction;
import com.cylenia.vpn.dialogs.SlideUpClickListener;
import com.cylenia.vpn.dialogs.SlideUpDialog;
import com.cylenia.vpn.utils.exceptions.api.ApiActionException;

import java.util.function.Consumer;

/**
 * The app's own merged Consumers (the decompiler left them under this package name).
 */
public final class a_2 implements Consumer {
    public final Object target;
    public final int kind;

    public a_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 2:
                // SlideUpDialog: a click on the root view, outside the dialog, closes a
                // cancelable dialog
                ((View) obj).setOnClickListener(new SlideUpClickListener((SlideUpDialog) target, 1));
                return;
            case 11:
                // PosterThreadFactory: the factory's handler goes to each new thread
                ((Thread) target).setUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) obj);
                return;
            case 13: {
                // BaseSavingUseCase: an action reply that carries an error stops the saving, with
                // the error text and the action's code
                ApiActionException exception = new ApiActionException((String) obj);
                exception.errorCode = ((BaseAction) target).getCode();
                throw exception;
            }
            default:
                throw new IllegalStateException("not written yet");
        }
    }
}
