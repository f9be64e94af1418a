// Stand-in for a_vcard (android-vcard) VNode, not served by any registry: one parsed vCard.
package a_vcard.android.syncml.pim;

import java.util.ArrayList;

public class VNode {
	public ArrayList<PropertyNode> propList = new ArrayList<PropertyNode>();
}
