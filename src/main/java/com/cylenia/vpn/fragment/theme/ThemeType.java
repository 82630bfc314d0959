/*
 * Lists the three theme choices with the integers saved in preferences. valueMap turns a saved
 * integer back into a choice.
 */
package com.cylenia.vpn.fragment.theme;

import java.util.HashMap;

public enum ThemeType {
	SYSTEM_DEFAULT(0),
	LIGHT(1),
	DARK(2);

	public final int value;
	public static final HashMap<Integer, ThemeType> valueMap = new HashMap<>();

	static {
		// Runs after all constants exist, so each value, from 0 to 2, maps to its constant.
		for (ThemeType err : values()) {
			valueMap.put(err.value, err);
		}
	}

	ThemeType(int value) {
		this.value = value;
	}
}
