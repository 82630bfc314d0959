/*
 * Collapses and expands a notice inside an already inflated view: each static method toggles the
 * message and dismiss button together and swaps the toggle icon between down and up arrows to
 * match.
 */
package com.cylenia.vpn.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import cylenia.vpn.R;

public class NoticeView {

  /**
   * The view must contain all three ids; otherwise findViewById returns null and the call throws.
   */
  public static void hideNotification(Context context, View view) {
    view.findViewById(R.id.notification_message).setVisibility(View.GONE);
    view.findViewById(R.id.dismiss_button).setVisibility(View.GONE);
    ((ImageView) view
        .findViewById(R.id.notification_toggle_icon))
        .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_down));
  }

  public static void showNotification(Context context, View view) {
    view.findViewById(R.id.notification_message).setVisibility(View.VISIBLE);
    view.findViewById(R.id.dismiss_button).setVisibility(View.VISIBLE);
    ((ImageView) view
        .findViewById(R.id.notification_toggle_icon))
        .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_up));
  }
}
