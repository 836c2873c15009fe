/*
 * A checked exception for OnceUx failures, carrying a message and, with the second constructor,
 * the underlying cause.
 */
package com.brightcove.player.onceux;

public class OnceUxException extends Exception {

    /* Construct with a message */
    public OnceUxException(String message) {
        super(message);
    }

    public OnceUxException(String message, Throwable cause) {
        super(message, cause);
    }

}
