package com.selririo.client.vo;

public class Languages {
}
