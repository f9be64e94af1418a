/*
 * Builds vCard 2.1 text for one contact. The caller sets firstName and lastName and must call
 * init_all before any set method or writeVCard, because both use the lists it creates. Phones,
 * emails, addresses, IMs and organisations are then added through the set methods, each passing
 * its value through toCanonicalPhone. writeVCard, or toString through it, writes the header and
 * the name lines, then each list in a fixed order, then note, birthday and photo. Any non-ASCII
 * value is marked with a UTF-8 charset parameter.
 */
package com.selririo.client;

import com.selririo.client.util.Base64Coder;
import com.selririo.client.util.StringUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateVcard {
	public String firstName;
	public String lastName;
	static final String[] PROTO = { "AIM", "MSN", "YAHOO", "SKYPE", "QQ", "GTALK",
		"ICQ", "JABBER" };
	static final String LABEL_PARAM = "LABEL";
	static final String PROTO_PARAM = "PROTO";

	/**
	 * Every line written ends in CR LF.
	 */
	static final String NL = "\r\n";
	static final String BIRTHDAY_FIELD = "Birthday:";
	static final String IMPROP = "X-IM-NICK";
	List<RowData> phones;
	List<RowData> emails;
	List<RowData> addrs;
	List<RowData> ims;
	List<OrgData> orgs;
	String notes;
	String birthday;
	String _id;
	String displayName;
	byte[] photo;
	String syncid;
	long parseLen;

	/**
	 * Must run before any set method or writeVCard, since the lists start null; calling it again
	 * discards every row added so far.
	 */
	public void init_all()
	{
		this.phones  = new ArrayList<CreateVcard.RowData>();
		this.emails  = new ArrayList<CreateVcard.RowData>();
		this.addrs   = new ArrayList<CreateVcard.RowData>();
		this.ims     = new ArrayList<CreateVcard.RowData>();
		this.orgs    = new ArrayList<CreateVcard.OrgData>();
	}

	/**
	 * One phone, email, address or IM entry; type picks the parameters the format methods add, and
	 * auxData, left null by both constructors, becomes the PROTO parameter for IMs.
	 */
	static class RowData {
		int type;
		String data;
		boolean preferred;
		String customLabel;
		String auxData;

		RowData(int type, String data, boolean preferred) {
			this(type, data, preferred, null);
		}

		RowData(int type, String data, boolean preferred, String customLabel) {
			this.type = type;
			this.data = data;
			this.preferred = preferred;
			this.customLabel = customLabel;
			this.auxData = null;
		}
	}

	/**
	 * Company and job title of one organisation; either may be null, and formatOrg then writes an
	 * empty line for the missing one.
	 */
	static class OrgData {
		int type;
		String title;
		String company;
		String customLabel;

		OrgData(int type, String title, String company, String customLabel) {
			this.type = type;
			this.title = title;
			this.company = company;
			this.customLabel = customLabel;
		}
	}
	
	/**
	 * Ignores subtype: the record always gets type 2 and no label, and formatOrg does not read
	 * type.
	 */
	public void setOrg(String org,String title,int subtype)
	{		
		String label = null;
		int type= 0;
		type = 2; // work
		OrgData rec_data = new CreateVcard.OrgData(type, title, org, label);
		orgs.add(rec_data);
	}
	
	
	/**
	 * Like every set method, this runs the value through toCanonicalPhone; only strings matching a
	 * phone pattern change, so a typical IM handle is stored as given.
	 */
	public void setIms(String val,int subtype)
	{
		String label     = null;
		boolean preferred = false;
		CreateVcard.RowData rec_data = new CreateVcard.RowData(subtype,toCanonicalPhone(val), preferred,label);
		ims.add(rec_data);
	}

	/**
	 * The stored text is later split into address fields on each ", " by formatAddr.
	 */
	public void setAddrs(String val,int subtype)
	{
		String label     = null;
		boolean preferred = false;
		CreateVcard.RowData rec_data = new CreateVcard.RowData(subtype,toCanonicalPhone(val), preferred,label);
		addrs.add(rec_data);
	}
	
	/**
	 * Only emails take the preferred flag from the caller; the other set methods store false.
	 */
	public void setEmail(String val,int subtype,boolean pref)
	{
		String label     = null;
		boolean preferred = pref;
		CreateVcard.RowData rec_data = new CreateVcard.RowData(subtype,toCanonicalPhone(val), preferred,label);
		emails.add(rec_data);
	}
	
	public void setPhone(String val,int subtype)
	{
		String label     = null;
		boolean preferred = false;
		CreateVcard.RowData rec_data = new CreateVcard.RowData(subtype,toCanonicalPhone(val), preferred,label);
		phones.add(rec_data);
	}
	
	/**
	 * The first pattern takes +1 followed by 3, 3 and at least 4 digits; the second takes +972,
	 * one of the listed prefixes, 3 digits and at least 4 more. Anything after those last four
	 * digits stays in group 4.
	 */
	static final Pattern[] phonePatterns = {
		Pattern.compile("[+](1)(\\d\\d\\d)(\\d\\d\\d)(\\d\\d\\d\\d.*)"),
		Pattern
		.compile("[+](972)(2|3|4|8|9|50|52|54|57|59|77)(\\d\\d\\d)(\\d\\d\\d\\d.*)") };

	/**
	 * The first matching pattern wins. For example, "+12125551234" becomes "+1-212-555-1234". A
	 * string with no match comes back unchanged, and that includes one already written with
	 * dashes.
	 */
	String toCanonicalPhone(String phone) {
		for (Pattern phonePattern : phonePatterns) {
			Matcher m = phonePattern.matcher(phone);
			if (m.matches()) {
				phone = "+" + m.group(1) + "-" + m.group(2) + "-" + m.group(3)
				+ "-" + m.group(4);
				break;
			}
		}
		return phone;
	}

	/**
	 * The card is built in a StringWriter, so the IOException declared by writeVCard is not
	 * expected here.
	 */
	@Override
	public String toString() {
		StringWriter out = new StringWriter();
		try {
			writeVCard(out);
		} catch (IOException e) {
			// impossible
		}
		return out.toString();
	}

	/**
	 * Output order is BEGIN, VERSION, X-IRMC-LUID when syncid is set, N, FN, then emails, phones,
	 * orgs, addresses and IMs, then NOTE, BDAY, PHOTO and END.
	 */
	public void writeVCard(Appendable vCardBuff) throws IOException {
		vCardBuff.append("BEGIN:VCARD").append(NL);
		vCardBuff.append("VERSION:2.1").append(NL);

		appendField(vCardBuff, "X-IRMC-LUID", syncid);

		vCardBuff.append("N");
		// One check covers both names, so a single non-ASCII name marks the whole N line.
		if (!StringUtil.isASCII(lastName) || !StringUtil.isASCII(firstName)) {
			vCardBuff.append(";CHARSET=UTF-8");
		}
		// N holds the family name, then the given name, then three empty fields; a null name
		// becomes empty. For example, "Ann" and "Lee" give "N:Lee;Ann;;;".
		vCardBuff.append(":").append(lastName != null ? lastName.trim() : "")
		.append(";").append(firstName != null ? firstName.trim() : "")
		.append(";").append(";").append(";").append(NL);

		vCardBuff.append("FN");
		if (!StringUtil.isASCII(lastName) || !StringUtil.isASCII(firstName)) {
			vCardBuff.append(";CHARSET=UTF-8");
		}
		// FN starts with a space and puts the given name first, so the same names give "FN: Ann
		// Lee".
		vCardBuff.append(":").append(" ").append(firstName != null ? firstName.trim() : "").append(" ")
		.append(lastName != null ? lastName.trim() : "")
		.append(NL);

		for (RowData email : emails) {
			formatEmail(vCardBuff, email);
		}
		for (RowData phone : phones) {
			formatPhone(vCardBuff, phone);
		}
		for (OrgData org : orgs) {
			formatOrg(vCardBuff, org);
		}
		for (RowData addr : addrs) {
			formatAddr(vCardBuff, addr);
		}
		for (RowData im : ims) {
			formatIM(vCardBuff, im);
		}
		appendField(vCardBuff, "NOTE", notes);
		appendField(vCardBuff, "BDAY", birthday);
		// The PHOTO line carries a single space as its value. The bytes then go to
		// Base64Coder.mimeEncode with a width of 76 and NL as separator, and two line ends close
		// the block.
		if (photo != null) {
			appendField(vCardBuff, "PHOTO;TYPE=JPEG;ENCODING=BASE64", " ");
			Base64Coder.mimeEncode(vCardBuff, photo, 76, NL);
			vCardBuff.append(NL);
			vCardBuff.append(NL);
		}
		vCardBuff.append("END:VCARD").append(NL);
	}



	/**
	 * Null or empty values write nothing, so an absent optional field leaves no line. For example,
	 * NOTE with "hi" writes "NOTE:hi" and CR LF.
	 */
	private static void appendField(Appendable out, String name, String val)
	throws IOException {
		if (val == null || val.length() <= 0) {
			return;
		}
		out.append(name);
		if (!StringUtil.isASCII(val)) {
			out.append(";CHARSET=UTF-8");
		}
		out.append(":").append(val).append(NL);
	}

	/**
	 * Parameters come in a fixed order: PREF, LABEL, type, then CHARSET. Type 1 adds HOME, 2 adds
	 * WORK, and any other type adds nothing. The value is trimmed, so data must not be null.
	 */
	public static void formatEmail(Appendable cardBuff, RowData email)
	throws IOException {
		cardBuff.append("EMAIL");
		if (email.preferred) {
			cardBuff.append(";PREF");
		}
		if (email.customLabel != null) {
			cardBuff.append(";").append(LABEL_PARAM).append("=");
			cardBuff.append(email.customLabel);
		}
		switch (email.type) {
		case 1: // home
			cardBuff.append(";HOME");
			break;
		case 2: // work
			cardBuff.append(";WORK");
			break;
		}
		if (!StringUtil.isASCII(email.data)) {
			cardBuff.append(";CHARSET=UTF-8");
		}
		cardBuff.append(":").append(email.data.trim()).append(NL);
	}

	/**
	 * Type codes 1, 2, 3, 4, 5, 7, 12, 17 and 19 map to TEL parameters, and other codes add none.
	 * Type 12 adds PREF even when the preferred flag already did, so such a line can carry PREF
	 * twice.
	 */
	public static void formatPhone(Appendable formatted, RowData phone)
	throws IOException {
		formatted.append("TEL");
		if (phone.preferred) {
			formatted.append(";PREF");
		}
		if (phone.customLabel != null) {
			formatted.append(";").append(LABEL_PARAM).append("=");
			formatted.append(phone.customLabel);
		}
		switch (phone.type) {
		case 1:
			formatted.append(";HOME");
			break;
		case 2:
			formatted.append(";CELL");
			break;
		case 3:
			formatted.append(";WORK");
			break;
		case 4:
			formatted.append(";WORK;FAX");
			break;
		case 5:
			formatted.append(";HOME;FAX");
			break;
		case 7:
			formatted.append(";VOICE");
			break;
		case 12:
			formatted.append(";PREF");
			break;
		case 17:
			formatted.append(";WORK;CELL");
			break;
		case 19:
			formatted.append(";ASSISTANT");
			break;
		}
		if (!StringUtil.isASCII(phone.data)) {
			formatted.append(";CHARSET=UTF-8");
		}
		formatted.append(":").append(phone.data.trim()).append(NL);
	}

	public static void formatAddr(Appendable formatted, RowData addr)
	throws IOException {
		formatted.append("ADR");
		if (addr.preferred) {
			formatted.append(";PREF");
		}
		if (addr.customLabel != null) {
			formatted.append(";").append(LABEL_PARAM).append("=");
			formatted.append(addr.customLabel);
		}
		switch (addr.type) {
		case 1: // home
			formatted.append(";HOME");
			break;
		case 2: // work
			formatted.append(";WORK");
			break;
		}
		if (!StringUtil.isASCII(addr.data)) {
			formatted.append(";CHARSET=UTF-8");
		}
		// The value starts with two empty fields, and each ", " in the text starts a new field.
		// For example, "1 Main St, Springfield, IL" gives "ADR:;;1 Main St;Springfield;IL".
		formatted.append(":;;").append(addr.data.replace(", ", ";").trim()).append(
				NL);
	}

	/**
	 * IMs are written under X-IM-NICK, and PROTO follows the type parameter and comes before any
	 * charset.
	 */
	public static void formatIM(Appendable formatted, RowData im)
	throws IOException {
		formatted.append(IMPROP);
		if (im.preferred) {
			formatted.append(";PREF");
		}
		if (im.customLabel != null) {
			formatted.append(";").append(LABEL_PARAM).append("=");
			formatted.append(im.customLabel);
		}
		switch (im.type) {
		case 1: // home
			formatted.append(";HOME");
			break;
		case 2: // work
			formatted.append(";WORK");
			break;
		}
		if (im.auxData != null) {
			formatted.append(";").append(PROTO_PARAM).append("=").append(
					im.auxData);
		}
		if (!StringUtil.isASCII(im.data)) {
			formatted.append(";CHARSET=UTF-8");
		}
		formatted.append(":").append(im.data.trim()).append(NL);
	}

	
	
	/**
	 * With both fields set this writes ORG then TITLE. A company alone gives ORG and an empty
	 * TITLE, a title alone gives an empty ORG and then TITLE, and neither writes nothing. Any
	 * label goes on both lines.
	 */
	public static void formatOrg(Appendable formatted, OrgData org)
	throws IOException {
		if (org.company != null) {
			formatted.append("ORG");
			if (org.customLabel != null) {
				formatted.append(";").append(LABEL_PARAM).append("=");
				formatted.append(org.customLabel);
			}
			if (!StringUtil.isASCII(org.company)) {
				formatted.append(";CHARSET=UTF-8");
			}
			formatted.append(":").append(org.company.trim()).append(NL);
			if (org.title == null) {
				// add an empty TITLE if none is present
				formatted.append("TITLE:").append(NL);
			}
		}
		if (org.title != null) {
			if (org.company == null) {
				// add an empty ORG if none is present
				formatted.append("ORG:").append(NL);
			}
			formatted.append("TITLE");
			if (org.customLabel != null) {
				formatted.append(";").append(LABEL_PARAM).append("=");
				formatted.append(org.customLabel);
			}
			if (!StringUtil.isASCII(org.title)) {
				formatted.append(";CHARSET=UTF-8");
			}
			formatted.append(":").append(org.title.trim()).append(NL);
		}

	}
}
