// Stand-in for the Facebook SDK (com.facebook), not served by any registry.
package com.facebook;

public class FacebookException extends RuntimeException {
}
