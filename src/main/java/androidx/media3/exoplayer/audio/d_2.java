package androidx.media3.exoplayer.audio;

import android.widget.ImageView;
import android.widget.TextView;

import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.fragment.connectionfragment.ConnectionFragment;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.svg.FlagLoader;
import com.cylenia.vpn.vpn.VpnStatusUtil;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;

import cylenia.tapjoy.AdProvider;
import cylenia.tapjoy.AdProvidersController;

import cylenia.vpn.R;

/**
 * The app's own merged runnables (the decompiler left them under this package name).
 * 19 (UI thread): shows the selected region (second, may be null) under its label (third) on the
 * connection screen (first), greyed out where the protocol is not supported.
 * 21 (UI thread): asks the ad provider to show an ad of type second for session third; a provider
 * without a loaded ad starts loading one. first is the AdsLoader.
 * 23: brings the WireGuard tunnel up with config second through the backend of VpnStatusUtil
 * first, and tells the listener third whether it started.
 */
public final class d_2 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public d_2(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        switch (kind) {
            case 19: {
                ConnectionFragment fragment = (ConnectionFragment) first;
                VpnRegion region = (VpnRegion) second;
                if (fragment.isInvalidState()) {
                    return;
                }
                FlagLoader.loadFlag((ImageView) fragment.rootView.findViewById(R.id.region_flag), region != null ? region.countryCode : "");
                TextView nameView = fragment.rootView.findViewById(R.id.region_name);
                nameView.setText((String) third);
                nameView.setTextColor(Statics.isProtocolSupported(region != null ? region : new VpnRegion())
                        ? ViewUtils.getThemeColor(R.attr.regionsListItemTextColor, fragment.requireContext())
                        : fragment.requireContext().getColor(R.color.gray_40));
                return;
            }
            case 21: {
                String type = (String) second;
                AdProvider provider = AdProvidersController.getInstance().provider;
                if (provider == null) {
                    AppLogger.logToCrashlytics("No ad provider to show ad: " + type);
                    return;
                }
                provider.showAd(type, (String) third);
                return;
            }
            case 23: {
                VpnStatusUtil vpnStatusUtil = (VpnStatusUtil) first;
                VpnStatusUtil.WireguardStartListener listener = (VpnStatusUtil.WireguardStartListener) third;
                try {
                    vpnStatusUtil.getGoBackend().setState(VpnStatusUtil.tunnel, Tunnel.State.UP, (Config) second);
                } catch (Exception e) {
                    AppLogger.logException(e);
                    listener.onStateChanged(false);
                    return;
                }
                listener.onStateChanged(true);
                return;
            }
            default:
                throw new IllegalStateException("not written yet");
        }
    }
}
