/*
 * Stand-in for the AdMob banner size (com.google.ads.AdSize).
 */
package com.google.ads;

/**
 * Holds no dimensions in this stub, unlike AdMob, whose BANNER is a 320 by 50 size.
 */
public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
