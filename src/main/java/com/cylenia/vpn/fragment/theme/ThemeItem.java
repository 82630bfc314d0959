/*
 * One row of the theme list: its type, its shown text, and whether it is the stored choice.
 */
package com.cylenia.vpn.fragment.theme;

public record ThemeItem(ThemeType type, String label, boolean selected) { }
