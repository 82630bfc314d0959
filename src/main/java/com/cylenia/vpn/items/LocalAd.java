/*
 * Plain description of one ad: its link, type, skip delay, source, orientation, size and
 * background colour, with a readable toString.
 */
package com.cylenia.vpn.items;

import androidx.annotation.NonNull;

public class LocalAd {
	public String link;
	public String adType;
	public long skipSeconds;
	public String source;
	public String orientation;
	public int width;
	public int height;
	public String backgroundColor;

	@NonNull
	@Override
	public String toString() {
		// The text labels adType as "type" and skipSeconds as "skip".
		return "LocalAd{" +
				"link='" + link + '\'' +
				", type='" + adType + '\'' +
				", skip=" + skipSeconds +
				", source='" + source + '\'' +
				", orientation='" + orientation + '\'' +
				", width=" + width +
				", height=" + height +
				", backgroundColor='" + backgroundColor + '\'' +
				'}';
	}
}
