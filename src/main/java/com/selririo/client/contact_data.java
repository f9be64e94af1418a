/*
 * Plain holder of public fields describing one contact entry, with no behavior.
 */
package com.selririo.client;

public class contact_data {
	
	public boolean name_type;
	
	public String field;

	public int type_id;

	public boolean matched;

	public String number;
	
	public String name;
	
	public String raw_contact_id;

	public String mime;

}
