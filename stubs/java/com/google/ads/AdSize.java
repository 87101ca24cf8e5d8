/*
 * Stand-in for the ad SDK's AdSize, which no public registry serves. Ad services are not
 * rebuilt here: this only carries a banner's size in dp.
 */
package com.google.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
