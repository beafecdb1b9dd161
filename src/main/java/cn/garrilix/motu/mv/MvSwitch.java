/*
 * Static flag, true at class load; disable() clears it, and this class has no way to set it back.
 */
package cn.garrilix.motu.mv;

public class MvSwitch {
	private static boolean enabled = true;
	public static void disable() {
		enabled = false;
	}
}
