/*
 * Marker styles: fillColor paints the larger outer circle and ringColor the smaller inner one,
 * both as Color.parseColor strings.
 */
package com.cylenia.vpn.fragment.connectionfragment.map;

public enum MapDotColor {
    BLUE_DOT("#66ffffff", "#175288"),
    BLUE_DOT_DARK("#00ffffff", "#175288"),
    GREEN_DOT("#66ffffff", "#5EDDA6"),
    GREEN_DOT_DARK("#00ffffff", "#5EDDA6");

    MapDotColor(String fillColor, String ringColor) {
        this.fillColor = fillColor;
        this.ringColor = ringColor;
    }

    public final String fillColor;
    public final String ringColor;
}
