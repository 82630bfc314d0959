/*
 * Places a world-map image inside a container and draws a dot for each point of a list. Points are
 * in the base map's 2334 by 1000 space; scaleParameter turns them into pixels using screen density
 * and zoomMultiplier. adjustMapView sizes the map and sets margins that pull a chosen center point
 * toward the middle of the container, then redraws dots and sets colors. The setters only store
 * values, so nothing changes on screen until showMapWithAllPoints or adjustMapView runs. A
 * layout-transition listener clears dots when an animated move starts and redraws them when it
 * ends.
 */
package com.cylenia.vpn.utils;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cylenia.vpn.R;

import java.util.ArrayList;
import java.util.List;

public class MapViewController {

    public static final String TAG = "MapViewController";
    public static final int BASE_MAP_WIDTH = 2334;
    public static final int BASE_MAP_HEIGHT = 1000;
    public static final int MAP_COLOR_GRAY = 1;
    public static final int MAP_COLOR_BLUE = 2;
    public static final int DOT_COLOR_GREEN = 1;
    public static final int DOT_COLOR_BLUE = 2;
    /**
     * The current map size in pixels, recomputed from the base size on every adjustMapView.
     */
    public int MAP_WIDTH = BASE_MAP_WIDTH;
    public int MAP_HEIGHT = BASE_MAP_HEIGHT;

    public static final int BASE_DOT_SIZE = 6;

    public float zoomMultiplier = 1;

    public static class MapViewConfig {

        public int mapColor = 0;
        public int dotColor = 0;
        public float zoomLevel = 0;
        public List<int[]> mapPoints = new ArrayList<>();

    }

    public RelativeLayout mapContainer;
    public RelativeLayout mapView;

    public int mapColor = MAP_COLOR_GRAY;
    public int dotColor = DOT_COLOR_GREEN;

    public Context context;

    public boolean enabledLayoutTransition = false;

    public List<int[]> mapPoints = new ArrayList<>();


    public MapViewController(Context contextExp, RelativeLayout mapContainerExp, RelativeLayout mapViewExp) {
        context = contextExp;
        setViews(mapContainerExp, mapViewExp);
    }

    public void setViews(RelativeLayout mapContainerExp, RelativeLayout mapViewExp) {
        mapContainer = mapContainerExp;
        mapView = mapViewExp;

        // The map view must already have a LayoutTransition, since it is read here without a null
        // check.
        mapView.getLayoutTransition().addTransitionListener(transitionListener);
    }

    public void setEnabledLayoutTransition(boolean enabledLayoutTransitionExp) {
        enabledLayoutTransition = enabledLayoutTransitionExp;
    }

    public void setMapColor(int type) {
        mapColor = type;
    }

    public void setMapPoints(List<int[]> points) {
        mapPoints = points;
    }

    public void setDotColor(int type) {
        dotColor = type;
    }

    public void setZoomMultiplier(float zoom) {
        // The zoom is reset to 1 first because scaleParameter multiplies by it, and the old zoom
        // would skew the fit ratio. The minimum is the zoom at which the whole map just fits. For
        // example, with density 2 and a 1080 by 600 container, the ratios are 1080/4668 = 0.231
        // and 600/2000 = 0.3, so a requested 0.1 becomes 0.231. Before layout the container
        // measures 0, the minimum is 0 and any zoom is kept.
        zoomMultiplier = 1;
        float minZoom = Math.min((float) mapContainer.getWidth() / scaleParameter(BASE_MAP_WIDTH),
                (float) mapContainer.getHeight() / scaleParameter(BASE_MAP_HEIGHT));
        zoomMultiplier = (zoom < minZoom) ? minZoom : zoom;
    }

    public synchronized void showMapWithAllPoints() {
        // One point is centered directly and several use their bounding-box center; with none, the
        // map centers on (1167, 500), half the base map size.
        if (mapPoints.size() == 1) {
            adjustMapView(mapPoints.get(0));
        } else if (mapPoints.size() > 1) {
            adjustMapView(getCenterPoint());
        } else {
            adjustMapView(new int[]{1167, 500});
        }
    }

