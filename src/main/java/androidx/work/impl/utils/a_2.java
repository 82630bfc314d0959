package androidx.work.impl.utils;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.database.items.VpnRegion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The app's own merged callable (the decompiler left it under this package name).
 * 3: the WireGuard regions whose name contains the search text, any case; a blank search gives
 * all of them (DownloadWireguardDialog).
 */
public final class a_2 implements Callable {
    public final Object value;
    public final int kind;

    public a_2(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 3: {
                String search = ((String) value).toLowerCase(Locale.ROOT);
                List<VpnRegion> regions = new ArrayList<>();
                for (VpnRegion region : AppClass.getDatabase().dataDao().getAllRegions()) {
                    if (region.wireguard && region.name.toLowerCase(Locale.ROOT).contains(search)) {
                        regions.add(region);
                    }
                }
                return regions;
            }
            default:
                throw new IllegalStateException("not written yet");
        }
    }
}
