/*
 * Plain data holder for one contact's ids, phone number, email, name and type, in public fields.
 */
package com.selririo.client;

public class Contact {

	public long _id;
	public long contact_id;
	public long raw_contact_id;

	public String number;
	public String type;
	public boolean has_email = false;
	public String email;
	public String name;
	public int type_id;
	public String mobileOrEmail;
}
