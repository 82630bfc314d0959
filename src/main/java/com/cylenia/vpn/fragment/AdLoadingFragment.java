/*
 * Runs the full-screen dialog that requests and shows an ad while a connection is being set up,
 * then counts down before moving on. onCreate opens a 4500 ms loading window and takes the
 * AdsLoader. onResume starts loading, or schedules AdLoadingAction 2 when there is no loader.
 * onPause stops both timers and saves the time left, and onDestroy cancels them and may stop the
 * connection. adResultListener and consentLoadingCallback feed loader and consent events into the
 * shared flags, and showConnecting counts down to waitUntilMillis before scheduling the ad show
 * again.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.common.AppDialogFragment;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ads.AdEventConsumer;
import com.cylenia.vpn.utils.ads.AdResultEventListener;
import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.utils.ads.ShowAdsConsentFormUseCase;

import java.util.Optional;

import java.util.Timer;
import java.util.TimerTask;

import cylenia.vpn.R;

public class AdLoadingFragment extends AppDialogFragment {

	public static final int DEFAULT_CODE;

	static {
		DEFAULT_CODE = 0;
		Statics.decode("");
	}

	public View rootView;

	/**
	 * Neither timer field is set to null after cancelling, so the cancel methods may run again on
	 * a cancelled Timer, which Timer.cancel allows.
	 */
	public Timer refreshTimer, timeoutTimer;

	/**
	 * Volatile because the TimerTask bodies run on the timers' own threads while lifecycle methods
	 * run on the main thread.
	 */
	public volatile boolean paused = false;
	public volatile boolean adDisplayed = false;
	public volatile boolean adLoaded = false;
	public volatile int queueStatus = 0;
	public volatile long pendingDelayMillis = 0;

	/**
	 * Wall-clock end of the connecting countdown, taken from the queue-time preference in
	 * startAdLoading or set to now + 2000 after an ad loads or is dismissed.
	 */
	public long waitUntilMillis = 0;
	public long deadlineMillis;

	public AdsLoader adsLoader;

	public ShowAdsConsentFormUseCase consentFormUseCase;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppClass.vpnController != null
				&& AppClass.vpnController.getState() != 605) {
			scheduleAdShow();
		}
		deadlineMillis = System.currentTimeMillis() + 4500;
		if (getActivityCompositionRoot() != null
				&& getAdsLoader() != null) {
			this.adsLoader = getAdsLoader();
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_connection_ads, null, false);
		rootView.findViewById(R.id.dialog_root_view).setOnClickListener(new AdLoadingClickListener(this, 0));
		rootView.findViewById(R.id.cancel_ad).setOnClickListener(new AdLoadingClickListener(this, 1));
		return rootView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		cancelTimeoutTimer();
		cancelRefreshTimer();
		// Stops the connection only if the dialog closes before any ad was displayed while the
		// countdown is still running.
		if (!adDisplayed && waitUntilMillis > System.currentTimeMillis()) {
			if (AppClass.vpnController != null) {
				AppClass.vpnController.stopConnection();
			}
		}
		rxController.executeCompletable(new AdLoadingAction(this, 1));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onPause() {
		super.onPause();
		paused = true;
		// For example, pausing 1000 ms before the deadline stores 1000, which startAdLoading turns
		// into now + 1000; a deadline that has already passed stores a negative value, which
		// startAdLoading ignores.
		pendingDelayMillis = deadlineMillis - System.currentTimeMillis();
		cancelTimeoutTimer();
		cancelRefreshTimer();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onResume() {
		super.onResume();
		paused = false;
		if (adsLoader == null) {
			scheduleAdShow();
		} else {
			startAdLoading();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onStart() {
		super.onStart();
		int windowWidth = getResources().getDisplayMetrics().widthPixels;
		getDialog().getWindow()
				.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootView.findViewById(R.id.dialog_container)
				.getLayoutParams()
				.width = (int)Math.min(windowWidth - Statics.dpToPx(getActivity(), 32.0F), Statics.dpToPx(getActivity(), 300.0F));
		if (isDeviceInfoReady()) {
			rootView.findViewById(R.id.cancel_ad).requestFocus();
		}
		getDialogFactory().onDialogShown("LocalAdDialogFragment");
	}

	@Override
	public final int getTheme() {
		return R.style.FullScreenDialog;
	}

	public final void scheduleAdShow() {
		React.subscribeAction(new AdLoadingAction(this, 2));
	}

	public final void startAdLoading() {
		if (adLoaded) {
			if (adDisplayed) {
				showConnecting();
			} else {
				scheduleAdShow();
			}
		}
		// While queueStatus is 0, each call restarts the countdown from the stored queue time and
		// requests a "free" ad.
		if (queueStatus == 0) {
			this.waitUntilMillis = Preferences.getLong("connection_ad_queue_time") + System.currentTimeMillis();
			adsLoader.requestAd("free");
		}
		if (pendingDelayMillis > 0) {
			deadlineMillis = System.currentTimeMillis() + pendingDelayMillis;
		}
		cancelRefreshTimer();
		refreshTimer = new Timer();
		// The tick only posts DispatchRunnable code 0 to the main thread; the first one fires
		// immediately, then every 250 ms.
		refreshTimer.scheduleAtFixedRate(new TimerTask() {
			/**
			 * Constant DEFAULT_CODE
			 */
			public static final int DEFAULT_CODE = 0;
			/**
			 * {@inheritDoc}
			 */
			@Override
			public void run() {
				Statics.runOnMainThread(new DispatchRunnable(AdLoadingFragment.this, DEFAULT_CODE));
			}
		}, 0, 250);
		adsLoader.resultListener = adResultListener;
	}

	public final void cancelRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer.purge();
		}
	}

	public final void cancelTimeoutTimer() {
		if (timeoutTimer != null) {
			try {
				timeoutTimer.cancel();
				timeoutTimer.purge();
			} catch (Exception e) {
			}
		}
	}

	public final void showConnecting() {
		((TextView)rootView.findViewById(R.id.loading_ad_text)).setText(R.string.connecting);
		rootView.findViewById(R.id.incoming_ad_text).setVisibility(View.GONE);
		rootView.findViewById(R.id.cancel_ad).setVisibility(View.GONE);
		cancelTimeoutTimer();
		timeoutTimer = new Timer();
		timeoutTimer.scheduleAtFixedRate(new TimerTask() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void run() {
				// Clamped at 0, so an end time that has already passed finishes on the first tick.
				long countDown = Math.max(0, waitUntilMillis - System.currentTimeMillis());
				if (finishedCountingDown(countDown)) {
					return;
				}
			}
			
			private boolean finishedCountingDown(long countDown) {
				if (countDown == 0) {
					// The field is read again rather than using else, so a controller present
					// after the first check still gets updateTrackerProtocol.
					if (AppClass.vpnController == null) {
						MainActivity.p(getContext());
					}
					if (AppClass.vpnController != null) {
						AppClass.vpnController.updateTrackerProtocol();
					}
					cancelTimeoutTimer();
					scheduleAdShow();
					return true;
				}
				return false;
			}
		}, 0, 500);
	}

	public final ShowAdsConsentFormUseCase.AdsConsentLoadingCallback consentLoadingCallback = new ShowAdsConsentFormUseCase.AdsConsentLoadingCallback() {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onLoading() {
			showDialog();
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onUpdated() {
			dismissDialog();
			// Restarts the loading window at the same 4500 ms length that onCreate uses.
			pendingDelayMillis = 4500;
			startAdLoading();
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onLoadResult(boolean updateOnly) {
			if (!updateOnly) {
				dismissDialog();
				startAdLoading();
			}
		}
	};

	public final AdResultEventListener adResultListener = new AdResultEventListener() {

		@Override
		public void onAdLoaded() {
			if (!attached) {
				return;
			}
			adLoaded = true;
			if (!adDisplayed) {
				scheduleAdShow();
			}
			else {
				waitUntilMillis = System.currentTimeMillis() + 2000;
				showConnecting();
			}
		}

		@Override
		public void onAdClicked() {
		}

		@Override
		public void onAdOpened() {
		}

		@Override
		public void onAdError() {
		}

		@Override
		public void onAdDismissed() {
			if (!attached) {
				return;
			}
			// The countdown is not started here; when adLoaded is also set, the next
			// startAdLoading calls showConnecting.
			adDisplayed = true;
			waitUntilMillis = System.currentTimeMillis() + 2000;
			getApiPreferences().putBoolean("display_free_server_add", false);
		}

		@Override
		public void onAdRewarded() {
		}

		@Override
		public void onConsentRequired() {
			if (!attached) {
				return;
			}
			cancelTimeoutTimer();
			cancelRefreshTimer();
			// Built once and reused on later consent requests; consentLoadingCallback restarts
			// loading when the form finishes.
			if (consentFormUseCase == null) {
				consentFormUseCase = new ShowAdsConsentFormUseCase(getActivity(), adsLoader, consentLoadingCallback);
			}
			getApiPreferences().getNetworkOrderIndex();
			Optional.ofNullable(consentFormUseCase.consentCallback)
					.ifPresent(new AdEventConsumer(11));
		}
	};
}
