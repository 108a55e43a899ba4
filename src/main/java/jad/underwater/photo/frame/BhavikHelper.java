/*
 * A single constant holding the interstitial ad unit identifier.
 */
package jad.underwater.photo.frame;

/**
 * Ad settings shared by the screens that show ads.
 */
public class BhavikHelper {
	public static final String admob_interstial_ad_unit = "ca-app-pub-0000000000000000/0000000000";
}
