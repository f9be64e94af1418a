package com.selririo.client.vo;

public class ConnectionReportData {

	public String heading;
	public String data;
	public String dataCount;
	public String type;
}
