// Stand-in for a_vcard (android-vcard) VDataBuilder, not served by any registry: collects the vCards a parser reads.
package a_vcard.android.syncml.pim;

import java.util.ArrayList;
import java.util.List;

public class VDataBuilder {
	public List<VNode> vNodeList = new ArrayList<VNode>();
}
