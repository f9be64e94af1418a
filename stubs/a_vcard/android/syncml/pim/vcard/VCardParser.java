// Stand-in for a_vcard (android-vcard) VCardParser, not served by any registry: reads vCard text with vinnie (ez-vcard's reader).
package a_vcard.android.syncml.pim.vcard;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.VNode;

import com.github.mangstadt.vinnie.VObjectProperty;
import com.github.mangstadt.vinnie.io.Context;
import com.github.mangstadt.vinnie.io.SyntaxRules;
import com.github.mangstadt.vinnie.io.VObjectDataAdapter;
import com.github.mangstadt.vinnie.io.VObjectReader;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

public class VCardParser {

	public boolean parse(String vcardStr, String encoding, final VDataBuilder builder) throws VCardException, IOException {
		int count = builder.vNodeList.size();
		VObjectReader reader = new VObjectReader(new StringReader(vcardStr), SyntaxRules.vcard());
		reader.setDefaultQuotedPrintableCharset(Charset.forName(encoding));
		reader.parse(new VObjectDataAdapter() {
			VNode node;

			@Override
			public void onComponentBegin(String name, Context context) {
				if ("VCARD".equalsIgnoreCase(name)) {
					node = new VNode();
					builder.vNodeList.add(node);
				}
			}

			@Override
			public void onComponentEnd(String name, Context context) {
				if ("VCARD".equalsIgnoreCase(name)) {
					node = null;
				}
			}

			@Override
			public void onProperty(VObjectProperty property, Context context) {
				if (node == null) {
					return;
				}
				PropertyNode prop = new PropertyNode();
				prop.propName = property.getName();
				prop.propValue = property.getValue();
				for (Map.Entry<String, List<String>> param : property.getParameters()) {
					// vCard 2.1 writes types without a name (TEL;WORK;FAX)
					if (param.getKey() == null || "TYPE".equalsIgnoreCase(param.getKey())) {
						prop.paramMap_TYPE.addAll(param.getValue());
					}
				}
				node.propList.add(prop);
			}
		});
		return builder.vNodeList.size() > count;
	}
}
