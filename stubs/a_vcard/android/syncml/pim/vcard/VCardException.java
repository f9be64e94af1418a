// Stand-in for a_vcard (android-vcard) VCardException, not served by any registry.
package a_vcard.android.syncml.pim.vcard;

public class VCardException extends Exception {
	public VCardException(String message) {
		super(message);
	}
}
