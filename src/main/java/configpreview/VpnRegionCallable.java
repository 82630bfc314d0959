/*
 * Looks up the VPN region whose id is kind in the app database each time it is called, and returns
 * a new empty VpnRegion when none is found, so the result is never null.
 */
package configpreview;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.database.items.VpnRegion;

import java.util.Optional;

import java.util.concurrent.Callable;

public final class VpnRegionCallable
    implements Callable
{

    public final int kind;

    public VpnRegionCallable(int i)
    {
        kind = i;
    }

    public final Object call()
    {
        return ((VpnRegion)Optional.ofNullable(AppClass.getDatabase().dataDao().getRegionById(kind)).orElse(new VpnRegion()));
    }
}
