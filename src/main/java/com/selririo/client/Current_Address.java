/*
 * Plain holder of address parts, each null until a caller assigns it.
 */
package com.selririo.client;

public class Current_Address {
    public String city =null;
    public String state =null;
    public String country =null;
    public String postalcode =null;
    public String street =null;
    public String route =null;
}
