package com.selririo.client.util;

public class StringUtil {

	public static boolean isASCII(String s) {
		if (s == null)
			return true;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 127)
				return false;
		}
		return true;
	}
}
