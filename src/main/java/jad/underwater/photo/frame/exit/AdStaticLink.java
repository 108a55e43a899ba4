/*
 * Pairs an ad name with its link; both start as empty strings.
 */
package jad.underwater.photo.frame.exit;

public class AdStaticLink {
	public String ad_name = "";
	public String ad_link = "";
}
