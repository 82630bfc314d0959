package com.cylenia.vpn.views.button;

/**
 * Sizes of an IconButton: icon edge, text size in sp, and the vertical and horizontal margins of
 * the inner container, all other values in dp.
 */
public enum IconButtonSize {
  LARGE(24, 16f, 16, 24),
  REGULAR(20, 14f, 12, 16),
  SMALL(16, 12f, 8, 12);

  public final int size;
  public final float textSize;
  public final int verticalMargins;
  public final int horizontalMargins;

  IconButtonSize(int size, float textSize, int verticalMargins, int horizontalMargins) {
    this.size = size;
    this.textSize = textSize;
    this.verticalMargins = verticalMargins;
    this.horizontalMargins = horizontalMargins;
  }
}
