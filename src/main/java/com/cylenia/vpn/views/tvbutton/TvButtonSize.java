package com.cylenia.vpn.views.tvbutton;

import cylenia.vpn.R;

/**
 * Sizes of a TvButton. textSize is a text appearance style; the icon edge and the margins are in
 * dp. The start margin is the icons' outer edge, the end margin their inner edge.
 */
public enum TvButtonSize {
  LARGE(R.style.TextAppearance_AppCompat_Large, 32, 16, 24, 16),
  REGULAR(R.style.TextAppearance_AppCompat_Medium, 24, 12, 16, 12),
  SMALL(R.style.TextAppearance_AppCompat_Small, 20, 8, 12, 8);

  public final int textSize;
  public final int iconSize;
  public final int verticalMargins;
  public final int startMargins;
  public final int endMargins;

  TvButtonSize(int textSize, int iconSize, int verticalMargins, int startMargins, int endMargins) {
    this.textSize = textSize;
    this.iconSize = iconSize;
    this.verticalMargins = verticalMargins;
    this.startMargins = startMargins;
    this.endMargins = endMargins;
  }
}
