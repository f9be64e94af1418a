package com.selririo.client.vo;

public class ConnectionHistory {

	public long id;
	public String mobileNumber;
	public String connectionType;
	public String connectionFromOrTo;
	public String connectionThrough;
	public String sendData;
	public String connectionDate;
	public String connectionTime;
	public String connectionPlace;
}
