// Stand-in for a_vcard (android-vcard) PropertyNode, not served by any registry: one property of a parsed vCard.
package a_vcard.android.syncml.pim;

import java.util.HashSet;
import java.util.Set;

public class PropertyNode {
	public String propName;
	public String propValue;
	public Set<String> paramMap_TYPE = new HashSet<String>();
}
