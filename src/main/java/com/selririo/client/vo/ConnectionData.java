package com.selririo.client.vo;

public class ConnectionData {

	public String requestID;
	public String mobileNumber;
	public String mobileNumberOrPlace;
	public String connectionTypeOrMobile;
	public String connectionType;
	public String cType;
	public String dateOrType;
	public String basicEmail;
	public String profileImage;
	public String status;
	public double latitude;
	public double longitude;
	public int count;
	public boolean is_group_place = false;
}