    public final int[] getCenterPoint() {
        // A snapshot is taken so the loop is not affected if the list is replaced. The result is
        // the middle of the bounding box, not an average; for example, (100,200) and (300,600)
        // give (200,400), with integer division truncating.
        List<int[]> pointsCopy = new ArrayList<>(mapPoints);
        int centerPointX, centerPointY;

        int pointsMaxX = Integer.MIN_VALUE;
        int pointsMinX = Integer.MAX_VALUE;
        int pointsMaxY = Integer.MIN_VALUE;
        int pointsMinY = Integer.MAX_VALUE;

        for (int x = 0; x < pointsCopy.size(); x++) {
            pointsMinX = Math.min(pointsMinX, pointsCopy.get(x)[0]);
            pointsMaxX = Math.max(pointsMaxX, pointsCopy.get(x)[0]);
            pointsMinY = Math.min(pointsMinY, pointsCopy.get(x)[1]);
            pointsMaxY = Math.max(pointsMaxY, pointsCopy.get(x)[1]);
        }

        centerPointX = (pointsMaxX + pointsMinX)/2;
        centerPointY = (pointsMaxY + pointsMinY)/2;

        return new int[]{centerPointX, centerPointY};
    }

    public final void adjustMapView(int[] centerPoint) {
        // No new position is applied while the map is still animating to the last one.
        if (mapView.getLayoutTransition().isChangingLayout()) return;

        MAP_WIDTH = scaleParameter(BASE_MAP_WIDTH);
        MAP_HEIGHT = scaleParameter(BASE_MAP_HEIGHT);

        int leftShift = 0;
        int rightShift = 0;
        int topShift = 0;
        int bottomShift = 0;

        boolean same = true;

        int pointX = scaleParameter(centerPoint[0]);
        int pointY = scaleParameter(centerPoint[1]);

        int containerWidth = mapContainer.getWidth();
        int containerHeight = mapContainer.getHeight();

        // In a narrower container, a negative left margin slides the map left. A point past the
        // map's width aligns the map's right edge with the container. A point right of the
        // container's middle is brought to the middle, and a point in the left half leaves the map
        // at the left edge. For example, a container of 1000, a map of 4668 and pointX 2000 give
        // left -1500 and right 1000 - 3168 = -2168. In a wider container the map is centered with
        // equal margins.
        if (containerWidth < MAP_WIDTH) {
            if (pointX > MAP_WIDTH) {
                leftShift = containerWidth - MAP_WIDTH;
            } else if (pointX > 0) {
                if (pointX > containerWidth / 2) {
                    leftShift = (pointX - containerWidth / 2) * -1;
                }
            }
            rightShift = containerWidth - (MAP_WIDTH + leftShift);

        } else {
            leftShift = (containerWidth - MAP_WIDTH) / 2;
            rightShift = leftShift;
        }

        // Same placement rule as the horizontal one, applied to the top and bottom margins.
        if (containerHeight < MAP_HEIGHT) {

            if (pointY > MAP_HEIGHT) {
                topShift = containerHeight - MAP_HEIGHT;
            } else if (pointY > 0) {
                if (pointY > containerHeight / 2) {
                    topShift = (pointY - containerHeight / 2) * -1;
                }
            }
            bottomShift = containerHeight - (MAP_HEIGHT + topShift);

        } else {
            topShift = (containerHeight - MAP_HEIGHT) / 2;
            bottomShift = topShift;
        }

        enableMapTransition(enabledLayoutTransition);

        RelativeLayout.LayoutParams params;
        params = (RelativeLayout.LayoutParams) mapView.getLayoutParams();

        // The new margins are compared with the current ones before the params are overwritten in
        // place.
        same = (leftShift == params.leftMargin && rightShift == params.rightMargin && topShift == params.topMargin && bottomShift == params.bottomMargin);

        params.width = MAP_WIDTH;
        params.height = MAP_HEIGHT;
        params.leftMargin = leftShift;
        params.rightMargin = rightShift;
        params.topMargin = topShift;
        params.bottomMargin = bottomShift;

        // Dots are redrawn when animation is off or the margins changed; when animating to an
        // unchanged position the existing dots stay.
        if (!enabledLayoutTransition || !same) {
            clearMap();
            showMapDots();
        }

        // Any other mapColor value leaves both backgrounds as they were.
        switch (mapColor) {
            case MAP_COLOR_GRAY:
                mapView.setBackground(context.getResources().getDrawable(R.drawable.world_map_gray, context.getTheme()));
                mapContainer.setBackgroundColor(context.getColor(R.color.gray_0));
                break;
            case MAP_COLOR_BLUE:
                mapView.setBackground(context.getResources().getDrawable(R.drawable.world_map_blue, context.getTheme()));
                mapContainer.setBackgroundColor(context.getColor(R.color.secondary_50));
                break;
        }

    }

