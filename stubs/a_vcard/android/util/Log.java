// Stand-in for a_vcard (android-vcard) Log, not served by any registry: passes on to android.util.Log.
package a_vcard.android.util;

public class Log {
	public static int e(String tag, String msg) {
		return android.util.Log.e(tag, msg);
	}
}
