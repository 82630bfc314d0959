/*
 * Holds per-type resource ids that TvButton reads for the background, the underline and the normal
 * and focused text colors.
 */
package com.cylenia.vpn.views.tvbutton;

import cylenia.vpn.R;

public enum TvButtonType {

  PRIMARY(R.drawable.tv_button_primary,
      R.color.grayscale_white,
      R.color.grayscale_black,
      R.color.transparent),
  SECONDARY(R.drawable.tv_button_secondary,
      R.color.transparent_white_80,
      R.color.grayscale_black,
      R.color.transparent),
  GHOST(R.drawable.tv_button_ghost,
      R.color.grayscale_white,
      R.color.grayscale_black,
      R.color.transparent),
  TEXT(R.drawable.tv_button_text,
      R.color.grayscale_white,
      R.color.grayscale_white,
      R.color.tv_secondary_50);

  public final int backgroundRes;
  public final int textColorRes;
  public final int underlineColorRes;
  public final int focusedTextColorRes;

  /**
   * Arguments run background, text, focused text, underline, unlike the field order: PRIMARY shows
   * white text that turns black on focus, while TEXT stays white and has the only non-transparent
   * underline color.
   */
  TvButtonType(int backgroundRes, int textColorRes, int focusedTextColorRes, int underlineColorRes) {
    this.backgroundRes = backgroundRes;
    this.textColorRes = textColorRes;
    this.focusedTextColorRes = focusedTextColorRes;
    this.underlineColorRes = underlineColorRes;
  }
}
