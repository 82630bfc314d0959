/*
 * Maps theme attributes to colour resources and applies them. resolveThemeAttribute turns an
 * attribute into the resource id the current theme assigns, and the other methods pass that id to
 * getColor. buildHtmlStyle puts a style block in front of HTML text so that the text shows in the
 * theme's colours. applyThemeBars colours the status and navigation bars and sets their icon
 * contrast from the theme's isThemeLight flag.
 */
package com.cylenia.vpn.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cylenia.vpn.R;

public class ViewUtils {
    public static String buildHtmlStyle(FragmentActivity activity, String text) {
        int appEdittextBackgroundColor = resolveThemeAttribute(R.attr.appEdittextBackgroundColor, activity);
        int appEdittextFontColor = resolveThemeAttribute(R.attr.appEdittextTextColor, activity);
        int policyLinkTextColor = resolveThemeAttribute(R.attr.policyLinkTextColor, activity);

        // The mask drops the alpha byte so the colour prints as six hex digits; for example,
        // 0xFF1A2B3C becomes "#1A2B3C".
        String stringBackgroundColor = String.format("#%06X", (0xFFFFFF & activity.getColor(appEdittextBackgroundColor)));
        String strindFontColor = String.format("#%06X", (0xFFFFFF & activity.getColor(appEdittextFontColor)));
        String stringLinkFontColor = String.format("#%06X", (0xFFFFFF & activity.getColor(policyLinkTextColor)));

        // The style block comes first, and text is appended after it unchanged.
        return String.format("<style> body { background-color: %s; color: %s;} a {color: %s;}</style>%s", stringBackgroundColor, strindFontColor, stringLinkFontColor, text);
    }

    /**
     * Resolves theme attribute and return color according to app theme
     * @param colorResourceId color attribute Id
     * @param context App context
     * @return color by resource Id according to app theme
     */
    public static int getThemeColor(int colorResourceId, Context context) {
        return context.getColor(resolveThemeAttribute(colorResourceId, context));
    }

    /**
     * Reads the attribute from the context's theme. An attribute that is absent or is not a
     * resource reference gives 0, which getColor rejects with Resources.NotFoundException.
     */
    public static int resolveThemeAttribute(int attrId, Context context) {
        int attribute = 0;
        TypedArray styledAttributes = context.obtainStyledAttributes(new int[]{attrId});
        attribute = styledAttributes.getResourceId(0, 0);
        // The TypedArray is recycled right after the single read; it must not be used after
        // recycle.
        styledAttributes.recycle();

        return attribute;
    }

    /**
     * iconTextColor is a theme attribute rather than a colour, and it sets the status bar colour.
     */
    public static void applyThemeBars(FragmentActivity activity, int iconTextColor) {
        activity.getWindow().setStatusBarColor(
                activity.getColor(ViewUtils.resolveThemeAttribute(iconTextColor, activity))
        );

        View view = activity.getWindow().getDecorView();

        boolean isLight = false;
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.isThemeLight, typedValue, true);
        // A missing isThemeLight attribute leaves data at 0, so the theme then counts as dark.
        isLight = typedValue.data != 0;

        // The navigation bar always gets dark icons through the light flag, while the status bar
        // gets them only for a light theme. setSystemUiVisibility replaces all earlier flags on
        // the decor view.
        int flags = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        if (isLight) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        view.setSystemUiVisibility(flags);

        activity.getWindow().setNavigationBarColor(
                activity.getColor(ViewUtils.resolveThemeAttribute(R.attr.bottomNavigationBackground, activity))
        );
    }
}
