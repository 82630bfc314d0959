package com.cylenia.vpn.fragment;

import com.cylenia.vpn.adapters.VpnRegionsAdapter;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.executor.ThreadPoster;

/**
 * Row callbacks of the regions list. A region pick runs RegionClickRunnable, and clicking stays
 * set until that run ends, so a second tap meanwhile is ignored. A favourite toggle runs
 * ListActionRunnable with the region's id.
 */
public final class RegionClickListener implements VpnRegionsAdapter.OnRegionClickedListener {
    public final RegionsList regionsList;
    public volatile boolean clicking = false;

    public RegionClickListener(RegionsList regionsList) {
        this.regionsList = regionsList;
    }

    @Override
    public final void onRegionClicked(VpnRegion region, boolean isVip) {
        if (clicking)
            return;

        regionsList.getActivity();

        if (!Statics.isProtocolSupported(region)) {
            regionsList.getDialogFactory().showProtocolNotSupportedDialog();

            return;
        }

        clicking = true;

        ThreadPoster.getInstance().execute(new RegionClickRunnable(this, region, isVip));
    }

    /**
     * The adapter passes the row position; the toggle works on the id of the region in that row.
     */
    @Override
    public final void onFavouriteToggled(int position) {
        if (position < 0 || position >= regionsList.regionsAdapter.regions.size())
            return;

        int id = ((VpnRegion) regionsList.regionsAdapter.regions.get(position)).id;
        ThreadPoster.getInstance().execute(new ListActionRunnable(id, 2, this));
    }
}
