/*
 * Map themes, each pairing a world-map drawable resource with a hex background color. The renderer
 * paints that color behind the map, so colorHex must be parseable by Color.parseColor.
 */
package com.cylenia.vpn.fragment.connectionfragment.map;

import cylenia.vpn.R;

public enum MapColor {
    MAP_COLOR_BLUE_LIGHT(R.drawable.world_map_blue, "#175288"),
    MAP_COLOR_BLUE_DARK(R.drawable.world_map_blue_dark, "#22303e"),
    MAP_COLOR_GRAY_LIGHT(R.drawable.world_map_gray, "#F4F5F5");

    MapColor(int backgroundRes, String colorHex) {
        this.backgroundRes = backgroundRes;
        this.colorHex = colorHex;
    }

    public final int backgroundRes;
    public final String colorHex;
}
