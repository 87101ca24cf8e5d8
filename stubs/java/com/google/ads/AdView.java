/*
 * Stand-in for the ad SDK's AdView, which no public registry serves. Ad services are not
 * rebuilt here: the banner is a plain strip of the banner's size, and loadAd fetches nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private final AdSize adSize;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		setBackgroundColor(Color.rgb(90, 90, 90));
	}

	public void loadAd(AdRequest adRequest) {
		Log.i("AdView", "loadAd: stand-in, no ad is fetched");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
	}
}
