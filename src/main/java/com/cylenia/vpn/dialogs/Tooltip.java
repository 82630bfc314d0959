/*
 * Shows a popup tooltip inflated from item_tooltip and filled with a title and a message. It has a
 * close icon and, when action text is given, an action button tied to a DeviceActionListener. The
 * popup is focusable and outside-touchable, and it is measured before display. That lets it be
 * centred horizontally over the anchor and centred vertically on the anchor's top edge.
 */
package com.cylenia.vpn.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylenia.vpn.fragment.devices.DeviceActionListener;

import cylenia.vpn.R;

public class Tooltip {

    public static void show(Context context, View anchorView, String title, String message, String actionText, final DeviceActionListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with a null parent because the PopupWindow becomes its container,
        // so root layout params in the XML are not applied.
        View tooltipView = inflater.inflate(R.layout.item_tooltip, null);

         ((TextView) tooltipView.findViewById(R.id.tooltip_title)).setText(title);
        ((TextView) tooltipView.findViewById(R.id.tooltip_message)).setText(message);

        PopupWindow popupWindow = new PopupWindow(
                tooltipView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );

        tooltipView.findViewById(R.id.dialog_close_image_view).setOnClickListener(new IndexedClickListener(popupWindow, 4));

        // The action button is made visible and wired only when actionText is non-null; otherwise
        // it keeps the visibility set in the layout.
        if (actionText != null) {
            ((TextView) tooltipView.findViewById(R.id.tooltip_action)).setText(actionText);
            tooltipView.findViewById(R.id.tooltip_action).setVisibility(View.VISIBLE);

            tooltipView.findViewById(R.id.tooltip_action).setOnClickListener(new TooltipActionListener(popupWindow, listener));
        }

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // A transparent background drawable is set because outside-touch dismissal depends on a
        // background on older Android versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // UNSPECIFIED specs let the view report its natural size, which the offsets below need
        // before the popup is shown.
        tooltipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int tooltipHeight = tooltipView.getMeasuredHeight();
        int tooltipWidth = tooltipView.getMeasuredWidth();

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorX = location[0];
        int anchorY = location[1];

        // Example: an anchor at x=100 with width 200 and a tooltip 120 wide give x = 100 + 100 -
        // 60 = 140. An anchor at y=500 and a tooltip 80 high give y = 460.
        popupWindow.showAtLocation(anchorView,
                Gravity.NO_GRAVITY, anchorX + anchorView.getWidth() / 2 - tooltipWidth / 2,
                anchorY - tooltipHeight / 2);
    }
}
