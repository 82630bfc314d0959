/*
 * Keeps one lazily created controller that picks the active ad provider and turns ad events into
 * app-local broadcasts. The activity field must be set before it is of use: broadcasts are dropped
 * while it is null, and selectProvider hands it to the provider's initialize2.
 */
package cylenia.tapjoy;

import android.app.Activity;
import android.content.Intent;

import cylenia.tapjoy.admob.AdmobProvider;
import cylenia.tapjoy.ironsource.IronSourceProvider;
import cylenia.tapjoy.local.LocalAdProvider;

public class AdProvidersController {
    public static AdProvidersController instance = null;
    public Activity activity = null;
    public AdProvider provider = null;

    public static AdProvidersController getInstance() {
        if (instance == null) {
            instance = new AdProvidersController();
        }
        return instance;
    }


    public final void sendEvent(AdEvent event) {
        sendErrorEvent(event, 0, "");
    }

    /**
     * Sends with no load time, so only the code, a nonzero status and a non-empty message reach
     * the intent.
     */
    public final void sendErrorEvent(AdEvent event, int statusCode, String message) {
        broadcastEvent(event, statusCode, message, 0L);
    }

    /**
     * message must be non-null, since isEmpty is called on it. A zero status, an empty message and
     * a load time of zero or less are left out of the extras, so receivers see them as absent.
     */
    public final void broadcastEvent(AdEvent event, int statusCode, String message, long adLoadTime) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent("ad_module_event");
        // Limits delivery to receivers in the app's own package.
        intent.setPackage(activity.getPackageName());
        intent.putExtra("code", event.code);
        if (statusCode != 0) {
            intent.putExtra("errorCode", statusCode);
        }
        if (!message.isEmpty()) {
            intent.putExtra("message", message);
        }
        if (adLoadTime > 0) {
            intent.putExtra("adLoadTime", adLoadTime);
        }


        activity.sendBroadcast(intent);
    }

    /**
     * Type 2 picks IronSource, type 3 the local provider, and any other value AdMob. Each
     * provider's shared instance is created the first time it is picked and is then initialized
     * with the stored activity.
     */
    public final void selectProvider(int type, String userId) {
        switch (type) {
            case 2:
                if (IronSourceProvider.instance == null) {
                    IronSourceProvider.instance = new IronSourceProvider();
                }
                provider = IronSourceProvider.instance;
                break;
            case 3:
                if (LocalAdProvider.instance == null) {
                    LocalAdProvider.instance = new LocalAdProvider();
                }
                provider = LocalAdProvider.instance;
                break;
            default:
                if (AdmobProvider.instance == null) {
                    AdmobProvider.instance = new AdmobProvider();
                }
                provider = AdmobProvider.instance;
        }

        if (provider != null) {
            provider.initialize2(activity, userId);
        }
    }
}
