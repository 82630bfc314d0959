/*
 * Lists the installed packages that hold the INTERNET permission, using the updater's context. As
 * a Callable, it can be submitted to run off the main thread.
 */
package com.cylenia.vpn;

import java.util.concurrent.Callable;

public final class InternetPackagesCallable implements Callable {
	public final AllowedAppUpdater updater;

	public InternetPackagesCallable(AllowedAppUpdater allowedAppUpdater) {
		this.updater = allowedAppUpdater;
	}

	@Override
	public final Object call() {
		return this.updater.context.getPackageManager().getPackagesHoldingPermissions(new String[]{"android.permission.INTERNET"}, 0);
	}
}
