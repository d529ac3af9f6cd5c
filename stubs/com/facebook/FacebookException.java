// Stand-in for com.facebook.FacebookException (Facebook Android SDK): an unchecked error with a message.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }
}
