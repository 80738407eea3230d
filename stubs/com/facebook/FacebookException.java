/* Stand-in for the Facebook SDK's com.facebook.FacebookException, which can't be had here; the stand-in login never fails with it. */
package com.facebook;

public class FacebookException extends RuntimeException {
}