    public final void enableMapTransition(boolean enabled) {
        // When enabled, only CHANGING is turned on; CHANGE_APPEARING is left in whatever state it
        // had. When disabled, all five types are off.
        if (enabled) {
            mapView.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
            mapView.getLayoutTransition().disableTransitionType(LayoutTransition.APPEARING);
            mapView.getLayoutTransition().disableTransitionType(LayoutTransition.DISAPPEARING);
            mapView.getLayoutTransition().disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        } else {
            mapView.getLayoutTransition().disableTransitionType(LayoutTransition.CHANGING);
            mapView.getLayoutTransition().disableTransitionType(LayoutTransition.APPEARING);
            mapView.getLayoutTransition().disableTransitionType(LayoutTransition.CHANGE_APPEARING);
            mapView.getLayoutTransition().disableTransitionType(LayoutTransition.DISAPPEARING);
            mapView.getLayoutTransition().disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        }
    }

    public final void clearMap() {
        mapView.removeAllViews();
    }

    public final void showMapDots() {
        List<int[]> pointsCopy = new ArrayList<>(mapPoints);

        for (int x = 0; x < pointsCopy.size(); x++) {
            addVpnPoint(pointsCopy.get(x));
        }
    }

    public final void addVpnPoint(int[] point) {

        LinearLayout dot = new LinearLayout(context);

        if (dotColor == DOT_COLOR_BLUE)
            dot.setBackgroundResource(R.drawable.blue_map_dot);
        else
            dot.setBackgroundResource(R.drawable.green_map_dot);

        // The dot size uses density alone, so dots stay the same size at any zoom while their
        // positions scale with it. For example, 6 at density 2 is 12 px, and the margins move back
        // by 6 to center the dot.
        int dotSize = scaleParameterNoZoom(BASE_DOT_SIZE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                dotSize, dotSize);

        // Center the dot on the point
        params.leftMargin = scaleParameter(point[0]) - dotSize / 2;
        params.topMargin = scaleParameter(point[1]) - dotSize / 2;

        dot.setLayoutParams(params);
        mapView.addView(dot);
    }

    public final int scaleParameterNoZoom(int basePx) {
        float scaleFactor = context.getResources().getDisplayMetrics().density;
        return (int) (basePx * scaleFactor);
    }

    /**
     * The cast truncates. For example, 2334 at density 2 and zoom 0.5 gives 2334 px.
     */
    public final int scaleParameter(int basePx) {
        float scaleFactor = context.getResources().getDisplayMetrics().density;
        return (int) ((basePx * scaleFactor) * zoomMultiplier);
    }

    /**
     * The transition calls these hooks per changed child and transition type, so a single
     * animation may clear and redraw more than once.
     */
    public LayoutTransition.TransitionListener transitionListener = new LayoutTransition.TransitionListener() {
        @Override
        public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            clearMap();
        }

        @Override
        public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            showMapDots();
        }
    };
}
