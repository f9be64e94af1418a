// Stand-in for the Facebook SDK (com.facebook), not served by any registry: the token a login hands out.
package com.facebook;

public class AccessToken {
	private final String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
