/*
 * Holds the target map width, height and dot colors for one render.
 */
package com.cylenia.vpn.fragment.connectionfragment.map;

class DrawingWorker {
    public int width;
    public int height;
    public MapDotColor dotColor;

    public DrawingWorker() {}
}
