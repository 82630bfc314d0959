/*
 * Holds an ad reply and turns it into a LocalAd sized for the available space. toLocalAd copies
 * the common fields, then picks a source from the sizes array by orientation and fit. If nothing
 * fits, it falls back to the same array parsed into AdSetItem objects, filtered and reduced with
 * min.
 */
package com.cylenia.vpn.network.response;

import androidx.media3.datasource.cache.a_2;

import com.cylenia.vpn.dialogs.wireguard.FilterPredicate;
import com.cylenia.vpn.items.LocalAd;
import com.cylenia.vpn.utils.json.Json;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestResponse {
    public long skipSeconds;
    public String backgroundColor;
    public String link;
    public String adType;
    public String error;
    public JSONArray sizes;

    /**
     * Exact string match of the given orientation code, such as "p" or "l", against the item's
     * orientation.
     */
    public static boolean hasOrientation(String orientation, AdSetItem addSetItem) {
        return addSetItem.getOrientation().equals(orientation);
    }


    public final LocalAd toLocalAd(int size1, int size2, int orientation) {
        String orientation_;
        // An orientation of 1 maps to "p"; every other value maps to "l".
        if (orientation == 1) {
            orientation_ = "p";
        } else {
            orientation_ = "l";
        }
        LocalAd localAd = new LocalAd();

        localAd.width = 0;
        localAd.height = 0;
        localAd.link = link;
        localAd.adType = adType;
        localAd.skipSeconds = skipSeconds;
        localAd.backgroundColor = backgroundColor;
        if (sizes != null) {
            // Entries with the wrong orientation, or larger than size1 by size2, are skipped; a
            // malformed entry is ignored on its own. A fitting entry replaces the current pick
            // when it is taller or wider: with 400x300 free, 320x50 and then 300x250 end at
            // 300x250, since 250 beats 50.
            for (int i = 0; i < sizes.length(); i++) {
                try {
                    JSONObject object = sizes.getJSONObject(i);
                    int width = object.getInt("width");
                    int height = object.getInt("height");
                    if (orientation_.equals(object.getString("orientation")) && width <= size1 && height <= size2) {
                        if (localAd.height < height || localAd.width < width) {
                            localAd.width = width;
                            localAd.height = height;
                            localAd.source = object.getString("source");
                            localAd.orientation = object.getString("orientation");
                        }
                    }
                } catch (JSONException ignored) {
                }
            }
        }
        // The fallback runs only when no entry set a source; if it also finds nothing, localAd
        // stays at 0x0 with no source.
        if (localAd.source == null) {
            List<AdSetItem> adSetItems = (List<AdSetItem>) Json.fromJsonList(String.valueOf(this.sizes), AdSetItem.class);
            AdSetItem filtered = null;
            if (adSetItems != null) {
                filtered = adSetItems.stream().filter(new FilterPredicate(orientation_, 1)).min(new a_2(11)).orElse(null);
            }
            if (filtered != null) {
                localAd.width = filtered.getWidth();
                localAd.height = filtered.getHeight();
                localAd.source = filtered.getSource();
                localAd.orientation = filtered.getOrientation();
            }
        }
        return localAd;
    }
}
