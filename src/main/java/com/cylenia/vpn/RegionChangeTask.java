package com.cylenia.vpn;

import android.content.Intent;

import com.ironsource.sdk.controller.x;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

/**
 * The target is a MainActivity. Type 0 tells the screens that the region list changed; any other
 * type switches to the selected region.
 */
public final class RegionChangeTask implements Runnable {
    public final int type;
    public final Object target;

    public RegionChangeTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                Intent intent = new Intent("updated_regions_list");
                // setPackage limits the broadcast to receivers in this app.
                mainActivity.sendBroadcast(intent.setPackage(mainActivity.getPackageName()));
                break;
            default:
                MainActivity activity = (MainActivity) this.target;
                VpnRegion region = AppClass.getDatabase().dataDao().getSelectedRegion();
                // Without a valid region, continue only if none is set and the user prefers auto VIP
                if (!Statics.isValidRegion(region)) {
                    // A region that is set but not valid stops the task.
                    if (region != null) {
                        return;
                    }
                    if (!Preferences.getBoolean("user_prefer_auto_vip", false)) {
                        return;
                    }
                }
                // region can be null here when the user prefers auto VIP.
                Statics.execute(new x(16, activity, region));
                break;
        }
    }
}
