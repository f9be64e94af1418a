package com.selririo.client.util;

import java.io.IOException;

import android.util.Base64;

public class Base64Coder {

	public static void mimeEncode(Appendable out, byte[] in, int lineLength, String lineSeparator) throws IOException {
		String s = Base64.encodeToString(in, Base64.NO_WRAP);
		for (int i = 0; i < s.length(); i += lineLength) {
			if (i > 0)
				out.append(lineSeparator);
			out.append(s, i, Math.min(s.length(), i + lineLength));
		}
	}
}
