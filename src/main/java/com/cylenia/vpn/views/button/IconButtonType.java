/*
 * Lists the button color types; IconButton maps every styled value to TERTIARY.
 */
package com.cylenia.vpn.views.button;

public enum IconButtonType {
  TERTIARY
}
