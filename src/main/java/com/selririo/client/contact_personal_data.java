/*
 * Holds one contact's name and details as public string fields, each starting as null until a
 * caller assigns it.
 */
package com.selririo.client;

public class contact_personal_data {
	public String name = null;
	public String main = null;
	public String mobile = null;
	public String home = null;
	public String email = null;
	public String address = null;
	public String fax = null;
	public String voip = null;
	public String website = null;
	public String city = null;
	public String street = null;
	public String region = null;
	public String country = null;
	public String postalcode = null;

}
