package com.cylenia.vpn;

import android.content.Context;

/**
 * Holds a Context so that InternetPackagesCallable can reach the package manager.
 */
public class AllowedAppUpdater {
	public final Context context;
	
	public AllowedAppUpdater(Context context) {
		this.context = context;
		
	}
}
