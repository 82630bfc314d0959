/*
 * Bundles many one-line callbacks into a single Consumer whose kind picks how the consumed object
 * is cast and what is done to it. The actions include disposing a subscription, stopping or
 * updating a VPN controller, dismissing a dialog, cancelling a future, notifying an update
 * listener and adjusting a view. The caller must pass an object of the type its kind expects, or
 * the cast throws ClassCastException. Any kind not listed treats the object as a Throwable and
 * logs it.
 */
package consumers;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;

import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.UserVipConfirmUseCase;
import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.utils.ads.ShowAdsConsentFormUseCase;
import com.cylenia.vpn.utils.debounce.FragmentDebouncer;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.update.models.UpdateReadyStatusListener;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;


import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;

import cylenia.vpn.R;

public final class VpnCallbackConsumer
    implements Consumer
{

    public final int kind;

    public VpnCallbackConsumer(int i)
    {
        kind = i;
    }

    public final void accept(Object obj)
    {
        switch (kind) {
            case 0: {
                FragmentDebouncer debouncer = (FragmentDebouncer)obj;
                // The removeIf filter decides which entries leave the debounce map; removal edits
                // that map in place.
                debouncer.debounceMap.entrySet().removeIf(new com.fasterxml.jackson.databind.deser.std.a_2(21));
                break;
            }

            case 1: {
                ((Button)obj).requestFocus();
                break;
            }

            case 2: {
                ((VpnController)obj).stopConnection();
                break;
            }

            case 3: {
                // Kinds 3, 4 and 5 all hand the Action to React.subscribeAction in the same way.
                React.subscribeAction((Action)obj);
                break;
            }

            case 4: {
                React.subscribeAction((Action)obj);
                break;
            }

            case 5: {
                React.subscribeAction((Action)obj);
                break;
            }

            case 6: {
                ((WindowManager.LayoutParams)obj).windowAnimations = R.style.DialogAnimation;
                break;
            }

            case 7: {
                ((ScrollView)obj).fullScroll(130);
                break;
            }

            case 8: {
                // Nothing to do for the consent form use case
                break;
            }

            case 9: {
                ((Disposable)obj).dispose();
                break;
            }

            case 10: {
                ((Disposable)obj).dispose();
                break;
            }

            case 11: {
                AdsLoader adsLoader = (AdsLoader)obj;
                AppLogger.logToCrashlytics("UNREGISTER AD RESULT");
                // Nulling resultListener detaches the listener that the AdsLoader held.
                adsLoader.resultListener = null;
                break;
            }

            case 12: {
                UserVipConfirmUseCase useCase = (UserVipConfirmUseCase)obj;
                // The stopped flag makes this a one-time stop: a second call skips
                // unregisterReceiver, which throws IllegalArgumentException for a receiver that is
                // no longer registered. Because the flag is set last, stopped stays false if
                // unregistering throws.
                if (!useCase.stopped) {
                    AppLogger.logToCrashlytics("Stop listening");
                    BroadcastReceiver receiver = useCase.vipReceiver;
                    useCase.context.unregisterReceiver(receiver);
                    // Cancels the confirm actions still running.
                    useCase.rxController.disposables.clear();
                    useCase.stopped = true;
                }
                break;
            }

            case 13: {
                ((Dialog)obj).dismiss();
                break;
            }

            case 14: {
                ((ScheduledFuture)obj).cancel(false);
                break;
            }

            case 15: {
                ((VpnController)obj).onDisconnected();
                break;
            }

            case 16: {
                ((UserVipConfirmUseCase.UserVipConfirmCallback)obj).onConfirmed();
                break;
            }

            case 17: {
                // Ends the current connection: the controller goes to state 600 (disconnected).
                ((VpnController)obj).onStateChanged(600);
                break;
            }

            case 18: {
                ((Disposable)obj).dispose();
                break;
            }

            case 19: {
                ((UpdateReadyStatusListener)obj).onUpdateNotAvailable();
                break;
            }

            case 20: {
                ((UpdateReadyStatusListener)obj).onUpdateCheckFailed();
                break;
            }

            default: {
                Throwable throwable;

                // In the default branch, an object that is not a Throwable fails this cast.
                throwable = (Throwable)obj;
                AppLogger.logToCrashlytics("VPN Over HTTPS exception");
                AppLogger.logException(throwable);
            }
        }
    }

    public final Consumer andThen(Consumer consumer)
    {
        int i = kind;
        return Consumer.super.andThen(consumer);
    }
}
