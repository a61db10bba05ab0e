/*
 * Stand-in for Google Play services' InterstitialAd (ads). No ad is ever shown: loadAd() counts as
 * loaded at once (onAdLoaded), and show() counts as shown and closed at once (onAdClosed).
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	private AdListener mAdListener;
	private boolean mLoaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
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
