/*
 * Stand-in for the AdMob banner view (com.google.ads.AdView): shows nothing and calls nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setVisibility(GONE);
	}

	/**
	 * Requests and shows nothing in this stub, unlike AdMob, which fetches a banner.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
