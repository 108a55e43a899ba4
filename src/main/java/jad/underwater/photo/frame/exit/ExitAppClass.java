/*
 * Three string fields describing an app, each starting as an empty string.
 */
package jad.underwater.photo.frame.exit;

public class ExitAppClass {
	public String app_name = "";
	public String app_pakage_name = "";
	public String app_icon_url = "";
}
