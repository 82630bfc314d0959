/*
 * Handles the Mobile Ads SDK reporting that initialization has finished. It sends the completion
 * event, flips the provider's initializing and initialized flags, walks the adapter status map,
 * and then calls onInitialized on every ad held in the provider's ads map. It shares state with
 * AdmobProvider by writing its fields directly. The cast in the last loop requires every value in
 * ads to be an AdmobVideoAd. ConsentDismissListener creates it once the consent form closes
 * without error.
 */
package cylenia.tapjoy.admob;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvidersController;

public final class AdmobInitListener implements OnInitializationCompleteListener {
    public final AdmobProvider provider;

    public AdmobInitListener(AdmobProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        AdProvidersController.getInstance().sendEvent(AdEvent.INITIALIZATION_COMPLETED);
        // Clearing initializing and setting initialized lets later calls on the provider treat the
        // SDK as ready.
        this.provider.initializing = false;
        this.provider.initialized = true;

        Map<String, AdapterStatus> adapterStatusMap = MobileAds.getInitializationStatus().getAdapterStatusMap();
        new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss.SSS]", Locale.ENGLISH).format(new Date());
        for (String adapterName : adapterStatusMap.keySet()) {
            AdapterStatus adapterStatus = adapterStatusMap.get(adapterName);
            String.format("Adapter name: %s, Description: %s, Latency: %d\n", adapterName, adapterStatus.getDescription(),
                    adapterStatus.getLatency());
        }

        // let every registered video ad continue now that the SDK is ready
        for (Object videoAd : this.provider.ads.values()) {
            ((AdmobVideoAd) videoAd).onInitialized();
        }
    }
}
