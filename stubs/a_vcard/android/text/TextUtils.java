// Stand-in for a_vcard (android-vcard) TextUtils, not served by any registry.
package a_vcard.android.text;

public class TextUtils {
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
