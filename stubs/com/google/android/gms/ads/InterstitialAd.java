/*
 * Stand-in for Google Play services' InterstitialAd (ads). No ad is ever shown: loadAd() counts as
 * loaded at once (onAdLoaded), and show() counts as shown and closed at once (onAdClosed). With no
 * network connected, the load fails instead (onAdFailedToLoad, network error 2), reported later on
 * the main thread as Google's library does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

	private AdListener mAdListener;
	private boolean mLoaded = false;

	private final Context mContext;

	public InterstitialAd(Context context) {
		mContext = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		boolean online = false;
		for (NetworkInfo info : ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			online |= info.getState() == NetworkInfo.State.CONNECTED;
		}
		if (!online) {
			new Handler(Looper.getMainLooper()).post(() -> {
				if (mAdListener != null) {
					mAdListener.onAdFailedToLoad(2);
				}
			});
			return;
		}
		mLoaded = true;
		if (mAdListener != null) {
			mAdListener.onAdLoaded();
		}
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		mLoaded = false;
		if (mAdListener != null) {
			mAdListener.onAdClosed();
		}
	}
}
