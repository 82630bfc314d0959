/*
 * Plain holder for one app in a selection list: package name, icon, label and checked flag.
 */
package com.cylenia.vpn.items;

import android.graphics.drawable.Drawable;

public class AllowedApplicationListItem {
    public String packageName;
    public Drawable icon;
    public String label;
    public boolean selected;
}
